/*
 * Drives the smart-config step of adding a camera. It hands the Wi-Fi name and password from the
 * host activity to the binder manager, shows a two-stage countdown ring, and reacts to callbacks
 * from the binder manager that arrive in BindEventListener. Most UI work goes through handler6 as
 * numbered messages, for example 0 for Wi-Fi lost, 1 for failure, 3 for progress, 7 for bound by
 * another user, 8 for next stage, and 11 or 12 for success. The first timer counts 50 ticks, then
 * message 8 either opens the wired tip for local accounts or starts a 70-tick second stage whose
 * end reports failure. After a new device binds it is registered and its version is checked, and
 * an optional rename and encryption step runs before the activity finishes with a result code.
 */
package com.pelrelio.activity.addDevice.iot_bind;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelio.R;
import com.pelrelio.logic.bind.DeviceRegistry;
import com.pelrelio.activity.addDevice.AddDeviceBindHost;
import com.pelrelio.activity.addDevice.AddDeviceHost;
import com.pelrelio.activity.addDevice.AddDeviceSetPswActivity;
import com.pelrelio.activity.addDevice.BoundByOtherInfo;
import com.pelrelio.activity.addDevice.WifiStateBroadcastReciever;
import com.pelrelio.activity.addDevice.addbywifi.AddDeviceConfigFailuredActivity;
import com.pelrelio.activity.addDevice.addbywired.AddDeviceByWiredTipActivity;
import com.pelrelio.activity.photo.GotoUnionActivity;
import com.pelrelio.base.BaseFragment;
import com.pelrelio.monitor.DeviceMonitor;
import com.pelrelio.monitor.TagRegistry;
import com.pelrelio.country.CountryChecker;
import com.pelrelio.country.CountryCheckerFactory;
import com.pelrelio.model.DeviceItem;
import com.pelrelio.myutil.FeatureCheck;
import com.pelrelio.myutil.TimezoneUtil;
import com.pelrelio.myutil.prefs.PrefsUtil;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.pelrelio.widget.dialog.InputDialog;
import com.pelrelio.widget.progressbar.PwRoundProgressBar;
import com.xm.logger_lib.LogModule;
import com.xm.logger_lib.LogParam;
import com.xm.logger_lib.XmEventLogger;
import com.nordaren.core.model.XmBindInfo;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmEncryption;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmLinkType;
import com.nordaren.core.model.XmTimezone;
import com.nordaren.core.sysInterface.IDeviceBindFilter;
import com.nordaren.core.sysInterface.IXmBinderManager;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnXmBindListener;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.AppInfoUtil;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.executor.BackgroundExecutor;
import com.nordaren.utils.log.Logger;
import com.nordaren.utils.timer.AsyncTimer;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

public class BindIpcSmartConfigStartFragment extends BaseFragment {

