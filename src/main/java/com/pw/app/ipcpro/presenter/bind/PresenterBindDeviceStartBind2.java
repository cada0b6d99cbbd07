/*
 * Runs the waiting screen of an access-point camera bind. It hands the phone's Wi-Fi credentials,
 * locale, UTC offset, BSSID and gateway to the PwSdk bind module, and ends in success, failure or
 * timeout by passing a state code to the ApBindState singleton. When the fragment is created it
 * takes the older startBind flow if no AP device record exists; for bind type 10 it instead tries
 * to send a voice package and then starts a search-based bind. A 120 s CountDownTimer feeds two
 * LiveData values shown by initDataEvent and polls the server for the device's MAC every few
 * seconds. Blocking SDK work runs on ThreadExeUtil workers.
 */
package com.pw.app.ipcpro.presenter.bind;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.callback.IndexedResultCallback;
import app.callback.StringCallback;
import app.bind.apstate.ApBindState;
import app.bind.apstate.ApNetStateMonitor;
import app.device.cache.DeviceManager;
import app.device.cache.LedStateCache;
import app.device.cache.PlaybackManager;
import app.mapping.LanguageLocaleMapper;
import app.ui.dialog.ConfirmCancelDialog;
import app.ui.dialog.ProgressDialog;
import lib.log.core.Logger;
import app.lifecycle.RefreshableLiveData;
import app.click.ThrottleClickListener;
import app.wifi.WifiConnector;
import app.device.DeviceIdProvider;
import app.wifi.LegacyWifiConnector;
import app.resources2.Assets;
import app.resources2.ResourceUtils;
import app.lib.util.crypto.Md5Utils;
import app.net.IpAddressFormatter;

import com.pw.app.ipcpro.component.common.DialogRename;
import com.pw.app.ipcpro.presenter.base.LifecycleEventObserverBase;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhBindDeviceStartBind2;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.PwSdkCb;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.cb.OnLanSearchResult;
import com.pw.sdk.core.constant.setting.ConstantSupportTimezone;
import com.pw.sdk.core.model.PwBindApDevice;
import com.pw.sdk.core.model.PwModApWifi;
import com.pw.sdk.core.param.bind.ParamBind;
import com.melmero.R;

