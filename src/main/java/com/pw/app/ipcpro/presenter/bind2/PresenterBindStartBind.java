/*
 * Drives the final step of binding a device reached through its own access point, sending it the
 * home Wi-Fi credentials through the PwSdk bind module and running a 120 second countdown until
 * the device reports a device id or the time runs out. When the shared VmBind holds no access
 * point device info, the old path uses startBind callbacks; otherwise the new path pushes bind
 * data through the search module, restarts on socket or connect failures, and watches the device's
 * status with ApNetStateMonitor. Both paths end in the same way: the device list is refreshed,
 * DeviceInitializer runs, and a BindEvent is posted to vm.workFlowBind. initData must run before
 * any other step, because every path reads vm. The countdown timer, the bindTimedOut flag and the
 * two live data fields are shared between the main thread and the ThreadExeUtil background tasks.
 */
package com.pw.app.ipcpro.presenter.bind2;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.device.DeviceInitializer;
import app.callback.IndexedResultCallback;
import app.callback.VoidCallback;
import app.mapping.LanguageLocaleMapper;
import app.device.cache.DeviceManager;
import app.device.cache.LedStateCache;
import app.bind.apstate.ApNetStateMonitor;
import lib.app.core.common.flow.BindEvent;
import app.ui.dialog.ConfirmCancelDialog;
import app.ui.dialog.ProgressDialog;
import lib.log.core.Logger;
import app.click.ThrottleClickListener;
import app.resources2.Assets;
import app.resources2.ResourceUtils;
import app.device2.VersionUtils;
import app.device.DeviceIdProvider;
import app.wifi.LegacyWifiConnector;
import app.wifi.WifiConnector;
import app.lib.util.crypto.Md5Utils;
import app.net.IpAddressFormatter;
import app.lifecycle.RefreshableLiveData;

import com.bumptech.glide.Glide;
import com.pw.app.ipcpro.net.cloud_purchase_dialog.QueryCloudPurchaseInformation;
import com.pw.app.ipcpro.presenter.base.LifecycleEventObserverBase;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhBindStartBind;
import com.pw.app.ipcpro.viewmodel.bind2.VmBind;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.PwSdkCb;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.cb.OnLanSearchResult;
import com.pw.sdk.core.model.PwBindApDevice;
import com.pw.sdk.core.model.PwModApWifi;
import com.pw.sdk.core.param.bind.ParamBind;
import com.melmero.R;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Presenter for the bind screen; the lifecycle observer registered in onAfterInit picks the bind
 * path when the fragment is created.
 */
public class PresenterBindStartBind extends PresenterAndroidBase {
    /**
     * Length of the bind window: 120 * 1000 = 120000 ms, which is 120 seconds on the countdown
     * label and the progress bar.
     */
    private static final int TIMEOUT_MS = 120*1000;

    /**
     * Countdown for the bind window that updates the remaining seconds and, on the new path, polls
     * the bind module for the device's bind result.
     */
    private class BindTimer extends CountDownTimer {
        /**
         * Counts ticks so that only every sixth tick starts a poll; it begins at zero, so the very
         * first tick polls.
         */
        int checkCount = 0;

        public BindTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The device is told to stop binding only for bind version 0, which is the same
            // version for which startNewBind sent requestBindDevice.
            PwBindApDevice device = vm.getApDeviceInfo();
            if (device != null && device.getBindVer() == 0) {
                PwSdk.PwModuleBind.stopBindDevice();
                Logger.debug("stop bind device ver=0");
            }

