/*
 * Lets the user choose how a camera's LED light is controlled and writes the choice back to the
 * device. The manual, auto, infrared and timer rows map to modes 0, 1, 2 and 3. On create it
 * fetches the current setting asynchronously, and BrightLightHandler message 0 then shows the
 * allowed rows, restores saved values and marks the current mode. Row clicks only change the mode
 * field and marks; nothing is sent until the done title button builds a values array, stores
 * per-camera preferences and calls the matching set API, whose success posts message 1 to return a
 * result and finish. One popup with two number pickers edits both the begin and end times, and the
 * picked hour and minute come back through messages 3 and 4.
 */
package com.pelrelio.activity.device;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.base.callback.ErrorCallback;
import com.pelrelio.myutil.log.AppLog;
import com.pelrelio.myview.AutoFitTextView;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmFeatureAction;
import com.nordaren.core.model.XmLedBright;
import com.nordaren.core.model.XmVersionFeature;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.log.Logger;

import java.lang.ref.WeakReference;

/**
 * Acts as its own NumberPicker.Formatter, so both pickers show two-digit values. It is also the
 * ErrorCallback registered in onCreate, and its handleError always returns false.
 */
public class DeviceBrightLightSettingActivity extends BaseActivity implements NumberPicker.Formatter, ErrorCallback {
    /**
     * Async device listeners and the popup buttons route their view updates through this handler.
     * It is created in onCreate before initViews starts any device request.
     */
    private DeviceBrightLightSettingActivity.BrightLightHandler uiHandler;
    LinearLayout infraredLayout;
    LinearLayout timerLayout;
    Button sureButton;
    Button cancelButton;
    /**
     * Keys suffixed with cameraId keep the last infrared time and timer begin and end seconds per
     * camera. They serve as defaults when the device reports no values.
     */
    SharedPreferences prefs;
    /**
     * Brightness last read from the device. The newer API gives values[0] (50 when the array is
     * null) and the older one gives getValue(). It stays 0 if the fetch fails.
     */
    private int brightness;
    private PopupWindow infraredPopup;
    private PopupWindow timerPopup;
    private View pickerView;
    private AutoFitTextView doneText;
    private ImageView autoIcon;
    private ImageView manualIcon;
    private ImageView infraredIcon;
    private ImageView timerIcon;
    private SeekBar brightnessBar;
    private Button infraredButton;
    private Button beginButton;
    private Button endButton;
    private LinearLayout infraredSettings;
    private LinearLayout timerSettings;
    /**
     * Read from the device_camera_id extra, default 0. It selects the info manager for every
     * device call and suffixes the preference keys.
     */
    private int cameraId;
    private TextView titleView;
    private TextView toLabel;
    /**
     * Whatever their names, startPicker holds the hour (0-23) and endPicker the minute (0-59) of
     * whichever time, begin or end, the popup is editing.
     */
    private NumberPicker startPicker;
    private NumberPicker endPicker;

    /**
     * -1 means no mode is known yet, so any row click goes through. The load callback overwrites
     * it with the device mode, and row clicks set 0 to 3.
     */
    private int mode = -1;
    /**
     * Object returned by the load. setLedValues mutates it and xmSetLmParam sends the same
     * instance back. It stays null when loading failed, and restoreSettings then does nothing.
     */
    private XmLedBright ledBright;
    /**
     * Recreated with six zeroed slots on every save: [0] brightness, [1] infrared time, [2] and
     * [3] timer begin and end in seconds from midnight.
     */
    private int[] values;
    /**
     * The version extra; it is passed to xmIsValidVersionFeature to pick between the parameter API
     * and the older brightness API.
     */
    private String version;
    /**
     * Installed on the popup's sure button only when the begin button opened it. It closes the
     * popup and sends what 3 with the hour in arg1 and the minute in arg2, so the handler rewrites
     * the begin button text.
     */
    private View.OnClickListener beginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (DeviceBrightLightSettingActivity.this.timerPopup.isShowing()) {
                DeviceBrightLightSettingActivity.this.timerPopup.dismiss();
            }

