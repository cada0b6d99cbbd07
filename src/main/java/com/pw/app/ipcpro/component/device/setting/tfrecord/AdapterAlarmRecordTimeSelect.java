/*
 * Binds the supported alarm record time slots, given as integer keys, to rows that each show the
 * slot name and an hour range looked up in AlarmTimeSlotCache. A row tap hands its key to the
 * IntCallback set with setOnIntResult. DialogAlarmRecordTimeSelect loads the cache before building
 * this adapter, and binding depends on that order.
 */
package com.pw.app.ipcpro.component.device.setting.tfrecord;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.mapping.AlarmTimeSlotCache;
import app.callback.IntCallback;
import app.model.item.SearchFilter;
import app.click.ThrottleClickListener;

import com.pw.app.ipcpro.viewholder.VhItemAppSettingString;
import com.pw.app.ipcpro.viewmodel.device.setting.tfrecord.VmTfRecordSetting;
import com.melmero.R;

import java.util.List;
import java.util.Locale;

public class AdapterAlarmRecordTimeSelect extends BaseQuickAdapter<Integer, VhItemAppSettingString> {

    /**
     * Must be set before any row is tapped, because the click handler calls it without a null
     * check.
     */
    private IntCallback onIntResult;

    public void setOnIntResult(IntCallback onIntResult) {
        this.onIntResult = onIntResult;
    }

    private VmTfRecordSetting vm;

    public AdapterAlarmRecordTimeSelect(FragmentActivity fragmentActivity, List<Integer> data) {
        super(data);
        Log.d(TAG, "AdapterAlarmRecordTimeSelect_data: " + data);
        vm = new ViewModelProvider(fragmentActivity).get(VmTfRecordSetting.class);
    }

    @Override
    protected void convert(VhItemAppSettingString vh, Integer item) {
        // The lookup needs AlarmTimeSlotCache to be loaded already, since its result is used
        // without a null check.
        SearchFilter recordTime = AlarmTimeSlotCache.findTimeSlot(item);
        Log.d(TAG, "recordTime.getNameRes(): " + recordTime.getName());
        vh.vSettingName.setText(recordTime.getName());
        // count is the start hour and limit the end hour, each zero-padded: count 8 and limit 20
        // give "08:00-20:00".
        vh.vContent.setText(String.format(Locale.getDefault(), "%1$02d:00-%2$02d:00",
                recordTime.getCount(), recordTime.getLimit()));
        // only the last entry shows an arrow
        if (item == this.getItemCount() - 1) {
            // Reached when the key equals itemCount - 1, which matches the last row when keys run
            // 0 to n-1: five keys 0 to 4 put the arrow on key 4.
            vh.vArrowImage.setVisibility(View.VISIBLE);
            vh.vArrowImage.setImageResource(R.drawable.vector_arrow_right);
        } else {
            // INVISIBLE keeps the arrow's space, so the text of every row lines up the same.
            vh.vArrowImage.setVisibility(View.INVISIBLE);
        }
        vh.vAll.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                onIntResult.onResult(item);
            }
        });
    }

    @Override
    protected VhItemAppSettingString onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_app_setting_string, parent, false);
        VhItemAppSettingString vh = new VhItemAppSettingString(view);
        // GONE removes the icon's space from the layout entirely.
        vh.vIcon.setVisibility(View.GONE);
        return vh;
    }
}
