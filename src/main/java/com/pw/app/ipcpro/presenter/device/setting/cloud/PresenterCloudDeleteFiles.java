/*
 * Lets the user pick a day plus a start and end time, then deletes that window's cloud recordings
 * for the current channel after confirmation. A single Calendar field holds the chosen day and
 * also serves as a scratch clock. Each calculateTime call resets it to midnight and adds an offset
 * in seconds, so its time of day is always the last value computed. The chosen times live in
 * startTimeSeconds and endTimeSeconds. onInitView must build the rows before initDate and initTime
 * run, because both write into them.
 */
package com.pw.app.ipcpro.presenter.device.setting.cloud;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import app.model.item.CellConfig;
import app.device.cache.LedStateCache;
import app.audio.capture.ToastUtil;
import app.callback.IntArrayCallback;
import app.ui.dialog.ConfirmCancelDialog;
import app.date.CalendarUtils;
import app.click.ThrottleClickListener;

import com.pw.app.ipcpro.component.common.DialogTimePicker;
import com.pw.app.ipcpro.component.common.adapter.AdapterSetting;
import com.pw.app.ipcpro.component.device.setting.cloud.CalendarDialogFragment;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhCloudDeleteFiles;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingSelectDate;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingSelectTime;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.biz.AlarmIndexUtil;
import com.pw.sdk.core.param.device.ParamCloudDeleteTime;
import com.melmero.R;
import com.un.componentax.widget.SettingListView;

import java.util.Calendar;
import java.util.Map;

public class PresenterCloudDeleteFiles extends PresenterAndroidBase implements CalendarDialogFragment.IOnDateChange {
    /**
     * The chosen day; its time-of-day fields are overwritten by each calculateTime call.
     */
    private Calendar calendar;
    private final String SELECT_START_TIME_TAG = "start";
    private final String SELECT_END_TIME_TAG = "end";
    /**
     * Formatted text last written to the date row.
     */
    private String date;
    /**
     * Seconds after midnight; e.g. 9:30 is 34200.
     */
    private int startTimeSeconds;
    private int endTimeSeconds;

    private Map<String, Object> items;