            int startTime = DeviceBrightLightSettingActivity.this.startPicker.getValue();
            int endTime = DeviceBrightLightSettingActivity.this.endPicker.getValue();
            Message msg = DeviceBrightLightSettingActivity.this.uiHandler.obtainMessage();
            msg.what = 3;
            msg.arg1 = startTime;
            msg.arg2 = endTime;
            DeviceBrightLightSettingActivity.this.uiHandler.sendMessage(msg);
        }
    };
    /**
     * Same as beginClickListener but sends what 4, so the handler updates the end button instead.
     */
    private View.OnClickListener endClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (DeviceBrightLightSettingActivity.this.timerPopup.isShowing()) {
                DeviceBrightLightSettingActivity.this.timerPopup.dismiss();
            }

            int startTime = DeviceBrightLightSettingActivity.this.startPicker.getValue();
            int endTime = DeviceBrightLightSettingActivity.this.endPicker.getValue();
            Message msg = DeviceBrightLightSettingActivity.this.uiHandler.obtainMessage();
            msg.what = 4;
            msg.arg1 = startTime;
            msg.arg2 = endTime;
            DeviceBrightLightSettingActivity.this.uiHandler.sendMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_device_bright_light_setting);
        // Without a current account the activity closes at once, so initViews and the device load
        // never run.
        if(this.xmSystem.xmGetCurAccount()==null){
            this.finish();
            return;
        }
        this.prefs = this.getSharedPreferences("SHAREDPERENCES_NAME", MODE_PRIVATE);
        this.cameraId = this.getIntent().getIntExtra("device_camera_id", 0);
        this.version = this.getIntent().getStringExtra("version");
        // A no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread in onCreate. Whatever thread the device listeners run on, the views are then
        // touched on that thread.
        this.uiHandler = new DeviceBrightLightSettingActivity.BrightLightHandler(this);
        // Registers this activity as its own error callback. Because handleError below returns
        // false, callers that test it always fall back to their own toast.
        this.addErrorHandler(this);
        this.initViews();
    }

    private void initViews() {
        this.setTitleRes(R.string.led_control_mode);
        this.doneText = (AutoFitTextView) this.findViewById(R.id.btn_common_title_next);
        this.doneText.setText(this.getResources().getString( R.string.done));
        this.doneText.setVisibility(View.VISIBLE);
        // The title's done text is routed to onClick, where the btn_common_title_next case
        // performs the save.
        this.doneText.setOnClickListener(this);
        this.infraredLayout = (LinearLayout) this.findViewById(R.id.lay_infrared);
        this.timerLayout = (LinearLayout) this.findViewById(R.id.lay_timer);
        this.bindClickById(R.id.lay_auto);
        this.bindClickById(R.id.lay_manul);
        this.bindClickById(R.id.lay_infrared);
        this.bindClickById(R.id.lay_timer);
        this.bindClickById(R.id.btn_bar_back);
        this.bindClickById(R.id.btn_begin);
        this.bindClickById(R.id.btn_end);
        this.autoIcon = (ImageView) this.findViewById(R.id.iv_auto);
        this.manualIcon = (ImageView) this.findViewById(R.id.iv_amnul);
        this.infraredIcon = (ImageView) this.findViewById(R.id.iv_infrared);
        this.timerIcon = (ImageView) this.findViewById(R.id.iv_timer);
        this.infraredSettings = (LinearLayout) this.findViewById(R.id.set_infrared);
        this.timerSettings = (LinearLayout) this.findViewById(R.id.set_timer);
        this.infraredButton = (Button) this.findViewById(R.id.btn_set_infrared);
        // Placeholder until restoreSettings runs. 90 matches the progress of 10 set below, since
        // (10 / 5 + 1) * 30 = 90.
        this.infraredButton.setText("90");
        this.beginButton = (Button) this.findViewById(R.id.btn_begin);
        this.endButton = (Button) this.findViewById(R.id.btn_end);
        this.brightnessBar = (SeekBar) this.findViewById(R.id.seekbar);
        this.brightnessBar.setProgress(10);
        this.brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress to a time in steps of 30 using integer division: progress 0-4
                // gives 30 and 10-14 gives 90. restoreSettings applies the reverse, value / 30 * 5
                // - 5, so 90 returns to progress 10.
                int val = (progress / 5 + 1) * 30;
                DeviceBrightLightSettingActivity.this.infraredButton.setText(val + "");
            }
        });
        // The load only reports back by sending a handler message. Message 0 is therefore handled
        // after onCreate returns, when the timer popup built next already exists.
        this.loadLedBright();
        this.initTimerPopup();
    }

    private void loadLedBright() {
        // Devices passing the Version_PTZGuardAndAp check use the parameter API with a values
        // array; others use the single-value brightness API. The done button repeats the same
        // check to pick the save API, so both paths stay paired.
        if (this.xmSystem.xmGetInfoManager(this.cameraId).xmIsValidVersionFeature(XmVersionFeature.Version_PTZGuardAndAp, this.version)) {
            this.xmSystem.xmGetInfoManager(this.cameraId).xmGetLmParam(new OnXmListener() {
                @Override
                public void onErr(XmErrInfo error) {
                    // On failure the handler still receives message 0 with mode 0, so the manual
                    // row gets marked. ledBright stays null, so restoreSettings leaves the widgets
                    // as they are.
                    DeviceBrightLightSettingActivity.this.handleError(error.errId, error.errCode);
                    Message msg = DeviceBrightLightSettingActivity.this.uiHandler.obtainMessage(0);
                    msg.obj = 0;
                    DeviceBrightLightSettingActivity.this.uiHandler.sendMessage(msg);
                }

                @Override
                public void onSuc(Object o) {
                    this.onBrightLoaded((XmLedBright) o);
                }

                public void onBrightLoaded(XmLedBright xmLedBright) {
                    DeviceBrightLightSettingActivity.this.ledBright = xmLedBright;
                    DeviceBrightLightSettingActivity.this.mode = xmLedBright.getMode();
                    // A device object without an array falls back to brightness 50, the same floor
                    // used for auto mode on save.
                    if (xmLedBright.getValues() == null) {
                        DeviceBrightLightSettingActivity.this.brightness = 50;
                    } else {
                        DeviceBrightLightSettingActivity.this.brightness = xmLedBright.getValues()[0];
                    }

                    Logger.d("AAAAA", "====value====:" + DeviceBrightLightSettingActivity.this.brightness);
                    Message msg = DeviceBrightLightSettingActivity.this.uiHandler.obtainMessage(0);
                    msg.obj = xmLedBright.getMode();
                    DeviceBrightLightSettingActivity.this.uiHandler.sendMessage(msg);
                }
            });
        } else {
            // Older API: the reply carries one brightness through getValue() and no values array.
            this.xmSystem.xmGetInfoManager(this.cameraId).xmGetBrightness(new OnXmListener() {
                @Override
                public void onErr(XmErrInfo error) {
                    DeviceBrightLightSettingActivity.this.handleError(error.errId, error.errCode);
                    Message msg = DeviceBrightLightSettingActivity.this.uiHandler.obtainMessage(0);
                    msg.obj = 0;
                    DeviceBrightLightSettingActivity.this.uiHandler.sendMessage(msg);
                }

                @Override
                public void onSuc(Object o) {
                    this.onBrightLoaded((XmLedBright) o);
                }

                public void onBrightLoaded(XmLedBright xmLedBright) {
                    DeviceBrightLightSettingActivity.this.ledBright = xmLedBright;
                    DeviceBrightLightSettingActivity.this.mode = xmLedBright.getMode();
                    DeviceBrightLightSettingActivity.this.brightness = xmLedBright.getValue();
                    Message msg = DeviceBrightLightSettingActivity.this.uiHandler.obtainMessage(0);
                    msg.obj = xmLedBright.getMode();
                    DeviceBrightLightSettingActivity.this.uiHandler.sendMessage(msg);
                }
            });
        }

    }

    private void initTimerPopup() {
        this.pickerView = LayoutInflater.from(this).inflate(R.layout.timerpicker_popupwindoe, null);
        // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT, so the popup spans the screen
        // width.
        this.timerPopup = new PopupWindow(this.pickerView, -1, -2);
        this.startPicker = (NumberPicker) this.pickerView.findViewById(R.id.timepicker_start);
        this.endPicker = (NumberPicker) this.pickerView.findViewById(R.id.timepicker_end);
        this.sureButton = (Button) this.pickerView.findViewById(R.id.time_set_sure);
        this.cancelButton = (Button) this.pickerView.findViewById(R.id.time_set_cancel);
        this.titleView = (TextView) this.pickerView.findViewById(R.id.tv_title);
        this.toLabel = (TextView) this.pickerView.findViewById(R.id.tv_to);
        // The separator label shows ":" between the hour picker and the minute picker.
        this.toLabel.setText(":");
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceBrightLightSettingActivity.this.timerPopup.isShowing()) {
                    DeviceBrightLightSettingActivity.this.timerPopup.dismiss();
                }

            }
        });
        // Hours 0-23 in startPicker and minutes 0-59 in endPicker. NumberPicker keeps setValue
        // inside these bounds.
        this.startPicker.setMaxValue(23);
        this.startPicker.setMinValue(0);
        this.endPicker.setMaxValue(59);
        this.endPicker.setMinValue(0);
        this.startPicker.setFormatter(this);
        this.endPicker.setFormatter(this);
        this.timerPopup.setFocusable(true);
        this.timerPopup.setOutsideTouchable(false);
        this.timerPopup.update();
        // Restores full opacity whenever the timer popup closes, whether by sure, cancel or
        // another dismissal, undoing the 0.7 dim applied in showPopup.
        this.timerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = DeviceBrightLightSettingActivity.this.getWindow().getAttributes();
                params.alpha = 1.0F;
                DeviceBrightLightSettingActivity.this.getWindow().setAttributes(params);
            }
        });
    }

    /**
     * Shows the popup at the centre of the window holding doneText (gravity 17 is Gravity.CENTER)
     * and dims the activity window to 0.7 alpha.
     */
    private void showPopup(PopupWindow popup) {
        popup.showAtLocation(this.doneText, 17, 0, 0);
        this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.alpha = 0.7F;
        this.getWindow().setAttributes(params);
    }

    @Override
    public String format(int value) {
        String tmpStr = String.valueOf(value);
        if (value < 10) {
            tmpStr = "0" + tmpStr;
        }

        return tmpStr;
    }

    /**
     * Hides every selection mark and both settings panels. Each row click can then show just its
     * own before setting mode.
     */
    private void resetModeViews() {
        this.autoIcon.setVisibility(View.INVISIBLE);
        this.manualIcon.setVisibility(View.INVISIBLE);
        this.infraredIcon.setVisibility(View.INVISIBLE);
        this.timerIcon.setVisibility(View.INVISIBLE);
        this.infraredSettings.setVisibility(View.GONE);
        this.timerSettings.setVisibility(View.GONE);
    }

    /**
     * The timer row appears only on devices passing the version check. The infrared row also needs
     * Feature_PIR. Other devices keep only the auto and manual rows.
     */
    private void updateLayoutVisibility() {
        if (this.xmSystem.xmGetInfoManager(this.cameraId).xmIsValidVersionFeature(XmVersionFeature.Version_PTZGuardAndAp, this.version)) {
            this.timerLayout.setVisibility(View.VISIBLE);
            if (this.xmSystem.xmCheckFeature(XmFeatureAction.Feature_PIR, this.cameraId)) {
                this.infraredLayout.setVisibility(View.VISIBLE);
            } else {
                this.infraredLayout.setVisibility(View.GONE);
            }
        } else {
            this.timerLayout.setVisibility(View.GONE);
            this.infraredLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Copies the chosen mode and array into ledBright so that same object can be sent with
     * xmSetLmParam. values[0] is logged first, so values must be non-null.
     */
    private void setLedValues(int mode, int[] values) {
        Logger.d("AAAAA", "sendData :mode=" + mode + ",values[0]=" + values[0]);
        if (this.ledBright == null) {
            return;
        }
        this.ledBright.setMode(mode);
        this.ledBright.setValues(values);
    }

    /**
     * Fills the infrared and timer widgets from the stored per-camera defaults first. It then
     * overrides them with the device's own array for the device's current mode.
     */
    private void restoreSettings() {
        if (this.ledBright == null) {
            return;
        }

        int infraredValue = this.prefs.getInt("LedBrightPirTime_" + this.cameraId, 90);
        int beginTime = this.prefs.getInt("LedBrightRecordTimeBegin_" + this.cameraId, 0);
        int endTime = this.prefs.getInt("LedBrightRecordTimeEnd_" + this.cameraId, 0);
        this.infraredButton.setText(infraredValue + "");
        // Integer maths: 90 gives 3 * 5 - 5 = 10, and any stored value below 60 gives progress 0.
        this.brightnessBar.setProgress(infraredValue / 30 * 5 - 5);
        this.beginButton.setText(this.formatTime(beginTime) + "");
        this.endButton.setText(this.formatTime(endTime) + "");
        if (this.ledBright.getValues() == null) {
            Logger.d("AAAAA", "mLedBright.getValues()==null");
        } else {
            // Infrared mode reads values[1], so the device array must hold at least two entries
            // here.
            if (this.ledBright.getMode() == 2) {
                Logger.d("AAAAA", "PirMode value[1]" + this.ledBright.getValues()[1]);
                this.infraredButton.setText("" + this.ledBright.getValues()[1]);
                this.brightnessBar.setProgress(this.ledBright.getValues()[1] / 30 * 5 - 5);
            }

            // Timer mode reads values[2] and values[3], so the array must hold at least four
            // entries.
            if (this.ledBright.getMode() == 3) {
                Logger.d("AAAAA", "TimerMode value[2-3]" + this.ledBright.getValues()[2] + "," + this.ledBright.getValues()[3]);
                this.beginButton.setText(this.formatTime(this.ledBright.getValues()[2]));
                this.endButton.setText(this.formatTime(this.ledBright.getValues()[3]));
            }

        }
    }

    /**
     * Turns seconds since midnight into HH:MM, dropping leftover seconds. For example, 27000 gives
     * 450 minutes, so hours 7 and minutes 30, giving "07:30". This is the reverse of
     * parseTimeToSeconds.
     */
    private String formatTime(final int totalSeconds) {
        int minutes = totalSeconds / 60;
        int hours = minutes / 60;
        minutes %= 60;
        return this.format(hours) + ":" + this.format(minutes);
    }

    /**
     * Called after the older API switches to auto mode. It reads the brightness and raises it to
     * 50 when lower. Each outcome, read or write errors included, posts message 1 with mode 1, so
     * the screen closes whatever happens.
     */
    private void ensureMinBrightness() {
        final IXmInfoManager manager = this.xmSystem.xmGetInfoManager(this.cameraId);
        manager.xmGetBrightness(new OnXmListener() {
            @Override
            public void onErr(XmErrInfo error) {
                Message msg = DeviceBrightLightSettingActivity.this.uiHandler.obtainMessage(1);
                msg.obj = 1;
                DeviceBrightLightSettingActivity.this.uiHandler.sendMessage(msg);
            }

            @Override
            public void onSuc(Object o) {
                this.onBrightLoaded((XmLedBright) o);
            }

            public void onBrightLoaded(XmLedBright xmLedBright) {
                if (xmLedBright.getValue() < 50) {
                    manager.xmSetBrightness(50, new OnXmSimpleListener() {
                        @Override
                        public void onErr(XmErrInfo error) {
                            Message msg = DeviceBrightLightSettingActivity.this.uiHandler.obtainMessage(1);
                            msg.obj = 1;
                            DeviceBrightLightSettingActivity.this.uiHandler.sendMessage(msg);
                        }

                        @Override
                        public void onSuc() {
                            Message msg = DeviceBrightLightSettingActivity.this.uiHandler.obtainMessage(1);
                            msg.obj = 1;
                            DeviceBrightLightSettingActivity.this.uiHandler.sendMessage(msg);
                            Intent i = new Intent();
                            // Sent only when a brightness change was written, so receivers of this
                            // action can refresh their LED value.
                            i.setAction("com.pelrelio.camera.ledvalue.changed");
                            DeviceBrightLightSettingActivity.this.sendBroadcast(i);
                        }
                    });
                } else {
                    Message msg = DeviceBrightLightSettingActivity.this.uiHandler.obtainMessage(1);
                    msg.obj = 1;
                    DeviceBrightLightSettingActivity.this.uiHandler.sendMessage(msg);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Row clicks only mark a mode locally. Clicking the row that is already active returns
        // early and leaves its panel as it is.
        switch(v.getId()) {
            case R.id.lay_auto:
                if (this.mode == 1) {
                    return;
                }

                this.resetModeViews();
                this.autoIcon.setVisibility(View.VISIBLE);
                this.mode = 1;
                break;
            case R.id.lay_manul:
                if (this.mode == 0) {
                    return;
                }

                this.resetModeViews();
                this.manualIcon.setVisibility(View.VISIBLE);
                this.mode = 0;
                break;
            case R.id.lay_infrared:
                if (this.mode == 2) {
                    return;
                }

                this.resetModeViews();
                this.infraredIcon.setVisibility(View.VISIBLE);
                this.infraredSettings.setVisibility(View.VISIBLE);
                this.mode = 2;
                break;
            case R.id.lay_timer:
                if (this.mode == 3) {
                    return;
                }

                this.resetModeViews();
                this.timerIcon.setVisibility(View.VISIBLE);
                this.timerSettings.setVisibility(View.VISIBLE);
                this.mode = 3;
                break;
            case R.id.btn_bar_back:
                this.onBackPressed();
                break;
            // Loads the begin button's HH:MM text into the pickers and points the sure button at
            // beginClickListener, so confirming writes back to the begin button. The text must be
            // two colon-separated integers, the form restoreSettings and message 3 both write.
            case R.id.btn_begin:
                this.titleView.setText(this.getResources().getString(R.string.set_bright_time));
                this.sureButton.setOnClickListener(this.beginClickListener);
                String[] beginArray = this.beginButton.getText().toString().split(":");
                int beginHour = Integer.valueOf(beginArray[0]);
                int beginMinute = Integer.valueOf(beginArray[1]);
                this.startPicker.setValue(beginHour);
                this.endPicker.setValue(beginMinute);
                // Shows the popup in a later pass of the message loop instead of inside the click
                // callback.
                this.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DeviceBrightLightSettingActivity.this.showPopup(DeviceBrightLightSettingActivity.this.timerPopup);
                    }
                });
                break;
            case R.id.btn_end:
                // Same as the begin case, but the pickers load the end text and the sure button
                // reports through endClickListener and message 4.
                this.titleView.setText(this.getResources().getString(R.string.set_turn_off_time));
                this.sureButton.setOnClickListener(this.endClickListener);
                String[] endArray = this.endButton.getText().toString().split(":");
                int endHour = Integer.valueOf(endArray[0]);
                int endMinute = Integer.valueOf(endArray[1]);
                this.startPicker.setValue(endHour);
                this.endPicker.setValue(endMinute);
                this.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DeviceBrightLightSettingActivity.this.showPopup(DeviceBrightLightSettingActivity.this.timerPopup);
                    }
                });
                break;
            // Saves only when some mode mark is visible, meaning a mode was loaded or picked.
            // Otherwise the else branch finishes with result 0 without contacting the device.
            case R.id.btn_common_title_next:
                AppLog.log("AAAAA =====BrightLightSetting=====1");
                if (this.autoIcon.getVisibility() == View.VISIBLE || this.manualIcon.getVisibility() == View.VISIBLE || this.infraredIcon.getVisibility() == View.VISIBLE || this.timerIcon.getVisibility() == View.VISIBLE) {
                    AppLog.log("AAAAA =====BrightLightSetting=====2");
                    if (this.ledBright == null) {
                        ToastUtil.show(this, R.string.operate_err);
                        this.onBackPressed();
                    }

                    AppLog.log("AAAAA =====BrightLightSetting=====3");
                    SharedPreferences.Editor editor = this.prefs.edit();
                    this.values = new int[6];
                    AppLog.log("AAAAA =====BrightLightSetting=====4 m_mode:" + this.mode);
                    if (this.mode == 0) {
                        // Manual mode sends the stored ManualModeBrightness, default 50, rather
                        // than the brightness read from the device.
                        this.values[0] = this.prefs.getInt("ManualModeBrightness", 50);
                    }

                    if (this.mode == 1) {
                        // Auto mode keeps a floor of 50: a device brightness of 30 sends 50, and
                        // 70 sends 70.
                        this.values[0] = this.brightness >= 50 ? this.brightness : 50;
                    }

                    if (this.mode == 2) {
                        this.values[0] = this.brightness;
                        // The infrared time comes from the button text, which the seek bar
                        // listener keeps at a multiple of 30. It is also stored as next time's
                        // per-camera default.
                        this.values[1] = Integer.valueOf(this.infraredButton.getText().toString());
                        editor.putInt("LedBrightPirTime_" + this.cameraId, this.values[1]);
                    }

                    if (this.mode == 3) {
                        this.values[0] = this.brightness;
                        // Begin and end HH:MM texts become seconds from midnight, for example
                        // "07:30" becomes 27000, and are stored as per-camera defaults.
                        this.values[2] = this.parseTimeToSeconds(this.beginButton.getText().toString());
                        this.values[3] = this.parseTimeToSeconds(this.endButton.getText().toString());
                        editor.putInt("LedBrightRecordTimeBegin_" + this.cameraId, this.values[2]);
                        editor.putInt("LedBrightRecordTimeEnd_" + this.cameraId, this.values[3]);
                    }

                    // commit writes the preferences synchronously before any device call. The
                    // stored defaults therefore change even if the device later rejects the
                    // setting.
                    editor.commit();
                    AppLog.log("AAAAA =====BrightLightSetting=====5");
                    this.setLedValues(this.mode, this.values);
                    if (this.ledBright == null) {
                        ToastUtil.show(this, R.string.operate_err);
                        this.onBackPressed();
                        return;
                    }

                    Logger.d("AAAAA", "version:" + this.version);
                    AppLog.log("AAAAA =====BrightLightSetting=====6 version:" + this.version);
                    // Devices passing the version check receive the whole object. Others have only
                    // the auto and manual rows visible (see updateLayoutVisibility), so only those
                    // two marks are tested for the older mode calls.
                    if (this.ledBright.getValues() != null) {
                        AppLog.log("AAAAA =====BrightLightSetting=====6.0 length:" + this.ledBright.getValues().length + ",mode:" + this.ledBright.getMode() + ",value:" + this.ledBright.getValue());
                        if (this.xmSystem.xmGetInfoManager(this.cameraId).xmIsValidVersionFeature(XmVersionFeature.Version_PTZGuardAndAp, this.version)) {
                            this.xmSystem.xmGetInfoManager(this.cameraId).xmSetLmParam(this.ledBright, new OnXmSimpleListener() {
                                @Override
                                public void onErr(XmErrInfo error) {
                                    AppLog.log("AAAAA =====BrightLightSetting=====6.1");
                                    // handleError returns false, so a toast is always shown and
                                    // the screen stays open for another try.
                                    if (!DeviceBrightLightSettingActivity.this.handleError(error.errId, error.errCode)) {
                                        ToastUtil.show(DeviceBrightLightSettingActivity.this, R.string.operate_err);
                                    }

                                }

                                @Override
                                public void onSuc() {
                                    AppLog.log("AAAAA =====BrightLightSetting=====6.2");
                                    Message msg = DeviceBrightLightSettingActivity.this.uiHandler.obtainMessage(1);
                                    // The result carries the mode just sent, which
                                    // DeviceSettingActivity receives through message 1.
                                    msg.obj = DeviceBrightLightSettingActivity.this.mode;
                                    DeviceBrightLightSettingActivity.this.uiHandler.sendMessage(msg);
                                    Intent i = new Intent();
                                    i.setAction("com.pelrelio.camera.ledvalue.changed");
                                    DeviceBrightLightSettingActivity.this.sendBroadcast(i);
                                }
                            });
                        } else if (this.autoIcon.getVisibility() == View.VISIBLE) {
                            // On the older API, auto takes two steps: switch the mode, then let
                            // ensureMinBrightness raise the level and close the screen.
                            this.xmSystem.xmGetInfoManager(this.cameraId).xmSetBrightnessMode(1, new OnXmSimpleListener() {
                                @Override
                                public void onErr(XmErrInfo error) {
                                    AppLog.log("AAAAA =====BrightLightSetting=====6.3");
                                    DeviceBrightLightSettingActivity.this.handleError(error.errId, error.errCode);
                                }

                                @Override
                                public void onSuc() {
                                    AppLog.log("AAAAA =====BrightLightSetting=====6.4");
                                    DeviceBrightLightSettingActivity.this.ensureMinBrightness();
                                }
                            });
                        } else if (this.manualIcon.getVisibility() == 0) {
                            // Reached when the manual mark is visible (0 equals View.VISIBLE).
                            // After the mode switch it pushes ManualModeBrightness, default 50,
                            // and only that second success closes the screen with mode 0.
                            this.xmSystem.xmGetInfoManager(this.cameraId).xmSetBrightnessMode(0, new OnXmSimpleListener() {
                                @Override
                                public void onErr(XmErrInfo error) {
                                    AppLog.log("AAAAA =====BrightLightSetting=====6.5");
                                    if (!DeviceBrightLightSettingActivity.this.handleError(error.errId, error.errCode)) {
                                        ToastUtil.show(DeviceBrightLightSettingActivity.this, R.string.operate_err);
                                    }

                                }

                                @Override
                                public void onSuc() {
                                    AppLog.log("AAAAA =====BrightLightSetting=====6.6");
                                    DeviceBrightLightSettingActivity.this.xmSystem.xmGetInfoManager(DeviceBrightLightSettingActivity.this.cameraId).xmSetBrightness(DeviceBrightLightSettingActivity.this.prefs.getInt("ManualModeBrightness", 50), new OnXmSimpleListener() {
                                        @Override
                                        public void onErr(XmErrInfo error) {
                                            AppLog.log("AAAAA =====BrightLightSetting=====6.7");
                                            if (!DeviceBrightLightSettingActivity.this.handleError(error.errId, error.errCode)) {
                                                ToastUtil.show(DeviceBrightLightSettingActivity.this, R.string.operate_err);
                                            }

                                        }

                                        @Override
                                        public void onSuc() {
                                            AppLog.log("AAAAA =====BrightLightSetting=====6.8");
                                            Message msg = DeviceBrightLightSettingActivity.this.uiHandler.obtainMessage(1);
                                            msg.obj = 0;
                                            DeviceBrightLightSettingActivity.this.uiHandler.sendMessage(msg);
                                            Intent i = new Intent();
                                            i.setAction("com.pelrelio.camera.ledvalue.changed");
                                            DeviceBrightLightSettingActivity.this.sendBroadcast(i);
                                        }
                                    });
                                }
                            });
                        }
                    } else {
                        AppLog.log("AAAAA =====BrightLightSetting=====6.0 mLedBright.getValues()==null,mode:" + this.ledBright.getMode() + ",value:" + this.ledBright.getValue());
                        this.onBackPressed();
                    }
                } else {
                    this.setResult(0);
                    this.finish();
                    this.animateOut();
                }
            // The done case has no break and falls through to here, which only breaks.
            default:
                break;
            // Defers showing infraredPopup to the handler, as the time buttons do.
            case R.id.btn_set_infrared:
                this.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DeviceBrightLightSettingActivity.this.showPopup(DeviceBrightLightSettingActivity.this.infraredPopup);
                    }
                });
        }

    }

    /**
     * Multiplies hours by 3600 and minutes by 60: "07:30" gives 25200 + 1800 = 27000. Input
     * without a colon throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
     * NumberFormatException.
     */
    private int parseTimeToSeconds(final String valueString) {
        String[] beginArray = valueString.split(":");
        return Integer.valueOf(beginArray[0]) * 3600 + Integer.valueOf(beginArray[1]) * 60;
    }

    @Override
    public boolean handleError(int errId, int errCode) {
        return false;
    }

    
    /**
     * Static, and it holds the activity only through a WeakReference, so messages still queued do
     * not keep a closed activity reachable.
     */
    private static class BrightLightHandler extends Handler {
        WeakReference<DeviceBrightLightSettingActivity> activityRef;

        BrightLightHandler(DeviceBrightLightSettingActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Drops any message that arrives after the activity has been collected, before
            // handleMessage can dereference it.
            if (this.activityRef.get() == null) {
                return;
            }

            super.dispatchMessage(msg);
        }

        // what: 0 = settings loaded, 1 = settings saved, 2 = infrared time, 3/4 = begin/end time picked
        @Override
        public void handleMessage(Message msg) {
            // Each sender boxes an int into msg.obj for messages 0 and 1, so the Integer casts
            // below hold.
            switch(msg.what) {
                case 0:
                    ((DeviceBrightLightSettingActivity)this.activityRef.get()).updateLayoutVisibility();
                    ((DeviceBrightLightSettingActivity)this.activityRef.get()).restoreSettings();
                    // Modes other than 0-3, such as -1 or an unknown device value, mark no row.
                    // The user must then pick one before done will save anything.
                    if ((Integer)msg.obj == 0) {
                        ((DeviceBrightLightSettingActivity)this.activityRef.get()).manualIcon.setVisibility(View.VISIBLE);
                    } else if ((Integer)msg.obj == 1) {
                        ((DeviceBrightLightSettingActivity)this.activityRef.get()).autoIcon.setVisibility(View.VISIBLE);
                    } else if ((Integer)msg.obj == 2) {
                        ((DeviceBrightLightSettingActivity)this.activityRef.get()).infraredIcon.setVisibility(View.VISIBLE);
                        ((DeviceBrightLightSettingActivity)this.activityRef.get()).infraredSettings.setVisibility(View.VISIBLE);
                    } else if ((Integer)msg.obj == 3) {
                        ((DeviceBrightLightSettingActivity)this.activityRef.get()).timerIcon.setVisibility(View.VISIBLE);
                        ((DeviceBrightLightSettingActivity)this.activityRef.get()).timerSettings.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    // Returns result code 0 with the DATA_RESULT_MODE extra, then finishes and
                    // plays the exit animation.
                    Intent result = new Intent(this.activityRef.get(), DeviceSettingActivity.class);
                    result.putExtra("DATA_RESULT_MODE", ((Integer)msg.obj).intValue());
                    ((DeviceBrightLightSettingActivity)this.activityRef.get()).setResult(0, result);
                    ((DeviceBrightLightSettingActivity)this.activityRef.get()).finish();
                    ((DeviceBrightLightSettingActivity)this.activityRef.get()).animateOut();
                    break;
                case 2:
                    ((DeviceBrightLightSettingActivity)this.activityRef.get()).infraredButton.setText(msg.arg1 * 30 + "");
                    ((DeviceBrightLightSettingActivity)this.activityRef.get()).brightnessBar.setProgress(msg.arg1 * 5 - 1);
                    break;
                // arg1 (hour) and arg2 (minute) from the pickers become zero-padded HH:MM text,
                // the form parseTimeToSeconds reads on save. Case 4 writes the same form to the
                // end button.
                case 3:
                    ((DeviceBrightLightSettingActivity)this.activityRef.get()).beginButton.setText(((DeviceBrightLightSettingActivity)this.activityRef.get()).format(msg.arg1) + ":" + ((DeviceBrightLightSettingActivity)this.activityRef.get()).format(msg.arg2));
                    break;
                case 4:
                    ((DeviceBrightLightSettingActivity)this.activityRef.get()).endButton.setText(((DeviceBrightLightSettingActivity)this.activityRef.get()).format(msg.arg1) + ":" + ((DeviceBrightLightSettingActivity)this.activityRef.get()).format(msg.arg2));
            }

        }
    }
}
