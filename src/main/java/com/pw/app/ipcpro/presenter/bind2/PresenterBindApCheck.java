/*
 * Checks whether the phone reaches the device's access point. On creation in auto mode it builds
 * the AP name from the scanned MAC and starts a Wi-Fi connect; on each resume it starts
 * ApNetStateMonitor in a background task with a 30 s timeout and a Timer that publishes elapsed
 * seconds to liveDataConnectTime every 500 ms, and onPause stops both. Monitor results and an
 * elapsed time of 31 s share one fallback chain: a manual AP choice goes to step 34, a VmBind try
 * count of at least 1 goes to step 10, and otherwise the fail step 33 is shown. Result index 0
 * stores the device and moves to step 13.
 */
package com.pw.app.ipcpro.presenter.bind2;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import app.bind.apstate.ApNetStateMonitor;
import app.callback.IndexedResultCallback;
import lib.app.core.common.flow.BindEvent;
import app.lifecycle.NonNullObserver;
import app.lifecycle.RefreshableLiveData;
import app.click.ThrottleClickListener;
import app.resources2.ResourceUtils;
import app.device2.VersionUtils;
import app.wifi.LegacyWifiConnector;
import app.wifi.WifiConnector;
import lib.log.core.Logger;

import com.blankj.utilcode.util.NetworkUtils;
import com.bumptech.glide.Glide;
import com.pw.app.ipcpro.presenter.base.LifecycleEventObserverBase;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhBindApCheck;
import com.pw.app.ipcpro.viewmodel.bind2.VmBind;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwBindApDevice;
import com.pw.sdk.core.model.PwModQrInfo;
import com.melmero.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 绑定步骤-直连AP模式
 */
public class PresenterBindApCheck extends PresenterAndroidBase {

    /**
     * Timeout handed to ApNetStateMonitor; the elapsed-time observer acts at 31 seconds, one
     * second later.
     */
    private static final int TIMEOUT_MS = 30*1000;
    VhBindApCheck vh;
    VmBind vm;

    Timer connectTimer;
    /**
     * Whole seconds since the current resume, written by connectTimer's task and read by the
     * observer in initDataEvent.
     */
    RefreshableLiveData<Integer> liveDataConnectTime = new RefreshableLiveData<>();

    @Override
    public void initData(Fragment fragment) {
        vm = new ViewModelProvider(mFragmentActivity).get(VmBind.class);
    }

    @Override
    public void onInitView() {
        super.onInitView();
        Glide.with(mFragmentActivity)
                .asGif()
                .load(R.drawable.gif_bind_connecting)
                .into(vh.vGifConnecting);
    }