            // Set before the state changes so that SDK callbacks on other threads see it and stop
            // calling startNewBind again.
            bindTimedOut = true;
            liveDataBindState.setValue(STATE_TIMEOUT);
            // Resets the displayed count to 120, which makes the progress bar read 120 - 120 = 0.
            liveDataBindTime.setValue(TIMEOUT_MS/1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down; for example, 89500 ms left shows 89 and moves the
            // progress bar to 120 - 89 = 31.
            liveDataBindTime.setValue((int) (millisUntilFinished/1000));

            // Poll the bind state on every sixth tick
            if (checkCount++ % 6 == 0) {
                // With a 500 ms interval, every sixth tick means one poll about every 3 seconds,
                // so roughly 40 polls fit into the 120 second window; each poll runs off the main
                // thread because checkMacBindState is a blocking SDK call.
                ThreadExeUtil.execGlobal("CheckBindResult", () -> {
                    PwBindApDevice apDevice = vm.getApDeviceInfo();
                    if (apDevice == null)
                        return;

                    String macId = apDevice.getMacId();
                    // A positive result is taken as the device id assigned to this MAC; zero or
                    // below means the device is not bound yet, and the next poll tries again.
                    int deviceId = PwSdk.PwModuleBind.checkMacBindState(macId);
                    Logger.info("bind mac=%s,deviceId=%d", macId, deviceId);
                    if (deviceId > 0) {
                        // Cancelling the timer stops later polls and keeps onFinish from firing,
                        // so a success cannot also end up as a timeout.
                        cancel();
                        // Read again because the view model may have changed while the poll was
                        // running.
                        apDevice = vm.getApDeviceInfo();
                        if (apDevice != null && apDevice.getBindVer() == 0) {
                            PwSdk.PwModuleBind.stopBindDevice();
                            Logger.debug("stop bind device ver=0");
                        }
                        VoidCallback afterBindSuc = new VoidCallback() {
                            @Override
                            public void onResult() {
                                onAfterBindSuc(deviceId);
                            }
                        };

                        // The device list is refreshed first; onAfterBindSuc runs only from its
                        // callback, so DeviceInitializer can work with a list that already
                        // contains the new device.
                        DeviceManager.getInstance().refreshDevices(true, afterBindSuc);
                        LedStateCache.getInstance().setChannel(deviceId);
                    }
                });
            }
        }
    }

    /**
     * Values for liveDataBindState, turned into prompt text and dialogs by the observer in
     * initDataEvent.
     */
    public static final int STATE_DOING = 0;
    public static final int STATE_FINISH = 1;
    public static final int STATE_TIMEOUT = 2;

    VhBindStartBind vh;
    VmBind vm;
    BindTimer bindTimer;
    /**
     * Volatile because the timer writes it on the main thread while SDK search callbacks read it
     * on other threads to decide whether to restart the bind.
     */
    private volatile boolean bindTimedOut = false;

    /**
     * Current bind state (STATE_DOING, STATE_FINISH or STATE_TIMEOUT), observed in initDataEvent.
     */
    public RefreshableLiveData<Integer> liveDataBindState = new RefreshableLiveData<>();
    /**
     * Seconds left in the bind window; its observer turns the value into the progress bar position
     * and the count text.
     */
    public RefreshableLiveData<Integer> liveDataBindTime = new RefreshableLiveData<>();


    /**
     * Second step after a device id is known: runs DeviceInitializer's bind flow for the new
     * device and moves on to onBindSuc with the id that flow reports back.
     */
    private void onAfterBindSuc(int deviceId) {
        DeviceInitializer.startBindFlow(mFragmentActivity, deviceId, new DeviceInitializer.BindResultCallback() {
            @Override
            public void onBindResult(int deviceId) {
                onBindSuc(deviceId);
            }
        });
    }

