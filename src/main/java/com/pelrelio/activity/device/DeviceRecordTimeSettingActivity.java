/*
 * Shows and edits a camera's recording time window and storage mode, then writes both back to the
 * device. On start it binds the views and preset buttons, then fetches the current record time.
 * The fetched value lands in the shared recordTime, which drives which preset is highlighted and
 * which storage tab is coloured. The preset buttons, the custom hour picker and the storage tabs
 * all write into that same object. The Done button sends it with xmSetRecordTime. A firmware
 * feature check decides whether the storage-mode row is shown.
 */
package com.pelrelio.activity.device;

import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.myutil.log.AppLog;
import com.pelrelio.myview.AutoFitTextView;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmRecordTime;
import com.nordaren.core.model.XmVersionFeature;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:录像时间段设置
 *
 */
public class DeviceRecordTimeSettingActivity extends BaseActivity implements NumberPicker.Formatter {

    /**
     * Read from the "device_camera_id" extra, defaulting to 0, and passed to every
     * xmGetInfoManager call on this screen.
     */
    private int cameraId;
    private Button dayButton;
    private TextView dayInfoText;
    private Button nightButton;
    private TextView nightInfoText;
    private Button allDayButton;
    private TextView allDayInfoText;
    private Button defaultButton;
    private TextView defaultTimeText;
    private AutoFitTextView doneText;
    private TextView storageModeView;
    private LinearLayout storageModeLayout;
    private TextView loopTab;
    private TextView eventTab;
    private ImageView dayIcon;
    private ImageView nightIcon;
    private ImageView allDayIcon;
    private ImageView defaultIcon;

    /**
     * Built once in initTimePicker and reused each time the custom preset is tapped, so the
     * pickers keep their last values between openings.
     */
    private View popupView;
    private PopupWindow timePickerPopup;

    /**
     * Last hours chosen through a preset or the picker, each in 0–24. The value actually sent is
     * the one copied into recordTime by setTimeRange.
     */
    int startHour;
    int endHour;

    /**
     * Holds the four preset buttons in a fixed order; highlightButton walks this list to colour
     * exactly one of them as selected.
     */
    private List<Button> timeButtons;
    /**
     * Shared state for the whole screen. It is set by the fetch callback, or created empty by
     * setTimeRange or setStorageMode when the fetch has not filled it. Its begin and end times are
     * in seconds from midnight.
     */
    XmRecordTime recordTime;

