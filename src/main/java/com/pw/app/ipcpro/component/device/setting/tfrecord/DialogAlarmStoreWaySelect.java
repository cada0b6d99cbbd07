/*
 * Lists the supported alarm storage modes from ConstantSupportAlarmStoreWay through
 * AdapterAlarmStoreWaySelect. Both share the activity-scoped VmTfRecordSetting. A tap on a
 * different mode sets it on the current PwModTfRecord in place, redraws the rows, refreshes the
 * view model's holder and closes. Tapping the mode already set only closes the dialog.
 */
package com.pw.app.ipcpro.component.device.setting.tfrecord;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import app.ui.dialog.RoundedCornerSetting;
import app.callback.IntCallback;
import app.dialog.WideDialog;
import app.click.ThrottleClickListener;

import com.pw.app.ipcpro.viewholder.VhDialogAlarmStoreWaySelect;
import com.pw.app.ipcpro.viewmodel.device.setting.tfrecord.VmTfRecordSetting;
import com.pw.app.ipcpro.widget.DividerDecoration;
import com.pw.rv.helper.RecycleViewHelper;
import com.pw.sdk.core.constant.alarm.ConstantSupportAlarmStoreWay;
import com.pw.sdk.core.model.PwModTfRecord;
import com.melmero.R;

import java.util.List;

public class DialogAlarmStoreWaySelect extends WideDialog {

    /**
     * Returns a new dialog on each call.
     */
    public static DialogAlarmStoreWaySelect getInstance() {
        return new DialogAlarmStoreWaySelect();
    }

    private VhDialogAlarmStoreWaySelect vh;
    private VmTfRecordSetting vm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialogViewSetting(new RoundedCornerSetting());

        // The activity as owner gives the same VmTfRecordSetting the adapter obtains, so both read
        // one record.
        vm = new ViewModelProvider(getActivity()).get(VmTfRecordSetting.class);
    }

    @Override
    protected int getResId() {
        return R.layout.layout_page_dialog_alarm_store_way_select;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        vh = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        vh = new VhDialogAlarmStoreWaySelect(view);
        vh.vCancel.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        List<Integer> data = ConstantSupportAlarmStoreWay.getSupportAlarmStoreWay();
        AdapterAlarmStoreWaySelect adapter = new AdapterAlarmStoreWaySelect(getActivity(), data);
        RecycleViewHelper.setupRecycleView(getActivity(), vh.vList, adapter);
        vh.vList.addItemDecoration(new DividerDecoration(getActivity()));
        adapter.setOnIntResult(new IntCallback() {
            @Override
            public void onResult(int value) {
                // The record must already be loaded; a null value is not handled here.
                PwModTfRecord tfRecord = vm.tfRecord.getValue();
                if (value != tfRecord.getmType()) {
                    tfRecord.setmType(value);
                    // Rows are redrawn so the check mark moves to the new type before the holder
                    // is refreshed and the dialog closes.
                    adapter.notifyDataSetChanged();
                    vm.tfRecord.refresh();
                }
                dismissAllowingStateLoss();
            }
        });
    }

}