    private TextView tipText;//智能配网的提示
    private ConfirmDialog wifiChangedDialog;//wifi改变弹窗
    private PwRoundProgressBar progressBar;//进度条
    private Button nextButton;//进度条中下一步的按钮
    private IXmBinderManager binderManager;//绑定管理
    /**
     * Both host fields are the same attached activity seen through two interfaces; onAttach sets
     * them, and if the first cast fails neither is set.
     */
    AddDeviceBindHost addDeviceHost;
    AddDeviceHost addDeviceCallback;
    private WifiStateBroadcastReciever wifiStateReceiver;//wifi状态改变
    private AsyncTimer firstProgressTimer; //第一次进度条开始计时
    private AsyncTimer secondProgressTimer;//第二次进度条开始计时
    /**
     * Set when the second stage starts; from then on pause and resume act on secondProgressTimer,
     * and queued first-stage progress messages are ignored.
     */
    private boolean workFinished = false;//第一阶段进度已结束
    private CountryChecker manufacturerChecker;
    /**
     * Copied from app.isReconnect() in onViewCreated; when true a uuid filter is installed, and
     * addedSuccess only refreshes the device list instead of running the version, rename and
     * encryption steps.
     */
    private boolean reconnecting = false;//是否是重连the same device
    /**
     * Set by onStop while work is still running, so onStart only resumes work that onStop actually
     * paused; the first onStart after onViewCreated does nothing.
     */
    private boolean stopped = false;
    /**
     * Counts failed version requests in checkCameraVersion and is compared against maxRetryCount
     * there.
     */
    private int retryCount;
    private boolean localAccount;// 是否为游客
    private DeviceMonitor devMonitor;//设备监听
    private List<DeviceItem> devices;// 设备列表数据
    /**
     * Guard shared by addedBySelf and addedSuccess, so only the first of them handles a bind and
     * later calls return at once.
     */
    private boolean deviceAdded = false;//设备添加完成了
    /**
     * True once exitAllWork has run after a bind, so onStop and onStart no longer pause or resume
     * the binder work.
     */
    private boolean workExited = false;//配网工作已退出
    private BindEventListener bindListener = new BindEventListener();//绑定监听

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A failed cast is only printed; the host fields then keep their previous values.
        try {
            addDeviceHost = (AddDeviceBindHost) activity;
            addDeviceCallback = (AddDeviceHost) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static BindIpcSmartConfigStartFragment newInstance() {
        BindIpcSmartConfigStartFragment fragment = new BindIpcSmartConfigStartFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_add_device_config_and_search, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a current account the activity is closed before initViews, so the receiver,
        // timers and dialogs stay null; onDestroy and pauseProgressTimer tolerate that.
        if (xmSystem.xmGetCurAccount() == null) {
            activity.finish();
            return;
        }
        //用户选择的哪个国家
        String country = xmSystem.xmGetUserLoginCountry();
        // An empty login country falls back to "CN" before the manufacturer checker used by
        // checkManufacturer is built.
        if (TextUtils.isEmpty(country)) {
            country = "CN";
        }
        manufacturerChecker = CountryCheckerFactory.create(getContext(), country);//获得创建的用户厂商的检测型
        if (xmSystem.xmGetCurAccount().isLocal()) {
            localAccount = true;
        } else {
            localAccount = false;
        }
        // initViews must run first because it creates the Wi-Fi receiver, obtains binderManager
        // and builds both timers that the following lines use.
        initViews();
        wifiStateReceiver.register();
        XmEventLogger.logEvent(com.xm.logger_lib.LogModule.AddDev, new LogParam("bindbegin", ""));
        // Start of the bind attempt; addedSuccess logs a result when the bind finishes 10000 ms or
        // more after this.
        startTime = System.currentTimeMillis();
        reconnecting = app.isReconnect();//是否是同一个设备的重连
        // For a reconnect the filter compares each reported uuid with app.getReconnectUuid(). It
        // returns false only for the matching uuid, and true for any other uuid, or for every uuid
        // when none is stored.
        if (reconnecting && binderManager != null) {
            binderManager.setDeviceFilter(new IDeviceBindFilter() {
                @Override
                public boolean filter(String uuid) {
                    String lastDeviceUuid = app.getReconnectUuid();
                    if (TextUtils.isEmpty(lastDeviceUuid)) {
                        return true;
                    } else if (uuid.equals(lastDeviceUuid)) {
                        return false;
                    } else {
                        return true;
                    }
                }
            });
        }
        XmBindInfo info = addDeviceHost.getBindInfo();
        // Non-local accounts start full bind work. The link type depends on the password's byte
        // length in the default charset: a 41-byte password uses SmartLink and a 40-byte one uses
        // MixLink.
        if (binderManager != null && !localAccount) {
            if (info.password.getBytes().length > 40) {
                binderManager.beginWork(getContext(), info.ssid, info.password, XmLinkType.SmartLink);
            } else {
                binderManager.beginWork(getContext(), info.ssid, info.password, XmLinkType.MixLink);
            }
        } else if (binderManager != null && localAccount) {
            // Local accounts call beginJustConfigWifi with only the network name and password; for
            // them the Next button is visible from the start, and message 8 leads to the wired tip
            // instead of the second stage.
            binderManager.beginJustConfigWifi(getContext(), info.ssid, info.password);
        }
        // The first stage counts down from 50, and FirstProgressTimer turns each tick into a
        // progress message.
        firstProgressTimer.start(1000, true);
    }

    @Override
    public void onStart() {
        // Resumes only when onStop paused the work and no bind has finished yet;
        // resumeProgressTimer picks the timer for the current stage.
        if (binderManager != null && !workExited && stopped) {
            binderManager.continueWork();
            resumeProgressTimer();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // After a bind, exitAllWork has already run, so nothing is paused here; otherwise stopped
        // records that onStart must resume.
        if (binderManager != null && !workExited) {
            stopped = true;
            binderManager.pauseWork();
            pauseProgressTimer();
        }
        super.onStop();
    }

    /**
     * 初始化
     */
    private void initViews() {
        ((TextView) findViewByIdInActivity(R.id.tv_bar_title)).setText(R.string.add_device_set_camera);
        tipText = (TextView) findViewByIdInActivity(R.id.add_device_config_tip);
        nextButton = (Button) findViewByIdInActivity(R.id.btn_dingdong_next);
        nextButton.setOnClickListener(this);
        if (localAccount) {
            nextButton.setVisibility(View.VISIBLE);//本地账号显示下一步
        }
        TextView failureText = (TextView) findViewByIdInActivity(R.id.add_device_heard_fail);
        failureText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        failureText.setOnClickListener(this);
        findViewByIdInActivity(R.id.btn_bar_back).setOnClickListener(this);
        progressBar = (PwRoundProgressBar) findViewByIdInActivity(R.id.add_device_config_progress);
        // The ring starts full at 50 and runs reversed; FirstProgressTimer sends 50 minus the tick
        // count, so after 20 ticks the ring shows 30.
        progressBar.setMax(50);
        progressBar.setProgress(50);
        progressBar.setReverse(true);
        wifiStateReceiver = new WifiStateBroadcastReciever(getContext());
        wifiStateReceiver.setCallback(new WifiStateListener());
        // The bind listener is attached here, before onViewCreated starts any work, so callbacks
        // from the first request reach BindEventListener.
        binderManager = xmSystem.xmGetBinderManager();
        binderManager.setOnBindListener(bindListener);
        //第一次进度条旋转
        firstProgressTimer = new FirstProgressTimer();
        secondProgressTimer = new SecondProgressTimer();
        // Shown by handler6 message 0 when Wi-Fi is lost. It cannot be cancelled, so the only way
        // out is confirm, which finishes the activity with result 3.
        wifiChangedDialog = new ConfirmDialog(getContext());
        wifiChangedDialog.setCancelable(false);
        wifiChangedDialog.hideTitle();
        wifiChangedDialog.setMessageRes(R.string.add_device_wifi_changed);
        wifiChangedDialog.setConfirmButton(null, new ConfirmListener() {
            @Override
            public void onConfirm() {
                activity.setResult(3);
                activity.finish();
                activity.animateOut();
            }
        });
        // The device list is read once here. findCameraIdByUuid searches this snapshot, and the
        // list stays null when no monitor is registered under that tag.
        devMonitor = (DeviceMonitor) TagRegistry.get("TAG_DEV_MONITOR");
        if (devMonitor != null) {
            devices = devMonitor.getDevices();
        }
    }

    /**
     * 结束第一阶段，进入第二阶段进度
     */
    private void startFinishProgress() {
        // Entered through message 8 when a non-local bind reaches the end of the first stage or
        // the user presses Next.
        activity.showLoading();
        // The exit and the timer stop run on a new thread while the loading dialog is shown; view
        // changes are posted back through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // workFinished is set before anything else, so pause and resume switch to the
                // second timer and message-3 updates tagged 9 from the first stage are dropped.
                workFinished = true;
                binderManager.exitSendWork();
                firstProgressTimer.stop();
                activity.dismissLoadingDialog();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Pending progress messages are cleared, Next is hidden, and the ring is
                        // reset to a full 70 with the shared counter back at 0, so
                        // SecondProgressTimer sends 69, then 68, and so on.
                        handler6.removeMessages(3);
                        nextButton.setVisibility(View.GONE);//下一步打没了
                        progressBar.setMax(70);
                        progressBar.setProgress(70);//进度条变成70
                        progress = 0;
                    }
                });
                // The second stage ends with message 1 after 70 ticks unless a bind callback stops
                // it first.
                secondProgressTimer.start(1000, true);
            }
        }).start();
    }

    /**
     * 有线配网提示
     */
    private void goToWiredTip() {
        // Local-account path: all binder work and the first timer stop before the wired tip opens
        // with request code 8, whose result onActivityResult handles.
        if (null != binderManager) {
            binderManager.exitAllWork();
        }
        if (null != firstProgressTimer) {
            firstProgressTimer.stop();
        }
        Intent intent = new Intent(getContext(), AddDeviceByWiredTipActivity.class);
        startActivityForResult(intent, 8);
    }

    /**
     * 设备时区自动校准
     */
    private void syncTimezone(final XmDevice device) {
        // The timezone is set on a background executor after a 4-second sleep. Success and error
        // are both ignored, and any exception, including an interrupt, is only printed.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(4 * 1000);
                    // TimezoneUtil derives the zone type from XmTimezone.TimeZoneArrays, and it is
                    // sent unchanged inside a new XmTimezone.
                    int timezone = TimezoneUtil.getZoneType(XmTimezone.TimeZoneArrays);
                    Logger.d("AAAAAEEEEE", "timeZoneType:" + timezone);
                    XmTimezone z = new XmTimezone();
                    z.setZoneType(timezone);
                    xmSystem.xmGetInfoManager(device.getmCameraId()).xmSetTimezoneType(new OnXmSimpleListener() {
                        @Override
                        public void onErr(XmErrInfo xmErrInfo) {

                        }

                        @Override
                        public void onSuc() {

                        }
                    }, z);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 打开厂家更新URL
     *
     * @param updateUrl
     * @return 是否成功
     */
    private boolean openUrlIfAvailable(String updateUrl) {
        // isIntentAvailable is checked first so startActivity is only called when some app can
        // handle the view intent; otherwise false lets the caller finish by itself.
        Uri _uri = Uri.parse(updateUrl);
        Intent _intent = new Intent(Intent.ACTION_VIEW, _uri);
        //跳转到更新地址界面
        if (AppInfoUtil.isIntentAvailable(getContext(), _intent)) {
            activity.startActivity(_intent);
            activity.setResult(6);
            activity.finish();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查设备信息，是否是关闭加密
     *
     * @param xmDevice 设备信息
     */
    private void checkCameraVersion(final XmDevice xmDevice) {
        // toUnion is true only for device type 2; it decides whether success ends with message 12,
        // which opens the link page, or with message 11.
        final boolean toUnion = (xmDevice.getmDevType() == 2);
        activity.showLoading();
        // The cached info manager is removed before a new one is fetched and its cache states
        // reset, so the version request goes through a new manager for this camera.
        xmSystem.reMoveInfoManager(xmDevice.getmCameraId());
        IXmInfoManager ixm = xmSystem.xmGetInfoManager(xmDevice.getmCameraId());
        if (null != ixm) {
            ixm.xmResetCacheStates();
            ixm.xmGetCameraVersion(new OnXmListener() {
                @Override
                public void onSuc(Object o) {
                    handleVersion((String) o);
                }

                @Override
                public void onErr(XmErrInfo xmErrInfo) {
                    // retryCount starts at 0 and is raised after each retry is posted. With
                    // maxRetryCount 3, errors at counts 0 to 3 retry and the error at count 4
                    // gives up, so five failed requests lead to the rename dialog without
                    // encryption.
                    if (retryCount > maxRetryCount) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.dismissLoadingDialog();
                                showRenameDialog(xmDevice.getmCameraId(), toUnion, false);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                // A retry re-enters checkCameraVersion, which shows loading again
                                // and recreates the info manager.
                                checkCameraVersion(xmDevice);
                                retryCount++;
                            }
                        });
                    }
                }

                // A version accepted by isVersionSupported(0, ...) skips encryption; any other
                // version makes the rename dialog continue with setEncryption.
                public void handleVersion(String version) {
                    activity.dismissLoadingDialog();
                    if (FeatureCheck.isVersionSupported(0, version)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showRenameDialog(xmDevice.getmCameraId(), toUnion, false);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showRenameDialog(xmDevice.getmCameraId(), toUnion, true);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 通过uuid查找到cameraid
     *
     * @param uuid
     * @return cameraid
     */
    private int findCameraIdByUuid(String uuid) {
        // 0 means not found: it is returned for a null or empty list or no match, and callers
        // treat 0 as absent. With duplicate uuids the last match wins.
        int cameraId = 0;
        if (null != devices && devices.size() > 0) {
            for (DeviceItem item : devices) {
                if (item.getDevice().getmUuid().equals(uuid)) {
                    cameraId = item.getDevice().getmCameraId();
                }
            }
        }
        return cameraId;
    }

    @Override
    public void onDestroy() {
        // unregister is wrapped because the receiver is null when onViewCreated returned early
        // without an account.
        try {
            wifiStateReceiver.unregister();
        } catch (Exception e) {

        }
        // Clearing the listener and the filter stops later binder callbacks from reaching this
        // fragment after it is destroyed.
        if (null != binderManager) {
            binderManager.exitAllWork();
            binderManager.setOnBindListener(null);
            binderManager.setDeviceFilter(null);
        }
        pauseProgressTimer();
        super.onDestroy();
    }

    /**
     * 重命名的弹窗
     *
     * @param cameraId
     * @param toUnion
     * @param encrypt  是否需要加密
     */
    private void showRenameDialog(final int cameraId, final boolean toUnion, final boolean encrypt) {
        // Cancel and an empty confirm both skip renaming and still call handleEncryptionResult, so
        // the dialog never keeps a bind from finishing.
        final InputDialog dialog = new InputDialog(activity, "");
        dialog.setListeners(new DialogCancelListener() {
            @Override
            public void onCancel() {
                handleEncryptionResult(encrypt, toUnion, cameraId);
            }
        }, new ConfirmListener() {
            @Override
            public void onConfirm() {
                final String s = dialog.getInputText();
                if (!StringUtil.isNotEmpty(s)) {
                    handleEncryptionResult(encrypt, toUnion, cameraId);
                } else {
                    modifyDeviceName(cameraId, toUnion, encrypt, s);
                }
            }
        });
        dialog.show();
    }

    /**
     * 修改名称
     *
     * @param cameraId
     * @param toUnion
     * @param encrypt
     * @param s
     */
    private void modifyDeviceName(final int cameraId, final boolean toUnion, final boolean encrypt, String s) {
        // A rename error is passed to dispatchError, or shown as a toast if dispatchError does not
        // handle it, and the flow then continues to the encryption step exactly as on success.
        activity.showLoading();
        IXmInfoManager manager = xmSystem.xmGetInfoManager(cameraId);
        manager.xmModifyDeviceName(s, new OnXmSimpleListener() {
            @Override
            public void onErr(XmErrInfo xmErrInfo) {
                if (!activity.dispatchError(xmErrInfo.errId, xmErrInfo.errCode)) {
                    ToastUtil.showShort(getContext(), R.string.rename_dev_fail);
                }
                handleEncryptionResult(encrypt, toUnion, cameraId);
            }

            @Override
            public void onSuc() {
                handleEncryptionResult(encrypt, toUnion, cameraId);
            }
        });
    }

    /**
     * 设置加密方式
     *
     * @param toUnion
     * @param cameraId
     */
    private void setEncryption(final boolean toUnion, final int cameraId) {
        // Level 1 and type 0 are sent with empty extra strings; success, error and a missing
        // manager all end the same way, with message 12 carrying the camera id or with message 11.
        XmEncryption xmEncryption = new XmEncryption();
        xmEncryption.setLevel(1);
        xmEncryption.setType(0);
        IXmInfoManager manager = xmSystem.xmGetInfoManager(cameraId);
        if (null != manager) {
            manager.xmSetEncryptionInfo(xmEncryption, "", "", new OnXmSimpleListener() {
                @Override
                public void onErr(XmErrInfo xmErrInfo) {
                    activity.dismissLoadingDialog();
                    if (toUnion) {
                        sendHandlerMessage(12, cameraId);
                    } else {
                        sendHandlerMessage(11, null);
                    }
                }

                @Override
                public void onSuc() {
                    activity.dismissLoadingDialog();
                    if (toUnion) {
                        sendHandlerMessage(12, cameraId);
                    } else {
                        sendHandlerMessage(11, null);
                    }
                }
            });
        } else {
            if (toUnion) {
                sendHandlerMessage(12, cameraId);
            } else {
                sendHandlerMessage(11, null);
            }
        }

    }

    /**
     * 处理加密的结果
     *
     * @param encrypt
     * @param toUnion
     * @param cameraId
     */
    private void handleEncryptionResult(boolean encrypt, boolean toUnion, int cameraId) {
        // encrypt comes from the version check; without it the flow goes straight to message 12
        // when toUnion is set, and to 11 otherwise.
        if (encrypt) {
            setEncryption(toUnion, cameraId);
        } else {
            if (toUnion) {
                sendHandlerMessage(12, cameraId);
            } else {
                sendHandlerMessage(11, null);
            }
        }
    }

    /**
     * 返回时的退出确认弹窗
     */
    private void showQuitDialog() {
        // quitConfirmed is reset for each new dialog, so dismissing without confirming resumes the
        // paused binder work and timer.
        quitConfirmed = false;
        pauseProgressTimer();
        if (binderManager != null) {
            binderManager.pauseWork();
        }
        final ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!quitConfirmed) {
                    if (null != binderManager) {
                        binderManager.continueWork();
                    }
                    resumeProgressTimer();
                }
            }
        });
        // Confirm runs exitAllWork on a new thread behind the loading dialog, then finishes with
        // result 6 through handler.
        confirmDialog.setConfirmButton(getResources().getString(R.string.add_device_quit), new ConfirmListener() {
            @Override
            public void onConfirm() {
                quitConfirmed = true;
                activity.showLoading();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != binderManager) {
                            binderManager.exitAllWork();
                        }
                        activity.dismissLoadingDialog();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.setResult(6);
                                activity.finish();
                            }
                        });
                    }
                }).start();
            }
        });
        // Cancel resumes the timer directly; the dismiss listener also runs on dismissal and
        // resumes the binder work.
        confirmDialog.setCancelButton(getResources().getString(R.string.add_device_continue), new DialogCancelListener() {
            @Override
            public void onCancel() {
                resumeProgressTimer();
            }
        });
        confirmDialog.setMessageRes(R.string.add_device_config_back);
        if (!activity.isDestroyed())
            confirmDialog.show();
    }

    /**
     * 向handler发送消息
     *
     * @param msg
     * @param o
     */
    private void sendHandlerMessage(int msg, Object o) {
        // Uses handler6, so FragmentHandler handles the message; o becomes msg.obj, for example
        // the Integer camera id for message 12.
        Message handlerMsg = handler6.obtainMessage();
        handlerMsg.what = msg;
        handlerMsg.obj = o;
        handlerMsg.sendToTarget();
    }

    /**
     * 被他人绑定的提示弹窗
     *
     * @param info
     */
    private void showBoundByOtherDialog(final BoundByOtherInfo info) {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        // Not cancelable, so the user must choose. Quit resets DeviceRegistry, exits all work and
        // finishes with result 5; continue resumes the work that addedByOther paused.
        confirmDialog.setCancelable(false);
        // The owner from BoundByOtherInfo is appended directly to the localized message.
        String message = getString(R.string.add_device_bound_by_other) + info.owner;
        confirmDialog.hideTitle();
        confirmDialog.setMessageText(message);
        confirmDialog.setCancelButton(R.string.add_device_quit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceRegistry.reset(getContext());
                pauseProgressTimer();
                if (binderManager != null) {
                    binderManager.exitAllWork();
                }
                handler6.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.setResult(5);
                        activity.finish();
                    }
                });
            }
        });
        confirmDialog.setConfirmButton(R.string.add_device_continue, new ConfirmListener() {
            @Override
            public void onConfirm() {
                resumeProgressTimer();
                if (binderManager != null) {
                    binderManager.continueWork();
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * 检查设备厂商
     *
     * @param uuid
     */
    private void checkManufacturer(final String uuid) {
        activity.showLoading();
        if (null == manufacturerChecker) return;
        // Every callback dismisses loading and posts showManufacturerError; only a domestic result
        // with a non-empty chosen URL offers that URL.
        manufacturerChecker.check(uuid, new CountryChecker.CountryCheckCallback() {
            @Override
            public void onFailed() {
                activity.dismissLoadingDialog();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showManufacturerError(false, "", uuid);
                    }
                });
            }

            @Override
            public void onResult(boolean isDomestic, String updateUrl, String overseasUpdateUrl) {
                activity.dismissLoadingDialog();
                if (isDomestic) {
                    // The political-country preference, defaulting to "CN", picks the URL. Any
                    // other country uses overseasUpdateUrl, so for "US" with an empty overseas URL
                    // the dialog has no URL even when updateUrl was set.
                    String country = PrefsUtil.getString(getContext(), "keyCountryPolitical");
                    if (TextUtils.isEmpty(country)) {
                        country = "CN";
                    }
                    if (!country.equals("CN")) {
                        updateUrl = overseasUpdateUrl;
                    }
                    if (!StringUtil.isNotEmpty(updateUrl)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showManufacturerError(false, "", uuid);
                            }
                        });
                    } else {
                        // Copied into a final local because updateUrl is reassigned above, and the
                        // runnable needs an effectively final value.
                        final String url = updateUrl;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showManufacturerError(true, url, uuid);
                            }
                        });
                    }
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showManufacturerError(false, "", uuid);
                        }
                    });
                }
            }
        });

    }

    /**
     * 显示厂商的弹窗
     *
     * @param hasUpdateUrl 是否有更新地址
     * @param updateUrl    更新地址
     */
    private void showManufacturerError(boolean hasUpdateUrl, final String updateUrl, String uuid) {
        // Not cancelable. With a URL, confirm opens it and finishes with result 6 whether or not
        // it opened, and cancel goes to the failure page; without a URL the only button leads to
        // the failure page.
        ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setCancelable(false);
        dialog.setMessageText(getString(R.string.add_device_err_manufacturer));
        if (hasUpdateUrl) {
            dialog.setConfirmButton(R.string.confirm, new ConfirmListener() {
                @Override
                public void onConfirm() {
                    if (!openUrlIfAvailable(updateUrl)) {
                        activity.setResult(6);
                        activity.finish();
                    }
                }
            });

            dialog.setCancelButton(R.string.cancel, new DialogCancelListener() {
                @Override
                public void onCancel() {
                    goToFailedActivity();
                }
            });
        } else {
            dialog.hideTitle();
            dialog.setConfirmButton(R.string.confirm, new ConfirmListener() {
                @Override
                public void onConfirm() {
                    goToFailedActivity();
                }
            });
        }

        dialog.show();
    }

    /**
     * 失败的页面
     */
    private void goToFailedActivity() {
        // Resets DeviceRegistry, opens the failure page and closes this activity with result 2.
        DeviceRegistry.reset(getContext());
        startActivity(new Intent(getContext(), AddDeviceConfigFailuredActivity.class));
        activity.setResult(2);
        activity.finish();
    }

    /**
     * 配网的弹窗
     */
    private void showConfigQuitDialog() {
        // Same pause-and-resume pattern as showQuitDialog, but confirming exits on the calling
        // thread and finishes with result 7. exitRequested is set before finish, so the dismiss
        // listener does not resume work.
        if (null != binderManager) {
            binderManager.pauseWork();
        }
        pauseProgressTimer();
        final ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!exitRequested) {
                    if (null != binderManager) {
                        binderManager.continueWork();
                    }
                    resumeProgressTimer();
                }
            }
        });
        confirmDialog.setConfirmButton(getResources().getString(R.string.add_device_quit), new ConfirmListener() {
            @Override
            public void onConfirm() {
                activity.setResult(7);
                if (null != binderManager) {
                    binderManager.exitAllWork();
                }
                exitRequested = true;
                activity.finish();
            }
        });
        confirmDialog.setCancelButton(R.string.add_device_continue, new DialogCancelListener() {
            @Override
            public void onCancel() {
                if (null != binderManager) {
                    binderManager.continueWork();
                }
                resumeProgressTimer();
            }
        });
        confirmDialog.setMessageRes(R.string.add_device_config_back);
        confirmDialog.show();
    }

    @Override
    public void onClick(View view) {
        // Back opens showQuitDialog, the underlined failure text opens showConfigQuitDialog, and
        // Next sends message 8, which the handler routes by account type.
        switch (view.getId()) {
            case R.id.btn_bar_back:
                showQuitDialog();
                break;
            case R.id.add_device_heard_fail:
                showConfigQuitDialog();
                break;
            case R.id.btn_dingdong_next:
                sendHandlerMessage(8, null);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 1 from any request finishes with 2, and the switch below still runs.
        if (resultCode == 1) {
            activity.setResult(2);
            activity.finish();
        }
        switch (requestCode) {
            // Request 8 is the wired tip: results 101 to 103 are passed up as 101, and 50 finishes
            // without setting a result.
            case 8:
                switch (resultCode) {
                    case 101:
                    case 102:
                    case 103:
                        activity.setResult(101);
                        activity.finish();
                        break;
                    case 50:
                        activity.finish();
                        break;
                }
                break;
        }
    }

    /**
     * wifi状态监听
     */
    private class WifiStateListener implements WifiStateBroadcastReciever.WifiStateCallback {

        @Override
        public void onNetworkStateChanged(boolean isNetworkEffective) {
            // Network loss and Wi-Fi loss both send message 0; the isShowing check avoids queueing
            // another one while the Wi-Fi dialog is up.
            if (!isNetworkEffective && !wifiChangedDialog.isShowing()) {
                Message msg = handler6.obtainMessage();
                msg.what = 0;
                handler6.sendMessage(msg);
            }
        }

        @Override
        public void onWifiStateChanged(boolean isWifiNetworkEffective) {
            if (!isWifiNetworkEffective && !wifiChangedDialog.isShowing()) {
                Message msg = handler6.obtainMessage();
                msg.what = 0;
                handler6.sendMessage(msg);
            }
        }
    }

    /**
     * msg内存泄漏处理方式 WeakReference
     */
    private Handler handler6 = new FragmentHandler(BindIpcSmartConfigStartFragment.this);
    /**
     * handler6 is built with the no-argument Handler constructor, so it uses the looper of the
     * thread that creates the fragment. As a field initializer it exists before any lifecycle
     * callback.
     */
    private static class FragmentHandler extends Handler {
        /**
         * The weak reference lets a queued message outlive the fragment without keeping it alive;
         * handleMessage drops messages once the fragment is collected.
         */
        WeakReference<BindIpcSmartConfigStartFragment> fragmentRef;

        FragmentHandler(BindIpcSmartConfigStartFragment activity) {
            fragmentRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BindIpcSmartConfigStartFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 0://wifi网络切换了
                    // Binder work and the current timer are paused before the non-cancelable Wi-Fi
                    // dialog appears.
                    fragment.binderManager.pauseWork();//暂停配网
                    fragment.pauseProgressTimer();
                    fragment.wifiChangedDialog.show();
                    break;
                // SecondProgressTimer sends this after 70 ticks; it opens the failure page,
                // finishes with result 2 and logs the add-device result.
                case 1://添加失败
                    Toast.makeText(fragment.activity, R.string.add_device_failured, Toast.LENGTH_SHORT).show();
                    Intent failureIntent = new Intent(fragment.activity, AddDeviceConfigFailuredActivity.class);
                    fragment.startActivityForResult(failureIntent, 0);
                    fragment.activity.setResult(2);
                    fragment.activity.finish();
                    fragment.activity.animateIn();
                    XmEventLogger.logResult(com.xm.logger_lib.LogModule.AddDev, true, new LogParam[0]);
                    break;
                case 3://进度条
                    // First-stage ticks carry arg2 9 and second-stage ticks carry 10. A 9 arriving
                    // after workFinished is stale and ignored, so it cannot overwrite the 70-based
                    // ring.
                    if (msg.arg2 == 9 && fragment.workFinished) {
                        return;
                    }
                    fragment.progressBar.setProgress(msg.arg1);
                    break;
                case 4://添加失败
                    Toast.makeText(fragment.activity, R.string.add_device_failured, Toast.LENGTH_SHORT).show();
                    Intent failuredIntent = new Intent(fragment.activity, AddDeviceConfigFailuredActivity.class);
                    // Message 4 passes the host's extras on to the failure page, which is opened
                    // with startActivity rather than for a result.
                    failuredIntent.putExtras(fragment.addDeviceHost.getExtras().toBundle());
                    fragment.activity.startActivity(failuredIntent);
                    fragment.activity.finish();
                    fragment.activity.animateIn();
                    break;
                case 7://被他人绑定
                    fragment.showBoundByOtherDialog((BoundByOtherInfo) msg.obj);
                    break;
                case 8://本地账号走有线提示，否则进入第二阶段进度
                    if (fragment.localAccount) {
                        fragment.goToWiredTip();
                    } else {
                        fragment.startFinishProgress();
                    }
                    break;
                case 5://绑定成功了，跳到这里
                    // Message 5 expects a Serializable device in obj and passes it under the key
                    // "xmdevice" to the password page.
                    Intent setPswIntent = new Intent(fragment.activity, AddDeviceSetPswActivity.class);
                    Bundle setPswIntentBundle = new Bundle();
                    setPswIntentBundle.putSerializable("xmdevice", (Serializable) msg.obj);
                    setPswIntent.putExtras(setPswIntentBundle);
                    fragment.activity.startActivity(setPswIntent);
                    fragment.activity.setResult(1);
                    fragment.activity.finish();
                    fragment.activity.animateIn();
                    break;
                case 11://绑定成功跳到主页
                    fragment.activity.setResult(1);
                    fragment.activity.finish();
                    fragment.activity.animateOut();
                    break;
                case 12://绑定成功后，跳转到联动页面
                    // Message 12 expects obj to be an Integer camera id, as setEncryption and
                    // handleEncryptionResult supply; the activity finishes with result 1 before
                    // the link page starts.
                    fragment.activity.setResult(1);
                    fragment.activity.finish();
                    Intent unionIntent = new Intent(fragment.activity, GotoUnionActivity.class);
                    unionIntent.putExtra("isFromAddFinish", true);
                    unionIntent.putExtra("device_camera_id", ((Integer) msg.obj).intValue());
                    fragment.activity.startActivity(unionIntent);
                    fragment.activity.animateOut();
                    break;
            }
        }
    }

    /**
     * Limit for version retries in checkCameraVersion; the check is greater-than, so errors are
     * retried while retryCount is 0 to 3.
     */
    private int maxRetryCount = 3;
    private int defaultRetryCount = 3;
    private long startTime = 0;
    /**
     * 第一次旋转进度条
     */
    private class FirstProgressTimer extends AsyncTimer {

        public FirstProgressTimer() {
            super(true);
            // Resets the shared progress counter when initViews creates the timer.
            progress = 0;
        }

        @Override
        public void onTick() {
            // progress is shared with SecondProgressTimer, which is why startFinishProgress sets
            // it back to 0.
            progress++;
            Message msg = handler6.obtainMessage();
            msg.what = 3;//进度条
            msg.arg1 = 50 - progress;
            msg.arg2 = 9;
            handler6.sendMessage(msg);

            // From tick 30 on, each tick makes the Next button visible, so the user can end the
            // first stage early.
            if (progress >= 30) {
                handler6.post(new Runnable() {
                    @Override
                    public void run() {
                        nextButton.setVisibility(View.VISIBLE);
                    }
                });
            }
            // At tick 50 the timer stops itself, and message 8 moves to the wired tip or the
            // second stage.
            if (progress >= 50) {
                firstProgressTimer.stop();
                handler6.sendEmptyMessage(8);

            }
        }

    }

    /**
     * 第二次旋转
     */
    private class SecondProgressTimer extends AsyncTimer {

        public SecondProgressTimer() {
            super(true);
        }

        @Override
        public void onTick() {
            progress++;
            Message msg = handler6.obtainMessage();
            msg.what = 3;
            msg.arg1 = 70 - progress;
            msg.arg2 = 10;
            handler6.sendMessage(msg);

            // At tick 70 the ring reads 0; the timer stops and message 1 reports failure.
            if (progress >= 70) {
                secondProgressTimer.stop();
                handler6.sendEmptyMessage(1);
            }
        }

    }

    /**
     * Tick counter shared by both timers; the timers and startFinishProgress write it.
     */
    private int progress = 0;//进度条
    /**
     * Set by the quit confirm in showQuitDialog so its dismiss listener knows not to resume.
     */
    private boolean quitConfirmed = false;//返回
    /**
     * Set when showConfigQuitDialog is confirmed, so that its dismiss listener does not resume
     * work.
     */
    private boolean exitRequested = false;

    /**
     * 暂停计时器
     */
    private void pauseProgressTimer() {
        // Both timers must exist because onViewCreated may return before initViews; workFinished
        // picks which one to stop.
        if (null != firstProgressTimer && null != secondProgressTimer) {
            if (!workFinished) {
                firstProgressTimer.stop();
            } else {
                secondProgressTimer.stop();
            }
        }
    }

    /**
     * 开启计时器
     */
    private void resumeProgressTimer() {
        // Restarts only the timer of the current stage with the same arguments as the first start;
        // the shared counter is kept, so the countdown continues where it paused.
        if (null != firstProgressTimer && null != secondProgressTimer) {
            if (!workFinished) {
                firstProgressTimer.start(1000, true);
            } else {
                secondProgressTimer.start(1000, true);
            }
        }
    }

    /**
     * 绑定回调
     */
    public class BindEventListener implements OnXmBindListener {

        /**
         * Binder work stops on handler6. Without reconnecting the flow ends with a reconnect toast
         * and message 11; when reconnecting, the uuid is looked up in the device snapshot.
         */
        @Override
        public void addedBySelf(final String uuid, String gId) {// 重连发现同一个设备
            if (deviceAdded) return;
            deviceAdded = true;
            DeviceRegistry.reset(getContext());
            handler6.post(new Runnable() {
                @Override
                public void run() {
                    if (null != binderManager) {
                        binderManager.exitAllWork();
                        workExited = true;
                    }
                    pauseProgressTimer();
                    if (!reconnecting) {
                        ToastUtil.showLong(getContext(), R.string.reconnect_camera_suc);
                        sendHandlerMessage(11, null);
                    } else {
                        int cameraId = findCameraIdByUuid(uuid);
                        // A known camera id with a device from xmFindDevice goes to the version
                        // check, and a known id without a device goes straight to renaming without
                        // encryption; an unknown uuid (0) ends with the toast and message 11.
                        if (cameraId != 0) {
                            XmDevice xmDevice = xmSystem.xmFindDevice(findCameraIdByUuid(uuid));
                            if (xmDevice != null) {
                                checkCameraVersion(xmDevice);//检查版本
                            } else {
                                showRenameDialog(cameraId, false, false);//重命名
                            }
                        } else {
                            ToastUtil.showLong(getContext(), R.string.reconnect_camera_suc);
                            sendHandlerMessage(11, null);
                        }
                    }
                }
            });
        }

        @Override
        public void addedByOther(String uuid, String gId) {
            // The work and the timer are paused, not exited, so continue in showBoundByOtherDialog
            // can resume them.
            if (null != binderManager) {
                binderManager.pauseWork();//暂停配网
            }
            pauseProgressTimer();//进度条
            sendHandlerMessage(7, new BoundByOtherInfo(uuid, gId));//绑定信息
        }

        @Override
        public void addedSuccess(final XmDevice xmDevice) {
            if (deviceAdded) return;
            deviceAdded = true;
            DeviceRegistry.reset(getContext());
            if (null != binderManager) {
                binderManager.exitAllWork();
                workExited = true;
            }
            pauseProgressTimer();
            // Only binds taking 10000 ms or more since startTime are logged here; for example, one
            // that finishes 12 s after onViewCreated is logged with false.
            if (System.currentTimeMillis() - startTime >= 10000) {//耗时超过10s
                XmEventLogger.logResult(LogModule.AddDev, false, new LogParam[0]);
            }
            final IXmInfoManager manager = xmSystem.xmGetInfoManager(xmDevice.getmCameraId());
            // Resets the cached states of this camera's info manager, as checkCameraVersion also
            // does.
            if (null != manager)
                manager.xmResetCacheStates();
            // A reconnect only refreshes the monitor's device list and finishes with message 11.
            if (reconnecting) {
                DeviceMonitor monitor = (DeviceMonitor) TagRegistry.get("TAG_DEV_MONITOR");
                if (null != monitor) {
                    monitor.refreshDevices();
                }
                sendHandlerMessage(11, null);
                ToastUtil.showShort(getContext(), R.string.reconnect_camera_suc);
            } else {
                // A new device has its timezone synced after 4 seconds, is registered, and has its
                // cloud info updated after 2000 ms through handler, while the version, rename and
                // encryption steps start at once.
                syncTimezone(xmDevice);//时区
                DeviceRegistry.register(xmDevice);//设备注册
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("AAAAAEEEEE", "===AddDeviceConfigSearchActivity=== add Suc updateCloudInfoBackGround");
                        manager.updateCloudInfoBackGround(xmDevice);//更新云信息
                    }
                }, 2000);
                checkCameraVersion(xmDevice);//检查设备版本信息
            }
        }

        @Override
        public void onDevConnectMgrErr(String s) {
            // Only a toast is shown; binder work and timers keep running.
            ToastUtil.showLong(getContext(), R.string.add_failed);
        }

        @Override
        public void addErr(final String uuid, XmErrInfo xmErrInfo) {
            // Only error code 500010 is acted on: work and timer stop and the manufacturer check
            // decides which error dialog appears. Any other error is ignored here, leaving the
            // countdown to run out.
            if (xmErrInfo.errCode == 500010L) {
                handler6.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != binderManager) {
                            binderManager.exitAllWork();
                        }
                        pauseProgressTimer();
                        checkManufacturer(uuid);
                    }
                });
            }
        }
    }
}
