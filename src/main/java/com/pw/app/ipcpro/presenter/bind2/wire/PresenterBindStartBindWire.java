/*
 * Runs the countdown and the SDK LAN bind for the wired device chosen earlier, then hands off to
 * the shared bind flow. On fragment creation a 120-second BindTimer starts and bind() sends the
 * device's IP, MAC and gateway to PwSdk.PwModuleBind. Timer ticks and bind callbacks feed two
 * LiveData fields, and their observers update the prompt, progress bar and counter. A received
 * device id stops the countdown, refreshes the device cache and starts DeviceInitializer's bind
 * flow. Timeout, errors and refusals stop and release the SDK bind and show a retry dialog, and
 * every exit path reports its next step through vm.workFlowBind.
 */
package com.pw.app.ipcpro.presenter.bind2.wire;

import android.os.CountDownTimer;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.device.DeviceInitializer;
import app.callback.VoidCallback;
import app.device.cache.DeviceManager;
import app.device.cache.LedStateCache;
import lib.app.core.common.flow.BindEvent;
import app.ui.dialog.ConfirmCancelDialog;
import app.ui.dialog.ProgressDialog;
import lib.log.core.Logger;
import app.click.ThrottleClickListener;
import app.resources2.ResourceUtils;
import app.lifecycle.NonNullObserver;
import app.lifecycle.RefreshableLiveData;

import com.pw.app.ipcpro.net.cloud_purchase_dialog.QueryCloudPurchaseInformation;
import com.pw.app.ipcpro.presenter.base.LifecycleEventObserverBase;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhBindStartBindWire;
import com.pw.app.ipcpro.viewmodel.bind2.VmBind;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.PwSdkCb;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwSearchedDevice;
import com.pw.sdk.core.param.bind.ParamBind;
import com.melmero.R;

import java.util.Locale;

/**
 * 有线设备配网倒计时
 */
public class PresenterBindStartBindWire extends PresenterAndroidBase {
    /**
     * Total bind window; divided by 1000 it gives the progress bar maximum (120) and the value
     * shown when the timer finishes.
     */
    private static final int TIMEOUT_MS = 120 * 1000;// 毫秒
    public static final int STATE_DOING = 0;
    public static final int STATE_FINISH = 1;
    public static final int STATE_TIMEOUT = 2;

    /**
     * Holds one of the STATE_* values; each value selects the prompt text, and STATE_TIMEOUT also
     * tears the SDK bind down.
     */
    public RefreshableLiveData<Integer> liveDataBindState = new RefreshableLiveData<>();
    /**
     * Whole seconds left, truncated from the timer's remaining milliseconds.
     */
    public RefreshableLiveData<Integer> liveDataBindTime = new RefreshableLiveData<>();

    VmBind vm;
    VhBindStartBindWire vh;
    BindTimer bindTimer;

    @Override
    public void initData(Fragment fragment) {
        // Scoped to the activity, so this page shares the VmBind of the search page, including the
        // wired device it stored.
        vm = new ViewModelProvider(mFragmentActivity).get(VmBind.class);
    }

