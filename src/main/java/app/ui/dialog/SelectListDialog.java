/*
 * A single-choice list dialog. The caller supplies integer values, a Transformer that turns each
 * value into its row text, a title resource, the current selection and a result callback.
 * onViewCreated copies the values into the adapter, caps the list at half the screen height and
 * marks the row whose value equals the selection. Tapping a row passes its value through the
 * adapter's listener to the dialog's callback and then dismisses; the cancel button only
 * dismisses.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.callback.IntCallback;
import app.callback.Transformer;
import app.click.ThrottleClickListener;
import app.dialog.WideDialog;
import app.display.Density;
import com.pw.app.ipcpro.viewholder.VhDialogCommonList;
import com.pw.app.ipcpro.viewholder.VhItemOneSelect;
import com.pw.app.ipcpro.widget.DividerDecoration;
import com.pw.rv.helper.RecycleViewHelper;
import com.melmero.R;

import java.util.ArrayList;
import java.util.List;

public class SelectListDialog extends WideDialog {
    private VhDialogCommonList vh;

    /**
     * Must be set through setData before the view is created, because addAll of a null list throws
     * NullPointerException.
     */
    List<Integer> itemDatas;
    Transformer adapterData;
    IntCallback onSelect;
    int titleStrRes;
    /**
     * -1 stands for no selection, so a list that contains -1 as a value would show that row as
     * selected.
     */
    int selectInt = -1;

    public SelectListDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialogViewSetting(new RoundedCornerSetting());
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vh = new VhDialogCommonList(view);

        // The title resource is read once here, so setTitle must be called before the dialog is
        // shown.
        vh.vTitle.setText(titleStrRes);
        vh.vCancel.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // dismissAllowingStateLoss dismisses even after the host's state has been saved,
                // where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });

        DisplayMetrics metrics = Density.getMetrics(getActivity());
        // On a 1920-pixel-tall screen the list grows to at most 960 pixels and scrolls beyond
        // that.
        vh.vList.setMaxHeight((int) (metrics.heightPixels*0.5));
        // Copying into a new list keeps the adapter from sharing the caller's list.
        List<Integer> items = new ArrayList<>();
        items.addAll(itemDatas);
        final SelectAdapter adapter = new SelectAdapter(getActivity(), items);
        RecycleViewHelper.setupRecycleView(getActivity(), vh.vList, adapter);
        vh.vList.addItemDecoration(new DividerDecoration(getActivity()));
        adapter.setItemNameSource(adapterData);
        adapter.setSelectedValue(selectInt);
        adapter.setOnIntResult(new IntCallback() {
            @Override
            public void onResult(int data) {
                // Reads the field into a local so the null check and the call use the same
                // reference.
                IntCallback resultListener = onSelect;
                if(resultListener!=null){
                    resultListener.onResult(data);
                }
                // Dismissal follows whether or not a callback was set.
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    protected int getResId() {
        return R.layout.layout_page_dialog_common_list;
    }

    public SelectListDialog setTitle(int titleStrRes) {
        this.titleStrRes = titleStrRes;
        return this;
    }

    public SelectListDialog setData(List<Integer> datas) {
        this.itemDatas = datas;
        return this;
    }

    public SelectListDialog setAdapterData(Transformer adapterData) {
        this.adapterData = adapterData;
        return this;
    }

    public SelectListDialog setOnIntResult(IntCallback onSelect) {
        this.onSelect = onSelect;
        return this;
    }

    /**
     * null maps to -1, the no-selection value.
     */
    public SelectListDialog setSelectInt(Integer data) {
        if(data==null){
            this.selectInt = -1;
        }else{
            this.selectInt = data;
        }
        return this;
    }


    /**
     * Renders one row per integer: the text comes from itemNameSource when one is set, a mark is
     * visible only on the selected value, and a click reports that row's value.
     */
    private static class SelectAdapter extends BaseQuickAdapter<Integer, VhItemOneSelect> {
        Transformer itemNameSource;
        IntCallback resultListener;
        int selectedValue=-1;

        public SelectAdapter(FragmentActivity activity, List<Integer> types) {
            super(types);
        }

        public void setItemNameSource(Transformer source){
            this.itemNameSource = source;
        }

        public void setSelectedValue(Integer value){
            if(value==null){
                this.selectedValue=-1;
            }else{
                this.selectedValue = value;
            }
        }

        public void setOnIntResult(IntCallback resultCallback){
            this.resultListener=resultCallback;
        }

        @Override
        protected void convert(VhItemOneSelect vh, final Integer value) {
            if(itemNameSource!=null){
                vh.vName.setText(itemNameSource.transform(value));
            }
            // Comparing the int field with the Integer unboxes it, so this compares numeric
            // values, not object identity.
            if(this.selectedValue==value){
                vh.vMark.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE rather than GONE keeps the mark's space, so row names stay aligned.
                vh.vMark.setVisibility(View.INVISIBLE);
            }
            vh.vAll.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onThrottleClick(View v) {
                    IntCallback resultCallback = resultListener;
                    if(resultCallback!=null){
                        resultCallback.onResult(value);
                    }
                }
            });
        }

        @Override
        protected VhItemOneSelect onCreateDefViewHolder(ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false, because the RecyclerView adds the row view itself.
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.layout_item_one_select,parent,false);
            return new VhItemOneSelect(view);
        }
    }
}
