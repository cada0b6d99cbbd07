/*
 * Shows a centred list of repeat options, marks the previously chosen row with a check, and
 * reports a day value to the host when an ordinary row is tapped. The row labels are string
 * resource ids from RepeatTypeHelper; the last row instead opens CustomDayListDialogFragment for a
 * custom choice. newInstance puts the selected position in the arguments, onCreate reads it,
 * onAttach takes the host as OnDaysSelectedListener, and onCreateDialog builds the RecyclerView
 * around RepeatTypeAdapter. Every tap dismisses this dialog after acting on it.
 */
package com.pelrelio.activity.iot;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.widget.PopupDialogFragment;
import com.pw.rv.decoration.DividerItemDecoration;

import java.util.ArrayList;

public class RepeatTypeListDialogFragment extends PopupDialogFragment {

    /**
     * Position of the row to show checked; -1 matches no row, and onCreate overwrites it from the
     * arguments.
     */
    int selectedPos = -1;

    public static DialogFragment newInstance(int pos) {
        RepeatTypeListDialogFragment f = new RepeatTypeListDialogFragment();
        f.setLayoutAndGravity(R.layout.common_dialog_list, Gravity.CENTER);
        f.getArguments().putInt("arg_pos", pos);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no null check here, so this relies on the arguments bundle that newInstance
        // fills.
        selectedPos = getArguments().getInt("arg_pos");
    }

    OnDaysSelectedListener callback;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            // If the host does not implement OnDaysSelectedListener, the cast exception is
            // swallowed and callback stays null.
            callback = (OnDaysSelectedListener)context;
        }catch (Exception e){}
    }

    DialogViews dialogViews;
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialogViews = new DialogViews(contentView);

        dialogViews.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter receives resource ids rather than strings and resolves the text only when
        // each row is bound.
        RepeatTypeAdapter adapter = new RepeatTypeAdapter(getContext(), RepeatTypeHelper.getRepeatTypeTextIds());
        dialogViews.recyclerView.setAdapter(adapter);
        dialogViews.recyclerView.setItemAnimator(new DefaultItemAnimator());
        dialogViews.recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));

        // Cancel closes the dialog without calling callback, so the host's current choice is left
        // as it was.
        dialogViews.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        return dialog;
    }

    private static class DialogViews{
        private LinearLayout root;
        private TextView titleView;
        private RecyclerView recyclerView;
        private Button cancelButton;
        public DialogViews(View root) {
            this.root = (LinearLayout) root.findViewById(R.id.vAll);
            titleView = (TextView) root.findViewById(R.id.tv_title);
            recyclerView = (RecyclerView) root.findViewById(R.id.vRecyclerView);
            cancelButton = (Button) root.findViewById(R.id.vCancel);
        }
    }


    /**
     * Not static, so its click handlers can reach selectedPos, callback, getActivity, getResources
     * and dismiss on the enclosing fragment.
     */
    class RepeatTypeAdapter extends RecyclerView.Adapter{
        Context context;
        ArrayList<Integer> items;
        public RepeatTypeAdapter(Context context, ArrayList<Integer> items) {
            this.context = context;
            this.items = items;
            // A null list is replaced by an empty one, so getItemCount returns 0 instead of
            // failing.
            if (this.items ==null){
                this.items = new ArrayList<>();
            }
        }

        @Override
        public RepeatTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder,final int position) {
            bindItemView((RepeatTypeViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public RepeatTypeViewHolder createItemViewHolder(ViewGroup viewGroup, int type){
            // attachToRoot is false because RecyclerView attaches item views to the parent itself.
            View root = LayoutInflater.from(context).inflate(R.layout.common_list_item, viewGroup, false);
            RepeatTypeViewHolder vhDayListItem = new RepeatTypeViewHolder(root);
            return vhDayListItem;
        }

        public void bindItemView(final RepeatTypeViewHolder holder, final int position){
            // The last position is always the custom entry, with an always-visible arrow; for
            // example, with 5 items, position 4 opens the custom dialog and positions 0–3 report
            // days.
            if (position == items.size() -1){
                holder.arrowView.setImageResource(R.drawable.arrow_right);
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The custom dialog goes through the activity's fragment manager, not this
                        // fragment's, so it stays open after this dialog is dismissed on the next
                        // lines.
                        DialogFragment dialog = CustomDayListDialogFragment.newInstance();
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        dialog.show(ft,"custom");
                        RepeatTypeListDialogFragment.this.dismiss();
                    }
                });
            }else{
                holder.arrowView.setImageResource(R.drawable.check);
                // Rows are recycled, so the check icon's visibility is set explicitly both ways;
                // INVISIBLE rather than GONE keeps the space, so the text lines up across rows.
                if (position == selectedPos){
                    holder.arrowView.setVisibility(View.VISIBLE);
                }else{
                    holder.arrowView.setVisibility(View.INVISIBLE);
                }
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // RepeatTypeHelper turns the row position into a day value, so the list
                        // order must match what positionToDays expects.
                        int days = RepeatTypeHelper.positionToDays(position);
                        callback.onDaysSelected(days);
                        RepeatTypeListDialogFragment.this.dismiss();
                    }
                });
            }
            Resources res = getResources();
            // items holds string resource ids, so the label text is resolved here for each bind.
            holder.textView.setText(res.getString(items.get(position)));
        }
    }

    private static class RepeatTypeViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout itemLayout;
        private TextView textView;
        private ImageView arrowView;
        public RepeatTypeViewHolder(View itemView) {
            super(itemView);
            itemLayout =(LinearLayout) itemView.findViewById(R.id.vItemAll);
            textView = (TextView) itemView.findViewById(R.id.vText);
            arrowView = (ImageView) itemView.findViewById(R.id.vArrow);
        }
    }
}
