/*
 * Lists storage-location codes as one-choice rows and marks the row whose code matches the
 * location held in the activity's VmDeviceSetting. Each row shows a label looked up from its code.
 * A tap passes the row's code to onIntResult. The caller decides what a tap does, while the mark
 * follows only vm.storageLocation and is redrawn whenever rows are bound again.
 */
package com.pw.app.ipcpro.component.device.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.mapping.LocationStorageMapper;
import app.callback.IntCallback;
import app.click.ThrottleClickListener;

import com.pw.app.ipcpro.viewholder.VhItemOneSelect;
import com.pw.app.ipcpro.viewmodel.device.setting.VmDeviceSetting;
import com.pw.sdk.core.model.PwModStorageLocation;
import com.melmero.R;

import java.util.List;

public class AdapterStorageSelect extends BaseQuickAdapter<Integer, VhItemOneSelect> {
    private   FragmentActivity mFragmentActivity;
    /**
     * Obtained through ViewModelProvider on the activity, so this is the same VmDeviceSetting
     * other components of that activity get.
     */
    private   VmDeviceSetting  vm;
    /**
     * Must be set with setOnIntResult before any row is tapped, because the click handler calls it
     * without a null check.
     */
    IntCallback onIntResult;

    public void setOnIntResult(IntCallback onIntResult) {
        this.onIntResult = onIntResult;
    }

    public AdapterStorageSelect(FragmentActivity context, List<Integer> data) {
        super(data);
        mFragmentActivity = context;
        vm = new ViewModelProvider(context).get(VmDeviceSetting.class);
    }

    @Override
    protected void convert(VhItemOneSelect holder, Integer item) {
        // A positive result is passed to setText as the label; zero or a negative value leaves the
        // name empty.
        int location = LocationStorageMapper.getLocationLabel(item);
        if (location > 0) {
            holder.vName.setText(location);
        } else {
            holder.vName.setText("");
        }
        // The mark shows only when a location is present and equals this row's code; for data [1,
        // 2] with stored location 2, only the second row is marked.
        PwModStorageLocation amod = vm.storageLocation.getValue();
        if (amod == null) {
            holder.vMark.setVisibility(View.INVISIBLE);
        } else {
            if (amod.getmStorageLocation() == item) {
                holder.vMark.setVisibility(View.VISIBLE);
            } else {
                holder.vMark.setVisibility(View.INVISIBLE);
            }
        }
        holder.vAll.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Sends the bound item, not the adapter position, so the caller receives the
                // location code itself.
                onIntResult.onResult(item);
            }
        });
    }

    @Override
    protected VhItemOneSelect onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // mContext comes from BaseQuickAdapter; the row is inflated against its parent without
        // being attached.
        View item_view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_one_select, parent, false);
        return new VhItemOneSelect(item_view);
    }
}
