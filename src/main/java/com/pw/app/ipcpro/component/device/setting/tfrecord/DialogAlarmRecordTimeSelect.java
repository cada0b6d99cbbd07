/*
 * Lets the user pick an alarm recording hour range, either a preset slot or a custom range from
 * DialogHourSegPicker. The caller must call setBundle with KEY_REQUEST_CODE, and optionally
 * KEY_MODEL, before showing, plus setTitle and setOnResult. The request code decides where the
 * hours go: the TF record in VmTfRecordSetting (RECORD_TIME_REQUEST_CODE) or the alarm state in
 * LedStateCache (COMPOUND_ALARM_TIME_REQUEST_CODE). onViewCreated loads AlarmTimeSlotCache with
 * the current range before the adapter reads it. A choice writes the range, passes {start, end} to
 * onResult and dismisses.
 */
package com.pw.app.ipcpro.component.device.setting.tfrecord;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import app.mapping.AlarmTimeSlotCache;
import app.ui.dialog.RoundedCornerSetting;
import app.callback.IntArrayCallback;
import app.callback.IntCallback;
import app.model.item.SearchFilter;
import app.device.cache.LedStateCache;
import app.dialog.WideDialog;
import app.click.ThrottleClickListener;

import com.pw.app.ipcpro.component.common.DialogHourSegPicker;
import com.pw.app.ipcpro.viewholder.VhDialogAlarmStoreWaySelect;
import com.pw.app.ipcpro.viewmodel.device.setting.VmAlarmSetting;
import com.pw.app.ipcpro.viewmodel.device.setting.tfrecord.VmTfRecordSetting;
import com.pw.app.ipcpro.widget.DividerDecoration;
import com.pw.rv.helper.RecycleViewHelper;
import com.pw.sdk.core.constant.setting.ConstantSupportAlarmRecordTime;
import com.pw.sdk.core.model.PwModAlarmState;
import com.pw.sdk.core.model.PwModTfRecord;
import com.melmero.R;

import java.util.List;

public class DialogAlarmRecordTimeSelect extends WideDialog {

    /**
     * Any other request code leaves both view models unset and makes updateTime write nothing.
     */
    public static final int RECORD_TIME_REQUEST_CODE = 1;
    public static final int COMPOUND_ALARM_TIME_REQUEST_CODE = 3;

    public static DialogAlarmRecordTimeSelect getInstance() {
        return new DialogAlarmRecordTimeSelect();
    }

    /**
     * KEY_MODEL holds a Parcelable SearchFilter whose count and limit are the current start and
     * end hours.
     */
    public static final String KEY_MODEL = "recordTimeModel";
    public static final String KEY_REQUEST_CODE = "requestCode";

    private final String TAG = DialogAlarmRecordTimeSelect.class.getSimpleName();
    private String title;
    private VhDialogAlarmStoreWaySelect vh;
    private AdapterAlarmRecordTimeSelect adapter;
    /**
     * Optional; every call site checks it for null before use.
     */
    private IntArrayCallback onResult;
    private SearchFilter recordTime;
    /**
     * Held as a plain field rather than fragment arguments, so it does not survive re-creation,
     * which onCreate handles.
     */
    private Bundle bundle;
    private VmTfRecordSetting vmTfRecordSetting;
    private VmAlarmSetting vmAlarmSetting;

    /**
     * Resolves a preset key to its hours, writes them, reports them and closes: a slot with count
     * 8 and limit 20 sends {8, 20}.
     */
    private void selectTime(int item) {
        SearchFilter alarmRecordTimeSlotModel = AlarmTimeSlotCache.findTimeSlot(item);
        updateTime(alarmRecordTimeSlotModel.getCount(), alarmRecordTimeSlotModel.getLimit());
        if (onResult != null) {
            onResult.onResult(new int[]{alarmRecordTimeSlotModel.getCount(), alarmRecordTimeSlotModel.getLimit()});
        }

        dismissAllowingStateLoss();
    }

    /**
     * Results are ignored unless the picker returns exactly two values, start and end hour.
     */
    private void showTimerPick() {
        DialogHourSegPicker.newInstance()
                .setOnResult(new IntArrayCallback() {
                    @Override
                    public void onResult(int[] values) {
                        if (values == null || values.length != 2) {
                            return;
                        }
                        updateTime(values[0], values[1]);
                        if (onResult != null) {
                            onResult.onResult(new int[]{values[0], values[1]});
                        }
                        // Custom picks and cancel clear the cache here; a preset pick leaves it
                        // loaded.
                        AlarmTimeSlotCache.clear();
                        dismissAllowingStateLoss();
                    }
                })
                .show(mFragmentActivity);
    }

