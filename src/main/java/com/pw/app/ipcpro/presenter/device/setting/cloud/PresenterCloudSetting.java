/*
 * Runs the cloud-storage settings screen for the device on the current channel. onInitView builds
 * the list of setting cells and keeps a map from cell ids to view tags, so it must run before
 * initViewEvent and initDataEvent. Both of those look up cells through that map. Background tasks
 * sync the cloud order and post it to vm.cloudInfo. The observer on that value sets the shared
 * flags isEnable and onceBuy and updates the expiry text, the buy prompt, the active label and the
 * upload switch. Those flags then control the click handlers and where purchase navigation leads.
 */
package com.pw.app.ipcpro.presenter.device.setting.cloud;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.lifecycle.LifecycleOwner;

import app.device.cache.DeviceManager;
import app.device.cache.LedStateCache;
import app.device.cache.PlaybackManager;
import app.model.item.CellConfig;
import app.ui.dialog.ProgressDialog;
import app.audio.capture.ToastUtil;
import app.navigation.ActivityNavigator;
import app.activity.ActivityResultCallback;
import app.activity.ActivityResultHost;
import app.lifecycle.NonNullObserver;
import app.click.ThrottleClickListener;
import app.resources2.ResourceUtils;

import com.pw.app.ipcpro.component.common.ActivityWebManual;
import com.pw.app.ipcpro.component.common.adapter.AdapterSetting;
import com.pw.app.ipcpro.component.device.play.ActivityPlay;
import com.pw.app.ipcpro.component.device.setting.cloud.ActivityCloud;
import com.pw.app.ipcpro.component.device.setting.cloud.ActivityCloudDeleteFiles;
import com.pw.app.ipcpro.component.main.appsetting.ActivityAppSettingMall;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhCloudSetting;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingHorIconTitleSwitch;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingSubtitleNullString;
import com.pw.app.ipcpro.viewmodel.device.setting.cloud.VmCloudSetting;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwDevice;
import com.pw.sdk.core.model.PwModCloudInfo;
import com.pw.sdk.core.model.PwModPwTime;
import com.pw.sdk.core.param.response.ResponseObject;
import com.melmero.R;
import com.un.componentax.widget.SettingListView;

import java.util.Calendar;
import java.util.Map;

public class PresenterCloudSetting extends PresenterAndroidBase {

    private VhCloudSetting vh;
    private VmCloudSetting vm;
    /**
     * Maps each cell id such as "id_upload" to the tag on that cell's view, so handlers can find
     * it with findViewWithTag. It stays null until onInitView runs.
     */
    private Map<String, Object> items;
    /**
     * Starts true and is cleared either by the first no-service result, which then opens the
     * purchase flow itself, or by a tap on the buy prompt. This limits the automatic purchase
     * navigation to one time.
     */
    private boolean needAutoBuy = true;
    /**
     * Set once any order reports an end time in the past and never reset here. While it is true,
     * the buy page opens without the needGuide extra.
     */
    private boolean onceBuy = false;