    /**
     * Ends the attempt on the old path's error callbacks by stopping the countdown and the AP
     * state monitor, then lets the user choose between cancel (BindEvent 0) and retry (BindEvent
     * 10).
     */
    private void onBindFailed() {
        stopBindCountdown();
        ApNetStateMonitor.getInstance().stopMonitor();

        ConfirmCancelDialog.getInstance().setContentText(ResourceUtils.getString2(mFragmentActivity, R.string.str_bind_fail_retry))
                .setConfirmText(ResourceUtils.getString2(mFragmentActivity, R.string.str_retry))
                .setOnCancelEvent(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vm.workFlowBind.setValue(new BindEvent(0));
                    }
                })
                .setOnConfirmEvent(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vm.workFlowBind.setValue(new BindEvent(10));
                    }
                })
                .show(mFragmentActivity);
    }

    /**
     * Final success step: stops monitoring, shows the cloud purchase dialog in the background,
     * clears the LED channel set when the id arrived, and posts BindEvent 0 to move the workflow
     * on.
     */
    private void onBindSuc(int deviceId) {
        ApNetStateMonitor.getInstance().stopMonitor();

        ThreadExeUtil.execGlobal("deviceBindSuccessCloudDialog", ()->{
            try {
                // The one second pause runs on a background thread, so the workflow change below
                // happens first and the dialog comes up afterwards.
                Thread.sleep(1000);

                QueryCloudPurchaseInformation.deviceBindSuccessCloudDialog(mFragmentActivity, deviceId);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        });

        // Undoes the setChannel call made when the device id was first received.
        LedStateCache.getInstance().resetChannel();
        vm.workFlowBind.setValue(new BindEvent(0));
    }


    /**
     * New bind path: rebuilds the search module, loads the AP bind data, and registers callbacks
     * that either retry, re-join Wi-Fi, or start status monitoring; it calls itself again after
     * socket or connect failures until bindTimedOut is set.
     */
    private void startNewBind() {
        ThreadExeUtil.execGlobal("StartBind", ()-> {

            // The search module is stopped and released before being set up again, because this
            // method can run many times in a row through the failure callbacks.
            PwSdk.PwModuleBind.stopSearch();
            PwSdk.PwModuleBind.releaseSearch();
            PwSdk.PwModuleBind.initSearch(6);
            new DeviceIdProvider(mFragmentActivity).getDeviceId();

            PwModApWifi wifiInfo = vm.getApWifiInfo();
            if (wifiInfo == null) {
                Logger.warn("Unexpected:BIND_IPC_AP_TYPE3 wifiInfo==null");
                return;
            }
            // The DHCP info of the network the phone is on now supplies the gateway address sent
            // in the bind data.
            WifiManager wifiManager = (WifiManager) mFragmentActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

            // The BSSID is formatted as unpadded lowercase hex joined by colons; for example,
            // bytes 0x0A, 0x1B, 0xFF become "a:1b:ff:", and the last colon is removed below.
            byte[] binaryBssid = wifiInfo.getBssid();
            String bssid = "";
            if (binaryBssid != null) {
                for(byte m: binaryBssid) {
                    bssid += String.format("%x:", m);
                }
            }

            // Removes the trailing colon; a null or empty BSSID stays as an empty string.
            if (!bssid.isEmpty()) {
                bssid = bssid.substring(0, bssid.length() - 1);
            }

            PwBindApDevice apDevice = vm.getApDeviceInfo();
            // The time zone is sent in seconds from getRawOffset, which leaves out daylight
            // saving; for example, UTC+8 gives 28800000 / 1000 = 28800.
            ParamBind.BuilderIpcAp2 builder = new ParamBind.BuilderIpcAp2(1,wifiInfo.getSsid(),
                    wifiInfo.getPsw(),
                    "",
                    "",
                    Locale.getDefault().getLanguage(),
                    bssid,
                    TimeZone.getDefault().getRawOffset()/1000,
                    IpAddressFormatter.format(dhcpInfo.gateway),
                    apDevice.getMacId());

            // The bind data has to be set before startSearch, so the module has it when it reaches
            // the device.
            PwSdk.PwModuleBind.setApBindData(builder.build());

            // Callbacks arrive on SDK threads; the failure callbacks restart the whole setup while
            // the bind window is still open.
            PwSdk.PwModuleBind.setSearchCallback(new OnLanSearchResult() {
                @Override
                public void onWifiSearchResult(PwModApWifi pwModApWifi) {
                    super.onWifiSearchResult(pwModApWifi);
                }

                @Override
                public void onSocketCreateFailed() {
                    super.onSocketCreateFailed();
                    // On a socket or connection failure the whole bind setup is started again,
                    // until the bind window has timed out.
                    if (!bindTimedOut) {
                        startNewBind();
                    }
                }

                @Override
                public void onConnectFailed() {
                    super.onSocketCreateFailed();
                    if (!bindTimedOut) {
                        startNewBind();
                    }
                }

                @Override
                public void onDisconnect() {
                    // When the connection to the device drops, the phone's Wi-Fi is disconnected
                    // and reconnected using the connector that fits the Android version
                    // (WifiConnector from Android Q on).
                    super.onDisconnect();
                    if (VersionUtils.isAndroidQOrLater()) {
                        WifiConnector.getInstance().disconnect();
                        WifiConnector.getInstance().reconnect();
                    } else {
                        LegacyWifiConnector.getInstance().disconnect();
                        LegacyWifiConnector.getInstance().reconnect();
                    }
                }

                @Override
                public void onSendBindFinish() {
                    // After the bind data has been sent, the device's own status is watched for
                    // the same 120 second length, with vm passed along to the monitor.
                    super.onSendBindFinish();

                    ApNetStateMonitor.getInstance().startMonitor(mFragmentActivity, TIMEOUT_MS, new IndexedResultCallback() {
                        @Override
                        public void onResult(int type, Object data) {
                            // Only result type 0 is handled here, and for it the data is a
                            // PwBindApDevice carrying the device's current bind status.
                            if (type == 0) {
                                PwBindApDevice device = (PwBindApDevice)data;
                                Logger.info("bind device,ipc status=%d", device.getBindStatus());
                                int bindStatus = device.getBindStatus();
                                // Each status listed here is an end state that stops the
                                // countdown; any other status leaves the timer and its polling
                                // running.
                                switch (bindStatus)
                                {
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 8:
                                    case 9:
                                    case 10:
                                    case 12:
                                    case 13:
                                    case 14:
                                    case 15:
                                    case 17:
                                    case 19:
                                        stopBindCountdown();
                                        break;

                                }

                                // Maps the same end states to a hint message: 3, 4, and 5 or 6
                                // each have their own text, and the rest share one server error
                                // text; any unlisted status leaves hint null and shows no dialog.
                                String hint = null;
                                switch (bindStatus)
                                {
                                    case 3:
                                        hint = ResourceUtils.getString2(mFragmentActivity, R.string.str_connect_router_auth_fail);
                                        break;
                                    case 4:
                                        hint = ResourceUtils.getString2(mFragmentActivity, R.string.str_connect_wifi_psw_err);
                                        break;
                                    case 5:
                                    case 6:
                                        hint = ResourceUtils.getString2(mFragmentActivity, R.string.str_can_not_connect_router);
                                        break;

                                    case 8:
                                    case 9:
                                    case 10:
                                    case 12:
                                    case 13:
                                    case 14:
                                    case 15:
                                    case 17:
                                    case 19:
                                        hint = ResourceUtils.getString2(mFragmentActivity, R.string.str_connect_server_err);
                                        break;
                                }

                                if (hint != null) {
                                    // On cancel, Wi-Fi is re-joined before BindEvent 0 is posted;
                                    // on confirm, BindEvent 10 is posted.
                                    ConfirmCancelDialog.getInstance().setContentText(hint)
                                            .setConfirmText(ResourceUtils.getString2(mFragmentActivity, R.string.str_retry))
                                            .setOnCancelEvent(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Reconnect
                                                    if (Build.VERSION.SDK_INT >= 29) {
                                                        WifiConnector.getInstance().disconnect();
                                                        WifiConnector.getInstance().reconnect();
                                                    } else {
                                                        LegacyWifiConnector.getInstance().disconnect();
                                                        LegacyWifiConnector.getInstance().reconnect();
                                                    }
                                                    vm.workFlowBind.setValue(new BindEvent(0));
                                                }
                                            })
                                            .setOnConfirmEvent(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    vm.workFlowBind.setValue(new BindEvent(10));
                                                }
                                            })
                                            .show(mFragmentActivity);
                                }
                            }
                        }
                    }, vm);
                }
            });
            // Searching starts only after the bind data and callbacks are in place.
            PwSdk.PwModuleBind.startSearch();

            // Only version 0 devices also get an explicit bind request; its result code is only
            // logged.
            if (apDevice != null && apDevice.getBindVer() == 0) {
                Logger.info("bind device ver=0,result=%d", PwSdk.PwModuleBind.requestBindDevice());
            }
        });
    }

    /**
     * Old bind path, used when there is no AP device info; it runs on the calling thread and
     * reports its outcome through PwBindCb.
     */
    private void startOldApBind() {
        // The countdown starts first, so an early return for missing Wi-Fi info still ends in the
        // timeout state after 120 seconds.
        startBindCountdown();
        PwSdk.PwModuleBind.initBind(9);
        new DeviceIdProvider(mFragmentActivity).getDeviceId();

        PwModApWifi wifiInfo = vm.getApWifiInfo();
        if (wifiInfo == null) {
            Logger.warn("Unexpected:BIND_IPC_AP_TYPE2 wifiInfo==null");
            return;
        }

        WifiManager wifiManager = (WifiManager) mFragmentActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

        byte[] binaryBssid = wifiInfo.getBssid();
        String bssid = "";
        if (binaryBssid != null) {
            for(byte m: binaryBssid) {
                bssid += String.format("%x:", m);
            }
        }

        if (!bssid.isEmpty()) {
            bssid = bssid.substring(0, bssid.length() - 1);
        }

        // The bssid and the time zone in seconds are built the same way as in startNewBind; the
        // gateway is set on the builder in a separate call afterwards.
        ParamBind.BuilderIpcAp builder = new ParamBind.BuilderIpcAp(1, wifiInfo.getSsid(),
                wifiInfo.getPsw(),
                "",
                "",
                Locale.getDefault().getLanguage(),
                bssid,
                TimeZone.getDefault().getRawOffset()/1000);

        builder.setApGateway(IpAddressFormatter.format(dhcpInfo.gateway));
        PwSdk.PwModuleBind.setBindData(builder.build());
        // Only onReceiveDeviceId moves towards success; onErr and the three bind ownership
        // callbacks all end in onBindFailed.
        PwSdk.PwModuleBind.startBind(new PwSdkCb.PwBindCb() {
            @Override
            public void onUnhandleEvent(int i) {

            }

            @Override
            public void onReceiveDeviceId(int deviceId) {
                // Follows the same order as the timer's poll success: stop the countdown, refresh
                // devices, then run onAfterBindSuc from the refresh callback.
                Logger.info("Bind Device:onReceiveDeviceId deviceId=%d", deviceId);
                stopBindCountdown();
                VoidCallback afterBindSuc = new VoidCallback() {
                    @Override
                    public void onResult() {
                        onAfterBindSuc(deviceId);
                    }
                };

                DeviceManager.getInstance().refreshDevices(true, afterBindSuc);
                LedStateCache.getInstance().setChannel(deviceId);
            }

            @Override
            public void onSuc() {
            }

            @Override
            public void onErr(int i) {
                onBindFailed();
            }

            @Override
            public void onBindAppDenied() {
                Logger.warn("Bind Device:onBindAppDenied");
                onBindFailed();
            }

            @Override
            public void onBindByOther() {
                Logger.warn("Bind Device:onBindByOther");
                onBindFailed();
            }

            @Override
            public void onBindBySelf() {
                Logger.warn("Bind Device:onBindBySelf");
                onBindFailed();
            }
        });
    }

    /**
     * Lock object that trySendLang waits on and that its search callbacks signal when the language
     * upload ends in any way.
     */
    final Object syncSendLang = new Object();

    /**
     * Uploads a voice pack that matches the phone's language to the device, then hands over to
     * startNewBind; it goes straight to startNewBind when the device info is missing or reports an
     * empty language.
     */
    private void trySendLang() {
        ThreadExeUtil.execGlobal("TrySendLang", ()-> {
            PwBindApDevice apDevice = vm.getApDeviceInfo();
            if (apDevice == null || apDevice.getLang().isEmpty()) {
                startNewBind();
                return;
            }

            // The search module is rebuilt with a different init value than the one startNewBind
            // uses.
            PwSdk.PwModuleBind.stopSearch();
            PwSdk.PwModuleBind.releaseSearch();
            PwSdk.PwModuleBind.initSearch(7);
            new DeviceIdProvider(mFragmentActivity);

            PwModApWifi wifiInfo = vm.getApWifiInfo();
            if (wifiInfo == null) {
                Logger.warn("Unexpected:BIND_IPC_AP_TYPE3 wifiInfo==null");
                return;
            }

            WifiManager wifiManager = (WifiManager) mFragmentActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

            byte[] binaryBssid = wifiInfo.getBssid();
            String bssid = "";
            if (binaryBssid != null) {
                for(byte m: binaryBssid) {
                    bssid += String.format("%x:", m);
                }
            }

            if (!bssid.isEmpty()) {
                bssid = bssid.substring(0, bssid.length() - 1);
            }

            ParamBind.BuilderIpcAp2 builder = new ParamBind.BuilderIpcAp2(1, wifiInfo.getSsid(),
                    wifiInfo.getPsw(),
                    "",
                    "",
                    Locale.getDefault().getLanguage(),
                    bssid,
                    TimeZone.getDefault().getRawOffset()/1000,
                    IpAddressFormatter.format(dhcpInfo.gateway),
                    apDevice.getMacId());

            // The asset name comes from the lowercased phone language mapped by
            // LanguageLocaleMapper, framed as "Voice" + mapped value + ".zip" and read from the
            // assets folder "lang/".
            String voiceFileName = "Voice" + LanguageLocaleMapper.getLocaleCountry(Locale.getDefault().getLanguage().toLowerCase()) + ".zip";
            byte[] voiceData = Assets.readAsset(mFragmentActivity, "lang/" + voiceFileName);
            ParamBind bindData = builder.build();
            bindData.voiceFileName = voiceFileName;
            bindData.voiceDataLength = voiceData.length;
            bindData.voiceData = voiceData;
            // The length and the MD5 of the voice bytes go along with the data itself.
            bindData.voiceDataMD5 = Md5Utils.md5(voiceData);
            Logger.info("voice file name=%s,length=%d,md5=%s",
                    bindData.voiceFileName, bindData.voiceDataLength, bindData.voiceDataMD5);

            PwSdk.PwModuleBind.setApBindData(bindData);

            // Success, language send failure, socket failure and connect failure all wake the
            // waiting thread; none of them retries here.
            PwSdk.PwModuleBind.setSearchCallback(new OnLanSearchResult() {
                @Override
                public void onSocketCreateFailed() {
                    super.onSocketCreateFailed();
                    synchronized (syncSendLang) {
                        syncSendLang.notify();
                    }
                }

                @Override
                public void onConnectFailed() {
                    super.onSocketCreateFailed();
                    synchronized (syncSendLang) {
                        syncSendLang.notify();
                    }
                }

                @Override
                public void onSuc() {
                    super.onSuc();
                    synchronized (syncSendLang) {
                        syncSendLang.notify();
                    }
                }

                @Override
                public void onSendLangFailed() {
                    super.onSendLangFailed();
                    synchronized (syncSendLang) {
                        syncSendLang.notify();
                    }
                }
            });
            // The upload starts here; the waiting thread is released by one of the callbacks or by
            // the timeout below.
            PwSdk.PwModuleBind.startSearch();

            // Wait up to 10 seconds for the language upload to finish before binding
            synchronized (syncSendLang) {
                try {
                    // wait returns after a notify or once 10000 ms have passed, and an interrupt
                    // is ignored; in every case control goes on to startNewBind.
                    syncSendLang.wait(10000);
                } catch (InterruptedException e) {
                }
            }
            // startNewBind rebuilds the search module, so the language upload session is replaced
            // whether it worked or not.
            startNewBind();
        });
    }

    @Override
    public void onInitView() {
        super.onInitView();

        // The progress bar counts elapsed seconds, from 0 up to 120.
        vh.vProgressBar.setMax(TIMEOUT_MS/1000);
        Glide.with(mFragmentActivity).asGif().load(R.drawable.gif_bind_to_server).into(vh.vDeviceType);
    }

    @Override
    public void onAfterInit() {
        // The bind starts from the fragment's onCreate lifecycle event, so it begins only once the
        // fragment exists.
        mFragment.getLifecycle().addObserver(new LifecycleEventObserverBase() {
            @Override
            public void onCreate() {
                // With no AP device info the old path is used, and it starts its own countdown;
                // the new path needs the countdown started here, and bindTimedOut is still false
                // when startNewBind begins.
                if (vm.getApDeviceInfo() == null) {
                    startOldApBind();
                } else {
                    startNewBind();
                    startBindCountdown();
                }
            }
        });
    }

    public void startBindCountdown() {
        // STATE_DOING is set first so the prompt shows the waiting text before the first tick.
        liveDataBindState.setValue(STATE_DOING);

        // A new timer is created on each call: 120000 ms with 500 ms ticks.
        bindTimer = new BindTimer(TIMEOUT_MS, 500);
        bindTimer.start();
    }

    /**
     * Sets STATE_FINISH and cancels the current timer; the null check covers calls made before any
     * countdown was started.
     */
    public void stopBindCountdown() {
        liveDataBindState.setValue(STATE_FINISH);
        if (bindTimer != null) {
            bindTimer.cancel();
        }
    }

    @Override
    public void initData(Fragment iView) {
        // The view model is scoped to the activity, so it is the same VmBind that earlier bind
        // screens filled with the AP Wi-Fi and device info.
        vm = new ViewModelProvider(mFragmentActivity).get(VmBind.class);
    }

    @Override
    public void initDataEvent(LifecycleOwner lifecycleOwner) {
        liveDataBindState.observe(lifecycleOwner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                // A null value is skipped, which covers live data that has no value yet.
                if (state == null)
                    return;

                switch (state) {
                    case STATE_DOING:
                        vh.vPrompt.setText(R.string.str_wait_for_device_connect);
                        break;

                    case STATE_FINISH:
                        vh.vPrompt.setText(R.string.str_done);
                        break;

                    // On timeout, the bind and search modules are stopped and released on a
                    // background thread while a progress dialog is shown; the user then picks
                    // cancel (BindEvent 0) or retry (BindEvent 10).
                    case STATE_TIMEOUT:
                        vh.vPrompt.setText(R.string.str_timeout);

                        ProgressDialog.getInstance().show(mFragmentActivity);
                        ThreadExeUtil.execGlobal("BindTimeOut", new Runnable() {
                            @Override
                            public void run() {
                                PwSdk.PwModuleBind.stopBind();
                                PwSdk.PwModuleBind.releaseBind();
                                PwSdk.PwModuleBind.stopSearch();
                                PwSdk.PwModuleBind.releaseSearch();

                                ProgressDialog.getInstance().close();
                                ConfirmCancelDialog.getInstance().setContentText(ResourceUtils.getString2(mFragmentActivity, R.string.str_bind_fail_timeout))
                                        .setConfirmText(ResourceUtils.getString2(mFragmentActivity, R.string.str_retry))
                                        .setOnCancelEvent(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                vm.workFlowBind.setValue(new BindEvent(0));
                                            }
                                        })
                                        .setOnConfirmEvent(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                vm.workFlowBind.setValue(new BindEvent(10));
                                            }
                                        })
                                        .show(mFragmentActivity);
                            }
                        });
                        break;
                }
            }
        });

        liveDataBindTime.observe(lifecycleOwner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer == null)
                    return;

                // The progress bar shows elapsed seconds, and the count text shows the seconds
                // left.
                vh.vProgressBar.setProgress(TIMEOUT_MS/1000 - integer);
                vh.vCount.setText(String.format("%d", integer));
            }
        });
    }

    @Override
    public void initViewEvent() {
        // A throttled click on back asks for confirmation; only the confirm button is wired, and
        // cancelling leaves the bind running.
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                ConfirmCancelDialog.getInstance().setContentText(ResourceUtils.getString2(mFragmentActivity, R.string.str_binding_comfirm_exit))
                        .setOnConfirmEvent(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ProgressDialog.getInstance().show(mFragmentActivity);
                                // Teardown runs in the background: the countdown stops, a version
                                // 0 device is told to stop binding, and search is released before
                                // BindEvent 0 is posted.
                                ThreadExeUtil.execGlobal("StopBind", new Runnable() {
                                    @Override
                                    public void run() {
                                        stopBindCountdown();
                                        PwBindApDevice device = vm.getApDeviceInfo();
                                        if (device != null && device.getBindVer() == 0) {
                                            PwSdk.PwModuleBind.stopBindDevice();
                                            Logger.debug("stop bind device ver=0");
                                        }

                                        PwSdk.PwModuleBind.stopSearch();
                                        PwSdk.PwModuleBind.releaseSearch();

                                        ProgressDialog.getInstance().close();
                                        vm.workFlowBind.setValue(new BindEvent(0));
                                    }
                                });
                            }
                        })
                        .show(mFragmentActivity);
            }
        });
    }
}
