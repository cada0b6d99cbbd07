package com.pw.app.ipcpro.presenter.main;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.device.UserLogout;
import app.alarm.cache.AlarmCacheManager;
import app.cache.client.ClientInfoCache;
import app.device.cache.CloudPurchaseCache;
import app.device.cache.DeviceManager;
import app.device.cache.LedStateCache;
import app.device.cache.PlaybackManager;
import app.cache.info.ServerInfoCache;
import app.ui.dialog.ConfirmCancelDialog;
import app.ui.dialog.PreinstalledDialog;
import app.ui.dialog.ProgressDialog;
import app.ui.dialog.SingleButtonDialog;
import app.prefs.AppPrefs;
import app.lifecycle.NonNullObserver;
import app.navigation.ActivityNavigator;
import app.click.ThrottleClickListener;
import app.resources2.ResourceUtils;
import lib.log.core.Logger;

import com.blankj.utilcode.util.StringUtils;
import com.pw.app.ipcpro.component.device.play.ActivityPlay;
import com.pw.app.ipcpro.component.main.alarmlist.DialogDeviceSelect;
import com.pw.app.ipcpro.component.main.alarmlist.FragmentAlarmList;
import com.pw.app.ipcpro.component.main.appsetting.FragmentAppSetting;
import com.pw.app.ipcpro.component.main.devicelist.FragmentDeviceList;
import com.pw.app.ipcpro.net.cloud_purchase_dialog.CloudPurchase;
import com.pw.app.ipcpro.net.cloud_purchase_dialog.ImageCreatedCallBack;
import com.pw.app.ipcpro.net.cloud_purchase_dialog.QueryCloudPurchaseInformation;
import com.pw.app.ipcpro.presenter.base.LifecycleEventObserverBase;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhItemTab;
import com.pw.app.ipcpro.viewholder.VhMain;
import com.pw.app.ipcpro.viewmodel.main.VmMain;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.PwSdkCb;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwDevice;
import com.pw.sdk.core.model.PwModelServerInfo;
import com.melmero.R;
import com.un.componentax.widget.tablayout.TabChangeListener;
import com.un.componentax.widget.tablayout.TabViewAdapter;

import java.io.File;
import java.util.Map;

/**
 * 主页
 */
public class PresenterMain extends PresenterAndroidBase {


    /**
     * Tab codes are compared as strings in the tab change listener, so the codes passed to addTab
     * must match these values.
     */
    public static final String TAB_DEVICE_LIST = "0";
    public static final String TAB_ALARM_LIST = "1";
    public static final String TAB_APP_SETTINGS = "2";

    VmMain vm;
    VhMain vh;


    PwSdkCb.PwMgrSubscriber mgrSubscriber = new PwSdkCb.PwMgrSubscriber() {

        @Override
        public void onMgrConnect() {
        }

        @Override
        public void onMgrDisconnect() {
        }

        @Override
        public void onNeedRelogin() {
            vm.liveDataShowRelogin.setValue(true);
        }
    };


    PwSdkCb.PwDeviceLowBatterySubscriber lowBatterySubscriber = new PwSdkCb.PwDeviceLowBatterySubscriber() {

        @Override
        public void onLow(int deviceId) {
            vm.liveDataShowLowBattery.setValue(deviceId);
        }
    };