import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class PresenterBindDeviceStartBind2 extends PresenterAndroidBase {
    /**
     * 绑定超时时间(ms)
     */
    private static final int TIMEOUT_MS = 120000;
    /**
     * Prompt phase. 0 means waiting (set by startBindCountdown) and 1 means finished (set by
     * stopBindCountdown, which also runs on exit and on failure). 2 means timed out (set by
     * onFinish), and the observer in initDataEvent then also tears the bind session down.
     */
    public RefreshableLiveData<Integer> liveDataBindState = new RefreshableLiveData<>();
    /**
     * Whole seconds left in the countdown, from 120 down. The observer turns each value into both
     * the counter text and the elapsed-time progress.
     */
    public RefreshableLiveData<Integer> liveDataBindTime = new RefreshableLiveData<>();
    /**
     * A new timer is created on every startBindCountdown, and the field is null until the first
     * one, which is why stopBindCountdown checks it before cancelling.
     */
    PresenterBindDeviceStartBind2.BindTimer bindTimer;
    /**
     * Set when the countdown expires, and read by the failure callbacks in startNewBind to decide
     * whether to retry. It is volatile so the write in onFinish is visible to SDK callbacks that
     * may run on other threads.
     */
    private volatile boolean bindTimedOut = false;

    /**
     * View holder whose views are read by initDataEvent, initViewEvent and onInitView, so it must
     * be set before any of them runs.
     */
    VhBindDeviceStartBind2 vh;

    /**
     * Binds both LiveData values to the views, ignoring nulls; a state other than 0, 1 or 2 leaves
     * the prompt unchanged. On state 2 a worker stops and releases the bind session, and the
     * search session too for bind type 10. It then offers a dialog where retry passes 17 to
     * ApBindState and cancel passes 0.
     */
    @Override
    public void initDataEvent(LifecycleOwner owner) {
        liveDataBindState.observe(owner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer == null) {
                    return;
                }
                switch (integer) {
                    case 0:
                        vh.vPrompt.setText(R.string.str_wait_for_device_connect);
                        break;
                    case 1:
                        vh.vPrompt.setText(R.string.str_done);
                        break;
                    case 2:
                        vh.vPrompt.setText(R.string.str_timeout);
                        ProgressDialog.getInstance().show(mFragmentActivity);
                        ThreadExeUtil.execGlobal("BindTimeOut", new Runnable() {
                            @Override
                            public void run() {
                                PwSdk.PwModuleBind.stopBind();
                                PwSdk.PwModuleBind.releaseBind();
                                // The search session is torn down only for bind type 10, the only
                                // type whose onCreate path opens search sessions.
                                if (ApBindState.getInstance().getBindType() == 10) {
                                    PwSdk.PwModuleBind.stopSearch();
                                    PwSdk.PwModuleBind.releaseSearch();
                                }

                                ProgressDialog.getInstance().close();
                                // Uses the same retry (17) and cancel (0) codes as onBindFailed
                                // and the status dialog in startNewBind.
                                ConfirmCancelDialog.getInstance().setContentText(ResourceUtils.getString2(mFragmentActivity, R.string.str_bind_fail_timeout))
                                        .setConfirmText(ResourceUtils.getString2(mFragmentActivity, R.string.str_retry))
                                        .setOnCancelEvent(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ApBindState.getInstance().updateDeviceState(0);
                                            }
                                        })
                                        .setOnConfirmEvent(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ApBindState.getInstance().updateDeviceState(17);
                                            }
                                        }).show(mFragmentActivity);
                            }
                        });
                        break;
                }
            }
        });
        liveDataBindTime.observe(owner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer i) {
                if (i == null) {
                    return;
                }
                // Example: with 95 s left the bar shows 120 - 95 = 25 elapsed seconds and the
                // counter shows "95"; after onFinish posts 120 the bar drops back to 0.
                int timeLast = i;
                vh.vProgressBar.setProgress(120 - timeLast);
                vh.vCount.setText(String.format("%d", timeLast));
            }
        });
    }

    /**
     * The back button asks for confirmation first. On confirm, a worker stops the countdown and
     * tells a version-0 device to stop binding. It then tears down the SDK session that matches
     * the bind type (5 for bind, 10 for search, any other type neither), closes the progress
     * dialog and passes state 0 to ApBindState.
     */
    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                ConfirmCancelDialog.getInstance()
                        .setContentText(ResourceUtils.getString2(mFragmentActivity, R.string.str_binding_comfirm_exit))
                        .setOnConfirmEvent(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ProgressDialog.getInstance().show(mFragmentActivity);
                                ThreadExeUtil.execGlobal("StopBind", new Runnable() {
                                    @Override
                                    public void run() {
                                        stopBindCountdown();

                                        PwBindApDevice apDevice = ApBindState.getInstance().getApDevice();
                                        if (apDevice != null && apDevice.getBindVer() == 0) {
                                            PwSdk.PwModuleBind.stopBindDevice();
                                            Logger.debug("stop bind device ver=0");
                                        }

                                        final int bindType = ApBindState.getInstance().getBindType();
                                        if (bindType == 5) {
                                            PwSdk.PwModuleBind.stopBind();
                                            PwSdk.PwModuleBind.releaseBind();
                                        } else if (bindType == 10) {
                                            PwSdk.PwModuleBind.stopSearch();
                                            PwSdk.PwModuleBind.releaseSearch();
                                        }
                                        ProgressDialog.getInstance().close();
                                        ApBindState.getInstance().updateDeviceState(0);
                                    }
                                });
                            }
                        }).show(mFragmentActivity);
            }
        });
    }

    /**
     * Work starts on the fragment's create event. With no AP device record the old flow runs and
     * starts its own countdown. With bind type 10 the countdown starts here while trySendLang and
     * startNewBind run on workers. A device record with any other bind type starts nothing.
     */
    @Override
    public void onAfterInit() {
        mFragment.getLifecycle().addObserver(new LifecycleEventObserverBase() {
            @Override
            public void onCreate() {
                final int bindType = ApBindState.getInstance().getBindType();
                PwBindApDevice apDevice = ApBindState.getInstance().getApDevice();
                if (apDevice == null) {
                    startOldApBind();
                }
                else if (bindType == 10) {
                    trySendLang();
                    startBindCountdown();
                }
            }
        });
    }

    @Override
    public void onInitView() {
        super.onInitView();

        if (ApBindState.getInstance().getDeviceModel() == 0) {
            vh.vDeviceType.setImageResource(R.drawable.vector_device_camera);
        } else {
            vh.vDeviceType.setImageResource(R.drawable.vector_device_camera);
        }

        // 120 equals TIMEOUT_MS in seconds, so the bar's progress counts elapsed seconds and fills
        // exactly when the timer finishes.
        vh.vProgressBar.setMax(120);
    }

    /**
     * Sends language data and a voice zip to the device before the real bind. Without a device
     * record, or if its language is empty, it goes straight to startNewBind. Otherwise it opens
     * search mode 7 with the same Wi-Fi, locale, offset and gateway data as startNewBind, adds the
     * zip's name, length and MD5, and starts the search. It then blocks this worker for up to 10 s
     * until a callback notifies syncSendLang, and startNewBind runs whatever the outcome.
     */
    private void trySendLang() {
        ThreadExeUtil.execGlobal("TrySendLang", new Runnable() {
            @Override
            public void run() {
                final PwBindApDevice deviceData = ApBindState.getInstance().getApDevice();
                if (deviceData == null || deviceData.getLang().isEmpty()) {
                    startNewBind();
                    return;
                }

                // Any earlier search session is stopped and released before initSearch(7) sets up
                // a new one.
                PwSdk.PwModuleBind.stopSearch();
                PwSdk.PwModuleBind.releaseSearch();
                PwSdk.PwModuleBind.initSearch(7);
                final DeviceIdProvider deviceIdProvider = new DeviceIdProvider(mFragmentActivity);

                final PwModApWifi wifiInfo = ApBindState.getInstance().getApWifi();
                // Without Wi-Fi info no bind data can be built, so the worker returns without
                // reaching startNewBind and only the countdown keeps running.
                if (wifiInfo == null) {
                    Logger.warn("Unexpected:BIND_IPC_AP_TYPE3 wifiInfo==null");
                    return;
                }

                WifiManager wifiMgr = (WifiManager) mFragmentActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                DhcpInfo d = wifiMgr.getDhcpInfo();
                // BSSID bytes become lowercase, unpadded hex joined by colons. Each int is cast to
                // byte, so %x prints 0 to ff. For example, {0x0A, 0xB2} gives "a:b2:", and cutting
                // the trailing colon leaves "a:b2"; a null or empty array leaves "".
                String bssid = "";
                if (wifiInfo.getBssid() != null) {
                    for (int i : wifiInfo.getBssid()) {
                        bssid += String.format("%x:", (byte) i);
                    }
                    if (!bssid.isEmpty()) {
                        bssid = bssid.substring(0, bssid.length() - 1);
                    }
                }
                // The raw offset in ms is turned into seconds, so UTC+8 gives 28800000 / 1000 =
                // 28800; getRawOffset leaves daylight saving out. The DhcpInfo gateway int is
                // turned into address text by IpAddressFormatter.
                final ParamBind.BuilderIpcAp2 ipc2 = new ParamBind.BuilderIpcAp2(1,
                        wifiInfo.getSsid(), wifiInfo.getPsw(),
                        "", "",
                        Locale.getDefault().getLanguage(), bssid,
                        TimeZone.getDefault().getRawOffset() / 1000,
                        IpAddressFormatter.format(d.gateway),
                        deviceData.getMacId());

                // The language code is lowercased before mapping. The same name is used for the
                // asset path under lang/ and for the bind data, so the name the device receives
                // matches the bytes and MD5 that are sent.
                final String voiceFileName = "Voice" + LanguageLocaleMapper.getLocaleCountry(Locale.getDefault().getLanguage().toLowerCase()) + ".zip";
                final byte[] voiceData=Assets.readAsset(mFragmentActivity, "lang/" + voiceFileName);

                ParamBind p = ipc2.build();
                p.voiceFileName=voiceFileName;
                p.voiceDataLength=voiceData.length;
                p.voiceData=voiceData;
                p.voiceDataMD5= Md5Utils.md5(voiceData);
                Logger.info("voice file name=%s,length=%d,md5=%s", p.voiceFileName, p.voiceDataLength, p.voiceDataMD5);

                PwSdk.PwModuleBind.setApBindData(p);
                // Each callback only wakes the waiting worker and no outcome is inspected, since
                // startNewBind follows either way.
                PwSdk.PwModuleBind.setSearchCallback(new OnLanSearchResult() {
                    @Override
                    public void onSuc() {
                        super.onSuc();
                        synchronized (syncSendLang) {
                            syncSendLang.notify();
                        }
                    }

                    @Override
                    public void onSocketCreateFailed() {
                        super.onSocketCreateFailed();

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

                    @Override
                    public void onConnectFailed() {
                        super.onSocketCreateFailed();

                        synchronized (syncSendLang) {
                            syncSendLang.notify();
                        }
                    }
                });

                PwSdk.PwModuleBind.startSearch();

                // wait(10000) releases the monitor and returns on notify or after 10 s. An
                // interrupt is swallowed and also falls through to startNewBind.
                synchronized (syncSendLang) {
                    try {
                        syncSendLang.wait(10000);
                    } catch (InterruptedException e) {
                    }
                }

                startNewBind();
            }
        });
    }

    /**
     * Monitor shared by the worker waiting in trySendLang and the search callbacks that wake it.
     */
    final Object syncSendLang = new Object();

    /**
     * Old flow, used when there is no AP device record. It starts the countdown, opens bind mode
     * 9, pushes the Wi-Fi, locale, BSSID, offset and gateway data, and starts the bind with a
     * callback. It runs on the calling lifecycle thread, not a worker. Because the countdown
     * starts before the Wi-Fi check, missing Wi-Fi info leaves the screen to end by timeout.
     */
    private void startOldApBind() {
        startBindCountdown();
        PwSdk.PwModuleBind.initBind(9);

        final DeviceIdProvider deviceIdProvider = new DeviceIdProvider(mFragmentActivity);
        deviceIdProvider.getDeviceId();

        final PwModApWifi wifiInfo = ApBindState.getInstance().getApWifi();
        if (wifiInfo == null) {
            Logger.warn("Unexpected:BIND_IPC_AP_TYPE2 wifiInfo==null");
            return;
        }

        WifiManager wifiMgr = (WifiManager) mFragmentActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo d = wifiMgr.getDhcpInfo();
        String bssid = "";
        if (wifiInfo.getBssid() != null) {
            for (int i : wifiInfo.getBssid()) {
                bssid += String.format("%x:", (byte) i);
            }
            if (!bssid.isEmpty()) {
                bssid = bssid.substring(0, bssid.length() - 1);
            }
        }
        final ParamBind.BuilderIpcAp ipc = new ParamBind.BuilderIpcAp(1,
                wifiInfo.getSsid(), wifiInfo.getPsw(),
                "", "",
                Locale.getDefault().getLanguage(), bssid,
                TimeZone.getDefault().getRawOffset() / 1000);
        ipc.setApGateway(IpAddressFormatter.format(d.gateway));

        PwSdk.PwModuleBind.setBindData(ipc.build());

        PwSdk.PwModuleBind.startBind(new PwSdkCb.PwBindCb() {
            @Override
            public void onReceiveDeviceId(final int deviceId) {
                Logger.info("Bind Device:onReceiveDeviceId deviceId=%d", deviceId);

                stopBindCountdown();

                DeviceManager.getInstance().refreshDevices(false, null);
                LedStateCache.getInstance().setChannel(deviceId);

                ProgressDialog.getInstance().show(mFragmentActivity);
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        ProgressDialog.getInstance().close();

                        DialogRename.newInstance().setOnCancelEvent(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onBindSuc(deviceId);
                                    }
                                }).setOnResult(new StringCallback() {
                                    @Override
                                    public void onResult(String newName) {
                                        onBindSuc(deviceId);
                                    }
                                }).show(mFragmentActivity);
                    }
                }, 3000L);
            }

            // onErr and the three rejection callbacks all lead to onBindFailed. onSuc and
            // onUnhandleEvent do nothing, so in this flow only onReceiveDeviceId leads to success.
            @Override
            public void onErr(int err) {
                onBindFailed();
            }

            @Override
            public void onBindBySelf() {
                Logger.warn("Bind Device:onBindBySelf");
                onBindFailed();
            }

            @Override
            public void onBindByOther() {
                Logger.warn("Bind Device:onBindByOther");
                onBindFailed();
            }

            @Override
            public void onBindAppDenied() {
                Logger.warn("Bind Device:onBindAppDenied");
                onBindFailed();
            }

            @Override
            public void onSuc() {
            }

            @Override
            public void onUnhandleEvent(int i) {
            }
        });
    }

    /**
     * Search-based bind, run on a worker. It resets the search, opens mode 6, sends BuilderIpcAp2
     * data carrying the device MAC and starts the search. The callbacks carry the flow on:
     * onSendBindFinish hands off to ApNetStateMonitor, and a connection or socket failure calls
     * startNewBind again, a loop that only the timeout flag stops. Success itself is found by the
     * polling in BindTimer.
     */
    private void startNewBind() {
        ThreadExeUtil.execGlobal("StartBind", new Runnable() {
            @Override
            public void run() {
                PwSdk.PwModuleBind.stopSearch();
                PwSdk.PwModuleBind.releaseSearch();

                PwSdk.PwModuleBind.initSearch(6);
                final DeviceIdProvider deviceIdProvider = new DeviceIdProvider(mFragmentActivity);
                deviceIdProvider.getDeviceId();

                final PwModApWifi wifiInfo = ApBindState.getInstance().getApWifi();
                if (wifiInfo == null) {
                    Logger.warn("Unexpected:BIND_IPC_AP_TYPE3 wifiInfo==null");
                    return;
                }

                WifiManager wifiMgr = (WifiManager) mFragmentActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                DhcpInfo d = wifiMgr.getDhcpInfo();
                String bssid = "";
                if (wifiInfo.getBssid() != null) {
                    for (int i : wifiInfo.getBssid()) {
                        bssid += String.format("%x:", (byte) i);
                    }
                    if (!bssid.isEmpty()) {
                        bssid = bssid.substring(0, bssid.length() - 1);
                    }
                }
                final PwBindApDevice deviceData = ApBindState.getInstance().getApDevice();
                final ParamBind.BuilderIpcAp2 ipc = new ParamBind.BuilderIpcAp2(1,
                        wifiInfo.getSsid(), wifiInfo.getPsw(),
                        "", "",
                        Locale.getDefault().getLanguage(), bssid,
                        TimeZone.getDefault().getRawOffset() / 1000,
                        IpAddressFormatter.format(d.gateway),
                        deviceData.getMacId());

                PwSdk.PwModuleBind.setApBindData(ipc.build());

                PwSdk.PwModuleBind.setSearchCallback(new OnLanSearchResult() {
                    @Override
                    public void onSendBindFinish() {
                        super.onSendBindFinish();

                        // After the bind data is sent, the monitor watches the device's reported
                        // status for up to TIMEOUT_MS, the same 120 s as the countdown. Only code
                        // 0 is handled, and its result is the device record.
                        ApNetStateMonitor.getInstance().startMonitor(mFragmentActivity, TIMEOUT_MS, new IndexedResultCallback() {
                            @Override
                            public void onResult(int code, Object result) {
                                if(code==0) {
                                    PwBindApDevice deviceData=(PwBindApDevice)result;
                                    String strErr = null;
                                    Logger.info("bind device,ipc status=%d",deviceData.getBindStatus());
                                    // Status to message: 3 is router auth failure, 4 a wrong Wi-Fi
                                    // password, 5 and 6 an unreachable router, and 8–10, 12–15, 17
                                    // and 19 a server error. Any other status leaves strErr null,
                                    // so no dialog appears and the countdown keeps running. For
                                    // example, status 5 picks str_can_not_connect_router.
                                    switch (deviceData.getBindStatus()) {
                                        case 4:
                                            strErr = ResourceUtils.getString2(mFragmentActivity, R.string.str_connect_wifi_psw_err);
                                            break;
                                        case 5:
                                        case 6:
                                            strErr = ResourceUtils.getString2(mFragmentActivity, R.string.str_can_not_connect_router);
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
                                            strErr = ResourceUtils.getString2(mFragmentActivity, R.string.str_connect_server_err);
                                            break;
                                        case 3:
                                            strErr = ResourceUtils.getString2(mFragmentActivity, R.string.str_connect_router_auth_fail);
                                            break;
                                    }

                                    // Lists exactly the statuses that get a message above, so
                                    // every error dialog comes with a stopped countdown and no
                                    // timeout dialog can fire behind it.
                                    switch (deviceData.getBindStatus()) {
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

                                    // Unlike the other failure dialogs, cancel here also cycles
                                    // the phone's Wi-Fi connection before passing state 0, while
                                    // retry passes 17.
                                    if (strErr != null) {

                                        ConfirmCancelDialog.getInstance().setContentText(strErr)
                                                .setConfirmText(ResourceUtils.getString2(mFragmentActivity, R.string.str_retry))
                                                .setOnCancelEvent(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // From Android Q onward, app Wi-Fi connections go
                                                        // through WifiConnector, and older releases use
                                                        // the legacy connector. Both are disconnected before
                                                        // reconnecting.
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                            WifiConnector.getInstance().disconnect();
                                                            WifiConnector.getInstance().reconnect();
                                                        } else {
                                                            LegacyWifiConnector.getInstance().disconnect();
                                                            LegacyWifiConnector.getInstance().reconnect();
                                                        }

                                                        ApBindState.getInstance().updateDeviceState(0);
                                                    }
                                                })
                                                .setOnConfirmEvent(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        ApBindState.getInstance().updateDeviceState(17);
                                                    }
                                                }).show(mFragmentActivity);

                                    }
                                }
                            }
                        }, null);
                    }

                    // A connect or socket failure reruns the whole of startNewBind on a new
                    // worker, rebuilding the search session, until onFinish sets bindTimedOut.
                    @Override
                    public void onConnectFailed() {
                        super.onSocketCreateFailed();
                        if (!bindTimedOut) {
                            startNewBind();
                        }
                    }

                    @Override
                    public void onSocketCreateFailed() {
                        super.onSocketCreateFailed();
                        if (!bindTimedOut) {
                            startNewBind();
                        }
                    }

                    // When the device link drops, the phone's Wi-Fi is disconnected and
                    // reconnected through the connector chosen by API level, without restarting
                    // the bind.
                    @Override
                    public void onDisconnect() {
                        super.onDisconnect();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            WifiConnector.getInstance().disconnect();
                            WifiConnector.getInstance().reconnect();
                        } else {
                            LegacyWifiConnector.getInstance().disconnect();
                            LegacyWifiConnector.getInstance().reconnect();
                        }
                    }

                    @Override
                    public void onWifiSearchResult(PwModApWifi wifiInfo) {
                        super.onWifiSearchResult(wifiInfo);
                    }
                });

                PwSdk.PwModuleBind.startSearch();

                // For version-0 devices the explicit bind request goes out after the search
                // starts, and its result is only logged. The matching stopBindDevice runs on exit,
                // on timeout and when polling finds the device.
                if (deviceData != null && deviceData.getBindVer() == 0) {
                    int r = PwSdk.PwModuleBind.requestBindDevice();
                    Logger.info("bind device ver=0,result=%d", r);
                }
            }
        });
    }

    /**
     * Shared failure end of the old flow. It stops the countdown (prompt 1) and offers retry (17)
     * or cancel (0).
     */
    private void onBindFailed() {
        stopBindCountdown();

        ConfirmCancelDialog.getInstance().setContentText(ResourceUtils.getString2(mFragmentActivity, R.string.str_bind_fail_retry))
                .setConfirmText(ResourceUtils.getString2(mFragmentActivity, R.string.str_retry))
                .setOnCancelEvent(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApBindState.getInstance().updateDeviceState(0);
                    }
                })
                .setOnConfirmEvent(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApBindState.getInstance().updateDeviceState(17);
                    }
                }).show(mFragmentActivity);
    }

    /**
     * Finishes a successful bind. The new device becomes the playback channel, the temporary
     * LED channel is cleared, and the flow returns to state 0.
     */
    private void onBindSuc(final int deviceId) {
        PlaybackManager.getInstance().setPlaybackChannel(deviceId);

        LedStateCache.getInstance().resetChannel();
        ApBindState.getInstance().updateDeviceState(0);
    }

    /**
     * Sets the prompt to waiting and the counter to 120 (TIMEOUT_MS / 1000), then starts a fresh
     * timer that ticks every 500 ms.
     */
    public void startBindCountdown() {
        liveDataBindState.setValue(0);
        liveDataBindTime.setValue(TIMEOUT_MS / 1000);

        bindTimer = new BindTimer(TIMEOUT_MS, 500L);
        bindTimer.start();
    }

    /**
     * Marks the prompt done and cancels the current timer, if any. A cancelled CountDownTimer
     * stops ticking and never calls onFinish, so no timeout teardown follows.
     */
    public void stopBindCountdown() {
        liveDataBindState.setValue(1);

        if (bindTimer != null) {
            bindTimer.cancel();
        }
    }

    /**
     * Counts down TIMEOUT_MS in 500 ms ticks. It feeds the time display and polls the server for
     * the device's MAC.
     */
    private class BindTimer extends CountDownTimer {
        /**
         * Ticks seen so far. Ticks 0, 6, 12 and so on each start a poll, which is about every 3 s
         * at 500 ms per tick.
         */
        int checkCount = 0;

        public BindTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // Milliseconds left are truncated to whole seconds, so 119700 ms shows 119.
            liveDataBindTime.setValue((int) (l / 1000L));

            if (checkCount % 6 == 0) {
                ThreadExeUtil.execGlobal("CheckBindResult", new Runnable() {
                    @Override
                    public void run() {
                        PwBindApDevice deviceData = ApBindState.getInstance().getApDevice();
                        if (deviceData == null) {
                            return;
                        }
                        String macId = deviceData.getMacId();
                        // Asks the SDK for the device id bound to this MAC, and a positive id
                        // means the bind is done. This is the only success path shown for the
                        // search-based flow.
                        int deviceId = PwSdk.PwModuleBind.checkMacBindState(macId);
                        Logger.info("bind mac=%s,deviceId=%d", macId, deviceId);
                        if (deviceId > 0) {
                            // Cancelling stops further ticks and onFinish, so no timeout dialog
                            // can follow a found device.
                            cancel();

                            PwBindApDevice d = ApBindState.getInstance().getApDevice();
                            if (d != null && d.getBindVer() == 0) {
                                PwSdk.PwModuleBind.stopBindDevice();
                                Logger.debug("stop bind device ver=0");
                            }
                            DeviceManager.getInstance().refreshDevices(false, null);
                            LedStateCache.getInstance().setChannel(deviceId);

                            ProgressDialog.getInstance().show(mFragmentActivity);
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {

                                    // The zone's display name in Locale.ROOT is looked up in the
                                    // supported table. A name the table lacks gives a negative
                                    // number, which is logged and the timezone sync skipped.
                                    String zoneName = TimeZone.getDefault().getDisplayName(Locale.ROOT);
                                    int zoneNo = ConstantSupportTimezone.getTimezoneNumber(zoneName);

                                    if (zoneNo < 0) {
                                        Logger.info("Timezone sync fail,unknown timezone=%s", zoneName);
                                    } else {
                                        // Each of the three device settings is tried at most 3
                                        // times, 50 ms apart. After three failures retry reaches 3
                                        // and the loop stops with no fourth call. The flow moves
                                        // on whether the last try succeeded or not.
                                        int retry = 0;
                                        while (retry < 3 && !PwSdk.PwModuleDevice.setTimeZoneNo(deviceId, zoneNo)) {
                                            retry++;
                                            try {
                                                Thread.sleep(50);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    int retry = 0;
                                    while (retry < 3 && !PwSdk.PwModuleDevice.setStrmEncryptDefault(deviceId)) {
                                        retry++;
                                        try {
                                            Thread.sleep(50);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    retry = 0;
                                    while (retry < 3 && !PwSdk.PwModuleDevice.syncCloudOrder(deviceId)) {
                                        retry++;
                                        try {
                                            Thread.sleep(50);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Runs on the Timer thread after the 3 s delay. Like the old
                                    // flow, the rename dialog's cancel and result both end in
                                    // onBindSuc.
                                    ProgressDialog.getInstance().close();

                                    DialogRename.newInstance().setOnCancelEvent(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    onBindSuc(deviceId);
                                                }
                                            }).setOnResult(new StringCallback() {
                                                @Override
                                                public void onResult(String newName) {
                                                    onBindSuc(deviceId);
                                                }
                                            }).show(mFragmentActivity);
                                }
                            }, 3000L);
                        }
                    }
                });
            }

            checkCount++;
        }

        /**
         * Timeout end. It tells a version-0 device to stop binding and sets bindTimedOut so
         * startNewBind stops retrying. Posting state 2 then triggers the teardown and dialog in
         * initDataEvent, and setting 120 puts the counter back to its start with the bar at 0.
         */
        @Override
        public void onFinish() {
            PwBindApDevice deviceData = ApBindState.getInstance().getApDevice();
            if (deviceData != null && deviceData.getBindVer() == 0) {
                PwSdk.PwModuleBind.stopBindDevice();
                Logger.debug("stop bind device ver=0");
            }

            bindTimedOut = true;
            liveDataBindState.setValue(2);
            liveDataBindTime.setValue(120);

        }
    }
}
