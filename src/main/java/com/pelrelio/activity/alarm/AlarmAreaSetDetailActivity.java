/*
 * Lets the user edit a camera's alarm settings: the motion-detection time window and motion
 * sensitivity, plus fire and PIR sensitivities where the camera supports them. onCreate reads the
 * camera id, the motion parameter object and the starting sensitivities from the launching intent.
 * When a parameter object is present, the views are bound, the stored hours are matched to a
 * preset button and scene icon, and the level pickers and hour popup are set up. Buttons, the
 * popup, the pickers and results from AlarmTimeSetActivity all write into the shared beginTime,
 * endTime, currentScene and motionParam fields. The done action sends these to the device.
 */
package com.pelrelio.activity.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import com.pelrelio.base.callback.ErrorCallback;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.myScrollView.LevelScrollView;
import com.nordaren.core.model.XmAlarmInfo;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmFeatureAction;
import com.nordaren.core.model.XmMotionParam;
import com.nordaren.core.model.XmVersionFeature;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.handler.WeakHandler;
import com.nordaren.utils.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Also serves as the NumberPicker formatter for both hour pickers, and is passed to
 * addPermissionCallback in onCreate.
 */
public class AlarmAreaSetDetailActivity extends BaseActivity implements NumberPicker.Formatter, ErrorCallback {
    /**
     * Camera whose settings are edited. Read from the "device_camera_id" extra, defaulting to 0,
     * and used for every info-manager lookup and feature check.
     */
    private int cameraId;
    /**
     * Motion settings passed in under the "param" extra. The screen edits this object in place
     * (time range and detection sense) and sends it back to the device. When it is null, no views
     * are bound.
     */
    private XmMotionParam motionParam;
    private LevelScrollView motionLevelScroll;
    private LevelScrollView fireLevelScroll;
    private LevelScrollView pirLevelScroll;

    /**
     * The save paths post their success toast and finish to this handler instead of running them
     * directly inside the device callback.
     */
    private ActivityHandler handler8;

    private LinearLayout homeModeLayout;
    private LinearLayout sleepModeLayout;
    private LinearLayout outHomeModeLayout;
    private LinearLayout customModeLayout;
    private ImageView homeImage;
    private ImageView sleepImage;
    private ImageView outHomeImage;
    private ImageView customImage;

    private Button dayButton;
    private TextView dayTimeInfo;
    private Button nightButton;
    private TextView nightTimeInfo;
    private Button allDayButton;
    private TextView allDayTimeInfo;
    private Button defaultButton;
    /**
     * The four time-range buttons, added in the order day, night, all day, custom. highlightButton
     * walks this list to colour one button as selected and the rest as disabled.
     */
    private List<Button> timeButtons;
    private TextView defaultTimeText;
    private ImageView dayImage;
    private ImageView nightImage;
    private ImageView allDayImage;
    private ImageView defaultImage;
    private LinearLayout moveLayout;
    private LinearLayout pirLayout;
    private LinearLayout fireLayout;
    private View popupView;
    private AutoFitTextView titleNextText;

    /**
     * Hour range of the active alarm window, from 0 to 24. Begin may be greater than end for a
     * window that crosses midnight, as the night preset 18 to 8 does. A range of 0 to 0 is the
     * not-enabled case in cancelLoading.
     */
    private int beginTime;
    private int endTime;
    /**
     * Scene id: 0 none, 1 day (home icon), 2 all day (out-home icon), 3 night (sleep icon), 4
     * custom. openTimeSetActivity also uses the scene id as its request code.
     */
    private int currentScene;
    private PopupWindow timePopup;
    /**
     * PIR level taken from the "PIRSensitivity" extra and updated by the PIR picker. saveSettings
     * maps it to 30, 70 or 99 before sending.
     */
    private int pirSensitivity;
    /**
     * Fire level taken from the "FireSensitivity" extra and updated by the fire picker.
     * saveSettings sends it unchanged in reserve slot 0.
     */
    private int fireSensitivity;
    /**
     * Set in initLevelPickers from the camera feature checks. These flags decide both whether the
     * PIR and fire rows may be shown and whether their levels are included when saving.
     */
    private boolean pirSupported;
    private boolean fireSupported;
    /**
     * Info manager for cameraId, used by the save methods. initLevelPickers fetches its own local
     * one for the same camera.
     */
    private IXmInfoManager infoManager;
    /**
     * Last alarm-state record read from the device in initLevelPickers.
     */
    private XmAlarmInfo alarmInfo;

