/*
 * Lists the supported storage-mode codes as single-choice rows. The row whose code equals the type
 * of the PwModTfRecord in the activity-scoped VmTfRecordSetting gets a check mark. Taps go to the
 * IntCallback from setOnIntResult. DialogAlarmStoreWaySelect changes the record and calls
 * notifyDataSetChanged, so the mark is redrawn from the new value.
 */
package com.pw.app.ipcpro.component.device.setting.tfrecord;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.mapping.StoreWayMapper;
import app.callback.IntCallback;
import app.click.ThrottleClickListener;

import com.pw.app.ipcpro.viewholder.VhItemOneSelect;
import com.pw.app.ipcpro.viewmodel.device.setting.tfrecord.VmTfRecordSetting;
import com.pw.sdk.core.model.PwModTfRecord;
import com.melmero.R;

import java.util.List;

public class AdapterAlarmStoreWaySelect extends BaseQuickAdapter<Integer, VhItemOneSelect> {

    private IntCallback onIntResult;

    public void setOnIntResult(IntCallback onIntResult) {
        this.onIntResult = onIntResult;
    }

    private FragmentActivity mFragmentActivity;
    private VmTfRecordSetting vm;

    public AdapterAlarmStoreWaySelect(FragmentActivity fragmentActivity, List<Integer> data) {
        super(data);
        this.mFragmentActivity = fragmentActivity;
        vm = new ViewModelProvider(fragmentActivity).get(VmTfRecordSetting.class);
    }

    @Override
    protected void convert(VhItemOneSelect vh, Integer item) {
        int nameResId = StoreWayMapper.getStoreWayLabel(item);
        // The mapper returns a string resource ID, and a non-positive result means no label. The
        // text is then cleared so a recycled row does not keep its previous label.
        if (nameResId > 0) {
            vh.vName.setText(nameResId);
        } else {
            vh.vName.setText("");
        }

        // While no record is loaded, no row is marked.
        PwModTfRecord tfRecord = vm.tfRecord.getValue();
        if (tfRecord == null) {
            vh.vMark.setVisibility(View.INVISIBLE);
        } else {
            // The Integer item is unboxed, so this compares values rather than object identity.
            if (tfRecord.getmType() == item) {
                vh.vMark.setVisibility(View.VISIBLE);
            } else {
                vh.vMark.setVisibility(View.INVISIBLE);
            }
        }

        vh.vAll.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // onIntResult must be set before the first tap; it is not null-checked.
                onIntResult.onResult(item);
            }
        });
    }

    @Override
    protected VhItemOneSelect onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_one_select, parent, false);
        return new VhItemOneSelect(view);
    }
}
