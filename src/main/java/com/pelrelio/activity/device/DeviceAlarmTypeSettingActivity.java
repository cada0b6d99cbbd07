/*
 * Lets the user switch a camera's alarm on or off, pick a normal or a PIR alarm type, and save the
 * choice to the device. On start it reads the current alarm state through the camera's info
 * manager into alarmInfo. The toggle, the two type rows and the Done button then all read and
 * change that object. Turning the alarm on first asks the device for its TF cards, and it only
 * succeeds when at least one card is reported. Done writes alarmInfo back, returns the chosen
 * state to the caller with result code 3 and broadcasts the change.
 */
package com.pelrelio.activity.device;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.checkBox.CheckGroup;
import com.pelrelio.widget.checkBox.option.OptionWrapper;
import com.nordaren.core.model.XmAlarmInfo;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmTFCard;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceAlarmTypeSettingActivity extends BaseActivity{
    private RelativeLayout normalAlarmLayout;
    private RelativeLayout pirAlarmLayout;
    private ImageView normalAlarmIcon;
    private ImageView pirAlarmIcon;
    private FrameLayout hideNormalLayout;
    private FrameLayout hidePirLayout;
    private CheckGroup switchGroup;
    private AutoFitTextView nextButton;
    private ArrayList<CharSequence> options;
    private OptionWrapper optionWrapper;
    /**
     * State read from the device. It stays null until the first read succeeds, and every method
     * here that reads it checks for null first.
     */
    private XmAlarmInfo alarmInfo;
    private XmAlarmInfo initialAlarmInfo;
    private int cameraId;
    private IXmInfoManager infoManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_alarm_type_setting);
        // Without a signed-in account, setup stops here, so infoManager and all views stay unset
        // and the screen shows only its layout.
        if(xmSystem.xmGetCurAccount()==null)
            return;
        // A missing extra falls back to camera 0.
        cameraId = getIntent().getIntExtra("device_camera_id",0);
        options = new ArrayList<>();
        infoManager = xmSystem.xmGetInfoManager(cameraId);
        registerAlarmReceiver();
    }

    private void registerAlarmReceiver() {
        setTitleRes(R.string.alarm_type_setting);
        nextButton = (AutoFitTextView) bindClickById(R.id.btn_common_title_next);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setText(getResources().getString(R.string.done));
        normalAlarmLayout = (RelativeLayout) bindClickById(R.id.lay_normal_alarm);
        pirAlarmLayout = (RelativeLayout) bindClickById(R.id.lay_pir_alarm);
        normalAlarmIcon = (ImageView) findViewById(R.id.iv_normal_alarm);
        pirAlarmIcon = (ImageView) findViewById(R.id.iv_pir_alarm);
        hideNormalLayout = (FrameLayout) findViewById(R.id.hide_normal);
        hidePirLayout = (FrameLayout) findViewById(R.id.hide_pir);
        bindClickById(R.id.btn_bar_back);
        switchGroup = (CheckGroup) findViewById(R.id.alarm_switch);
        // The order of the options fixes the positions used throughout: index 0 is on and index 1
        // is off.
        options.add(getResources().getString(R.string.alarm_switch_on));
        options.add(getResources().getString(R.string.alarm_switch_off));
        optionWrapper = new OptionWrapper(true);
        optionWrapper.setOptions(options);
        switchGroup.setOptionWrapper(optionWrapper);
        switchGroup.setOnChangeListener(new CheckGroup.OnChangeListener() {
            @Override
            public void onChange(AdapterView<?> parent, View view, int position) {
                //开启了报警就看sd卡的状态，
                if (alarmInfo != null) {

                    if (position == 0) {
                        showLoading();
                        // The alarm may only be turned on when the device reports a TF card, and
                        // the loading dialog shows until the reply arrives.
                        infoManager.xmGetTFCard(new OnXmListener<List<XmTFCard>>() {
                            @Override
                            public void onErr(final XmErrInfo errInfo) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // If the card query fails, the toggle is forced back to
                                        // off (index 1 checked, index 0 unchecked) and the wrapper
                                        // is set on the group again to apply it.
                                        optionWrapper.setChecked(new Integer[]{1});
                                        optionWrapper.uncheck(0);
                                        switchGroup.setOptionWrapper(optionWrapper);
                                    }
                                });
                                dismissLoadingDialog();
                                dispatchError(errInfo.errId, errInfo.errCode);
                            }

                            @Override
                            public void onSuc(List<XmTFCard> result) {
                                dismissLoadingDialog();
                                final List<XmTFCard> cards = result;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // For example, an empty list reverts the toggle to off and
                                        // shows a toast, while one or more cards turns the alarm
                                        // on with the PIR type (state 2) selected.
                                        if (cards.size() == 0) {//如果没有sd卡
                                            optionWrapper.setChecked(new Integer[]{1});
                                            optionWrapper.uncheck(0);
                                            switchGroup.setOptionWrapper(optionWrapper);
                                            ToastUtil.showToast(DeviceAlarmTypeSettingActivity.this, R.string.start_alert_failed);
                                        } else if (cards.size() > 0) {//有sd卡
                                            setAlarmState(2);
                                        }
                                    }
                                });


                            }
                        });

                    } else if (position == 1) {
                        // Turning the alarm off needs no card check; state 0 disables and greys
                        // both type rows.
                        setAlarmState(0);
                    }
                }
            }
        });
        // Initial read of the alarm state. On error, alarmInfo stays null, so both the toggle and
        // Done do nothing.
        infoManager.xmGetAlarmSwitchState(new OnXmListener<XmAlarmInfo>() {
            @Override
            public void onErr(XmErrInfo errInfo) {
                dispatchError(errInfo.errId, errInfo.errCode);
            }

            @Override
            public void onSuc(XmAlarmInfo result) {
                applyAlarmInfo(result);
            }

            // Stores the result and syncs the UI: state 0 checks off, states 1 and 2 check on,
            // then setAlarmState styles the type rows for the same state. Any other state leaves
            // the toggle unchanged and the rows unstyled.
            public void applyAlarmInfo(final XmAlarmInfo info) {
                alarmInfo = info;
                initialAlarmInfo = info;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        switch (info.getState()) {
                            case 0:
                                optionWrapper.setChecked(new Integer[]{1});
                                switchGroup.setOptionWrapper(optionWrapper);
                                break;
                            case 1:
                                optionWrapper.setChecked(new Integer[]{0});
                                switchGroup.setOptionWrapper(optionWrapper);
                                break;
                            case 2:
                                optionWrapper.setChecked(new Integer[]{0});
                                switchGroup.setOptionWrapper(optionWrapper);
                                break;
                        }
                        setAlarmState(info.getState());
                    }
                });
            }
        });
    }

    /**
     * Applies a state to both alarmInfo and the views: 1 selects the normal row, 2 selects the PIR
     * row, and 0 disables both rows, shows their overlay frames and tints both icons grey. Other
     * values change nothing. Because this method changes alarmInfo, the choice made here is what
     * Done later sends.
     */
    private void setAlarmState(int index) {
        if (alarmInfo == null) {
            ToastUtil.showToast(this, R.string.connect_timeout);
            return;
        }
        switch(index){
            case 1:
                normalAlarmLayout.setClickable(true);
                pirAlarmLayout.setClickable(true);
                alarmInfo.setState(1);
                // Clearing the colour filter lets icons greyed by state 0 regain their colour.
                pirAlarmIcon.clearColorFilter();
                normalAlarmIcon.clearColorFilter();
                normalAlarmIcon.setVisibility(View.VISIBLE);
                pirAlarmIcon.setVisibility(View.GONE);
                hideNormalLayout.setVisibility(View.GONE);
                hidePirLayout.setVisibility(View.GONE);
                break;
            case 2:
                normalAlarmLayout.setClickable(true);
                pirAlarmLayout.setClickable(true);
                alarmInfo.setState(2);
                pirAlarmIcon.clearColorFilter();
                normalAlarmIcon.clearColorFilter();
                normalAlarmIcon.setVisibility(View.GONE);
                pirAlarmIcon.setVisibility(View.VISIBLE);
                hideNormalLayout.setVisibility(View.GONE);
                hidePirLayout.setVisibility(View.GONE);
                break;
            case 0:
                // Row clicks are turned off so that no type can be chosen while the alarm is off.
                normalAlarmLayout.setClickable(false);
                pirAlarmLayout.setClickable(false);
                alarmInfo.setState(0);
                hideNormalLayout.setVisibility(View.VISIBLE);
                hidePirLayout.setVisibility(View.VISIBLE);
                pirAlarmIcon.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                normalAlarmIcon.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                break;
        }
    }

    /**
     * Writes alarmInfo to the device, and does nothing when the state never loaded.
     */
    private void cancelLoading() {
        if (infoManager != null && alarmInfo != null) {
            infoManager.xmSetAlarmSwitchState(alarmInfo, new OnXmSimpleListener() {
                @Override
                public void onErr(XmErrInfo errInfo) {
                    // When dispatchError returns false the error was not handled there, so a
                    // generic message is shown instead.
                    if (!dispatchError(errInfo.errId, errInfo.errCode)) {
                        ToastUtil.showToast(DeviceAlarmTypeSettingActivity.this, R.string.operate_err);
                    }
                }

                @Override
                public void onSuc() {

                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // The caller receives result code 3 with the saved state under
                            // "setresult", and then the screen closes.
                            Intent intent = new Intent(DeviceAlarmTypeSettingActivity.this, DeviceSettingActivity.class);
                            intent.putExtra("setresult", alarmInfo.getState());
                            DeviceAlarmTypeSettingActivity.this.setResult(3, intent);
                            onBackPressed();

                        }
                    });
                    // This broadcast carries the camera id and is sent as soon as the save
                    // succeeds, while the result and the close run later through the handler.
                    Intent intent = new Intent("com.xm.alarmswitchchange");
                    intent.putExtra("cameraId", cameraId);
                    sendBroadcast(intent);
                }
            });
        }
    }

    @Override
    protected void onPageAction(int id) {
        // Routes clicks from views bound with bindClickById. Row clicks only arrive while
        // setAlarmState has left the rows clickable.
        switch(id){
            case R.id.btn_bar_back:
                onBackPressed();
                break;
            case R.id.btn_common_title_next:
                cancelLoading();
                break;
            case R.id.lay_normal_alarm:
                setAlarmState(1);
                break;
            case R.id.lay_pir_alarm:
                setAlarmState(2);
                break;
        }

    }
}
