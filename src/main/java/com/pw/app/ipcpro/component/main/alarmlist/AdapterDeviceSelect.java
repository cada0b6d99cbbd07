/*
 * Lists devices by name, showing a mark on the one whose id equals selectDeviceId, and reports a
 * tapped row's device id through the IntCallback set with setOnIntResult. The selection itself is
 * not stored here; the callback's owner decides what to do with it.
 */
package com.pw.app.ipcpro.component.main.alarmlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.callback.IntCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.click.ThrottleClickListener;

import com.pw.app.ipcpro.viewholder.VhItemOneSelect;
import com.pw.sdk.core.model.PwDevice;
import com.melmero.R;

import java.util.List;

public class AdapterDeviceSelect extends BaseQuickAdapter<PwDevice, VhItemOneSelect> {

    private FragmentActivity mFragmentActivity;
    IntCallback onSelect;

    /**
     * With the default of -1, no row is marked unless a device actually has id -1.
     */
    int selectDeviceId = -1;

    public AdapterDeviceSelect(FragmentActivity mFragmentActivity, List<PwDevice> items) {
        super(items);
        this.mFragmentActivity = mFragmentActivity;
    }

    public void setOnIntResult(IntCallback onSelect) {
        this.onSelect = onSelect;
    }

    public void setSelectDeviceId(int i) {
        selectDeviceId = i;
    }

    @Override
    protected void convert(VhItemOneSelect helper, final PwDevice item) {
        helper.vName.setText(item.getDeviceName());
        if (item.getDeviceId() == selectDeviceId) {
            helper.vMark.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's layout space, so unmarked rows keep the
            // same layout.
            helper.vMark.setVisibility(View.INVISIBLE);
        }
        helper.vAll.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // onSelect must be set before any row is tapped; it receives the device id, not
                // the row position.
                onSelect.onResult(item.getDeviceId());
            }
        });
    }

    @Override
    protected VhItemOneSelect onCreateDefViewHolder(ViewGroup group, int viewType) {
        // Every row inflates layout_item_one_select, whatever its view type.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.layout_item_one_select, group, false);
        return new VhItemOneSelect(view);
    }
}