    /**
     * Created while the activity is constructed on the main thread, so every runnable posted here
     * runs on the thread that owns the views.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_time);
        cameraId = getIntent().getIntExtra("device_camera_id", 0);

        // Must run before registerAlarmReceiver, because the fetch callback ends in
        // refreshTimeSetting, which uses the buttons, icons and timeButtons list bound here.
        cancelLoading();
        registerAlarmReceiver();
    }

    private void registerAlarmReceiver() {
        showLoading();
        // Asynchronous fetch; the loading dialog stays up until one of the two callbacks dismisses
        // it.
        xmSystem.xmGetInfoManager(cameraId).xmGetRecordTime(new OnXmListener() {
            @Override
            public void onSuc(Object o) {
                XmRecordTime xmRecordTime = (XmRecordTime) o;
                dismissLoadingDialog();
                Logger.d("AAAAAEEEEE", "xmGetRecordTime suc");

                Logger.d("AAAAAEEEEE", "XmRecordTime.getReserve1:" + xmRecordTime.getReserve1());
                // Stored before the view refresh is posted, so refreshTimeSetting reads the
                // fetched value rather than null.
                recordTime = xmRecordTime;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshTimeSetting();
                    }
                });
            }

            @Override
            public void onErr(XmErrInfo xmErrInfo) {
                // On failure recordTime stays null unless the user has already picked a preset or
                // storage tab, and no preset is highlighted.
                dismissLoadingDialog();
                Logger.e("AAAAA", "xmGetRecordTime err");
            }
        });
    }

    /**
     * Despite its name, this binds the title bar, preset buttons, info texts, picker popup and
     * storage tabs, and starts the firmware feature check.
     */
    private void cancelLoading() {
        setTitleRes(R.string.set_record_time);
        bindClickById(R.id.btn_bar_back);
        doneText = (AutoFitTextView) findViewById(R.id.btn_common_title_next);
        doneText.setVisibility(View.VISIBLE);
        doneText.setText(R.string.done);
        doneText.setOnClickListener(this);
        dayButton = (Button) findViewById(R.id.btn_day);
        nightButton = (Button) findViewById(R.id.btn_night);
        allDayButton = (Button) findViewById(R.id.btn_all_day);
        defaultButton = (Button) findViewById(R.id.btn_default);
        defaultTimeText = (TextView) findViewById(R.id.tv_default);
        dayIcon = (ImageView) findViewById(R.id.iv_day);
        nightIcon = (ImageView) findViewById(R.id.iv_night);
        allDayIcon = (ImageView) findViewById(R.id.iv_allday);
        defaultIcon = (ImageView) findViewById(R.id.iv_default);

        timeButtons = new ArrayList<>();
        timeButtons.add(dayButton);
        timeButtons.add(nightButton);
        timeButtons.add(allDayButton);
        timeButtons.add(defaultButton);

        dayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Day preset: 8 to 18, stored as 28800 and 64800 seconds.
                startHour = 8;
                endHour = 18;
                setTimeRange(startHour, endHour);
                highlightButton(dayButton);
                highlightIcon(dayIcon);
            }
        });

        nightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startHour = 18;
                // End is earlier than start here; the pair is stored as given (64800, 28800) with
                // no reordering.
                endHour = 8;
                setTimeRange(startHour, endHour);
                highlightButton(nightButton);
                highlightIcon(nightIcon);
            }
        });

        allDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startHour = 0;
                // 24 is allowed as an end hour, giving 86400 seconds.
                endHour = 24;
                setTimeRange(startHour, endHour);
                highlightButton(allDayButton);
                highlightIcon(allDayIcon);
            }
        });

        defaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightButton(defaultButton);
                highlightIcon(defaultIcon);
                // Only opens the picker; recordTime changes only when the popup's confirm button
                // is pressed.
                showTimePicker();
            }
        });

        dayInfoText = (TextView) findViewById(R.id.alarm_time_day_info);
        // Fixed labels that mirror the hour pairs set by the three preset click handlers above.
        dayInfoText.setText("08:00 - 18:00");
        nightInfoText = (TextView) findViewById(R.id.alarm_time_night_info);
        nightInfoText.setText("18:00 - 08:00");
        allDayInfoText = (TextView) findViewById(R.id.alarm_time_all_day_info);
        allDayInfoText.setText("00:00 - 24:00");

        // Has to run here so timePickerPopup exists before the custom button can be tapped.
        initTimePicker();

        storageModeView = (TextView) findViewById(R.id.tv_storagemode);
        storageModeLayout = (LinearLayout) findViewById(R.id.ll_storagemode);
        loopTab = (TextView) bindClickById(R.id.tvbtn_loop);
        eventTab = (TextView) bindClickById(R.id.tvbtn_event);
        //获取固件版本来判断是否支持该功能
        xmSystem.xmGetInfoManager(cameraId).xmGetCameraVersion(new OnXmListener<String>() {
            @Override
            public void onSuc(String s) {
                // Runs only after the version fetch succeeds, so the feature check is made against
                // a version the manager has just read.
                xmSystem.xmGetInfoManager(cameraId).xmCheckIsValidFeatureVersion(XmVersionFeature.Version_V31270, new OnXmListener<Boolean>() {
                    @Override
                    public void onSuc(Boolean success) {
                        // The storage-mode row is made visible only on a true result; on false or
                        // on either error it keeps its layout state.
                        if (success) {
                            storageModeView.setVisibility(View.VISIBLE);
                            storageModeLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onErr(XmErrInfo xmErrInfo) {
                    }
                });
            }

            @Override
            public void onErr(XmErrInfo xmErrInfo) {
            }
        });
    }

    /**
     * Picks the preset by whole hours only, using integer division by 3600. For example, begin
     * 30600 (8:30) and end 64800 give 8 and 18 and highlight Day. Any pair matching no preset
     * falls to the custom branch.
     */
    private void refreshTimeSetting() {
        Logger.d("AAAAA", "getTimeSet");
        if (null == recordTime) {
            return;
        }
        //day
        if (recordTime.getBegin_time() / 3600 == 8 && recordTime.getEnd_time() / 3600 == 18) {
            Logger.d("AAAAA", "day");
            highlightButton(dayButton);
            highlightIcon(dayIcon);
        }
        //night
        else if (recordTime.getBegin_time() / 3600 == 18 && recordTime.getEnd_time() / 3600 == 8) {
            Logger.d("AAAAA", "night");
            highlightButton(nightButton);
            highlightIcon(nightIcon);
        }
        //all day
        else if (recordTime.getBegin_time() / 3600 == 0 && recordTime.getEnd_time() / 3600 == 24) {
            Logger.d("AAAAA", "all day");
            highlightButton(allDayButton);
            highlightIcon(allDayIcon);
        }
        //default
        else {
            Logger.d("AAAAA", "default");
            highlightButton(defaultButton);
            highlightIcon(defaultIcon);
            defaultTimeText.setVisibility(View.VISIBLE);
            // For begin 21600 and end 79200 this shows "06:00 -22:00"; the same text format is
            // used by the picker's confirm handler.
            defaultTimeText.setText(format(recordTime.getBegin_time() / 3600) + ":00 -" + format(recordTime.getEnd_time() / 3600) + ":00");
            Logger.d("AAAAA", "mTv_default.visible:" + defaultTimeText.getVisibility() + ",time:" + format(recordTime.getBegin_time() / 3600)
                    + ":00 -" + format(recordTime.getEnd_time() / 3600) + ":00");
        }

        // reserve1 carries the storage mode; passing it through updateStorageMode also writes it
        // back into recordTime unchanged.
        updateStorageMode(recordTime.getReserve1());
    }

    /**
     * Stores the mode first, then colours the tabs. The inline comments mark 0 as loop storage and
     * 1 as event storage. Any other value is stored, but neither tab is recoloured.
     */
    private void updateStorageMode(int mode) {
        setStorageMode(mode);
        if (mode == 0) {
            //循环存储
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loopTab.setBackgroundColor(getResources().getColor(R.color.color_btn_normal));
                    eventTab.setBackgroundColor(getResources().getColor(R.color.color_btn_disable));
                }
            });
        } else if (mode == 1) {
            //事件存储
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loopTab.setBackgroundColor(getResources().getColor(R.color.color_btn_disable));
                    eventTab.setBackgroundColor(getResources().getColor(R.color.color_btn_normal));
                }
            });
        }
    }

    private void showTimePicker() {
        // dayButton only supplies the window token; the popup is centred with a 20-pixel vertical
        // offset.
        timePickerPopup.showAtLocation(dayButton, Gravity.CENTER, 0, 20);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window behind the popup; the dismiss listener set in initTimePicker
        // restores full opacity.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
    }

    private void initTimePicker() {
        popupView = LayoutInflater.from(DeviceRecordTimeSettingActivity.this)
                .inflate(R.layout.timerpicker_popupwindoe, null);
        timePickerPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        final NumberPicker startPicker = (NumberPicker) popupView
                .findViewById(R.id.timepicker_start);
        final NumberPicker endPicker = (NumberPicker) popupView.findViewById(R.id.timepicker_end);
        TextView title = (TextView) popupView.findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.set_record_time));
        final Button sure = (Button) popupView.findViewById(R.id.time_set_sure);
        Button cancel = (Button) popupView.findViewById(R.id.time_set_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (timePickerPopup.isShowing()) {
                    timePickerPopup.dismiss();
                }
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any pair in 0–24 is taken as is, including a start after the end as in the night
                // preset.
                startHour = startPicker.getValue();
                endHour = endPicker.getValue();
                setTimeRange(startHour, endHour);
                defaultTimeText.setVisibility(View.VISIBLE);
                defaultTimeText.setText(format(startHour) + ":00 -" + format(endHour) + ":00");
                if (timePickerPopup.isShowing()) {
                    timePickerPopup.dismiss();
                }
            }
        });
        // Hours 0 through 24, shown two-digit through this activity's format method.
        startPicker.setMaxValue(24);
        startPicker.setMinValue(0);
        endPicker.setMaxValue(24);
        endPicker.setMinValue(0);
        startPicker.setFormatter(this);
        endPicker.setFormatter(this);
        // Focusable, not dismissed by outside touches, so only the cancel or confirm button (or
        // back) closes it.
        timePickerPopup.setFocusable(true);
        timePickerPopup.setOutsideTouchable(false);
        timePickerPopup.update();
        // Runs on every dismissal path, so the dimming from showTimePicker is always undone.
        timePickerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public String format(int i) {
        String text = String.valueOf(i);
        if (i < 10) {
            text = "0" + text;
        }
        return text;
    }

    /**
     * Converts hours to seconds from midnight, e.g. 18 gives 64800, and creates recordTime if the
     * fetch did not supply one.
     */
    private void setTimeRange(int start, int end) {
        if (null == recordTime){
            recordTime = new XmRecordTime();
        }
        recordTime.setBegin_time(start*60*60);
        recordTime.setEnd_time(end*60*60);
    }

    /**
     * Same lazy creation as setTimeRange, so a storage tab can be chosen even when the fetch
     * failed.
     */
    private void setStorageMode(int mode){
        if (null == recordTime){
            recordTime = new XmRecordTime();
        }
        recordTime.setReserve1(mode);
    }

    /**
     * Colours the chosen button as normal and every other list member as disabled. If the argument
     * is not in timeButtons nothing changes.
     */
    private void highlightButton(Button enableButton) {
        for (int buttonIndex = 0; buttonIndex < timeButtons.size(); buttonIndex++) {
            if (timeButtons.contains(enableButton)) {
                if (timeButtons.get(buttonIndex).equals(enableButton)) {
                    enableButton.setBackgroundColor(getResources().getColor(R.color.color_btn_normal));
                } else {
                    if (timeButtons.get(buttonIndex).equals(defaultButton)) {
                        // The custom time label is hidden whenever the custom button is not the
                        // selected one; refreshTimeSetting and the confirm handler make it visible
                        // again.
                        defaultTimeText.setVisibility(View.INVISIBLE);
                    }
                    timeButtons.get(buttonIndex).setBackgroundColor(getResources().getColor(R.color.color_btn_disable));
                }
            }
        }
    }

    /**
     * Each branch sets all four icons, giving the matched one its highlight drawable and the
     * others their plain drawable. An image view that matches none leaves the icons unchanged.
     */
    private void highlightIcon(ImageView imageView){
        if (imageView.equals(dayIcon)){
            dayIcon.setBackground(getResources().getDrawable(R.drawable.dayhighlight));
            allDayIcon.setBackground(getResources().getDrawable(R.drawable.allday));
            nightIcon.setBackground(getResources().getDrawable(R.drawable.night));
            defaultIcon.setBackground(getResources().getDrawable(R.drawable.custom));
        }
        if (imageView.equals(allDayIcon)){
            dayIcon.setBackground(getResources().getDrawable(R.drawable.day));
            allDayIcon.setBackground(getResources().getDrawable(R.drawable.alldayhighlight));
            nightIcon.setBackground(getResources().getDrawable(R.drawable.night));
            defaultIcon.setBackground(getResources().getDrawable(R.drawable.custom));
        }
        if (imageView.equals(nightIcon)){
            dayIcon.setBackground(getResources().getDrawable(R.drawable.day));
            allDayIcon.setBackground(getResources().getDrawable(R.drawable.allday));
            nightIcon.setBackground(getResources().getDrawable(R.drawable.nighthighlight));
            defaultIcon.setBackground(getResources().getDrawable(R.drawable.custom));
        }
        if (imageView.equals(defaultIcon)){
            dayIcon.setBackground(getResources().getDrawable(R.drawable.day));
            allDayIcon.setBackground(getResources().getDrawable(R.drawable.allday));
            nightIcon.setBackground(getResources().getDrawable(R.drawable.night));
            defaultIcon.setBackground(getResources().getDrawable(R.drawable.customhighlight));
        }
    }

    /**
     * Sends the whole object, time window and storage mode together. On success or on error, it
     * shows a toast and leaves the screen.
     */
    private void saveRecordTime(XmRecordTime xmRecordTime) {
        showLoading();
        AppLog.log("AAAAA =====RecordTimeSetting=====1");
        xmSystem.xmGetInfoManager(cameraId).xmSetRecordTime(xmRecordTime, new OnXmSimpleListener() {
            @Override
            public void onSuc() {
                AppLog.log("AAAAA =====RecordTimeSetting=====3");
                dismissLoadingDialog();
                ToastUtil.show(DeviceRecordTimeSettingActivity.this,R.string.set_success);
                onBackPressed();
            }

            @Override
            public void onErr(XmErrInfo xmErrInfo) {
                AppLog.log("AAAAA =====RecordTimeSetting=====2");
                dismissLoadingDialog();
                ToastUtil.show(DeviceRecordTimeSettingActivity.this,R.string.operate_err);
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The preset buttons and the picker's buttons have their own listeners. This handles only
        // the views bound with bindClickById or given this activity as listener.
        switch (view.getId()) {
            case R.id.btn_bar_back:
                onBackPressed();
                break;

            case R.id.btn_common_title_next:
                update2Camera();
                break;

            case R.id.tvbtn_loop:
                updateStorageMode(0);
                break;
            case R.id.tvbtn_event:
                updateStorageMode(1);
                break;
        }
    }

    /**
     * With nothing fetched and nothing picked there is nothing to send, so the screen is closed
     * without a device call.
     */
    private void update2Camera() {
        if (null == recordTime){
            AppLog.log("AAAAA =====RecordTimeSetting=====  xmRecordTime==null");
            onBackPressed();
            return;
        }
        saveRecordTime(recordTime);
    }

}