    @Override
    public void onInitView() {
        super.onInitView();
        // The bar counts elapsed seconds, so its maximum is the full window in seconds.
        vh.vProgressBar.setMax(TIMEOUT_MS / 1000);
        com.bumptech.glide.Glide.with(mFragmentActivity).asGif()
                .load(R.drawable.gif_bind_to_server)
                .into(vh.vDeviceType);
    }

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View view) {

                // Asks before leaving because leaving cancels a bind that may be in progress.
                ConfirmCancelDialog.getInstance()
                        .setContentText(ResourceUtils.getString2(mFragmentActivity, R.string.str_binding_comfirm_exit))
                        .setOnConfirmEvent(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ProgressDialog.getInstance().show(mFragmentActivity);
                                // The SDK stop and release calls run off the UI thread, with a
                                // progress dialog shown until they return.
                                ThreadExeUtil.execGlobal("StopBind", new Runnable() {
                                    @Override
                                    public void run() {
                                        // Stops the countdown first so the timer cannot fire
                                        // STATE_TIMEOUT while the bind is being torn down.
                                        stopBindCountdown();
                                        PwSdk.PwModuleBind.stopBind();
                                        PwSdk.PwModuleBind.releaseBind();
                                        ProgressDialog.getInstance().close();
                                        // BindEvent(0) is the same event the success path emits.
                                        vm.workFlowBind.setValue(new BindEvent(0));
                                    }
                                });
                            }
                        })

                        .show(mFragmentActivity);
            }
        });
    }

    @Override
    public void onAfterInit() {
        // Starts the bind from the fragment's onCreate lifecycle event through an observer added
        // after init, not from the presenter's own init steps.
        mFragment.getLifecycle().addObserver(new LifecycleEventObserverBase() {
            @Override
            public void onCreate() {
                //启动倒计时并配网
                startWireBind();
            }
        });
    }

    @Override
    public void initDataEvent(LifecycleOwner owner) {
        liveDataBindState.observe(owner, new NonNullObserver<Integer>() {
            @Override
            public void onChangeWithCheck(Integer integer) {
                // STATE_FINISH is also set on failure paths, because onBindFailed goes through
                // stopBindCountdown.
                switch (integer) {
                    case STATE_DOING:
                        vh.vPrompt.setText(R.string.str_wait_for_device_connect);
                        break;
                    case STATE_FINISH:
                        vh.vPrompt.setText(R.string.str_done);
                        break;
                    case STATE_TIMEOUT:
                        vh.vPrompt.setText(R.string.str_timeout);
                        ProgressDialog.getInstance().show(mFragmentActivity);
                        // On timeout the SDK bind is stopped and released off the UI thread before
                        // the retry dialog is shown.
                        ThreadExeUtil.execGlobal("BindTimeOut", new Runnable() {
                            @Override
                            public void run() {
                                PwSdk.PwModuleBind.stopBind();
                                PwSdk.PwModuleBind.releaseBind();
                                ProgressDialog.getInstance().close();
                                bindFailedPrompt();
                            }
                        });
                        break;
                }
            }
        });
        liveDataBindTime.observe(owner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer == null) return;
                // Converts seconds left into seconds elapsed, e.g. 90 left gives progress 30 of
                // 120; the final value of 120 from onFinish resets the bar to 0.
                vh.vProgressBar.setProgress(TIMEOUT_MS / 1000 - integer);
                vh.vCount.setText(String.format("%d", integer));
            }
        });
    }

    /**
     * The countdown starts before bind(), so a missing device still ends in the timeout path.
     */
    private void startWireBind() {
        startBindCountdown();
        bind();
    }

    public void startBindCountdown() {
        liveDataBindState.setValue(STATE_DOING);
        // Ticks every 500 ms so the whole-second display changes close to each second boundary.
        bindTimer = new BindTimer(TIMEOUT_MS, 500);
        bindTimer.start();
    }

    public void stopBindCountdown() {
        liveDataBindState.setValue(STATE_FINISH);
        // Null until startBindCountdown has run, which happens when the back dialog is confirmed
        // before onCreate fired.
        if (bindTimer != null) bindTimer.cancel();
    }

    private void unplugPrompt() {
        ConfirmCancelDialog.getInstance()
                .setContentText(ResourceUtils.getString2(mFragmentActivity, R.string.str_unplug_cable))
                .setConfirmText(ResourceUtils.getString2(mFragmentActivity, R.string.str_not_remind_again))
                .setCancelText(ResourceUtils.getString2(mFragmentActivity, R.string.str_unpluged))
                .setOnCancelEvent(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both buttons lead to the same event; the labels differ but the flow does
                        // not.
                        vm.workFlowBind.setValue(new BindEvent(1));
                    }
                })
                .setOnConfirmEvent(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        vm.workFlowBind.setValue(new BindEvent(1));
                    }
                })
                .show(mFragmentActivity);
    }

    public void bind() {
        // Prepares the SDK bind module; a bind must be initialised before data is set and started,
        // and it is released again on every exit path.
        PwSdk.PwModuleBind.initBind(5);
        PwSearchedDevice device = vm.getWireDeviceInfo();
        // With no device the method returns without starting the SDK bind, and the page waits for
        // the timer to reach STATE_TIMEOUT.
        if (device == null) {
            Logger.log("[Bind Wire]Unexpected:device==null");
            return;
        }
        // LAN bind parameters: the empty first and third arguments, the phone's language code, and
        // the device's IP, MAC and gateway from the search results.
        ParamBind paramBind = new ParamBind.BuilderLanBind(
                "",
                Locale.getDefault().getLanguage(),
                "",
                device.getIp(),
                device.getMac(),
                device.getGateway()
        ).build();
        PwSdk.PwModuleBind.setBindData(paramBind);
        PwSdk.PwModuleBind.startBind(new PwSdkCb.PwBindCb() {

            @Override
            public void onSuc() {

            }

            @Override
            public void onReceiveDeviceId(int deviceId) {
                Logger.logf("Bind Device:onReceiveDeviceId deviceId=%d", deviceId);
                // A received id means the device answered, so the countdown stops here, before the
                // slower cache refresh and bind flow.
                stopBindCountdown();
                VoidCallback callback = new VoidCallback() {
                    @Override
                    public void onResult() {
                        DeviceInitializer.startBindFlow(mFragmentActivity, deviceId, new DeviceInitializer.BindResultCallback() {
                            @Override
                            public void onBindResult(int bindResult) {
                                // Forwards the value the bind flow reports, which onBindSuc uses
                                // for the cloud purchase query.
                                onBindSuc(bindResult);
                            }
                        });
                    }
                };
                // The bind flow starts only after the device list refresh calls back, so it runs
                // with the cache already updated; the LED channel is set right away without
                // waiting.
                DeviceManager.getInstance().refreshDevices(true, callback);
                LedStateCache.getInstance().setChannel(deviceId);
            }

            @Override
            public void onUnhandleEvent(int eventCode) {

            }

            @Override
            public void onBindByOther() {
                String msg = String.format("Bind Device:onBindByOther");
                Logger.log(msg);
                // Binding by another account, by this account, or an app refusal are all treated
                // as a failed bind.
                onBindFailed();
            }

            @Override
            public void onBindBySelf() {
                String msg = String.format("Bind Device:onBindBySelf");
                Logger.log(msg);
                onBindFailed();
            }

            @Override
            public void onBindAppDenied() {
                String msg = String.format("Bind Device:onBindAppDenied");
                Logger.log(msg);
                onBindFailed();
            }

            @Override
            public void onErr(int errCode) {
                String msg = "Bind Device:errCode=" + errCode;
                Logger.log(msg);

                // Error 411 stops, releases and starts a fresh bind() without resetting the
                // countdown, so retries stay within the same 120 s; any other code fails the bind.
                if (errCode == 411) {
                    msg = String.format("Bind Device:errCode=");
                    Logger.log(msg);
                    PwSdk.PwModuleBind.stopBind();
                    PwSdk.PwModuleBind.releaseBind();
                    bind();
                } else {
                    onBindFailed();
                }
            }
        });
    }

    private void onBindFailed() {
        // Stops the countdown first so a later timer finish cannot raise a second failure dialog.
        stopBindCountdown();
        PwSdk.PwModuleBind.stopBind();
        PwSdk.PwModuleBind.releaseBind();
        bindFailedPrompt();
    }

    private void onBindSuc(int devId) {
        // Releases the SDK bind before the cloud dialog and the flow event, since the device is
        // already bound.
        PwSdk.PwModuleBind.stopBind();
        PwSdk.PwModuleBind.releaseBind();
        //查询云播套餐信息并提示
        ThreadExeUtil.execGlobal("deviceBindSuccessCloudDialog", new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits 1 s on the background thread before querying; if interrupted, the
                    // stack trace is printed and the cloud dialog is skipped.
                    Thread.sleep(1000);
                    QueryCloudPurchaseInformation.deviceBindSuccessCloudDialog(mFragmentActivity, devId);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        // Undoes the setChannel made when the device id arrived.
        LedStateCache.getInstance().resetChannel();
        vm.workFlowBind.setValue(new BindEvent(0));
    }

    private void bindFailedPrompt() {
        ConfirmCancelDialog.getInstance()
                .setContentText(ResourceUtils.getString2(mFragmentActivity, R.string.str_confirm_same_wifi))
                .setConfirmText(ResourceUtils.getString2(mFragmentActivity, R.string.str_try_other_way))
                .setCancelText(ResourceUtils.getString2(mFragmentActivity, R.string.try_again))
                .setPromptText(ResourceUtils.getString2(mFragmentActivity, R.string.add_failed))
                .setOnCancelEvent(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel is the "try again" button and emits BindEvent(40); confirm, "try
                        // another way", goes on to the unplug prompt.
                        vm.workFlowBind.setValue(new BindEvent(40));
                    }
                })
                .setOnConfirmEvent(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        unplugPrompt();
                    }
                })
                .show(mFragmentActivity);
    }

    /**
     * Sends remaining seconds to liveDataBindTime while running and marks timeout at the end;
     * stopBindCountdown cancels it.
     */
    private class BindTimer extends CountDownTimer {
        public BindTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, e.g. 119600 ms left shows 119.
            int time = (int) (millisUntilFinished / 1000);
            liveDataBindTime.setValue(time);
        }

        @Override
        public void onFinish() {
            // State is set before time, so the timeout observer runs before the bar reset from the
            // time observer.
            liveDataBindState.setValue(STATE_TIMEOUT);
            liveDataBindTime.setValue(TIMEOUT_MS / 1000);
        }
    }
}