    /**
     * Stops before any setup when no account is signed in. The sensitivity and parameter extras
     * must be read before registerAlarmReceiver, because initLevelPickers feeds them into the
     * pickers. With no "param" extra, the layout is shown but nothing is bound or loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_area_set_detail);
        if (xmSystem.xmGetCurAccount() == null) {
            finish();
            return;
        }
        this.handler8 = new ActivityHandler(this);
        this.cameraId = getIntent().getIntExtra("device_camera_id", 0);
        timeButtons = new ArrayList<Button>();
        infoManager = xmSystem.xmGetInfoManager(cameraId);
        motionParam = (XmMotionParam) this.getIntent().getSerializableExtra("param");
        fireSensitivity = this.getIntent().getIntExtra("FireSensitivity", 0);
        pirSensitivity = this.getIntent().getIntExtra("PIRSensitivity", 0);
        Logger.d("AAAAA", "AlarmAreaSetDetailActivity FireSensitivity:" + fireSensitivity);
        if (motionParam != null) {
            registerAlarmReceiver();
        }
        addPermissionCallback(this);
        Logger.d("AAAAAEEEEE","this is AlarmAreaSetDetailActivity");
    }

    /**
     * Binds the title bar, scene rows, alarm rows and time buttons, and fixes the labels of the
     * three preset ranges. It then runs cancelLoading, initLevelPickers and initTimePicker in that
     * order. It is only called when motionParam is non-null, and the listeners set up later rely
     * on that.
     */
    private void registerAlarmReceiver() {
        setTitleRes(R.string.set_alarm);
        bindClickById(R.id.btn_bar_back);
        bindClickById(R.id.btn_alarm_set);
        bindClickById(R.id.next);
        homeModeLayout = (LinearLayout) bindClickById(R.id.mode_home);
        outHomeModeLayout = (LinearLayout) bindClickById(R.id.mode_outhome);
        sleepModeLayout = (LinearLayout) bindClickById(R.id.mode_sleep);
        customModeLayout = (LinearLayout) bindClickById(R.id.mode_custom);
        homeImage = (ImageView) findViewById(R.id.img_home);
        outHomeImage = (ImageView) findViewById(R.id.img_outhome);
        sleepImage = (ImageView) findViewById(R.id.img_sleep);
        customImage = (ImageView) findViewById(R.id.img_custom);
        moveLayout = (LinearLayout) bindClickById(R.id.ll_alarm_move);
        pirLayout = (LinearLayout) bindClickById(R.id.ll_alarm_pir);
        fireLayout = (LinearLayout) bindClickById(R.id.ll_alarm_fire);

        dayTimeInfo = (TextView) findViewById(R.id.alarm_time_day_info);
        dayTimeInfo.setText("08:00 - 18:00");
        nightTimeInfo = (TextView) findViewById(R.id.alarm_time_night_info);
        nightTimeInfo.setText("18:00 - 08:00");
        allDayTimeInfo = (TextView) findViewById(R.id.alarm_time_all_day_info);
        allDayTimeInfo.setText("00:00 - 24:00");

        titleNextText = (AutoFitTextView) findViewById(R.id.btn_common_title_next);
        // Its id matches the btn_common_title_next case in onPageAction, which runs saveSettings.
        titleNextText.setVisibility(View.VISIBLE);
        titleNextText.setText(getResources().getString(R.string.done));
        titleNextText.setOnClickListener(this);

        dayButton = (Button) findViewById(R.id.btn_day);
        nightButton = (Button) findViewById(R.id.btn_night);
        allDayButton = (Button) findViewById(R.id.btn_all_day);
        defaultButton = (Button) findViewById(R.id.btn_default);
        defaultTimeText = (TextView) findViewById(R.id.tv_default);
        dayImage = (ImageView) findViewById(R.id.iv_day);
        nightImage = (ImageView) findViewById(R.id.iv_night);
        allDayImage = (ImageView) findViewById(R.id.iv_allday);
        defaultImage = (ImageView) findViewById(R.id.iv_default);

        // highlightButton compares every entry on each call, so each time button must be added
        // here to have its colour updated.
        timeButtons.add(dayButton);
        timeButtons.add(nightButton);
        timeButtons.add(allDayButton);
        timeButtons.add(defaultButton);
        dayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preset buttons write the range straight into motionParam. Nothing reaches
                // the device until a save action runs.
                beginTime = 8;
                endTime = 18;
                setTimeRange(beginTime, endTime);
                highlightButton(dayButton);
                highlightImage(dayImage);
            }
        });
        nightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginTime = 18;
                endTime = 8;
                setTimeRange(beginTime, endTime);
                highlightButton(nightButton);
                highlightImage(nightImage);
            }
        });
        allDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginTime = 0;
                endTime = 24;
                setTimeRange(beginTime, endTime);
                highlightButton(allDayButton);
                highlightImage(allDayImage);
            }
        });
        defaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom button only highlights itself and opens the hour popup. The range
                // changes only when the popup's confirm button is pressed, so cancelling leaves
                // the previous hours in motionParam while the custom button stays highlighted.
                highlightButton(defaultButton);
                highlightImage(defaultImage);
                showTimePicker();
            }
        });
        // This must run after the buttons and images above are bound, since it highlights them.
        // initLevelPickers must run before the popup is first shown, because the popup is anchored
        // to motionLevelScroll, which that method assigns.
        cancelLoading();
        initLevelPickers();
        initTimePicker();
    }

    /**
     * Restores the starting selection from motionParam by matching its begin and end hours against
     * the presets, and sets currentScene, beginTime and endTime to match. For example, 8 and 18
     * select the day button and scene 1, while 7 and 22 fall through to the custom branch and show
     * "07:00 -22:00".
     */
    private void cancelLoading() {
        if (motionParam == null) return;
        if (motionParam.getBeginTime() == 8 && motionParam.getEndTime() == 18) {// 白天
            highlightButton(dayButton);
            highlightImage(dayImage);
            currentScene = 1;
            beginTime = motionParam.getBeginTime();
            endTime = motionParam.getEndTime();
        } else if (motionParam.getBeginTime() == 18 && motionParam.getEndTime() == 8) {// 夜晚
            highlightButton(nightButton);
            highlightImage(nightImage);
            currentScene = 3;
            beginTime = motionParam.getBeginTime();
            endTime = motionParam.getEndTime();
        } else if (motionParam.getBeginTime() == 0 && motionParam.getEndTime() == 24) {// 全天
            highlightButton(allDayButton);
            highlightImage(allDayImage);
            currentScene = 2;
            beginTime = motionParam.getBeginTime();
            endTime = motionParam.getEndTime();
        } else if (motionParam.getBeginTime() == 0 && motionParam.getEndTime() == 0) {// 未开启
            // In this case no button or time image is highlighted, and scene 0 leaves every scene
            // icon at its _enable drawable.
            currentScene = 0;
            beginTime = motionParam.getBeginTime();
            endTime = motionParam.getEndTime();
        } else {// 自定义
            // Any range that matches no preset, such as 22 to 6, counts as custom and shows its
            // hours in the custom label.
            highlightButton(defaultButton);
            highlightImage(defaultImage);
            defaultTimeText.setVisibility(View.VISIBLE);
            defaultTimeText.setText(format(motionParam.getBeginTime()) + ":00 -" + format(motionParam.getEndTime()) + ":00");
            currentScene = 4;
            beginTime = motionParam.getBeginTime();
            endTime = motionParam.getEndTime();
        }
        updateSceneIcons(currentScene, beginTime, endTime);
    }

    /**
     * First sets all four scene icons to their _enable drawables, then gives only the icon for
     * sceneId its other drawable. Scene 0 or any unknown id leaves all four at _enable.
     */
    private void updateSceneIcons(int sceneId, int beginTime, int endTime) {
        homeImage.setBackgroundResource(R.drawable.alarmtime_home_enable);
        outHomeImage.setBackgroundResource(R.drawable.alarmtime_outhome_enable);
        sleepImage.setBackgroundResource(R.drawable.alarmtime_sleep_enable);
        customImage.setBackgroundResource(R.drawable.alarmtime_custom_enable);
        if (sceneId == 0) {

        } else if (sceneId == 1) {// 白天
            homeImage.setBackgroundResource(R.drawable.alarmtime_home);
        } else if (sceneId == 2) {// 全天
            outHomeImage.setBackgroundResource(R.drawable.alarmtime_outhome);
        } else if (sceneId == 3) {// 夜晚
            sleepImage.setBackgroundResource(R.drawable.alarmtime_sleep);
        } else if (sceneId == 4) {// 自定义
            customImage.setBackgroundResource(R.drawable.alarmtime_custom);
        }
    }

    /**
     * Gives btn the normal colour and every other listed button the disable colour. When the
     * custom button is among the others, its range label is hidden too. If btn is not in
     * timeButtons, the contains check fails on every pass and nothing changes.
     */
    private void highlightButton(Button btn) {
        for (int i = 0; i < timeButtons.size(); i++) {
            if (timeButtons.contains(btn)) {
                if (timeButtons.get(i).equals(btn)) {
                    btn.setBackgroundColor(getResources().getColor(R.color.color_btn_normal));
                } else {
                    if (timeButtons.get(i).equals(defaultButton)) {
                        defaultTimeText.setVisibility(View.INVISIBLE);
                    }
                    timeButtons.get(i).setBackgroundColor(getResources().getColor(R.color.color_btn_disable));
                }
            }
        }
    }

    /**
     * Puts the highlight drawable on whichever of the four time images was passed in, and the
     * plain drawable on the other three. An image outside those four leaves all of them unchanged.
     */
    private void highlightImage(ImageView img) {
        if (img.equals(dayImage)) {
            dayImage.setBackground(getResources().getDrawable(R.drawable.dayhighlight));
            allDayImage.setBackground(getResources().getDrawable(R.drawable.allday));
            nightImage.setBackground(getResources().getDrawable(R.drawable.night));
            defaultImage.setBackground(getResources().getDrawable(R.drawable.custom));
        }
        if (img.equals(allDayImage)) {
            dayImage.setBackground(getResources().getDrawable(R.drawable.day));
            allDayImage.setBackground(getResources().getDrawable(R.drawable.alldayhighlight));
            nightImage.setBackground(getResources().getDrawable(R.drawable.night));
            defaultImage.setBackground(getResources().getDrawable(R.drawable.custom));
        }
        if (img.equals(nightImage)) {
            dayImage.setBackground(getResources().getDrawable(R.drawable.day));
            allDayImage.setBackground(getResources().getDrawable(R.drawable.allday));
            nightImage.setBackground(getResources().getDrawable(R.drawable.nighthighlight));
            defaultImage.setBackground(getResources().getDrawable(R.drawable.custom));
        }
        if (img.equals(defaultImage)) {
            dayImage.setBackground(getResources().getDrawable(R.drawable.day));
            allDayImage.setBackground(getResources().getDrawable(R.drawable.allday));
            nightImage.setBackground(getResources().getDrawable(R.drawable.night));
            defaultImage.setBackground(getResources().getDrawable(R.drawable.customhighlight));
        }

    }

    /**
     * Every chosen range reaches motionParam through this method. It does nothing if motionParam
     * is null.
     */
    private void setTimeRange(int beginTime, int endTime) {
        if (motionParam != null) {
            this.motionParam.setBeginTime(beginTime);
            this.motionParam.setEndTime(endTime);
        }
    }

    /**
     * Builds the custom-hours popup once, with two hour pickers that run from 0 to 24 and show
     * two-digit values through format. Confirm copies both picker values into beginTime, endTime
     * and motionParam and shows them in the custom label. Cancel only dismisses the popup. The
     * popup is focusable and not outside-touchable.
     */
    private void initTimePicker() {
        LayoutInflater lif = LayoutInflater.from(this);
        popupView = lif.inflate(R.layout.timerpicker_popupwindoe, null);
        timePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); // 创建popupWindow

        final NumberPicker np_start = (NumberPicker) popupView.findViewById(R.id.timepicker_start);
        final NumberPicker np_end = (NumberPicker) popupView.findViewById(R.id.timepicker_end);
        Button sure = (Button) popupView.findViewById(R.id.time_set_sure);
        Button cancel = (Button) popupView.findViewById(R.id.time_set_cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timePopup.isShowing()) {
                    timePopup.dismiss();
                }
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No ordering between the two values is enforced. For example, 22 and 6 are stored
                // as they are and shown as "22:00 -06:00".
                beginTime = np_start.getValue();
                endTime = np_end.getValue();
                setTimeRange(beginTime, endTime);
                defaultTimeText.setVisibility(View.VISIBLE);
                defaultTimeText.setText(format(beginTime) + ":00 -" + format(endTime) + ":00");
                if (timePopup.isShowing()) {
                    timePopup.dismiss();
                }
            }
        });

        np_start.setMaxValue(24);

        np_start.setMinValue(0);

        np_end.setMaxValue(24);
        np_end.setMinValue(0);
        np_start.setFormatter(this);
        np_end.setFormatter(this);

        timePopup.setFocusable(true);
        timePopup.setOutsideTouchable(false);
        timePopup.update();
        // Runs however the popup closes, and restores the window alpha to 1 to undo the 0.7
        // dimming set in showTimePicker.
        timePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = AlarmAreaSetDetailActivity.this.getWindow().getAttributes();
                lp.alpha = 1f;
                AlarmAreaSetDetailActivity.this.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Shows the popup centred, 20 pixels down, using motionLevelScroll only as the view that
     * supplies the window token. The activity window stays dimmed to 0.7 alpha until the popup is
     * dismissed.
     */
    private void showTimePicker() {
        timePopup.showAtLocation(motionLevelScroll, Gravity.CENTER, 0, 20);
        getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = 0.7f;
        this.getWindow().setAttributes(lp);
    }

    /**
     * Shows the loading dialog and asks the camera for its firmware version. The reply decides
     * which alarm-state call controls row visibility, and every reply path dismisses the loading
     * dialog. After sending the request, the method sets up the five-level motion picker and, when
     * the camera features allow, the fire and PIR pickers, recording fireSupported and
     * pirSupported.
     */
    private void initLevelPickers() {
        showLoading();
        motionLevelScroll = (LevelScrollView) findViewById(R.id.mLevel_pick);
        // A local copy that shadows the field; the nested callbacks capture it.
        final IXmInfoManager infoManager = xmSystem.xmGetInfoManager(cameraId);
        infoManager.xmGetCameraVersion(new OnXmListener() {

            @Override
            public void onSuc(Object xmRet) {
                handleVersion((String) xmRet);
            }

            @Override
            public void onErr(XmErrInfo errInfo) {
                dismissLoadingDialog();
            }

            public void handleVersion(String version) {
                // If the version passes the Version_PTZGuardAndAp check, visibility comes from the
                // mode array of xmGetSwitchAlarmState. Otherwise it comes from the single state
                // value of xmGetAlarmSwitchState.
                if (infoManager.xmIsValidVersionFeature(XmVersionFeature.Version_PTZGuardAndAp, version)) {
                    infoManager.xmGetSwitchAlarmState(new OnXmListener() {

                        @Override
                        public void onSuc(Object xmRet) {
                            handleAlarmInfo((XmAlarmInfo) xmRet);
                        }

                        @Override
                        public void onErr(XmErrInfo errInfo) {
                            dismissLoadingDialog();
                        }

                        public void handleAlarmInfo(final XmAlarmInfo info) {
                            dismissLoadingDialog();
                            alarmInfo = info;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Mode slot 0 controls the motion rows, slot 1 the PIR rows
                                    // and slot 3 the fire rows. A zero hides those rows. A
                                    // non-zero value shows the PIR or fire rows only if that
                                    // feature was detected. A null array leaves visibility as set
                                    // up below. Otherwise the array must have at least four
                                    // entries.
                                    if (info.getMode() == null) return;
                                    if (info.getMode()[0] == 0) {
                                        moveLayout.setVisibility(View.GONE);
                                        motionLevelScroll.setVisibility(View.GONE);
                                        findViewById(R.id.iv_level_title).setVisibility(View.GONE);
                                    } else {
                                        moveLayout.setVisibility(View.VISIBLE);
                                        motionLevelScroll.setVisibility(View.VISIBLE);
                                        findViewById(R.id.iv_level_title).setVisibility(View.VISIBLE);
                                    }
                                    if (info.getMode()[1] == 0) {
                                        pirLayout.setVisibility(View.GONE);
                                        pirLevelScroll.setVisibility(View.GONE);
                                        findViewById(R.id.tv_pir).setVisibility(View.GONE);
                                    } else {
                                        // pirSupported, pirLevelScroll and the fire counterparts
                                        // are assigned further down in initLevelPickers, after the
                                        // version request is sent. This runnable reads them at the
                                        // time it runs.
                                        if (pirSupported) {
                                            pirLayout.setVisibility(View.VISIBLE);
                                            pirLevelScroll.setVisibility(View.VISIBLE);
                                            findViewById(R.id.tv_pir).setVisibility(View.VISIBLE);
                                        }
                                    }
                                    if (info.getMode()[3] == 0) {
                                        fireLayout.setVisibility(View.GONE);
                                        fireLevelScroll.setVisibility(View.GONE);
                                        findViewById(R.id.tv_fire).setVisibility(View.GONE);
                                    } else {
                                        if (fireSupported) {
                                            fireLayout.setVisibility(View.VISIBLE);
                                            fireLevelScroll.setVisibility(View.VISIBLE);
                                            findViewById(R.id.tv_fire).setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            });
                        }
                    });
                } else {
                    infoManager.xmGetAlarmSwitchState(new OnXmListener() {

                        @Override
                        public void onSuc(Object xmRet) {
                            handleAlarmInfo((XmAlarmInfo) xmRet);
                        }

                        @Override
                        public void onErr(XmErrInfo errInfo) {
                            dismissLoadingDialog();
                        }

                        public void handleAlarmInfo(final XmAlarmInfo info) {
                            dismissLoadingDialog();
                            alarmInfo = info;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // State 1 shows the motion rows, and state 2 hides them, but
                                    // only on PIR cameras. Any other state leaves visibility as
                                    // set up below.
                                    if (info.getState() == 1) {
                                        moveLayout.setVisibility(View.VISIBLE);
                                        motionLevelScroll.setVisibility(View.VISIBLE);
                                        findViewById(R.id.iv_level_title).setVisibility(View.VISIBLE);
                                    }
                                    if (xmSystem.xmCheckFeature(XmFeatureAction.Feature_PIR, cameraId) && info.getState() == 2) {
                                        moveLayout.setVisibility(View.GONE);
                                        motionLevelScroll.setVisibility(View.GONE);
                                        findViewById(R.id.iv_level_title).setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
        // The motion picker has five levels and starts at the stored detection sense. Each
        // selection writes straight back into motionParam, which is non-null whenever this method
        // runs.
        motionLevelScroll.setLevel(5);
        if (motionParam != null) {
            motionLevelScroll.setCurrentLevel(motionParam.getDetectionSense());
        }
        motionLevelScroll.setOnSelectListener(new LevelScrollView.OnSelectListener() {
            @Override
            public void onSelect(int level) {
                motionParam.setDetectionSense(level);
            }
        });

        TextView fireTextView = (TextView) findViewById(R.id.tv_fire);
        fireLevelScroll = (LevelScrollView) findViewById(R.id.mLevel_pick_fire);
        // The fire rows appear only when the camera has the FireSmart feature. Otherwise they stay
        // hidden and fireSupported stays false, so saveSettings leaves reserve slot 0 at -1.
        if (xmSystem.xmCheckFeature(XmFeatureAction.Feature_FireSmart, cameraId)) {
            fireSupported = true;
            fireTextView.setVisibility(View.VISIBLE);
            fireLevelScroll.setVisibility(View.VISIBLE);
            fireLevelScroll.setLevel(3);
            fireLevelScroll.setCurrentLevel(fireSensitivity);
            fireLevelScroll.setOnSelectListener(new LevelScrollView.OnSelectListener() {
                @Override
                public void onSelect(int level) {
                    fireSensitivity = level;
                }
            });
        } else {
            fireTextView.setVisibility(View.GONE);
            fireLevelScroll.setVisibility(View.GONE);
        }
        TextView pirTextView = (TextView) findViewById(R.id.tv_pir);
        pirLevelScroll = (LevelScrollView) findViewById(R.id.mLevel_pick_pir);
        // PIR requires both Feature_PIR and Feature_PIR_V. Without them, pirSupported stays false,
        // the PIR label and picker are hidden, and saveSettings leaves reserve slot 1 at -1.
        if (xmSystem.xmCheckFeature(XmFeatureAction.Feature_PIR, cameraId) && xmSystem.xmCheckFeature(XmFeatureAction.Feature_PIR_V, cameraId)) {
            pirSupported = true;
            pirLevelScroll.setMinLevel(1);
            pirLevelScroll.setLevel(2);
            pirLevelScroll.setCurrentLevel(pirSensitivity);
            Logger.d("AlarmAreaSetDetailActivityTAG", "PIRSensitivity:" + pirSensitivity);
            pirLevelScroll.setOnSelectListener(new LevelScrollView.OnSelectListener() {
                @Override
                public void onSelect(int level) {
                    pirSensitivity = level;
                }
            });
        } else {
            pirTextView.setVisibility(View.GONE);
            pirLevelScroll.setVisibility(View.GONE);
        }
    }

    /**
     * Routes clicks from the bound views: back, done (full save), the four scene rows and next
     * (motion-only save). Each scene row opens AlarmTimeSetActivity with its scene id. These ids
     * match cancelLoading and updateSceneIcons; for example, the sleep row opens scene 3, the
     * night scene.
     */
    @Override
    protected void onPageAction(int actionId) {
        switch (actionId) {
            case R.id.btn_bar_back:
                onBackPressed();
                break;
            case R.id.btn_common_title_next:// 完成
                saveSettings();
                break;
            case R.id.mode_home:
                openTimeSetActivity(1);
                break;
            case R.id.mode_sleep:
                openTimeSetActivity(3);
                break;
            case R.id.mode_outhome:
                openTimeSetActivity(2);
                break;
            case R.id.mode_custom:
                openTimeSetActivity(4);
                break;
            case R.id.next:
                saveMotionParams();
                break;
            default:
                break;
        }
    }

    /**
     * Passes the scene id, whether that scene is the active one, and the current hours, and uses
     * the scene id (1 to 4) as the request code. onActivityResult handles these results in its
     * non-1001 branch. For example, with currentScene 1 and hours 8 to 18, opening the home row
     * sends isopen true with 8 and 18.
     */
    private void openTimeSetActivity(int scene) {
        Intent it = new Intent(this, AlarmTimeSetActivity.class);
        it.putExtra("sceneId", scene);
        it.putExtra("isopen", currentScene == scene);
        it.putExtra("begin_time", beginTime);
        it.putExtra("end_time", endTime);
        this.startActivityForResult(it, scene);
    }

    /**
     * Sends motionParam first. Only after the device accepts it does this check the version. For
     * firmware that passes the Version_FireSmart check, it then sends a second XmAlarmInfo
     * carrying the fire and PIR levels. The loading dialog stays up until the last step ends. The
     * screen closes only after every needed call succeeds; any failure leaves it open with the
     * operate_err toast.
     */
    private void saveSettings() {
        showLoading();
        infoManager.xmSetMotionParams(new OnXmSimpleListener() {
            @Override
            public void onErr(XmErrInfo errInfo) {
                dismissLoadingDialog();
                if (!handleError(errInfo.errId, errInfo.errCode)) {
                    ToastUtil.show(AlarmAreaSetDetailActivity.this, R.string.operate_err);
                }
            }

            @Override
            public void onSuc() {
                infoManager.xmGetCameraVersion(new OnXmListener() {
                    @Override
                    public void onSuc(Object o) {
                        handleVersion((String) o);
                    }

                    @Override
                    public void onErr(XmErrInfo xmErrInfo) {
                        dismissLoadingDialog();
                        if (!handleError(xmErrInfo.errId, xmErrInfo.errCode)) {
                            ToastUtil.show(AlarmAreaSetDetailActivity.this, R.string.operate_err);
                        }
                    }

                    public void handleVersion(String version) {
                        if (infoManager.xmIsValidVersionFeature(XmVersionFeature.Version_FireSmart, version)) {
                            XmAlarmInfo info = new XmAlarmInfo();
                            // Mode slots all stay at 100, and reserve slots stay at -1 unless
                            // filled below, so the slot for a sensor the camera lacks is sent as
                            // -1.
                            int[] mode = new int[]{100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100};
                            int[] reserve = new int[]{-1, -1, -1, -1};
                            Arrays.fill(mode, 100);
                            info.setMode(mode);
                            Arrays.fill(reserve, -1);
                            if (fireSupported) {
                                reserve[0] = fireSensitivity;
                            }
                            if (pirSupported) {
                                // Worked mapping: picker level 0 sends 30, level 1 sends 70, and
                                // any other level, such as 2, sends 99.
                                reserve[1] = (pirSensitivity == 0 ? 30 : (pirSensitivity == 1 ? 70 : (99)));
                            }
                            info.setReserve1(reserve);
                            infoManager.xmSetSwitchAlarmState(info, new OnXmSimpleListener() {

                                @Override
                                public void onSuc() {
                                    dismissLoadingDialog();
                                    // The toast and finish go through handler8 instead of running
                                    // inside the device callback.
                                    handler8.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.show(getDialogContext(), R.string.reconnect_camera_suc);
                                            finish();
                                            animateOut();
                                        }
                                    });
                                }

                                @Override
                                public void onErr(XmErrInfo errInfo) {
                                    dismissLoadingDialog();
                                    if (!handleError(errInfo.errId, errInfo.errCode)) {
                                        ToastUtil.show(AlarmAreaSetDetailActivity.this, R.string.operate_err);
                                    }
                                }
                            });
                        } else {
                            dismissLoadingDialog();
                            handler8.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(getDialogContext(), R.string.reconnect_camera_suc);
                                    finish();
                                    animateOut();
                                }
                            });
                        }
                    }
                });
            }
        }, motionParam);
    }

    /**
     * Motion-only save used by the next button. It sends motionParam without the loading dialog
     * and without the fire or PIR levels, and closes the screen on success. On failure the screen
     * stays open.
     */
    private void saveMotionParams() {
        infoManager.xmSetMotionParams(new OnXmSimpleListener() {
            @Override
            public void onErr(XmErrInfo errInfo) {
                if (!handleError(errInfo.errId, errInfo.errCode)) {
                    ToastUtil.show(AlarmAreaSetDetailActivity.this, R.string.operate_err);
                }
            }

            @Override
            public void onSuc() {
                handler8.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(getDialogContext(), R.string.reconnect_camera_suc);
                        finish();
                        animateOut();
                    }
                });
            }
        }, motionParam);
    }


    /**
     * The same send as saveMotionParams, but the screen stays open and only the success toast is
     * shown. onActivityResult calls it so a scene change returned from AlarmTimeSetActivity
     * reaches the device right away.
     */
    private void applyMotionParams() {
        infoManager.xmSetMotionParams(new OnXmSimpleListener() {
            @Override
            public void onErr(XmErrInfo errInfo) {
                if (!handleError(errInfo.errId, errInfo.errCode)) {
                    ToastUtil.show(AlarmAreaSetDetailActivity.this, R.string.operate_err);
                }
            }

            @Override
            public void onSuc() {
                handler8.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(getDialogContext(), R.string.reconnect_camera_suc);

                    }
                });
            }
        }, motionParam);
    }

    /**
     * Produces two-digit hour text for the pickers and the custom label. Values below 10 get a
     * leading zero, so 7 gives "07" while 18 stays "18".
     */
    @Override
    public String format(int value) {
        String text = String.valueOf(value);
        if (value < 10)
            return "0" + text;
        return text;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Request 1001 with result 100001 passes that result up and closes this screen. Any other
        // request code, including scene ids 1 to 4 from openTimeSetActivity, is handled only when
        // the result is 55555, reading the scene, open flag and hours from the extras.
        if (requestCode == 1001) {
            if (resultCode == 100001) {
                setResult(100001);
                finish();
            }
        } else {
            if (resultCode == 55555) {
                int sceneId = data.getExtras().getInt("sceneId");
                boolean isOpen = data.getExtras().getBoolean("isopen");
                int begin_time = data.getExtras().getInt("begin_time");
                int end_time = data.getExtras().getInt("end_time");
                // An opened scene becomes the active one with its returned hours. Closing the
                // active scene resets to scene 0 with hours 0 to 0, while closing a different
                // scene keeps the current state. Example: with scene 1 active (8 to 18), scene 1
                // returned closed gives scene 0 and 0 to 0.
                if (isOpen) {
                    this.beginTime = begin_time;
                    this.endTime = end_time;
                    this.currentScene = sceneId;
                } else {
                    if (currentScene == sceneId) {
                        currentScene = 0;
                        this.beginTime = 0;
                        this.endTime = 0;
                    } else {
                        this.currentScene = this.currentScene;
                        this.beginTime = beginTime;
                        this.endTime = endTime;
                    }
                }
                // The resulting hours are written into motionParam, the scene icons are refreshed,
                // and the parameters are sent at once through applyMotionParams.
                setTimeRange(beginTime, endTime);
                updateSceneIcons(currentScene, beginTime, endTime);
                applyMotionParams();
                Logger.d("AlarmAreaSetDetailActivityTAG", "sceneId:" + currentScene + ", isOpen:" + isOpen + ", begin_time:" + begin_time + ", end_time:" + end_time);
            }
        }
    }


    // Returns true when the error was handled here; this screen handles none itself.
    @Override
    public boolean handleError(int errId, int errCode) {
        // Because this returns false, every onErr path in this screen falls back to the generic
        // operate_err toast.
        return false;
    }

    /**
     * Handler held by the activity for posting save results. Message handling is left entirely to
     * WeakHandler.
     */
    private class ActivityHandler extends WeakHandler<AlarmAreaSetDetailActivity> {

        public ActivityHandler(AlarmAreaSetDetailActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(AlarmAreaSetDetailActivity owner, Message msg) {
            super.handleMessage(owner, msg);
        }
    }
}
