/*
 * Shows a centered dialog of day names in which each tap toggles one bit of the selectedDays mask,
 * and OK hands that mask to the host. newInstance sets the layout and gravity on the base
 * PopupDialogFragment, and onAttach takes the host Context as OnDaysSelectedListener.
 * onCreateDialog wraps the base class's contentView in DialogViews, fills the RecyclerView with a
 * DayAdapter over WeekDayUtil.getDayNameIds(), and wires the buttons. The adapter reads and writes
 * selectedDays of the enclosing fragment directly and redraws every row after each toggle.
 */
package com.pelrelio.activity.iot;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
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

public class CustomDayListDialogFragment  extends PopupDialogFragment {
    DialogViews views;
    OnDaysSelectedListener listener;
    /**
     * One bit per day, starting at 0, so pressing OK with nothing tapped reports 0.
     */
    int selectedDays = 0;


    public static DialogFragment newInstance() {
        CustomDayListDialogFragment  fragment = new CustomDayListDialogFragment ();
        fragment.setLayoutAndGravity(R.layout.common_dialog_list_two_button, Gravity.CENTER);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A failed cast is swallowed and listener stays null.
        try {
            listener = (OnDaysSelectedListener)context;
        } catch (Exception e) {

        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Widgets are looked up in contentView, the base class field, after super.onCreateDialog
        // has run.
        views = new DialogViews(contentView);

        views.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        DayAdapter adapter = new DayAdapter(getContext(), WeekDayUtil.getDayNameIds());
        views.recyclerView.setAdapter(adapter);
        views.recyclerView.setItemAnimator(new DefaultItemAnimator());
        views.recyclerView.addItemDecoration(
                new DividerItemDecoration(getContext(), 1));

        views.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current mask, for example 65 when the first two rows are checked, then
                // closes; cancel closes without calling the listener.
                listener.onDaysSelected(selectedDays);
                dismiss();
            }
        });
        views.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return dialog;
    }

    /**
     * One row: the day name in label, and arrow as the checked marker.
     */
    private static class DayItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemRoot;
        private TextView label;
        private ImageView arrow;

        public DayItemViewHolder(View view) {
            super(view);
            itemRoot = (LinearLayout) view.findViewById(R.id.vItemAll);
            label = (TextView) view.findViewById(R.id.vText);
            arrow = (ImageView) view.findViewById(R.id.vArrow);
        }
    }

    /**
     * An inner class, so it can change the fragment's selectedDays and call its getResources.
     */
    class DayAdapter extends RecyclerView.Adapter<DayItemViewHolder> {
        Context context;
        ArrayList<Integer> dayLabelIds;

        public DayAdapter(Context context, ArrayList<Integer> dayLabelIds) {
            this.context = context;
            this.dayLabelIds = dayLabelIds;
            // A null list becomes empty, so getItemCount returns 0.
            if (this.dayLabelIds == null) {
                this.dayLabelIds = new ArrayList<>();
            }
        }

        @Override
        public DayItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DayItemViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.common_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final DayItemViewHolder holder, final int position) {
            Resources res = getResources();
            holder.label.setText(res.getString(dayLabelIds.get(position)));

            // list position 0 maps to bit 6, the rest shift down by one
            final int dayIndex = (position + 6)%7;
            // Position 0 gives dayIndex 6 (mask 64), position 1 gives 0 (mask 1), and position 6
            // gives 5 (mask 32). INVISIBLE keeps the arrow's space, so labels do not shift when
            // rows are unchecked.
            boolean check = (selectedDays & (1 << dayIndex)) > 0;
            if (check) {
                holder.arrow.setVisibility(View.VISIBLE);
            } else {
                holder.arrow.setVisibility(View.INVISIBLE);
            }

            holder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mask is read again at click time, because the check made at bind time
                    // may be stale. AND with the complement clears the bit and OR sets it: with
                    // mask 65, tapping row 0 clears bit 6 and leaves 1.
                    boolean check = (selectedDays & (1 << dayIndex)) > 0;
                    if (check) {
                        selectedDays = selectedDays & (~(1 << dayIndex));
                    } else {
                        selectedDays = selectedDays | (1 << dayIndex);
                    }
                    // Rebinds all rows so every arrow matches the new mask.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return dayLabelIds.size();
        }
    }

    private static class DialogViews {
        private LinearLayout root;
        private TextView titleView;
        private RecyclerView recyclerView;
        private Button cancelButton;
        private Button okButton;

        public DialogViews(View view) {
            root = (LinearLayout) view.findViewById(R.id.vAll);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            recyclerView = (RecyclerView) view.findViewById(R.id.vRecyclerView);
            cancelButton = (Button) view.findViewById(R.id.vCancel);
            okButton = (Button) view.findViewById(R.id.vOk);
        }
    };
}