    private VhCloudDeleteFiles vh;

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                mFragmentActivity.finish();
            }
        });

        vh.vDelete.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                ConfirmCancelDialog.getInstance().setContentText(mFragmentActivity.getResources().getString(R.string.str_delete_cloud_confirm))
                        .setOnConfirmEvent(new ThrottleClickListener() {
                            @Override
                            public void onThrottleClick(View v) {
                                delete();
                            }
                        })
                        .show(mFragmentActivity);
            }
        });
    }


    private void delete() {
        int deviceId = LedStateCache.getInstance().getChannel();
        ParamCloudDeleteTime deleteTime = new ParamCloudDeleteTime();
        //设置年月日
        deleteTime.setYear(calendar.get(Calendar.YEAR));
        // Calendar months are zero-based, so adding 1 sends 1 to 12 in the request.
        deleteTime.setMonth(calendar.get(Calendar.MONTH) + 1);
        deleteTime.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        //设置开始时间
        calculateTime(startTimeSeconds);
        // The start instant is captured in millis before the end-time step moves calendar again.
        long startTime = calendar.getTimeInMillis();
        deleteTime.setStartHour(calendar.get(Calendar.HOUR_OF_DAY));
        deleteTime.setStartMinute(calendar.get(Calendar.MINUTE));
        deleteTime.setStartSecond(calendar.get(Calendar.SECOND));
        //设置结束时间
        calculateTime(endTimeSeconds);
        // From here on, calendar holds the end time until the next calculateTime call.
        deleteTime.setEndHour(calendar.get(Calendar.HOUR_OF_DAY));
        deleteTime.setEndMinute(calendar.get(Calendar.MINUTE));
        deleteTime.setEndSecond(calendar.get(Calendar.SECOND));
        //检查是否有云索引
        if (!AlarmIndexUtil.checkHaveCloudIndex(deviceId, startTime, deleteTime)) {
            //无对应的云录像索引
            ToastUtil.showToastById(mFragmentActivity, R.string.str_cloud_no_index_find);
            // Nothing is deleted when no cloud index matches. The check uses both the start millis
            // and the full request.
            return;
        }
        // The SDK result picks only the toast; the screen stays open whether the delete succeeds
        // or fails.
        if (PwSdk.PwModuleDevice.deleteCloudFile(deviceId, deleteTime)) {
            ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
        } else {
            ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
        }
    }

    /**
     * Keeps the date, zeroes hour, minute and second, then adds the offset; e.g. 86340 seconds
     * gives 23:59:00 on the same day.
     */
    private void calculateTime(int seconds) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        CalendarUtils.addMillis(calendar, seconds * 1000);
    }

    /**
     * Creates calendar, so it must run before initTime or any call to calculateTime. setDate needs
     * the date row to exist already.
     */
    private void initDate() {
        calendar = Calendar.getInstance();
        CalendarUtils.subtractDay(calendar);
        setDate(CalendarUtils.formatDate(calendar));
    }


    private void initTime() {
        startTimeSeconds = 0;
        // The default window runs from midnight (0) to 23:59, which is 23*3600 + 59*60 = 86340
        // seconds.
        endTimeSeconds = 23 * 3600 + 59 * 60;

        // calendar is moved to each value before formatting, so the row text matches the seconds
        // just set.
        calculateTime(startTimeSeconds);
        setStartTime(CalendarUtils.formatTime(calendar));

        calculateTime(endTimeSeconds);
        setEndTime(CalendarUtils.formatTime(calendar));
    }


    @Override
    public void onInitView() {
        super.onInitView();

        SettingListView.Builder builder = new SettingListView.Builder();

        builder.setAdapter(new AdapterSetting(mFragmentActivity));

        //日期
        CellConfig cellDate = new CellConfig();
        cellDate.setSummary("deleteCloudFile");
        cellDate.setLabel(mFragmentActivity.getString(R.string.str_date));
        cellDate.setPosition(10);
        cellDate.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PresenterCloudDeleteFiles.this.onDateClick(v);
            }
        });
        builder.addItem("deleteCloudFile", "id_select_date", cellDate);

        //时间
        CellConfig cellTime = new CellConfig();
        cellTime.setSummary("deleteCloudFile");
        cellTime.setLabel(mFragmentActivity.getString(R.string.str_time));
        cellTime.setPosition(11);
        cellTime.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PresenterCloudDeleteFiles.this.onTimeClick(v);
            }
        });
        builder.addItem("deleteCloudFile", "id_select_time", cellTime);

        // setDate, setStartTime and setEndTime all find their rows through this map.
        items = builder.getTagMap();

        vh.vSettings.addView(builder.build(mFragmentActivity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // initDate first, because initTime calls calculateTime on the calendar that initDate
        // creates.
        initDate();
        initTime();
    }

    private void onDateClick(View v) {
        showDateSelector();
    }

    private void onTimeClick(View v) {
        // The start and end fields belong to one time row; the clicked view's id decides which
        // picker opens, and any other id is ignored.
        switch (v.getId()) {
            case R.id.vSelectStartTime: {
                showTimerPick(SELECT_START_TIME_TAG);
            }
            break;
            case R.id.vSelectEndTime: {
                showTimerPick(SELECT_END_TIME_TAG);
            }
            break;
        }
    }

    private void setStartTime(String time) {
        // Each setter looks the row up by its tag and wraps it in a new holder.
        Object idSelectTime = items.get("id_select_time");
        View childAt = vh.vSettings.findViewWithTag(idSelectTime);
        VhItemAppSettingSelectTime itemSelectTime = new VhItemAppSettingSelectTime(childAt);
        itemSelectTime.vStartTime.setText(time);
    }


    private void setEndTime(String time) {
        Object idSelectTime = items.get("id_select_time");
        View childAt = vh.vSettings.findViewWithTag(idSelectTime);
        VhItemAppSettingSelectTime itemSelectTime = new VhItemAppSettingSelectTime(childAt);
        itemSelectTime.vEndTime.setText(time);
    }

    private void setDate(String date) {
        this.date = date;

        Object idSelectDate = items.get("id_select_date");
        View childAt = vh.vSettings.findViewWithTag(idSelectDate);
        VhItemAppSettingSelectDate itemSelectDate = new VhItemAppSettingSelectDate(childAt);
        itemSelectDate.vDate.setText(date);
    }

    private void showDateSelector() {
        CalendarDialogFragment dialogFragment = CalendarDialogFragment.newInstance(calendar);
        dialogFragment.setTodayLimit();
        dialogFragment.setOnDateChange(this);

        FragmentTransaction transaction = mFragmentActivity.getSupportFragmentManager().beginTransaction();
        transaction.setTransition(4099);
        dialogFragment.show(transaction, "date");
    }


    private void showTimerPick(final String tag) {
        DialogTimePicker dialogTimePicker = DialogTimePicker.newInstance();
        dialogTimePicker.setOnResult(new IntArrayCallback() {
            @Override
            public void onResult(int[] values) {
                // Only a two-value [hour, minute] result is accepted; e.g. [9, 30] becomes 9*3600
                // + 30*60 = 34200 seconds.
                if (values == null || values.length != 2) {
                    return;
                }
                PresenterCloudDeleteFiles.this.onTimeChange(tag, values[0] * 3600 + values[1] * 60);
            }
        });
        dialogTimePicker.show(mFragmentActivity);
    }

    /**
     * The clone keeps the dialog's Calendar apart from the one calculateTime mutates here. Any
     * time of day it carries is replaced before it is used.
     */
    @Override
    public void onDateChange(int requestCode, Calendar calendar) {
        // The picked day becomes the day delete() works on.
        this.calendar = (Calendar) calendar.clone();
        setDate(CalendarUtils.formatDate(calendar));
    }

    /**
     * Only the two tags change state. For a matching tag, the seconds are stored, calendar is
     * moved to that time, and the matching field shows the formatted result.
     */
    public void onTimeChange(String tag, int timeSeconds) {
        switch (tag) {
            case SELECT_START_TIME_TAG: {
                startTimeSeconds = timeSeconds;
                calculateTime(startTimeSeconds);
                setStartTime(CalendarUtils.formatTime(calendar));
                break;
            }
            case SELECT_END_TIME_TAG: {
                endTimeSeconds = timeSeconds;
                calculateTime(endTimeSeconds);
                setEndTime(CalendarUtils.formatTime(calendar));
                break;
            }
        }
    }
}