    /**
     * Finds the upload cell through its tag, wraps its view and attaches the switch listener. If
     * onInitView registered no "id_upload" entry, nothing is attached.
     */
    private void initUploadSwitchCheckedChangedEvent() {
        Object upLoadHolder = items.get("id_upload");
        if (upLoadHolder != null) {
            View v = vh.vSettings.findViewWithTag(upLoadHolder);
            VhItemAppSettingHorIconTitleSwitch vhSwitch = new VhItemAppSettingHorIconTitleSwitch(v);
            vhSwitch.vSwitch.setOnCheckedChangeListenerNoWatch(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int channel = LedStateCache.getInstance().getChannel();
                    PwDevice pwDevice = DeviceManager.getInstance().getDeviceById(channel);
                    // Turning the switch on without an active service is undone and a toast is
                    // shown. Turning it off is still allowed without a service.
                    if (isChecked && !isEnable) {
                        buttonView.setChecked(false);
                        ToastUtil.showToastById(mFragmentActivity, R.string.str_cloud_tip_not_have);
                        return;
                    }

                    // When the device is offline, the switch goes back to its previous state,
                    // which is the opposite of the requested one.
                    if (!pwDevice.isOnline()) {
                        buttonView.setChecked(!isChecked);
                        ToastUtil.showToastById(mFragmentActivity, R.string.str_offline);
                        return;
                    }

                    // The SDK call runs on a global worker thread behind the progress dialog. It
                    // reads buttonView.isChecked() when it runs, which at that point holds the
                    // newly requested state.
                    ProgressDialog.getInstance().show(mFragmentActivity);
                    ThreadExeUtil.execGlobal("SwitchCloud", new Runnable() {
                        @Override
                        public void run() {
                            boolean result = PwSdk.PwModuleDevice.setEnableCloud(LedStateCache.getInstance().getChannel(),
                                    buttonView.isChecked());
                            ProgressDialog.getInstance().close();
                            if (result) {
                                ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                                return;
                            }

                            // On failure the switch is flipped back to its prior state, and the
                            // flip is posted to the UI thread because the view belongs to it.
                            mFragmentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    vhSwitch.vSwitch.setCheckedNoWatch(!vhSwitch.vSwitch.isChecked());
                                }
                            });

                            ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);

                        }
                    });
                }
            });
        }
    }

    /**
     * True while the last order result showed a permanent service or days remaining. It is written
     * only by the cloudInfo observer and controls the upload switch, cloud-space playback and the
     * needGuide extra.
     */
    private boolean isEnable;

    private void onAgreementClick(View view) {
        Intent intent = new Intent(mFragmentActivity, ActivityWebManual.class);
        intent.putExtra("fileType", "cloudterms");
        mFragmentActivity.startActivity(intent);
    }

    /**
     * The use_cloud_plan resource decides the target. When it is true, the mall screen opens with
     * pageSign 0, an empty page_url and the device MAC as page_uuid. Otherwise the cloud screen
     * opens on page 0.
     */
    private void onBuyClick() {
        boolean useCloudPlan = ResourceUtils.getBool(mFragmentActivity, R.bool.use_cloud_plan);
        if (useCloudPlan) {
            int channel = LedStateCache.getInstance().getChannel();
            PwDevice pwDevice = DeviceManager.getInstance().getDeviceById(channel);
            Intent intent = new Intent(mFragmentActivity, ActivityAppSettingMall.class);
            intent.putExtra("pageSign", 0);
            intent.putExtra("page_url", "");
            intent.putExtra("page_uuid", pwDevice.getMac());
            mFragmentActivity.startActivity(intent);
            return;
        }
        skipToActivityCloud(0);
    }

    private void onCloudSpaceClick(View view) {
        if (isEnable) {
            int channel = LedStateCache.getInstance().getChannel();
            // A channel of zero or less is treated as no device selected, and nothing opens.
            if (channel <= 0) {
                return;
            }
            PlaybackManager.getInstance().setPlaybackChannel(channel);
            // Cloud playback starts ten seconds (10 × 1000 ms) before now, and any earlier
            // playback state is cleared before the play screen opens.
            PlaybackManager.getInstance().setCloudPlaybackTime(System.currentTimeMillis() - 10 * 1000);
            PlaybackManager.getInstance().clearPlayback();
            ActivityNavigator.startActivity(mFragmentActivity, ActivityPlay.class);
        } else {
            ToastUtil.showToastById(mFragmentActivity, R.string.str_cloud_tip_not_have);
        }
    }

    private void onDeleteClick(View view) {
        ActivityNavigator.startActivity(mFragmentActivity, ActivityCloudDeleteFiles.class);
    }

    private void onMyOrderClick(View view) {
        // Page sign 2 opens the order page of the cloud screen, while 0 is the purchase page used
        // by onBuyClick.
        skipToActivityCloud(2);
    }

    /**
     * Turns milliseconds into whole days and leftover hours. Despite its name, timeDay holds total
     * hours. For example, 90,000,000 ms gives 90,000 s, which is 25 h, so remain is 1 and residue
     * is 1. Minutes and seconds are dropped.
     */
    private void setExpireHint(long expireNow) {
        long timeSub;
        long timeDay;
        long remain;
        timeSub = expireNow / 1000L;
        timeDay = timeSub / 60L / 60L;
        remain = timeDay / 24L;
        long residue = timeDay % 24L;
        vh.vCloudSettingDeviceTime.setText(String.format(mFragmentActivity.getString(R.string.str_cloud_limit_time),
                String.valueOf(remain), String.valueOf(residue)));
    }

    private void skipToActivityCloud(int pageSign) {
        Intent intent = new Intent(mFragmentActivity, ActivityCloud.class);
        intent.putExtra("pageSign", pageSign);

        // The guide is requested only on the purchase page, only when no service is active and
        // only when the subscription has never been seen as expired.
        if (pageSign == 0 && !isEnable && !onceBuy) {
            intent.putExtra("needGuide", true);
        }
        ActivityNavigator.startActivityForResult((ActivityResultHost) mFragmentActivity, intent, new ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // When the cloud screen returns, the order is synced again off the main thread.
                // postValue delivers the result to the observer on the main thread, so the screen
                // refreshes.
                ThreadExeUtil.execGlobal("OnActResult", new Runnable() {
                    @Override
                    public void run() {
                        int deviceId = LedStateCache.getInstance().getChannel();
                        PwSdk.PwModuleDevice.syncCloudOrder(deviceId);
                        ResponseObject order = PwSdk.PwModuleDevice.getCloudOrder(deviceId);
                        vm.cloudInfo.postValue(order);
                    }
                });
            }
        });
    }


    /*
     ******************************   presenter   *************************************************
     */

    @Override
    public void initDataEvent(LifecycleOwner owner) {
        // Each order result takes exactly one of four paths: failure, permanent, no service or
        // time remaining. A failed call or a missing payload is shown as an inactive service with
        // the buy prompt visible.
        vm.cloudInfo.observe(owner, new NonNullObserver<ResponseObject>() {
            @Override
            public void onChangeWithCheck(ResponseObject ob) {
                if (!ob.isSuc() || ob.getResponseObject0() == null) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_iot_get_fail);
                    isEnable = false;
                    vh.vCloudSettingDeviceTime.setVisibility(View.GONE);
                    vh.vBuyPrompt.setVisibility(View.VISIBLE);
                    Object cloudSpaceHolder = items.get("id_cloud_space");
                    View vCloudSpace = vh.vSettings.findViewWithTag(cloudSpaceHolder);
                    VhItemAppSettingSubtitleNullString vhCloudSpace = new VhItemAppSettingSubtitleNullString(vCloudSpace);
                    vhCloudSpace.vContent.setText(mFragmentActivity.getString(R.string.str_inactive));
                    return;
                }
                PwModCloudInfo pwModCloudInfo = (PwModCloudInfo) ob.getResponseObject0();
                boolean mLaunched = pwModCloudInfo.ismLaunched();
                int dateRemain = pwModCloudInfo.getmDayRemain();
                PwModPwTime timeEnd = pwModCloudInfo.getmTimeEnd();

                Object uploadHolder = items.get("id_upload");
                View v = vh.vSettings.findViewWithTag(uploadHolder);
                int channel = LedStateCache.getInstance().getChannel();
                PwDevice pwDevice = DeviceManager.getInstance().getDeviceById(channel);
                VhItemAppSettingHorIconTitleSwitch vhUpload = new VhItemAppSettingHorIconTitleSwitch(v);
                // The switch shows the device's launched state only when the remaining days are
                // nonzero and the device is online. Otherwise it shows off.
                if (dateRemain != 0 && pwDevice.isOnline()) {
                    vhUpload.vSwitch.setCheckedNoWatch(mLaunched);
                } else {
                    vhUpload.vSwitch.setCheckedNoWatch(false);
                }

                Calendar calendar0 = Calendar.getInstance();
                // Calendar months are zero-based, so one is subtracted from the end month. set()
                // leaves the millisecond field at the current instant's value.
                calendar0.set(timeEnd.getmYear(),
                        timeEnd.getmMonth() - 1,
                        timeEnd.getmDay(),
                        timeEnd.getmHour(),
                        timeEnd.getmMinute(),
                        timeEnd.getmSecond());
                long expiredTime = calendar0.getTimeInMillis();

                Calendar now = Calendar.getInstance();
                long nowLong = now.getTimeInMillis();
                // An end time in the past marks the subscription as having lapsed before, which
                // suppresses the purchase guide later.
                if (nowLong > expiredTime) {
                    onceBuy = true;
                }
                // A negative day count means the service never expires, so the permanent text
                // replaces the countdown.
                if (dateRemain < 0) {
                    //无限期
                    isEnable = true;
                    vh.vCloudSettingDeviceTime.setText(mFragmentActivity.getString(R.string.str_cloud_service_is_permanently_valid));
                    vh.vCloudSettingDeviceTime.setVisibility(View.VISIBLE);
                    vh.vBuyPrompt.setVisibility(View.GONE);

                    Object cloudSpaceHolder = items.get("id_cloud_space");
                    View vCloudSpace = vh.vSettings.findViewWithTag(cloudSpaceHolder);
                    VhItemAppSettingSubtitleNullString vhCloudSpace = new VhItemAppSettingSubtitleNullString(vCloudSpace);
                    vhCloudSpace.vContent.setText(mFragmentActivity.getString(R.string.str_active));

                } else if (dateRemain == 0) {
                    //无服务
                    isEnable = false;
                    // With zero days left, the countdown is hidden and the buy prompt is shown.
                    vh.vCloudSettingDeviceTime.setVisibility(View.GONE);
                    vh.vBuyPrompt.setVisibility(View.VISIBLE);

                    Object cloudSpaceHolder = items.get("id_cloud_space");
                    View vCloudSpace = vh.vSettings.findViewWithTag(cloudSpaceHolder);
                    VhItemAppSettingSubtitleNullString vhCloudSpace = new VhItemAppSettingSubtitleNullString(vCloudSpace);
                    vhCloudSpace.vContent.setText(mFragmentActivity.getString(R.string.str_inactive));

                    // Only the first no-service result opens the purchase flow automatically, and
                    // the flag is cleared before navigating.
                    if (needAutoBuy) {
                        needAutoBuy = false;
                        onBuyClick();
                    }
                    return;
                } else {
                    //在有效期内
                    isEnable = true;
                    // The remaining time is worked out from the end timestamp rather than from
                    // dateRemain, so hours can be shown as well.
                    vh.vBuyPrompt.setVisibility(View.GONE);

                    Object cloudSpaceHolder = items.get("id_cloud_space");
                    View vCloudSpace = vh.vSettings.findViewWithTag(cloudSpaceHolder);
                    VhItemAppSettingSubtitleNullString vhCloudSpace = new VhItemAppSettingSubtitleNullString(vCloudSpace);
                    vhCloudSpace.vContent.setText(mFragmentActivity.getString(R.string.str_active));

                    vh.vCloudSettingDeviceTime.setVisibility(View.VISIBLE);
                    // The difference in milliseconds is passed on. For example, an end time
                    // 90,000,000 ms ahead is displayed as 1 day and 1 hour.
                    setExpireHint(expiredTime - nowLong);
                }
            }
        });


    }

    /**
     * Wires the back button, the buy prompt and the upload switch. Because the switch lookup reads
     * items, onInitView must already have run.
     */
    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                mFragmentActivity.finish();
            }
        });
        // A tap on the buy prompt only refreshes the order from the server and does not navigate.
        // It clears needAutoBuy first, so a no-service result from this refresh does not reopen
        // the purchase flow.
        vh.vBuyPrompt.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                ProgressDialog.getInstance().show(mFragmentActivity);
                ThreadExeUtil.execGlobal("BuySyncCloud", new Runnable() {
                    @Override
                    public void run() {
                        needAutoBuy = false;
                        int deviceId = LedStateCache.getInstance().getChannel();
                        PwSdk.PwModuleDevice.syncCloudOrder(deviceId);
                        ResponseObject order = PwSdk.PwModuleDevice.getCloudOrder(deviceId);
                        vm.cloudInfo.postValue(order);
                        // The dialog is closed only after the result is posted. The observer
                        // therefore runs after the sync has completed.
                        ProgressDialog.getInstance().close();
                    }
                });
            }
        });

        initUploadSwitchCheckedChangedEvent();
    }

    /**
     * Builds the cells and adds the list to vh.vSettings. It also fills items, which every later
     * tag lookup depends on.
     */
    @Override
    public void onInitView() {
        super.onInitView();
        boolean useCloudPlan = ResourceUtils.getBool(mFragmentActivity, R.bool.use_cloud_plan);

        // Each addItem call passes a section key ("cloud_set0" or "cloud_set1"), a cell id that
        // goes into the tag map, and a config with group, position and subtitle.
        SettingListView.Builder settingBuilder = new SettingListView.Builder();
        settingBuilder.setAdapter(new AdapterSetting(mFragmentActivity));
        CellConfig cellConfig;

        cellConfig = new CellConfig();
        cellConfig.setGroup("cloud");
        cellConfig.setPosition(10000);
        cellConfig.setSubtitle(mFragmentActivity.getString(R.string.str_my_cloud));
        cellConfig.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloudSpaceClick(v);
            }
        });
        settingBuilder.addItem("cloud_set0", "id_cloud_space", cellConfig);

        cellConfig = new CellConfig();
        cellConfig.setGroup("cloudSet");
        cellConfig.setPosition(10001);
        cellConfig.setSubtitle(mFragmentActivity.getString(R.string.str_if_upload_cloud));
        // The upload cell has no click listener, because its switch is wired up in
        // initUploadSwitchCheckedChangedEvent.
        settingBuilder.addItem("cloud_set0", "id_upload", cellConfig);

        cellConfig = new CellConfig();
        cellConfig.setGroup("cloudSet");
        cellConfig.setPosition(10000);
        cellConfig.setSubtitle(mFragmentActivity.getString(R.string.str_delete_cloud_alarm));
        cellConfig.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClick(v);
            }
        });
        settingBuilder.addItem("cloud_set0", "id_delete", cellConfig);

        cellConfig = new CellConfig();
        cellConfig.setGroup("cloud");
        cellConfig.setPosition(10000);
        cellConfig.setSubtitle(mFragmentActivity.getString(R.string.str_cloud_buy));
        cellConfig.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuyClick();
            }
        });
        settingBuilder.addItem("cloud_set1", "id_cloud_buy", cellConfig);

        // The "my order" cell is added only when the cloud plan flag is off, which matches the
        // branch in onBuyClick that leads to ActivityCloud.
        if (!useCloudPlan) {
            cellConfig = new CellConfig();
            cellConfig.setGroup("cloud");
            cellConfig.setPosition(10000);
            cellConfig.setSubtitle(mFragmentActivity.getString(R.string.str_my_order));
            cellConfig.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMyOrderClick(v);
                }
            });
            settingBuilder.addItem("cloud_set1", "id_cloud_order", cellConfig);
        }

        cellConfig = new CellConfig();
        cellConfig.setGroup("cloudSet");
        cellConfig.setPosition(10000);
        cellConfig.setSubtitle(mFragmentActivity.getString(R.string.str_cloud_terms_service));
        cellConfig.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAgreementClick(v);
            }
        });
        settingBuilder.addItem("cloud_set1", "id_agreement", cellConfig);

        items = settingBuilder.getTagMap();

        int channel = LedStateCache.getInstance().getChannel();
        PwDevice pwDevice = DeviceManager.getInstance().getDeviceById(channel);

        // If no device is found for the channel, the device name shows as an empty string.
        vh.vCloudSettingDeviceName.setText(pwDevice == null ? "" : pwDevice.getDeviceName());
        // The values -1 and -2 are Android's MATCH_PARENT width and WRAP_CONTENT height.
        vh.vSettings.addView(settingBuilder.build(mFragmentActivity), -1, -2);
    }
}