    /**
     * 监听连接计时，超时后控制UI流程
     */
    @Override
    public void initDataEvent(LifecycleOwner lifecycleOwner) {
        liveDataConnectTime.observe(lifecycleOwner, new NonNullObserver<Integer>() {
            @Override
            public void onChangeWithCheck(Integer seconds) {
                //更新时间
                vh.vTimeCount.setText(String.format("%d%s", seconds,
                        ResourceUtils.getString2(mFragmentActivity, R.string.str_second)));
                // From 31 s on, the monitor is stopped and the same fallback as a failed monitor
                // result runs, in the same order: step 34, then step 10, then the fail step 33.
                if (seconds >= 31) {
                    ApNetStateMonitor.getInstance().stopMonitor();
                    if (goBindApManualManual()) {
                        //do nothing
                    } else if (tryConnectionTimesMoreTwoStateManual()) {
                        //do nothing
                    } else {
                        vm.workFlowBind.setValue(new BindEvent(33));
                    }
                }
            }
        });
    }

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Going back to step 10 also drops a manual AP choice, so it cannot send a later
                // check to step 34, and stops the AP monitor.
                vm.workFlowBind.setValue(new BindEvent(10));
                // if user choose Ap device manually
                if (vm.isManualChooseAp()) {
                    vm.setManualChooseAp(false);
                }
                ApNetStateMonitor.getInstance().stopMonitor();
            }
        });
    }

    @Override
    public void onBeforeInit() {
        super.onBeforeInit();
    }

    @Override
    public void onAfterInit() {

        // A lifecycle observer added late still receives the events up to the fragment's current
        // state, so onCreate runs here even when the fragment was already created.
        mFragment.getLifecycle().addObserver(new LifecycleEventObserverBase() {
            @Override
            public void onCreate() {
                super.onCreate();
                // The Wi-Fi connect attempt runs once per fragment creation, while monitoring and
                // the timer restart on every resume.
                if (vm.isApAuto()) {
                    // 自动连接模式，尝试连接设备AP
                    tryConnectAp();
                }
            }

            @Override
            public void onPause() {
                super.onPause();
                // Cancelled and cleared so a later resume starts a fresh Timer, because a
                // cancelled Timer cannot be scheduled again.
                if (connectTimer != null) {
                    connectTimer.cancel();
                    connectTimer = null;
                }
                ApNetStateMonitor.getInstance().stopMonitor();//去除监听直连AP状态
            }

            @Override
            public void onResume() {
                super.onResume();

                if (vm.isApAuto()) {
                    // Auto mode switches Wi-Fi on before the monitor starts.
                    NetworkUtils.setWifiEnabled(true);
                    connectTry();
                } else {
                    connectManual();
                }

                //连接超时计时
                connectTimer = new Timer();
                // Ticks every 500 ms with no initial delay. The first tick publishes 0 and records
                // the start; later ticks publish whole seconds by integer division, so a tick
                // 1,500 ms after the start shows 1. startTime belongs to this task, so each resume
                // counts from 0 again.
                connectTimer.schedule(new TimerTask() {
                    long startTime = 0;
                    @Override
                    public void run() {
                        if (startTime == 0) {
                            liveDataConnectTime.setValue(0);
                            startTime = System.currentTimeMillis();
                        } else {
                            long curTime = System.currentTimeMillis();
                            liveDataConnectTime.setValue((int)((curTime - startTime) / 1000));
                        }
                    }
                }, 0, 500);
            }
        });
    }

    /**
     *  手动模式
     */
    private void connectManual() {

        ThreadExeUtil.execGlobal("ConnectManual", new Runnable() {
            @Override
            public void run() {
                // 开始监听AP连接状态
                ApNetStateMonitor.getInstance().startMonitor(mFragmentActivity, TIMEOUT_MS, new IndexedResultCallback() {
                    @Override
                    public void onResult(int stateIndex, Object param) {
                        switch (stateIndex) {
                            case 0:
                                // Only the manual path marks the monitor's stateObservable as 1 on
                                // success.
                                ApNetStateMonitor.getInstance().stateObservable.setValue(1);
                                PwBindApDevice apDevice = (PwBindApDevice)param;
                                vm.setApDeviceInfo(apDevice);
                                vm.workFlowBind.setValue(new BindEvent(13));
                                break;
                            // In manual mode, index 2 posts 13 and then falls into the case 1
                            // fallback, which can post a second event right away; connectTry's
                            // case 2 stops after 13.
                            case 2:
                                vm.setApDeviceInfo(null);
                                vm.workFlowBind.setValue(new BindEvent(13));
                                // 继续执行失败处理
                            case 1:
                                if (!goBindApManualManual()) {
                                    if (tryConnectionTimesMoreTwoStateManual()) {
                                        //do nothing
                                    } else {
                                        vm.workFlowBind.setValue(new BindEvent(33));
                                    }
                                }
                                break;
                        }
                    }
                }, null);
            }
        });
    }

    /**
     * 自动链接AP
     */
    private void connectTry() {

        ThreadExeUtil.execGlobal("ConnectAuto", new Runnable() {
            @Override
            public void run() {
                // 开始监听AP连接状态
                ApNetStateMonitor.getInstance().startMonitor(mFragmentActivity, TIMEOUT_MS, new IndexedResultCallback() {
                    @Override
                    public void onResult(int stateIndex, Object param) {
                        switch (stateIndex) {
                            case 0:
                                PwBindApDevice apDevice = (PwBindApDevice) param;
                                vm.setApDeviceInfo(apDevice);
                                vm.workFlowBind.setValue(new BindEvent(13));
                                break;
                            // Unlike connectManual, index 2 here ends after posting 13 and runs no
                            // fallback.
                            case 2:
                                vm.setApDeviceInfo(null);
                                vm.workFlowBind.setValue(new BindEvent(13));
                                break;
                            case 1:
                                if (!goBindApManualManual()) {
                                    if (tryConnectionTimesMoreTwoStateManual()) {
                                        //do nothing
                                    } else {
                                        vm.workFlowBind.setValue(new BindEvent(33));
                                    }
                                }
                                break;
                        }
                    }
                }, null);
            }
        });
    }

    //尝试进入手动模式
    private boolean goBindApManualManual() {
        // The manual flag is used up: it is reset after posting 34, so it redirects only once.
        if (vm.isManualChooseAp()) {
            vm.workFlowBind.setValue(new BindEvent(34));
            vm.setManualChooseAp(false);
            return true;
        } else {
            return false;
        }
    }

    private boolean tryConnectionTimesMoreTwoStateManual() {
        // With a try count of 0 this returns false and the caller shows step 33; from 1 up it
        // changes bind type 0 to 1, leaves any other bind type as it is, and goes to step 10.
        if (vm.getTryConnectionTimes() >= 1) {
            //进入手动绑定
            if (vm.getBindType() == 0) {
                vm.setBindType(1);
            }
            vm.workFlowBind.setValue(new BindEvent(10));
            return true;
        } else {
            return false;
        }
    }

    /**
     * 尝试连接AP设备
     */
    private void tryConnectAp() {

        // Without scanned QR info there is no MAC to build the AP name from, so no connection is
        // tried.
        PwModQrInfo qrInfo = vm.getQrInfo();
        if (qrInfo == null)
            return;

        String deviceMac = qrInfo.getSzMac();

        // The first prefix is the default; when the array holds two or more, a 12-character MAC
        // keeps index 0 and any other length uses index 1.
        String[] arr_ap_prefix = ResourceUtils.getStringArray2(mFragmentActivity, R.array.support_ap_prefix);
        String ap_prefix = arr_ap_prefix[0];
        if (arr_ap_prefix.length > 1) {
            if (deviceMac.length() == 12) {
                ap_prefix = arr_ap_prefix[0];
            } else {
                ap_prefix = arr_ap_prefix[1];
            }
        }

        // When enabled, only the MAC's last five characters are used, so A1B2C3D4E5F6 gives 4E5F6.
        // A MAC shorter than five characters makes substring throw; the exception is swallowed and
        // the whole MAC is kept.
        if (ResourceUtils.getBool(mFragmentActivity, R.bool.need_get_5bit_ap)) {
            try {
                deviceMac = deviceMac.substring(deviceMac.length() - 5);
            } catch (Exception e) {
            }
        }

        final String fullApName = ap_prefix + deviceMac;

        Logger.i("bind connect ap=%s", fullApName);
        ThreadExeUtil.execGlobal("AutoConnectWifi", new Runnable() {
            @Override
            public void run() {
                // Android 10 and later go through WifiConnector and earlier versions through
                // LegacyWifiConnector, both inside the AutoConnectWifi background task.
                if (VersionUtils.isAndroidQOrLater()) {
                    WifiConnector.getInstance().connect(mFragmentActivity, fullApName);
                    WifiConnector.getInstance().disconnect();
                } else {
                    LegacyWifiConnector.getInstance().connect(mFragmentActivity, fullApName);
                    LegacyWifiConnector.getInstance().disconnect();
                }
            }
        });
    }
}