    PwSdkCb.PwDeviceAlarmSubscriber alarmSubscriber = new PwSdkCb.PwDeviceAlarmSubscriber() {
        // This callback can arrive off the UI thread, so the call prompt is posted with
        // runOnUiThread. Alarm type 4 goes to the call prompt. Other alarms apply only to devices
        // that are known and not shared.
        @Override
        public void onAlarm(int deviceId, int alarmType) {

            if (mFragmentActivity == null) return;
            if (alarmType == 4) {
                mFragmentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PresenterMain.this.onCall(deviceId);
                    }
                });
            } else {
                PwDevice device = DeviceManager.getInstance().getDeviceById(deviceId);
                if (device == null || device.isShared()) return;
                // While the page is in the foreground, the device selection is applied at once
                // unless the alarm page is already current. While the page is paused, the id is
                // kept for onResume to apply.
                if (vm.resume) {
                    if (!AppPrefs.isCurrentAlarmPage(mFragmentActivity)) {
                        DialogDeviceSelect.newInstance().setSelectedDeviceAndSetToday(deviceId, mFragmentActivity);
                    }
                } else {
                    vm.lastAlarmDeviceId = deviceId;
                }
            }
        }
    };

    /**
     * The LED channel and the playback channel are both set to the device before live playback is
     * chosen and old playback state is cleared, and this happens before the play screen starts.
     */
    private void enterPlay(int deviceId) {
        LedStateCache.getInstance().setChannel(deviceId);
        PlaybackManager.getInstance().setPlaybackChannel(deviceId);
        PlaybackManager.getInstance().setLivePlayback();
        PlaybackManager.getInstance().clearPlayback();
        ActivityNavigator.startActivity(mFragmentActivity, ActivityPlay.class);
    }

    private void onCall(int deviceId) {
        PwDevice device = DeviceManager.getInstance().getDeviceById(deviceId);
        if (device == null) return;
        String deviceName = device.getDeviceName();
        String text = ResourceUtils.getString2(mFragmentActivity, R.string.device_name);
        String deviceNameStr = text + deviceName;
        String requestStr = ResourceUtils.getString2(mFragmentActivity, R.string.call_request);
        String viewStr = ResourceUtils.getString2(mFragmentActivity, R.string.to_view);
        ConfirmCancelDialog.getInstance()
                .setPromptText(deviceNameStr)
                .setContentText(requestStr)
                .setConfirmText(viewStr)
                .setOnConfirmEvent(new ThrottleClickListener() {
                    @Override
                    public void onThrottleClick(View v) {
                        enterPlay(deviceId);
                    }
                })
                .show(mFragmentActivity);
    }
    /**
     * Shows the purchase prompt for one device. If the check on the style-1 image passes, a plain
     * text dialog is shown. Otherwise the image file name is taken after the last path separator
     * and looked up in the app's CloudImage folder. A cached file is handed straight to the
     * callback; a missing one is fetched through getPreinstallImage with the same callback.
     */
    private void popupDialog(PwDevice device, CloudPurchase finalCloudPurchase, ImageCreatedCallBack Callback,Context context) {
        if (StringUtils.isEmpty(finalCloudPurchase.getCloud().getStyle_1_image())) {
            ConfirmCancelDialog.getInstance()
                    .setContentText(finalCloudPurchase.getCloud()
                            .getStyle_1_msg())
                    .setOnConfirmEvent(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // URL_set 2 passes page type 2 to the purchase page; every other value
                            // passes 4.
                            if (finalCloudPurchase.getCloud().getURL_set() == 2) {
                                QueryCloudPurchaseInformation.gotoBuyCloudPage(mFragmentActivity, 2, device.getDeviceId(), false);
                            } else {
                                QueryCloudPurchaseInformation.gotoBuyCloudPage(mFragmentActivity, 4, device.getDeviceId(), false);
                            }
                        }
                    }).show(mFragmentActivity);
        } else {

            String imagedir_path = context.getFilesDir()
                    .getAbsolutePath() + File.separator + "CloudImage" + File.separator;
            // The folder path already ends in a separator and another one is appended, so the path
            // holds a doubled separator before the file name. For "a/b/x.png" the name used is
            // "x.png".
            String imagepath = imagedir_path + File.separator + finalCloudPurchase.getCloud().getStyle_1_image().substring(finalCloudPurchase.getCloud().getStyle_1_image().lastIndexOf(File.separator) + 1);
            File spfile = new File(imagepath);
            if (spfile.exists()) {
                Callback.onSuccess(imagepath);
            } else {
                QueryCloudPurchaseInformation.getPreinstallImage(context, finalCloudPurchase.getCloud().getStyle_1_image(), Callback);
            }
        }
    }

    /**
     * Cancel logs out and closes the activity in the background. Confirm tries relogin and shows
     * this dialog again when relogin fails. The progress dialog is closed in both cases.
     */
    private void showRelogin() {
        ConfirmCancelDialog.getInstance()
                .setContentText(ResourceUtils.getString2(mFragmentActivity, R.string.str_warning_relogin))
                .setConfirmText(ResourceUtils.getString2(mFragmentActivity, R.string.str_relogin))
                .setOnCancelEvent(new ThrottleClickListener() {
                    @Override
                    public void onThrottleClick(View v) {
                        ProgressDialog.getInstance().show(mFragmentActivity);
                        ThreadExeUtil.execGlobal("CancelRelogin", new Runnable() {
                            @Override
                            public void run() {
                                UserLogout.logout(mFragmentActivity);
                                ProgressDialog.getInstance().close();
                                mFragmentActivity.finish();
                            }
                        });
                    }
                })
                .setOnConfirmEvent(new ThrottleClickListener() {
                    @Override
                    public void onThrottleClick(View v) {
                        ProgressDialog.getInstance().show(mFragmentActivity);
                        ThreadExeUtil.execGlobal("ConfirmRelogin", new Runnable() {
                            @Override
                            public void run() {
                                // The boolean result is mapped to 1 or 0 so it can be logged with
                                // %d.
                                int rs = PwSdk.PwModuleUser.relogin() ? 1 : 0;
                                Logger.logFormat("relogin result=%d", rs);
                                if (rs == 0) {
                                    showRelogin();
                                }
                                ProgressDialog.getInstance().close();
                            }
                        });
                    }
                })
                .show(mFragmentActivity);
    }


    @Override
    public void initDataEvent(LifecycleOwner owner) {
        // A null value is ignored and false does nothing; only true opens the relogin dialog.
        vm.liveDataShowRelogin.observe(owner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) return;
                if (aBoolean) {
                    showRelogin();
                }
            }
        });
        vm.liveDataShowLowBattery.observe(owner, new NonNullObserver<Integer>() {

            @Override
            public void onChangeWithCheck(Integer deviceId) {
                // Ids of 0 or less, and ids with no known device, produce no dialog.
                if (deviceId <= 0) return;
                PwDevice device = DeviceManager.getInstance().getDeviceById(deviceId);
                if (device == null) return;
                SingleButtonDialog dialog = SingleButtonDialog.create();
                // Builds the text as device label, colon, device name, then a comma and the
                // low-battery text.
                dialog.setContentText("%s%s%s,%s",
                        ResourceUtils.getString2(mFragmentActivity, R.string.str_device),
                        ResourceUtils.getString2(mFragmentActivity, R.string.str_punct_colon),
                        device.getDeviceName(),
                        ResourceUtils.getString2(mFragmentActivity, R.string.str_battery_vol_low)
                );

                dialog.setButtonText(ResourceUtils.getString2(mFragmentActivity, R.string.str_confirm));
                dialog.show(mFragmentActivity);
            }
        });

        CloudPurchaseCache.getInstance().purchases.observe(owner, new NonNullObserver<Map<String, CloudPurchase>>() {
            @Override
            public void onChangeWithCheck(Map<String, CloudPurchase> stringCloudPurchaseMap) {
                Logger.log("[Device]refresh devices data18");
                // The whole purchase popup flow is switched off by the biz_pop_cloud_dialog
                // resource flag. An empty or null map ends it as well.
                if (ResourceUtils.getBool(mFragmentActivity, R.bool.biz_pop_cloud_dialog)) {
                    if (stringCloudPurchaseMap == null || stringCloudPurchaseMap.size() == 0) {
                        Logger.log("[Device]refresh devices data 没有可弹窗数据");
                        return;
                    }
                    long useNextPopupTime = AppPrefs.getNextPopupTime(mFragmentActivity, ClientInfoCache.getInstance().clientInfoHolder.getValue().getUserId());
                    long currentTime = System.currentTimeMillis();

                    // Devices that must be prompted are looked up first; only when none exists
                    // does the code fall back to a device that may be prompted. mustPopupDialog
                    // records which case applied, and the schedule check further down depends on
                    // it.
                    PwDevice device = QueryCloudPurchaseInformation.getCloudPurchaseCanPopupDialog(true);
                    // The map is read again from the cache instead of using the observer argument.
                    // The purchase is looked up by the device MAC, so a device with no entry stops
                    // here without any dialog.
                    Map<String, CloudPurchase> mapCloudPurchase = CloudPurchaseCache.getInstance().purchases.getValue();
                    boolean mustPopupDialog = device != null;
                    if (!mustPopupDialog) {
                        device = QueryCloudPurchaseInformation.getCloudPurchaseCanPopupDialog(false);
                        if (device == null) {
                            Logger.log("[Device]refresh devices data 没有强制弹窗数据");
                            return;
                        }
                    }
                    CloudPurchase finalCloudPurchase = mapCloudPurchase.get(device.getMac());
                    PwDevice finalDevice = device;
                    Logger.log("[Device]refresh devices data cloudPurchase是否为空");
                    if (finalCloudPurchase == null) {
                        return;
                    }
                    Logger.log("[Device]refresh devices data cloudPurchase.getCloud().getResult_code()==1？");
                    // A cloud record with result code 1 is never prompted. A purchase with no
                    // cloud record still goes on, and later steps call getCloud() on it.
                    if (finalCloudPurchase.getCloud() != null && finalCloudPurchase.getCloud().getResult_code() == 1) {
                        return;
                    }
                    Logger.log("[Device]refresh devices data 有可弹窗数据");
                    // Both branches reset the binding flag and push the next allowed popup time
                    // forward by the user's popup frequency before showing anything. This keeps
                    // the same prompt from coming back on the next cache update. For example, a
                    // frequency of 86400000 ms moves the next popup one day past the moment it is
                    // shown.
                    ImageCreatedCallBack Callback = new ImageCreatedCallBack() {
                        @Override
                        public void onSuccess(String path) {


                            // The flag is cleared so that a later update does not take the
                            // bound-purchase shortcut around the popup schedule again.
                            if (finalCloudPurchase.isBindingSucceeded()) {
                                finalCloudPurchase.setBindingSucceeded(false);
                            }
                            long frequencyTime = AppPrefs.getPopupFrequency(mFragmentActivity, ClientInfoCache.getInstance().clientInfoHolder.getValue().getUserId());
                            AppPrefs.saveNextPopupTime(mFragmentActivity, ClientInfoCache.getInstance().clientInfoHolder.getValue().getUserId(), System.currentTimeMillis() + frequencyTime);

                            PreinstalledDialog dialog = PreinstalledDialog.create();
                            dialog.setImagePath(path);
                            dialog.setOnConfirmEvent(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (finalCloudPurchase.getCloud().getURL_set() == 2) {
                                        QueryCloudPurchaseInformation.gotoBuyCloudPage(mFragmentActivity, 2, finalDevice.getDeviceId(), false);
                                    } else {
                                        QueryCloudPurchaseInformation.gotoBuyCloudPage(mFragmentActivity, 4, finalDevice.getDeviceId(), false);
                                    }
                                }
                            });
                            dialog.show(mFragmentActivity);
                        }

                        @Override
                        public void onError() {


                            if (StringUtils.isEmpty(finalCloudPurchase.getCloud().getStyle_1_msg())) {

                                if (finalCloudPurchase.isBindingSucceeded()) {
                                    finalCloudPurchase.setBindingSucceeded(false);
                                }


                                long frequencyTime = AppPrefs.getPopupFrequency(mFragmentActivity, ClientInfoCache.getInstance().clientInfoHolder.getValue().getUserId());
                                AppPrefs.saveNextPopupTime(mFragmentActivity, ClientInfoCache.getInstance().clientInfoHolder.getValue().getUserId(), System.currentTimeMillis() + frequencyTime);



                                    ConfirmCancelDialog.getInstance()
                                            .setContentText(finalCloudPurchase.getCloud()
                                                    .getStyle_1_msg())
                                            .setOnConfirmEvent(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    if (finalCloudPurchase.getCloud().getURL_set() == 2) {
                                                        QueryCloudPurchaseInformation.gotoBuyCloudPage(mFragmentActivity, 2, finalDevice.getDeviceId(), false);
                                                    } else {
                                                        QueryCloudPurchaseInformation.gotoBuyCloudPage(mFragmentActivity, 4, finalDevice.getDeviceId(), false);
                                                    }
                                                }
                                            }).show(mFragmentActivity);
                            }
                        }
                    };

                    // A stored next-popup time of 0 means none has been saved for this user yet,
                    // so the dialog is shown at once. Otherwise a forced popup, or a purchase
                    // flagged as just bound whose function is "B", skips the time check;
                    // everything else waits until the current time passes the stored time.
                    if (useNextPopupTime != 0) {
                        if (mustPopupDialog || (finalCloudPurchase.isBindingSucceeded() && finalCloudPurchase.getCloud().getFunction().equalsIgnoreCase("B"))) {
                            popupDialog(device, finalCloudPurchase, Callback, mFragmentActivity);
                        } else {
                            if (currentTime > useNextPopupTime) {
                                popupDialog(device, finalCloudPurchase, Callback, mFragmentActivity);
                            }
                            Logger.log("[Device]refresh devices data 当前时间大于下次弹窗时间可以弹");
                        }
                    } else {
                        popupDialog(device, finalCloudPurchase, Callback, mFragmentActivity);
                    }
                }
            }
        });
    }


    @Override
    public void initViewEvent() {
        vh.vTabLayout.setOnTabChangeNotify(new TabChangeListener() {
            @Override
            public void onAfter(Object oldCode, Object code) {
                // Reselecting the current tab does nothing. Each switch replaces the container
                // fragment and records whether the alarm page is current. The alarm listener and
                // onResume read that value.
                if (!code.equals(oldCode)) {
                    if (TAB_DEVICE_LIST.equals(code)) {
                        FragmentTransaction ft = mFragmentActivity.getSupportFragmentManager().beginTransaction();
                        ft.replace(
                                R.id.vContainer,
                                FragmentDeviceList.getInstance()
                        );
                        ft.commit();
                        AppPrefs.saveCurrentAlarmPage(mFragmentActivity, false);
                    } else if (TAB_ALARM_LIST.equals(code)) {
                        FragmentTransaction ft = mFragmentActivity.getSupportFragmentManager().beginTransaction();
                        ft.replace(
                                R.id.vContainer,
                                FragmentAlarmList.getInstance()
                        );
                        ft.commit();
                        AppPrefs.saveCurrentAlarmPage(mFragmentActivity, true);
                    } else if (TAB_APP_SETTINGS.equals(code)) {
                        FragmentTransaction ft = mFragmentActivity.getSupportFragmentManager().beginTransaction();
                        ft.replace(
                                R.id.vContainer,
                                FragmentAppSetting.getInstance()
                        );
                        ft.commit();
                        AppPrefs.saveCurrentAlarmPage(mFragmentActivity, false);
                    }
                }
            }
        });
    }

    @Override
    public void onAfterInit() {
        // When the alarm cache holds no device id, the device list tab opens first; otherwise the
        // alarm tab opens.
        if (TextUtils.isEmpty(AlarmCacheManager.getInstance().getDeviceId())) {
            vh.vTabLayout.selectTab(TAB_DEVICE_LIST);
        } else {
            vh.vTabLayout.selectTab(TAB_ALARM_LIST);
        }
        // Server info is cached per device, and the account-level info becomes the current entry.
        PwSdk.PwModuleSubscriber.registerServerInfoSubscriber(new PwSdkCb.PwServerInfoSubscriber() {
            @Override
            public void onDeviceServerInfo(PwModelServerInfo info) {
                Logger.log("onDeviceServerInfo");
                ServerInfoCache.getInstance().putDeviceInfo(info);
            }

            @Override
            public void onAccountServerInfo(PwModelServerInfo info) {
                Logger.log("onAccountServerInfo");
                ServerInfoCache.getInstance().setCurrentInfo(info);
            }
        });
    }

    @Override
    public void onBeforeInit() {
        super.onBeforeInit();
        mFragmentActivity.getLifecycle()
                .addObserver(new LifecycleEventObserverBase() {
                    @Override
                    public void onCreate() {
                        // If SDK initialisation fails, the activity is closed before any
                        // subscriber is registered. onDestroy still unregisters all three
                        // subscribers, whether or not they were registered.
                        if (!PwSdk.PwModuleSystem.waitForInit()) {
                            mFragmentActivity.finish();
                            return;
                        }
                        // These registrations are paired with the unregistrations in onDestroy.
                        // Adding a subscriber here means adding its unregister call there too.
                        PwSdk.PwModuleSubscriber.registerMgrSubscriber(mgrSubscriber);
                        PwSdk.PwModuleSubscriber.registerDeviceLowBatterySubscriber(lowBatterySubscriber);
                        PwSdk.PwModuleSubscriber.registerDeviceAlarmSubscriber(alarmSubscriber);
                    }

                    @Override
                    public void onDestroy() {
                        PwSdk.PwModuleSubscriber.unregisterMgrSubscriber(mgrSubscriber);
                        PwSdk.PwModuleSubscriber.unregisterDeviceLowBatterySubscriber(lowBatterySubscriber);
                        PwSdk.PwModuleSubscriber.unregisterDeviceAlarmSubscriber(alarmSubscriber);
                    }

                    @Override
                    public void onPause() {
                        vm.resume = false;
                        super.onPause();
                    }

                    @Override
                    public void onResume() {
                        vm.resume = true;
                        super.onResume();
                        if (!AppPrefs.isCurrentAlarmPage(mFragmentActivity)) {
                            int deviceId = vm.lastAlarmDeviceId;
                            if (deviceId == 0) return;
                            vm.lastAlarmDeviceId = 0;
                            Logger.print("onResume(), select Last Alarm DeviceId = " + deviceId);
                            DialogDeviceSelect.newInstance().setSelectedDeviceAndSetToday(deviceId, mFragmentActivity);
                        }
                    }
                });
    }

    @Override
    public void onInitView() {
        super.onInitView();
        vh.vTabLayout.setTabViewAdapter(new TabViewAdapter() {
            @Override
            public void changeState(View tabView, Object code, boolean isChecked) {
                // Selected tabs take the accent colour and the others take the secondary colour,
                // applied to both the text and the icon tint.
                VhItemTab vhItemTab = new VhItemTab(tabView);
                int tintColor;
                if (isChecked) {
                    tintColor = ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_accent);
                } else {
                    tintColor = ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_secondary);
                }
                vhItemTab.vText
                        .setTextColor(tintColor);
                ImageViewCompat.setImageTintList(vhItemTab.vIcon, ColorStateList.valueOf(tintColor));
            }
        });

        LayoutInflater inflater = LayoutInflater.from(mFragmentActivity);

        // The tabs are added in the order device list, alarm list, settings. Each one is inflated
        // without a parent and registered with its tab code.
        View deviceListTab = inflater.inflate(R.layout.layout_item_tab, null, false);
        VhItemTab deviceListTabHolder = new VhItemTab(deviceListTab);
        deviceListTabHolder.vIcon.setImageResource(R.drawable.vector_device);
        deviceListTabHolder.vText.setText(R.string.str_device);
        vh.vTabLayout.addTab(deviceListTab, PresenterMain.TAB_DEVICE_LIST);

        View alarmTab = inflater.inflate(R.layout.layout_item_tab, null, false);
        VhItemTab alarmTabHolder = new VhItemTab(alarmTab);
        alarmTabHolder.vIcon.setImageResource(R.drawable.vector_alarm);
        alarmTabHolder.vText.setText(R.string.str_alarm);
        vh.vTabLayout.addTab(alarmTab, PresenterMain.TAB_ALARM_LIST);

        View settingsTab = inflater.inflate(R.layout.layout_item_tab, null, false);
        VhItemTab settingsTabHolder = new VhItemTab(settingsTab);
        settingsTabHolder.vIcon.setImageResource(R.drawable.vector_setting);
        settingsTabHolder.vText.setText(R.string.str_setting);
        vh.vTabLayout.addTab(settingsTab, PresenterMain.TAB_APP_SETTINGS);

        // The device manager is given this activity as its context.
        DeviceManager.getInstance().context = mFragmentActivity;

    }
}
