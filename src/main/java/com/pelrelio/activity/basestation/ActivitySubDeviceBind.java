/*
 * Drives the wait screen while a sub-device is bound to a base station, then finishes the new
 * device's setup. When the base class calls onIdle, a background task starts a countdown that
 * drains the progress bar from 100 and starts the bind work with a listener. Any bind error, or
 * the countdown reaching zero, stops binding and shows the add-failed dialog. On success, binding
 * stops, the device's caches are reset, timezone and cloud info are pushed later, brightness is
 * set to 0 where the feature exists, and a name dialog opens. After naming, a camera version check
 * leads to the battery prompt, setting encryption first where needed. The prompt finishes with
 * result 11 or 10.
 */
package com.pelrelio.activity.basestation;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.activity.launch.args.BindRequest;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.myutil.FeatureCheck;
import com.pelrelio.myutil.TimezoneUtil;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.click.OnViewClickListener;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.pelrelio.widget.dialog.InputDialog;
import com.pelrelio.widget.progressbar.PwRoundProgressBar;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmEncryption;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmFeatureAction;
import com.nordaren.core.model.XmLedBright;
import com.nordaren.core.model.XmTimezone;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.core.sysInterface.IXmBinderManager;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnXmBindListener;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.executor.BackgroundExecutor;
import com.nordaren.utils.log.Logger;
import com.nordaren.utils.timer.AsyncTimer;

public class ActivitySubDeviceBind extends BaseActivity {

    BindViews views;
    BindRequest bindInfo;
    /**
     * Null until startBindWork runs; stopBindWork uses it to detach the listener and exit the
     * work.
     */
    IXmBinderManager binderManager;
    /**
     * Replaced on each startCountdown; cancelCountdown only reaches the latest one.
     */
    CountdownTask countdown;

    /**
     * Set only after a device is added; checkCameraVersion treats null as nothing to set up and
     * backs out.
     */
    XmDevice device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindInfo = new BindRequest();
        // startBindWork later reads mBaseStationDevice from bindInfo, so the extras must be parsed
        // before binding starts.
        bindInfo.parseExtras(getIntent().getExtras());
        setContentView(R.layout.layout_bind_wait);

        views = new BindViews(getWindow().getDecorView());
        views.titleView.setText(R.string.add);
        // The bar starts full at 100, matching CountdownTask's starting remaining value, and each
        // tick then lowers it by one.
        views.progressBar.setMax(100);
        views.progressBar.setProgress(100);

