/*
 * Shows weekday rows for the repeat dialog, with a mark on each one that is checked. Tapping a row
 * flips the item's own check flag in place and rebinds that row. The dialog that owns the list
 * later reads these flags, so the list is the only state the two share.
 */
package com.pw.app.ipcpro.component.device.setting.schedule;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.click.ThrottleClickListener;

import app.callback.IntCallback;
import app.resources2.ResourceUtils;

import com.pw.app.ipcpro.viewholder.VhItemOneSelect;
import com.melmero.R;

import java.util.List;

public class AdapterScheduleRepeat extends BaseQuickAdapter<ItemWeekRepeat, VhItemOneSelect> {
    private FragmentActivity mFragmentActivity;

    public AdapterScheduleRepeat(FragmentActivity activity, List<ItemWeekRepeat> data) {
        super(data);
        this.mFragmentActivity = activity;
    }

    @Override
    protected void convert(VhItemOneSelect baseViewHolder, ItemWeekRepeat item) {
        // getRes is a string resource id and is resolved against the activity.
        baseViewHolder.vName.setText(ResourceUtils.getString2(mFragmentActivity, item.getRes()));
        if (item.isCheck()) {
            baseViewHolder.vMark.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the mark keeps its space and the row does not change
            // width when toggled.
            baseViewHolder.vMark.setVisibility(View.INVISIBLE);
        }


        baseViewHolder.vAll.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                int clickPos = getData().indexOf(item);
                // The shared list object itself is changed, which lets DialogScheduleRepeat read
                // the choice when the user confirms.
                item.setCheck(!item.isCheck());
                notifyItemChanged(clickPos);
            }
        });
    }

    IntCallback onLangSelect;

    @Override
    protected VhItemOneSelect onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_one_select, parent, false);
        VhItemOneSelect vh = new VhItemOneSelect(view);
        return vh;
    }
}