    /**
     * Edits the alarm state object held by LedStateCache in place, then calls refresh on its
     * holder. If both hours are unchanged it returns before any edit or refresh.
     */
    private void updatePwModCompoundAlarmState(int startTime, int endTime) {
        PwModAlarmState pwModCompoundAlarmState = LedStateCache.getInstance().alarmStates.getValue();

        if (startTime == pwModCompoundAlarmState.getmAlarmStartHour()
                &&
                endTime == pwModCompoundAlarmState.getmAlarmEndHour()
        ) {
            return;
        }

        pwModCompoundAlarmState.setmAlarmStartHour(startTime);
        pwModCompoundAlarmState.setmAlarmEndHour(endTime);

        LedStateCache.getInstance().alarmStates.refresh();
    }

    /**
     * Minutes are reset to 0 because only whole hours are chosen, so 8 to 20 is stored as 08:00 to
     * 20:00. An unchanged range returns before editing or refreshing.
     */
    private void updatePwModTfRecord(int startTime, int endTime) {
        PwModTfRecord pwModTfRecord = vmTfRecordSetting.tfRecord.getValue();

        if (startTime == pwModTfRecord.getmHourStart()
                &&
                endTime == pwModTfRecord.getmHourEnd()
        ) {
            return;
        }

        pwModTfRecord.setmHourStart(startTime);
        pwModTfRecord.setmHourEnd(endTime);
        pwModTfRecord.setmMinStart(0);
        pwModTfRecord.setmMinEnd(0);

        vmTfRecordSetting.tfRecord.refresh();
    }

    /**
     * Reads the request code from the bundle on each call, and the write only runs for the code
     * whose view model onCreate obtained.
     */
    private void updateTime(int startTime, int endTime) {
        int requestCode = bundle.getInt(KEY_REQUEST_CODE);
        switch (requestCode) {
            case RECORD_TIME_REQUEST_CODE: {
                updatePwModTfRecord(startTime, endTime);
                break;
            }
            case COMPOUND_ALARM_TIME_REQUEST_CODE: {
                updatePwModCompoundAlarmState(startTime, endTime);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialogViewSetting(new RoundedCornerSetting());

        // Re-created by the FragmentManager (rotation, process death): the caller's bundle, title
        // and onResult are gone, so the dialog closes; the user opens it again from the row.
        if (bundle == null) {
            dismissAllowingStateLoss();
            return;
        }

        // Only the view model matching the request code is obtained, so updatePwModTfRecord is
        // reached only with code 1, when vmTfRecordSetting is set.
        int requestCode = bundle.getInt(KEY_REQUEST_CODE);
        switch (requestCode) {
            case RECORD_TIME_REQUEST_CODE: {
                vmTfRecordSetting = new ViewModelProvider(getActivity()).get(VmTfRecordSetting.class);
                break;
            }
            case COMPOUND_ALARM_TIME_REQUEST_CODE: {
                vmAlarmSetting = new ViewModelProvider(getActivity()).get(VmAlarmSetting.class);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected int getResId() {
        return R.layout.layout_page_dialog_alarm_store_way_select;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dropped on close; onViewCreated builds it again.
        vh = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a bundle onCreate has already asked to dismiss, and stopping here keeps the
        // lines below from reading a null bundle.
        if (bundle == null) {
            return;
        }

        vh = new VhDialogAlarmStoreWaySelect(view);
        vh.vTitle.setText(title);
        vh.vCancel.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                AlarmTimeSlotCache.clear();
                dismissAllowingStateLoss();
            }
        });

        // With no model the cache is loaded with 0 and 0 as the current range.
        recordTime = bundle.getParcelable(KEY_MODEL);
        // Must run before the adapter is built, because binding calls findTimeSlot on this cache.
        AlarmTimeSlotCache
                .load(mFragmentActivity,
                        recordTime == null ? 0 : recordTime.getCount(),
                        recordTime == null ? 0 : recordTime.getLimit()
                );

        // The order of this list matters: its last key opens the custom picker.
        List<Integer> data = ConstantSupportAlarmRecordTime.getSupportAlarmRecordTime();
        adapter = new AdapterAlarmRecordTimeSelect(getActivity(), data);
        RecycleViewHelper.setupRecycleView(getActivity(), vh.vList, adapter);
        vh.vList.addItemDecoration(new DividerDecoration(getActivity()));
        adapter.setOnIntResult(new IntCallback() {
            @Override
            public void onResult(int item) {
                // the last entry opens the custom hour picker
                if (item == data.get(data.size() - 1)) {
                    showTimerPick();
                } else {
                    selectTime(item);
                }
            }
        });
    }

    /**
     * Each setter returns this for chaining and must be called before the dialog is shown.
     */
    public DialogAlarmRecordTimeSelect setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogAlarmRecordTimeSelect setOnResult(IntArrayCallback onResult) {
        this.onResult = onResult;
        return this;
    }

    public DialogAlarmRecordTimeSelect setBundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

}