        registerAlarmReceiver();
    }

    /**
     * Wires the back button to a confirm dialog. Confirming stops the countdown and detaches the
     * bind listener before finishing.
     */
    private void registerAlarmReceiver() {
        views.backButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                ConfirmDialog dialog = new ConfirmDialog(getDialogContext());
                dialog.setMessage(R.string.sure_to_quit_the_distribution_network);
                dialog.setNegativeButton(R.string.cancel, new DialogCancelListener() {
                    @Override
                    public void onCancel() {
                    }
                });
                dialog.setPositiveButton(R.string.confirm, new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        stopBinding();
                        finish();
                        animateOut();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    protected void onIdle() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                cancelLoading();
            }
        });
    }

    private void cancelLoading() {
        startCountdown();
        startBindWork();
    }

    /**
     * Synchronized because it is reached from the UI thread (back confirm, onDestroy, failure
     * dialog) and from bind callbacks on whatever thread they arrive. Each step checks for null,
     * so it does nothing if binding never started.
     */
    private synchronized void stopBinding() {
        cancelCountdown();
        stopBindWork();
    }

    @Override
    protected void onDestroy() {
        // Stops binding before the base teardown so the countdown and bind listener don't outlive
        // the activity.
        stopBinding();
        super.onDestroy();
    }

    private void startCountdown() {
        countdown = new CountdownTask();
        countdown.start(1000, true);
    }

    private void cancelCountdown() {
        if (countdown != null) {
            countdown.stop();
        }
    }

    /**
     * Starts base-station binding for the requested device, then installs a listener: success goes
     * to onDeviceAdded and every other callback goes to showAddFailed. The listener is set before
     * beginBaseStationSubWork, which passes the base station's MAC and the current user id, so
     * that work's callbacks have a receiver.
     */
    private void startBindWork() {
        XmSystemManager.getInstance().XmStartBindBaseStationDevice(bindInfo.mBaseStationDevice);

        binderManager = xmSystem.xmGetBinderManager();
        binderManager.setOnBindListener(new OnXmBindListener() {
            @Override
            public void addedByOther(String devInfo, String extra) {
                Logger.d("subdevice", "addedByOther");
                showAddFailed();
            }

            @Override
            public void addedSuccess(XmDevice xmDevice) {
                Logger.d("subdevice", "addedSuccess");
                // Stopping first detaches this listener and stops the countdown, so the timeout
                // cannot report failure once the device is added.
                stopBinding();
                onDeviceAdded(xmDevice);
            }

            @Override
            public void addedBySelf(String devInfo, String extra) {
                Logger.d("subdevice", "addedBySelf");
                showAddFailed();
            }

            @Override
            public void onDevConnectMgrErr(String msg) {
                Logger.d("subdevice", "onDevConnectMgrErr");
                showAddFailed();
            }

            @Override
            public void addErr(String devInfo, XmErrInfo xmErrInfo) {
                Logger.d("subdevice", "addErr");
                showAddFailed();
            }
        });
        binderManager.beginBaseStationSubWork(getDialogContext(), bindInfo.mBaseStationDevice.getMac(), XmSystemManager.getInstance().xmGetCurAccount().getmUserId());
    }

    /**
     * Detaches the listener, then exits all work; skipped if startBindWork never set
     * binderManager.
     */
    private void stopBindWork() {
        if (binderManager != null) {
            binderManager.setOnBindListener(null);
            binderManager.exitAllWork();
        }
    }

    /**
     * Runs on the bind callback's thread, so the work is spread by thread. The name dialog goes
     * through runOnUiThread, the cloud refresh is posted to handler with a 2000 ms delay, and the
     * timezone sync runs on a background executor.
     */
    private void onDeviceAdded(XmDevice dev) {
        device = dev;

        final IXmInfoManager infoManager = xmSystem.xmGetInfoManager(dev.getmCameraId());
        if (infoManager != null) {
            infoManager.xmResetCacheStates();
        }
        syncTimezone(dev);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                infoManager.updateCloudInfoBackGround(dev);
            }
        }, 2 * 1000);

        // Brightness is set to 0 only for cameras that report the Feature_Brightness_A feature.
        if (xmSystem.xmCheckFeature(XmFeatureAction.Feature_Brightness_A, dev.getmCameraId())) {
            setBrightness(dev.getmCameraId(), 0);
        }


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showNameDialog();
            }
        });
    }

    /**
     * Builds an LED brightness with mode 100 and a six-slot values array whose first slot holds
     * value. For example, value 0 gives all six slots 0. The outcome of the set call is ignored.
     */
    private void setBrightness(int cameraId, int value) {
        XmLedBright brightness = new XmLedBright();
        brightness.setMode(100);
        brightness.setValue(value);
        int[] array = new int[6];
        array[0] = value;
        brightness.setValues(array);
        IXmInfoManager infoMgr = xmSystem.xmGetInfoManager(cameraId);
        infoMgr.xmSetLmParam(brightness, new OnXmSimpleListener() {
            @Override
            public void onErr(XmErrInfo xmErrInfo) {

            }

            @Override
            public void onSuc() {

            }
        });
    }

    /**
     * Cancelling and confirming an empty name both go to checkCameraVersion. A non-empty name goes
     * through renameDevice first, which calls checkCameraVersion on success and on error.
     */
    private void showNameDialog() {
        final InputDialog dialog = new InputDialog(this, "");
        dialog.setListeners(new DialogCancelListener() {
                     @Override
                     public void onCancel() {
                         checkCameraVersion();
                     }
                 },
                new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // When StringUtil reports the text as not non-empty, the rename is
                        // skipped.
                        if (!StringUtil.isNotEmpty(dialog.getText())) {
                            checkCameraVersion();
                        } else {
                            renameDevice(dialog.getText());
                        }
                    }
                }
        );
        dialog.show();
    }

    private void renameDevice(String name) {
        showLoading();
        xmSystem.xmGetInfoManager(device.getmCameraId()).xmModifyDeviceName(name, new OnXmSimpleListener() {
            @Override
            public void onErr(XmErrInfo xmErrInfo) {
                dismissLoadingDialog();
                // dispatchError gets the error first; the generic rename-failed toast shows only
                // when it returns false. The flow continues either way.
                if (!dispatchError(xmErrInfo.errId, xmErrInfo.errCode)) {
                    ToastUtil.show(getDialogContext(), R.string.rename_dev_fail);
                }
                checkCameraVersion();
            }

            @Override
            public void onSuc() {
                dismissLoadingDialog();
                checkCameraVersion();
            }
        });
    }

    /**
     * With no device it backs out through onBackPressed. Otherwise it shows loading and asks the
     * camera for its version. From there a supported version goes to the battery prompt, an
     * unsupported one gets encryption set first, and running out of retries shows the prompt
     * anyway.
     */
    private void checkCameraVersion() {
        if (device == null) {
            onBackPressed();
            return;
        }
        showLoading();
        final IXmInfoManager infoManager = xmSystem.xmGetInfoManager(device.getmCameraId());
        if (infoManager == null) {
            return;
        }

        // Requests the camera version, retrying up to three times on error.
        infoManager.xmGetCameraVersion(new OnXmListener() {
            // One listener object is reused for every retry, so this counter is shared. Errors one
            // to three each repost a request, and the fourth error shows the battery prompt,
            // making four requests in all.
            int retries = 3;

            @Override
            public void onSuc(Object result) {
                onVersionLoaded((String) result);
            }

            @Override
            public void onErr(XmErrInfo xmErrInfo) {
                if (retries-- > 0) {
                    // Captures this anonymous listener, so the reposted request keeps the same
                    // retry counter.
                    final OnXmListener listener = this;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            infoManager.xmGetCameraVersion(listener);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            showBatteryPrompt();
                        }
                    });
                }
            }

            public void onVersionLoaded(String version) {
                // FeatureCheck.isSupported with 0 and the version picks the path. Supported goes
                // straight to the prompt; otherwise setEncryption runs, and its callback dismisses
                // loading.
                if (FeatureCheck.isSupported(0, version)) {
                    dismissLoadingDialog();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showBatteryPrompt();
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setEncryption(device.getmCameraId());
                        }
                    });
                }
            }
        });


    }

    /**
     * Ends the flow: confirm finishes with result code 11 and cancel with 10, so the caller can
     * tell the two apart.
     */
    private void showBatteryPrompt() {
        ConfirmDialog dialog = new ConfirmDialog(self);
        dialog.setMessage(R.string.go_bind_next_battery);
        dialog.setPositiveButton(R.string.confirm, new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        setResult(11);
                        finish();
                    }
                }
        ).setNegativeButton(R.string.cancel, new DialogCancelListener() {
                    @Override
                    public void onCancel() {
                        setResult(10);
                        finish();
                    }
                }
        );
        dialog.show();
    }

    /**
     * Sends encryption level 1 and type 0 with two empty strings. Success and error are handled
     * the same way: both dismiss loading and show the battery prompt.
     */
    private void setEncryption(int cameraId) {
        XmEncryption encryption = new XmEncryption();
        encryption.setLevel(1);
        encryption.setType(0);

        IXmInfoManager mgr = xmSystem.xmGetInfoManager(cameraId);

        mgr.xmSetEncryptionInfo(encryption, "", "", new OnXmSimpleListener() {
            @Override
            public void onErr(XmErrInfo xmErrInfo) {
                dismissLoadingDialog();
                showBatteryPrompt();
            }

            @Override
            public void onSuc() {
                dismissLoadingDialog();
                showBatteryPrompt();
            }
        });

    }

    /**
     * Sleeps 4000 ms on a background thread, then sends the device the zone type TimezoneUtil
     * picks from XmTimezone's array. An interrupt or any other exception is printed and the sync
     * is dropped, and the set call's result is ignored.
     */
    private void syncTimezone(final XmDevice dev) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(4000);
                    int timeZoneType = TimezoneUtil.getZoneType(XmTimezone.TimeZoneArrays);
                    Logger.d("AAAAAEEEEE", "timeZoneType:" + timeZoneType);
                    XmTimezone xmTimezone = new XmTimezone();
                    xmTimezone.setZoneType(timeZoneType);
                    xmSystem.xmGetInfoManager(dev.getmCameraId()).xmSetTimezoneType(new OnXmSimpleListener() {
                        @Override
                        public void onErr(XmErrInfo xmErrInfo) {
                        }

                        @Override
                        public void onSuc() {
                        }
                    }, xmTimezone);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Every bind error callback and the countdown timeout end up here. On the UI thread it stops
     * binding and shows a one-button dialog whose confirm finishes the activity.
     */
    private void showAddFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopBinding();
                ConfirmDialog dialog = new ConfirmDialog(getDialogContext());
                dialog.setMessage(R.string.add_failed);
                dialog.setPositiveButton(R.string.confirm, new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                        animateOut();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * runOnUiThread lets onTick call this from whatever thread the timer uses.
     */
    private void updateProgress(final int value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                views.progressBar.setProgress(value);
            }
        });
    }

    /**
     * Finds the bind screen's title, status and progress views by id under the given root, casting
     * each to its expected widget type.
     */
    private static class BindViews {
        RelativeLayout titleBar;
        ImageButton backButton;
        ImageView statusIcon;
        AutoFitTextView titleView;
        ImageButton moreButton;
        PwRoundProgressBar progressBar;
        TextView promptView;

        public BindViews(View root) {
            titleBar = (RelativeLayout) root.findViewById(R.id.vTitleAll);
            backButton = (ImageButton) root.findViewById(R.id.btn_bar_back);
            statusIcon = (ImageView) root.findViewById(R.id.iv_title_icon);
            titleView = (AutoFitTextView) root.findViewById(R.id.tv_bar_title);
            moreButton = (ImageButton) root.findViewById(R.id.vMore);
            progressBar = (PwRoundProgressBar) root.findViewById(R.id.vProgress);
            promptView = (TextView) root.findViewById(R.id.vPrompt);
        }
    }

    // Counts the progress down by one per tick and stops binding when it reaches zero.
    private class CountdownTask extends AsyncTimer {

        /**
         * Starts at 100 to match the progress bar's max, so 100 ticks bring it to zero.
         */
        public int remaining = 100;
        public boolean cancelled = false;

        public CountdownTask() {
            super(true);
        }

        /**
         * Sets cancelled and zeroes remaining; the next onTick then stops the timer without
         * touching the bar.
         */
        public void cancel() {
            cancelled = true;
            remaining = 0;
        }

        @Override
        public void onTick() {
            // Checked before decrementing, so a tick after cancel leaves the progress bar
            // untouched.
            if (cancelled) {
                stop();
                return;
            }
            --remaining;
            // Example: remaining 1 becomes 0, the bar shows 0, and the check below ends binding.
            updateProgress(remaining);
            // At zero the timer stops, is marked cancelled so any queued tick does nothing, and
            // binding ends with the failure dialog.
            if (remaining <= 0) {
                stop();
                cancel();
                showAddFailed();
            }
        }
    }
}
