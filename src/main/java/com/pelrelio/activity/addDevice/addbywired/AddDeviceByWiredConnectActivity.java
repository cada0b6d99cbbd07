/*
 * Runs the screen that adds a device found on the local network over a wired link, from the
 * connect button through naming and follow-up device settings. onCreate registers a bind listener,
 * and that listener turns bind results into message codes for handler3. A 1010 message then leads
 * through verifyDeviceConnection, the rename dialog, saveDeviceName and fetchCameraVersion, ending
 * in gotoUnionActivity or finish. The flags connecting, paused and finished are shared by the bind
 * listener, the countdown timer, the back handling and the lifecycle methods. The flags decide
 * whether a tick counts, whether back asks for confirmation, and whether a late bind callback is
 * ignored. Local accounts skip LAN binding entirely and add the device straight to a
 * LocalDeviceMonitor.
 */
package com.pelrelio.activity.addDevice.addbywired;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.activity.addDevice.WifiStateBroadcastReciever;
import com.pelrelio.activity.photo.GotoUnionActivity;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.country.CountryChecker;
import com.pelrelio.country.CountryCheckerFactory;
import com.pelrelio.monitor.DeviceMonitor;
import com.pelrelio.monitor.LocalDeviceMonitor;
import com.pelrelio.monitor.TagRegistry;
import com.pelrelio.myutil.FeatureCheck;
import com.pelrelio.myutil.TimezoneUtil;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.pelrelio.widget.dialog.InputDialog;
import com.pelrelio.widget.progressbar.PwRoundProgressBar;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmEncryption;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmMgrBaseConnect;
import com.nordaren.core.model.XmTimezone;
import com.nordaren.core.sysInterface.IXmBinderManager;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnXmBindListener;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.AppInfoUtil;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.handler.WeakHandler;
import com.nordaren.utils.log.Logger;
import com.nordaren.utils.executor.BackgroundExecutor;
import com.nordaren.utils.timer.AsyncTimer;

/**
 * The activity expects the starting intent to carry a serializable "device" extra, and reports its
 * outcome through result codes 101 (added), 102 (bind error) and 103 (network lost).
 */
public class AddDeviceByWiredConnectActivity extends BaseActivity {
    private PwRoundProgressBar connectProgressBar;
    private Button connectButton;
    private ImageButton backButton;
    /**
     * This context is handed to binderManager.beginLanWork when a connection starts.
     */
    private Context context = this;
    /**
     * A single click handler serves both the connect button and the title-bar back button, and
     * dispatches on the view id.
     */
    private AddDeviceByWiredConnectActivity.ClickHandler clickHandler = this.new ClickHandler();
    private TextView ipText;
    private TextView gatewayText;
    private TextView macText;
    private TextView portText;
    /**
     * deviceUuid, deviceIp, deviceGateway and devicePort are copied from the "device" extra in
     * registerAlarmReceiver, and are set to placeholders when that extra is null.
     */
    private String deviceUuid;
    private String deviceIp;
    private String deviceGateway;
    private int devicePort;
    private int initialRetries = 3;
    /**
     * Becomes true on the first successful bind, so that any later success or error callback
     * returns before repeating the teardown or showing a dialog.
     */
    boolean finished = false;
    IXmBinderManager binderManager;
    /**
     * Receives bind results from binderManager and turns them into messages or posted tasks on
     * handler3, so that the UI work happens in ConnectHandler.
     */
    OnXmBindListener bindListener = new OnXmBindListener() {
        public void addedSuccess(XmDevice dev) {
            // Cache states are reset whenever an info manager exists, and the cloud refresh is
            // scheduled 2000 ms later; both happen before the finished check, so they run again on
            // a repeated success callback.
            IXmInfoManager instance = AddDeviceByWiredConnectActivity.this.xmSystem.xmGetInfoManager(dev.getmCameraId());
            if (instance != null) {
                instance.xmResetCacheStates();
            }
            // Starts the background timezone push, which itself waits 4 seconds before sending.
            AddDeviceByWiredConnectActivity.this.setTimezone(dev);
            AddDeviceByWiredConnectActivity.this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.d("AAAAAEEEEE", "===AddDeviceByWiredConnectActivity=== add Suc updateCloudInfoBackGround");
                    if (instance != null) {
                        instance.updateCloudInfoBackGround(dev);
                    }
                }
            }, 2000);
            // The stored device is replaced by the bound one before the finished check, so later
            // steps (verifyDeviceConnection, gotoUnionActivity) use the camera id from the bind
            // result.
            AddDeviceByWiredConnectActivity.this.device = dev;
            if (AddDeviceByWiredConnectActivity.this.finished) {
                return;
            }
            // This block runs once. It detaches the listener so no further callbacks arrive, ends
            // binder work, stops the countdown, and sets result 101. It then sends 1010, which
            // reaches cancelLoading.
            AddDeviceByWiredConnectActivity.this.finished = true;
            AddDeviceByWiredConnectActivity.this.connecting = false;
            if (AddDeviceByWiredConnectActivity.this.binderManager != null) {
                AddDeviceByWiredConnectActivity.this.binderManager.setOnBindListener((OnXmBindListener) null);
                AddDeviceByWiredConnectActivity.this.binderManager.exitAllWork();
            }
            AddDeviceByWiredConnectActivity.this.countdownTimer.stop();
            AddDeviceByWiredConnectActivity.this.setResult(101);
            AddDeviceByWiredConnectActivity.this.handler3.sendEmptyMessage(1010);
        }

        // Ignored after a success. Otherwise it tears down the binding the same way as a success,
        // sets result 102, and maps errInfo.errCode to a follow-up.
        public void addErr(final String cameraVersion, XmErrInfo errInfo) {
            if (AddDeviceByWiredConnectActivity.this.finished) {
                return;
            }

            // error 424 is not treated as a failure
            if (errInfo.errCode == 424) {
                return;
            }
            AddDeviceByWiredConnectActivity.this.connecting = false;
            if (AddDeviceByWiredConnectActivity.this.binderManager != null) {
                AddDeviceByWiredConnectActivity.this.binderManager.setOnBindListener((OnXmBindListener) null);
                AddDeviceByWiredConnectActivity.this.binderManager.exitAllWork();
            }
            AddDeviceByWiredConnectActivity.this.countdownTimer.stop();
            AddDeviceByWiredConnectActivity.this.setResult(102);
            // The codes 15000 and 100008 both send 1012, and 100007 sends 1013; ConnectHandler
            // shows the same add_device_failured message for 1012 and 1013. Any unlisted code
            // sends 1011, which shows add_failed.
            if (errInfo.errCode == 15000) {
                AddDeviceByWiredConnectActivity.this.handler3.sendEmptyMessage(1012);
            } else if (errInfo.errCode == 100007) {
                AddDeviceByWiredConnectActivity.this.handler3.sendEmptyMessage(1013);
            } else if (errInfo.errCode == 100008) {
                AddDeviceByWiredConnectActivity.this.handler3.sendEmptyMessage(1012);
            } else if (errInfo.errCode == 500010) {
                // For 500010 the manufacturer lookup is posted onto handler3 instead of running
                // inside the callback, because it shows a loading indicator and dialogs.
                AddDeviceByWiredConnectActivity.this.handler3.post(new Runnable() {
                    @Override
                    public void run() {
                        AddDeviceByWiredConnectActivity.this.checkManufacturer(cameraVersion);
                    }
                });
            } else {
                AddDeviceByWiredConnectActivity.this.handler3.sendEmptyMessage(1011);
            }

        }

        // addedByOther, addedBySelf and onDevConnectMgrErr have empty bodies, so these events
        // change no state here.
        @Override
        public void addedByOther(String cameraId, String from) {

        }

        @Override
        public void addedBySelf(String cameraId, String from) {

        }

        public void onDevConnectMgrErr(String errMsg) {

        }
    };
    private CountryChecker countryChecker;
    private CountdownTimer countdownTimer;
    /**
     * Counts the unpaused ticks since the timer was constructed; the progress shown is 60 minus
     * this value, and reaching 60 ends the attempt.
     */
    int elapsedSeconds = 0;
    /**
     * Set by onStop and by a back press while connecting. While it is true, onTick skips counting,
     * so the countdown freezes instead of running out in the background.
     */
    boolean paused = false;
    /**
     * True from startCountdown until a success, a handled error, the timeout, a network loss, back
     * confirmation or destruction. onBackRequested reads it to choose between showing the confirm
     * dialog and leaving straight away.
     */
    boolean connecting = false;
    private ConfirmDialog backConfirmDialog;
    private ConfirmDialog addFailedDialog;
    private WifiStateBroadcastReciever wifiStateReceiver;
    private ConfirmDialog wifiChangedDialog;
    /**
     * Receives the message codes 1001–1013 from the bind listener, the countdown timer and the
     * network observer, and is handled by ConnectHandler.
     */
    Handler handler3;
    private InputDialog renameDialog;
    private XmDevice device;

    private DeviceMonitor monitor;

    public AddDeviceByWiredConnectActivity() {
        // handler3 is built in the constructor, so it already exists before onCreate registers the
        // bind listener that sends to it.
        this.handler3 = new AddDeviceByWiredConnectActivity.ConnectHandler(this);
    }

    /**
     * Without a current account the activity finishes at once, leaving binderManager,
     * countdownTimer and wifiStateReceiver null; onStop, onRestart and onDestroy guard against
     * that case.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_device_by_wired_connect);
        if (this.xmSystem.xmGetCurAccount() == null) {
            this.finish();
        } else {
            String country = this.xmSystem.xmGetUserLoginCountry();
            // An empty login country falls back to "CN" before the country checker used for
            // manufacturer lookups is built.
            if (TextUtils.isEmpty(country)) {
                country = "CN";
            }

            this.countryChecker = CountryCheckerFactory.create(this, country);
            this.monitor = (DeviceMonitor) TagRegistry.get("TAG_DEV_MONITOR");
            this.binderManager = this.xmSystem.xmGetBinderManager();
            // The listener must be attached before the connect button can call beginLanWork, or
            // bind results would be lost.
            this.binderManager.setOnBindListener(this.bindListener);
            this.registerAlarmReceiver();
        }
    }

    /**
     * Despite its name, this method binds the views, fills the device fields, creates the
     * countdown timer, registers the network-state receiver and builds the three fixed dialogs.
     */
    private void registerAlarmReceiver() {
        ((TextView) this.findViewById(R.id.tv_bar_title)).setText(R.string.search_device_in_lan);
        Bundle local = this.getIntent().getExtras();
        this.macText = (TextView) this.findViewById(R.id.tv_mac);
        this.ipText = (TextView) this.findViewById(R.id.tv_ip);
        this.gatewayText = (TextView) this.findViewById(R.id.tv_gateway);
        this.portText = (TextView) this.findViewById(R.id.tv_port);
        // The extras bundle is read without a null check, so the starting intent must carry
        // extras.
        this.device = (XmDevice) local.getSerializable("device");
        if (this.device != null) {
            this.deviceUuid = this.device.getmUuid();
            this.deviceIp = this.device.getmIpcIp();
            this.deviceGateway = this.device.getmIpcGateWay();
            this.devicePort = this.device.getmIpcTcpPort();
        } else {
            // Placeholder text keeps the labels filled when no device was passed, and the port
            // shows as 0.
            this.deviceUuid = "unknow";
            this.deviceIp = "unknow";
            this.deviceGateway = "unknow";
            this.devicePort = 0;
        }

        this.macText.setText(this.deviceUuid);
        this.ipText.setText(this.deviceIp);
        this.gatewayText.setText(this.deviceGateway);
        // The port is concatenated into a String because TextView.setText(int) would treat the
        // number as a string resource id.
        this.portText.setText("" + this.devicePort);
        this.connectButton = (Button)this.findViewById(R.id.btn_connect);
        this.connectButton.setOnClickListener(this.clickHandler);
        this.backButton = (ImageButton)this.findViewById(R.id.btn_bar_back);
        this.backButton.setOnClickListener(this.clickHandler);
        // Constructing the timer also resets elapsedSeconds to 0.
        this.countdownTimer = this.new CountdownTimer();
        this.connectProgressBar = (PwRoundProgressBar)this.findViewById(R.id.round_bar_connect);
        // The bar starts full at 60 and runs in reverse, matching the 60 one-second ticks and the
        // 60-minus-elapsed values that message 1001 sends.
        this.connectProgressBar.setMax(60);
        this.connectProgressBar.setProgress(60);
        this.connectProgressBar.setReverse(true);
        this.wifiStateReceiver = new WifiStateBroadcastReciever(this);
        // The observer sends 1003 when Wi-Fi is turned off or the network disconnects, and
        // ConnectHandler then shows wifiChangedDialog.
        this.wifiStateReceiver.setCallback(this.new WifiStateObserver());
        this.wifiStateReceiver.register();
        this.wifiChangedDialog = new ConfirmDialog(this);
        this.wifiChangedDialog.setCancelable(false);
        this.wifiChangedDialog.setSingleButtonMode();
        this.wifiChangedDialog.setMessage(R.string.add_device_wifi_changed);
        // Confirming the network-change dialog finishes with result 103; that dialog has a single
        // button and cannot be cancelled.
        this.wifiChangedDialog.setConfirmButton(null, new ConfirmListener() {
            public void onConfirm() {
                AddDeviceByWiredConnectActivity.this.setResult(103);
                AddDeviceByWiredConnectActivity.this.finish();
                AddDeviceByWiredConnectActivity.this.animateOut();
            }
        });
        this.addFailedDialog = new ConfirmDialog(this);
        this.addFailedDialog.setCancelable(false);
        this.addFailedDialog.setSingleButtonMode();
        this.addFailedDialog.setMessage(R.string.add_failed);
        // The add-failed dialog's text is set per failure code in ConnectHandler; confirming it
        // only closes the screen, keeping whatever result the error path set.
        this.addFailedDialog.setConfirmButton(null, new ConfirmListener() {
            public void onConfirm() {
                AddDeviceByWiredConnectActivity.this.finish();
                AddDeviceByWiredConnectActivity.this.animateOut();
            }
        });
        this.backConfirmDialog = new ConfirmDialog(this);
        this.backConfirmDialog.setCancelable(false);
        this.backConfirmDialog.setMessage(R.string.add_device_config_back);
        // Confirming back while connecting performs the full teardown here: it clears the
        // connecting flag, stops the timer, unregisters the receiver, detaches the listener and
        // ends binder work.
        this.backConfirmDialog.setConfirmButton(R.string.confirm, new ConfirmListener() {
            public void onConfirm() {
                AddDeviceByWiredConnectActivity.this.connecting = false;
                AddDeviceByWiredConnectActivity.this.countdownTimer.stop();
                AddDeviceByWiredConnectActivity.this.wifiStateReceiver.unregister();
                if (AddDeviceByWiredConnectActivity.this.binderManager != null) {
                    AddDeviceByWiredConnectActivity.this.binderManager.setOnBindListener((OnXmBindListener) null);
                    AddDeviceByWiredConnectActivity.this.binderManager.exitAllWork();
                }

                AddDeviceByWiredConnectActivity.this.backConfirmDialog.dismiss();
                AddDeviceByWiredConnectActivity.this.finish();
                AddDeviceByWiredConnectActivity.this.animateOut();
            }
        });
        // Cancelling undoes the pause that onBackRequested applied, so the timer resumes counting
        // and the binder continues.
        this.backConfirmDialog.setCancelButton(R.string.cancel, new DialogCancelListener() {
            public void onCancel() {
                AddDeviceByWiredConnectActivity.this.paused = false;
                AddDeviceByWiredConnectActivity.this.binderManager.continueWork();
                AddDeviceByWiredConnectActivity.this.backConfirmDialog.dismiss();
            }
        });
    }

    /**
     * Reached through message 1010 after a bind success or a local add, and simply starts
     * verifyDeviceConnection.
     */
    private void cancelLoading() {
        this.verifyDeviceConnection();
    }

    /**
     * Runs on a background executor. It sleeps 4000 ms, derives the phone's zone type from
     * XmTimezone.TimeZoneArrays and sends it to the device. Both listener outcomes are ignored,
     * and any exception, including an interrupted sleep, is printed and dropped.
     */
    private void setTimezone(final XmDevice loginAfterBindDevice) {
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(4000L);
                    int e = TimezoneUtil.getLocalZoneType(XmTimezone.TimeZoneArrays);
                    Logger.d("AAAAAEEEEE", "timeZoneType:" + e);
                    XmTimezone localTimezone = new XmTimezone();
                    localTimezone.setZoneType(e);
                    AddDeviceByWiredConnectActivity.this.xmSystem.xmGetInfoManager(loginAfterBindDevice.getmCameraId()).xmSetTimezoneType(new OnXmSimpleListener() {
                        @Override
                        public void onSuc() {

                        }
                        @Override
                        public void onErr(XmErrInfo xmErrInfo) {

                        }
                    }, localTimezone);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Handles bind error 500010 by asking the country checker about the camera version. Every
     * outcome ends in showManufacturerDialog posted on handler, with a link only when a non-empty
     * address is found.
     */
    private void checkManufacturer(final String cameraVersion) {
        this.showLoading();
        if (this.countryChecker == null) {
            return;
        }

        this.countryChecker.queryManufacturer(cameraVersion, new CountryChecker.CountryCheckCallback() {
            public void onFailed() {
                AddDeviceByWiredConnectActivity.this.dismissLoadingDialog();
                AddDeviceByWiredConnectActivity.this.handler.post(new Runnable() {
                    public void run() {
                        AddDeviceByWiredConnectActivity.this.showManufacturerDialog(false, "", cameraVersion);
                    }
                });
            }

            public void onResult(boolean isFound, String url, String factoryName) {
                AddDeviceByWiredConnectActivity.this.dismissLoadingDialog();
                if (isFound) {
                    // The stored "keyCountryPolitical" value defaults to "CN". For example, with
                    // "US", a url of "x" and a factoryName of "" the address becomes "", so the
                    // dialog shown has no link.
                    String policyCountry = AddDeviceByWiredConnectActivity.this.getString2("keyCountryPolitical", "");
                    if (TextUtils.isEmpty(policyCountry)) {
                        policyCountry = "CN";
                    }

                    // outside CN the second value is used
                    if (!policyCountry.equals("CN")) {
                        url = factoryName;
                    }

                    if (!StringUtil.isNotEmpty(url)) {
                        AddDeviceByWiredConnectActivity.this.handler.post(new Runnable() {
                            public void run() {
                                AddDeviceByWiredConnectActivity.this.showManufacturerDialog(false, "", cameraVersion);
                            }
                        });
                    } else {
                        // A final copy is needed because the reassigned url cannot be captured by
                        // the anonymous Runnable.
                        final String finalUrl = url;
                        AddDeviceByWiredConnectActivity.this.handler.post(new Runnable() {
                            public void run() {
                                AddDeviceByWiredConnectActivity.this.showManufacturerDialog(true, finalUrl, cameraVersion);
                            }
                        });
                    }
                } else {
                    AddDeviceByWiredConnectActivity.this.handler.post(new Runnable() {
                        public void run() {
                            AddDeviceByWiredConnectActivity.this.showManufacturerDialog(false, "", cameraVersion);
                        }
                    });
                }

            }
        });
    }

    /**
     * The message formats cameraVersion into add_device_err_manufacturer. With a link, the user
     * can open it or cancel; without one, the only button exits.
     */
    private void showManufacturerDialog(boolean hasUrl, final String url, final String cameraVersion) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage(String.format(this.getString(R.string.add_device_err_manufacturer), new Object[]{cameraVersion}));
        if (hasUrl) {
            dialog.setConfirmButton(R.string.confirm, new ConfirmListener() {
                public void onConfirm() {
                    // If no app can open the address, confirming exits just as cancelling does.
                    if (!AddDeviceByWiredConnectActivity.this.openManufacturerUrl(url)) {
                        AddDeviceByWiredConnectActivity.this.exitActivity();
                    }

                }
            });
            dialog.setCancelButton(R.string.cancel, new DialogCancelListener() {
                public void onCancel() {
                    AddDeviceByWiredConnectActivity.this.exitActivity();
                }
            });
        } else {
            dialog.setSingleButtonMode();
            dialog.setConfirmButton(R.string.confirm, new ConfirmListener() {
                public void onConfirm() {
                    AddDeviceByWiredConnectActivity.this.exitActivity();
                }
            });
        }

        dialog.show();
    }

    /**
     * Builds an ACTION_VIEW intent for the address and starts it only when AppInfoUtil reports a
     * handler, which avoids ActivityNotFoundException. On success this screen finishes and the
     * method returns true.
     */
    private boolean openManufacturerUrl(String url) {
        Uri data = Uri.parse(url);
        Intent intent = new Intent("android.intent.action.VIEW", data);
        if(AppInfoUtil.canHandleIntent(this.getDialogContext(), intent)) {
            this.startActivity(intent);
            this.animateIn();
            this.finish();
            return true;
        } else {
            return false;
        }
    }

    private void exitActivity() {
        this.animateIn();
        this.finish();
    }

    /**
     * Marks the attempt as connecting and restarts the timer with a 1000 ms period; elapsedSeconds
     * is not reset here, only in the timer's constructor.
     */
    private void startCountdown() {
        this.connecting = true;
        this.countdownTimer.stop();
        this.countdownTimer.start(1000L, true);
    }

    /**
     * Local accounts register the device directly with the LocalDeviceMonitor and jump to the
     * success path via 1010, with no countdown or LAN binding. If the monitor is another type or
     * the device is null, the click does nothing.
     */
    private void onConnectClicked() {
        if (this.xmSystem.xmGetCurAccount().isLocal()) {
            DeviceMonitor sm = (DeviceMonitor) TagRegistry.get("TAG_DEV_MONITOR");
            if (sm instanceof LocalDeviceMonitor && this.device != null) {
                ((LocalDeviceMonitor) sm).addDevice(this.device);
                this.setResult(101);
                this.handler3.sendEmptyMessage(1010);
            }
        } else {
            // For other accounts the button is hidden and the progress ring shown. The countdown
            // starts before beginLanWork, so the timeout covers the entire binding attempt.
            this.connectButton.setEnabled(false);
            this.connectButton.setVisibility(View.INVISIBLE);
            this.connectProgressBar.setVisibility(View.VISIBLE);
            this.startCountdown();
            this.binderManager.beginLanWork(this.context, this.deviceUuid, this.deviceIp);
        }
    }

    /**
     * Does nothing when device is null. It chooses where the rename dialog leads: device type 2
     * leads on to the union screen, and any other type just closes. Type 2 with owner type 3 first
     * sets a manager connection from the device's IP, TCP port and camera id.
     */
    private void verifyDeviceConnection() {
        if (this.device != null) {
            this.handler.post(new Runnable() {
                public void run() {
                    if (AddDeviceByWiredConnectActivity.this.device.getmDevType() == 2) {
                        if (AddDeviceByWiredConnectActivity.this.device.getmOwnerType() == 3) {
                            XmMgrBaseConnect connect = new XmMgrBaseConnect(2, AddDeviceByWiredConnectActivity.this.device.getmIpcIp(), AddDeviceByWiredConnectActivity.this.device.getmIpcTcpPort(), AddDeviceByWiredConnectActivity.this.device.getmCameraId());
                            AddDeviceByWiredConnectActivity.this.showLoading();
                            AddDeviceByWiredConnectActivity.this.xmSystem.xmSetMgrConnect(connect, new OnXmSimpleListener() {
                                public void onSuc() {
                                    AddDeviceByWiredConnectActivity.this.dismissLoadingDialog();
                                    AddDeviceByWiredConnectActivity.this.handler.post(new Runnable() {
                                        public void run() {
                                            AddDeviceByWiredConnectActivity.this.showRenameDialog(true);
                                        }
                                    });
                                }

                                // If the manager connection fails, the rename step is skipped and
                                // the flow goes straight to the union screen.
                                public void onErr(XmErrInfo xmErrInfo) {
                                    AddDeviceByWiredConnectActivity.this.handler.post(new Runnable() {
                                        public void run() {
                                            AddDeviceByWiredConnectActivity.this.dismissLoadingDialog();
                                            AddDeviceByWiredConnectActivity.this.gotoUnionActivity();
                                        }
                                    });
                                }
                            });
                        } else {
                            AddDeviceByWiredConnectActivity.this.handler.post(new Runnable() {
                                public void run() {
                                    AddDeviceByWiredConnectActivity.this.showRenameDialog(true);
                                }
                            });
                        }
                    } else {
                        AddDeviceByWiredConnectActivity.this.handler.post(new Runnable() {
                            public void run() {
                                AddDeviceByWiredConnectActivity.this.showRenameDialog(false);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Sends encryption level 1 and type 0 with empty strings to the camera. Success and failure
     * both end the same way, leading either to the union screen or to closing with animation.
     */
    private void setEncryptionInfo(final boolean needGotoUnion, final int cameraId) {
        XmEncryption encryption = new XmEncryption();
        encryption.setLevel(1);
        encryption.setType(0);
        this.xmSystem.xmGetInfoManager(cameraId).xmSetEncryptionInfo(encryption, "", "", new OnXmSimpleListener() {
            public void onSuc() {
                AddDeviceByWiredConnectActivity.this.dismissLoadingDialog();
                if (needGotoUnion) {
                    AddDeviceByWiredConnectActivity.this.gotoUnionActivity();
                } else {
                    AddDeviceByWiredConnectActivity.this.finish();
                    AddDeviceByWiredConnectActivity.this.animateOut();
                }

            }

            public void onErr(XmErrInfo xmErrInfo) {
                AddDeviceByWiredConnectActivity.this.dismissLoadingDialog();
                if (needGotoUnion) {
                    AddDeviceByWiredConnectActivity.this.gotoUnionActivity();
                } else {
                    AddDeviceByWiredConnectActivity.this.finish();
                    AddDeviceByWiredConnectActivity.this.animateOut();
                }

            }
        });
    }

    /**
     * Passes isFromAddFinish=true and the device's camera id to GotoUnionActivity and then closes
     * this screen; it needs device to be non-null.
     */
    private void gotoUnionActivity() {
        Intent intent = new Intent(this, GotoUnionActivity.class);
        intent.putExtra("isFromAddFinish", true);
        intent.putExtra("device_camera_id", this.device.getmCameraId());
        this.startActivity(intent);
        this.finish();
        this.animateOut();
    }

    /**
     * Reads the camera version. A null device backs out through onBackPressed, and a null info
     * manager ends the call with no callback.
     */
    private void fetchCameraVersion(final boolean needGotoUnion) {
        if (this.device == null) {
            this.onBackPressed();
        } else {
            this.showLoading();
            final IXmInfoManager instance = this.xmSystem.xmGetInfoManager(this.device.getmCameraId());
            if (instance != null) {
                instance.xmGetCameraVersion(new OnXmListener() {
                    public void onSuc(Object version) {
                        checkVersion((String)version);
                    }
                    public void onErr(XmErrInfo xmErrInfo) {
                        // retryCount starts at 0, is never reset, and is shared by every call.
                        // Because retries continue while it is at most maxRetryCount (3), there
                        // are up to five version requests: the first failure triggers a retry at
                        // count 0, and the fifth failure finds 4 > 3 and gives up.
                        if (AddDeviceByWiredConnectActivity.this.retryCount <= AddDeviceByWiredConnectActivity.this.maxRetryCount) {
                            AddDeviceByWiredConnectActivity.this.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    fetchCameraVersion(needGotoUnion);
                                    // The counter is raised after the retry has been issued; the
                                    // request is asynchronous, so the increment still happens
                                    // before that request's callback can run.
                                    AddDeviceByWiredConnectActivity.this.retryCount++;
                                }
                            });
                        } else {
                            AddDeviceByWiredConnectActivity.this.handler.post(new Runnable() {
                                public void run() {
                                    AddDeviceByWiredConnectActivity.this.dismissLoadingDialog();
                                    if (needGotoUnion) {
                                        AddDeviceByWiredConnectActivity.this.gotoUnionActivity();
                                    } else {
                                        AddDeviceByWiredConnectActivity.this.finish();
                                        AddDeviceByWiredConnectActivity.this.animateOut();
                                    }
                                }
                            });
                        }
                    }

                    public void checkVersion(String version) {
                        // If the version passes FeatureCheck.isSupported(0, version), the flow
                        // finishes straight away; otherwise setEncryptionInfo runs first and then
                        // finishes the same way.
                        if (FeatureCheck.isSupported(0, version)) {
                            AddDeviceByWiredConnectActivity.this.dismissLoadingDialog();
                            AddDeviceByWiredConnectActivity.this.handler.post(new Runnable() {
                                public void run() {
                                    if (needGotoUnion) {
                                        AddDeviceByWiredConnectActivity.this.gotoUnionActivity();
                                    } else {
                                        AddDeviceByWiredConnectActivity.this.finish();
                                        AddDeviceByWiredConnectActivity.this.animateOut();
                                    }
                                }
                            });
                        } else {
                            AddDeviceByWiredConnectActivity.this.handler.post(new Runnable() {
                                public void run() {
                                    AddDeviceByWiredConnectActivity.this.setEncryptionInfo(needGotoUnion, AddDeviceByWiredConnectActivity.this.device.getmCameraId());
                                }
                            });
                        }

                    }
                });
            }
        }
    }

    /**
     * Going to the background sets paused, which freezes the countdown, and pauses binder work.
     */
    protected void onStop() {
        super.onStop();
        this.paused = true;
        if (this.binderManager != null) {
            this.binderManager.pauseWork();
        }

    }

    /**
     * Returning to the foreground clears paused and resumes binder work, undoing onStop.
     */
    protected void onRestart() {
        super.onRestart();
        this.paused = false;
        if (this.binderManager != null) {
            this.binderManager.continueWork();
        }

    }

    /**
     * Repeats the teardown whichever path ended the screen. Unregistering is wrapped in a try
     * because the receiver may already be unregistered by a back path, or null when onCreate
     * finished early.
     */
    protected void onDestroy() {
        super.onDestroy();
        this.connecting = false;
        if (this.countdownTimer != null) {
            this.countdownTimer.stop();
        }

        try {
            this.wifiStateReceiver.unregister();
        } catch (Exception ignored) {
        }

        if (this.binderManager != null) {
            this.binderManager.setOnBindListener((OnXmBindListener) null);
            this.binderManager.exitAllWork();
        }

    }

    /**
     * While connecting, the binding is paused and the user must confirm leaving through
     * backConfirmDialog; otherwise the screen tears everything down and closes at once.
     */
    private void onBackRequested() {
        if (this.connecting) {
            this.paused = true;
            if (this.binderManager != null) {
                this.binderManager.pauseWork();
            }
            this.backConfirmDialog.show();
        } else {
            this.countdownTimer.stop();
            this.wifiStateReceiver.unregister();
            if (this.binderManager != null) {
                this.binderManager.setOnBindListener((OnXmBindListener) null);
                this.binderManager.exitAllWork();
            }
            this.finish();
            this.animateOut();
        }
    }

    /**
     * Asks for a device name. Cancelling and confirming an empty name act the same: local accounts
     * navigate at once, and others go to fetchCameraVersion. A non-empty name goes to
     * saveDeviceName.
     */
    private void showRenameDialog(final boolean needGotoActivity) {
        this.renameDialog = new InputDialog(this, "");
        this.renameDialog.setListeners(new DialogCancelListener() {
            public void onCancel() {
                if (AddDeviceByWiredConnectActivity.this.xmSystem.xmGetCurAccount().isLocal()) {
                    if (needGotoActivity) {
                        AddDeviceByWiredConnectActivity.this.gotoUnionActivity();
                    } else {
                        AddDeviceByWiredConnectActivity.this.finish();
                        AddDeviceByWiredConnectActivity.this.animateOut();
                    }
                } else {
                    AddDeviceByWiredConnectActivity.this.fetchCameraVersion(needGotoActivity);
                }
            }
        }, new ConfirmListener() {
            public void onConfirm() {
                if (!StringUtil.isNotEmpty(AddDeviceByWiredConnectActivity.this.renameDialog.getInputText())) {
                    if (AddDeviceByWiredConnectActivity.this.xmSystem.xmGetCurAccount().isLocal()) {
                        if (needGotoActivity) {
                            AddDeviceByWiredConnectActivity.this.gotoUnionActivity();
                        } else {
                            AddDeviceByWiredConnectActivity.this.finish();
                            AddDeviceByWiredConnectActivity.this.animateOut();
                        }
                    } else {
                        AddDeviceByWiredConnectActivity.this.fetchCameraVersion(needGotoActivity);
                    }

                } else {
                    AddDeviceByWiredConnectActivity.this.saveDeviceName(needGotoActivity);
                }

            }
        });
        this.renameDialog.show();
    }

    /**
     * Local accounts rename through the LocalDeviceMonitor and navigate; if the monitor is another
     * type, nothing further happens. Other accounts send the name to the device, and success or
     * failure both continue to fetchCameraVersion.
     */
    private void saveDeviceName(final boolean needGotoActivity) {
        if (this.xmSystem.xmGetCurAccount().isLocal()) {
            if (this.monitor instanceof LocalDeviceMonitor) {
                ((LocalDeviceMonitor) this.monitor).renameDevice(this.device.getmCameraId(), this.renameDialog.getInputText());
                if (needGotoActivity) {
                    this.gotoUnionActivity();
                } else {
                    this.finish();
                    this.animateOut();
                }
            }
        } else {
            this.showLoading();
            this.xmSystem.xmGetInfoManager(this.device.getmCameraId()).xmModifyDeviceName(this.renameDialog.getInputText(), new OnXmSimpleListener() {
                public void onSuc() {
                    AddDeviceByWiredConnectActivity.this.dismissLoadingDialog();
                    AddDeviceByWiredConnectActivity.this.fetchCameraVersion(needGotoActivity);
                }

                public void onErr(XmErrInfo xmErrInfo) {
                    AddDeviceByWiredConnectActivity.this.dismissLoadingDialog();
                    // A toast appears only when dispatchError reports that it did not handle the
                    // error itself; the flow still continues to the version check.
                    if (!AddDeviceByWiredConnectActivity.this.dispatchError(xmErrInfo.errId, xmErrInfo.errCode)) {
                        ToastUtil.show(AddDeviceByWiredConnectActivity.this.getDialogContext(), R.string.rename_dev_fail);
                    }

                    AddDeviceByWiredConnectActivity.this.fetchCameraVersion(needGotoActivity);
                }
            });
        }

    }

    /**
     * Key code 4 is KeyEvent.KEYCODE_BACK. Acting on key up and returning true sends the hardware
     * back key through onBackRequested, the same path as the title-bar back button.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            this.onBackRequested();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    class ClickHandler implements View.OnClickListener {
        ClickHandler() {
        }

        public void onClick(View view) {
            switch(view.getId()) {
                case R.id.btn_connect:
                    AddDeviceByWiredConnectActivity.this.onConnectClicked();
                    break;
                case R.id.btn_bar_back:
                    AddDeviceByWiredConnectActivity.this.onBackRequested();
            }
        }
    }

    /**
     * Handles the message codes from handler3 using the activity passed in by WeakHandler: 1001
     * sets progress from arg1, 1002 restores the connect button, 1003 handles network loss, 1010
     * continues after success, and 1011 to 1013 show the add-failed dialog with different text.
     */
    private static class ConnectHandler extends WeakHandler<AddDeviceByWiredConnectActivity> {
        public ConnectHandler(AddDeviceByWiredConnectActivity context) {
            super(context);
        }

        public void onHandleMessage(AddDeviceByWiredConnectActivity addDevByWired, Message msg) {
            switch(msg.what) {
                case 1001:
                    addDevByWired.connectProgressBar.setProgress(msg.arg1);
                    break;
                case 1002:
                    addDevByWired.connectButton.setEnabled(true);
                    addDevByWired.connectButton.setText(addDevByWired.getDialogContext().getString(R.string.add_device_in_lan_connect));
                    addDevByWired.connectButton.setVisibility(View.VISIBLE);
                    addDevByWired.connectProgressBar.setVisibility(View.INVISIBLE);
                    break;
                case 1003:
                    // Network loss pauses the binder and stops the timer, but leaves paused
                    // unchanged; confirming the dialog then closes with result 103.
                    addDevByWired.binderManager.pauseWork();
                    addDevByWired.connecting = false;
                    addDevByWired.countdownTimer.stop();
                    addDevByWired.wifiChangedDialog.show();
                    break;
                case 1010:
                    addDevByWired.cancelLoading();
                    break;
                case 1011:
                    addDevByWired.addFailedDialog.setMessage(R.string.add_failed);
                    addDevByWired.addFailedDialog.show();
                    break;
                case 1012:
                    addDevByWired.addFailedDialog.setMessage(R.string.add_device_failured);
                    addDevByWired.addFailedDialog.show();
                    break;
                case 1013:
                    addDevByWired.addFailedDialog.setMessage(R.string.add_device_failured);
                    addDevByWired.addFailedDialog.show();
            }

        }
    }

    /**
     * Either signal, Wi-Fi turned off or network disconnected, sends 1003; the isShowing check
     * avoids queuing another 1003 once the dialog is visible.
     */
    private class WifiStateObserver implements WifiStateBroadcastReciever.WifiStateCallback {
        private WifiStateObserver() {
        }

        public void onWifiStateChanged(boolean wifiState) {
            if (!wifiState && !AddDeviceByWiredConnectActivity.this.wifiChangedDialog.isShowing()) {
                Message msg = AddDeviceByWiredConnectActivity.this.handler3.obtainMessage();
                msg.what = 1003;
                AddDeviceByWiredConnectActivity.this.handler3.sendMessage(msg);
            }

        }

        public void onNetworkStateChanged(boolean isConnected) {
            if (!isConnected && !AddDeviceByWiredConnectActivity.this.wifiChangedDialog.isShowing()) {
                Message msg = AddDeviceByWiredConnectActivity.this.handler3.obtainMessage();
                msg.what = 1003;
                AddDeviceByWiredConnectActivity.this.handler3.sendMessage(msg);
            }

        }
    }

    /**
     * Counts version-request retries across every fetchCameraVersion call; see the retry check for
     * the limit this produces together with maxRetryCount.
     */
    private int retryCount;
    private int maxRetryCount = 3;
    /**
     * Drives the 60-second connection timeout, reporting remaining seconds through message 1001 on
     * each counted tick.
     */
    private class CountdownTimer extends AsyncTimer {
        public CountdownTimer() {
            super(true);
            AddDeviceByWiredConnectActivity.this.elapsedSeconds = 0;
        }

        // called once per second while connecting; gives up after 60 ticks
        public void onTick() {
            // Ticks that arrive while paused are skipped entirely, so time spent in the background
            // or on the back dialog does not count toward the limit.
            if (!AddDeviceByWiredConnectActivity.this.paused) {
                ++AddDeviceByWiredConnectActivity.this.elapsedSeconds;
                Message msg = AddDeviceByWiredConnectActivity.this.handler3.obtainMessage();
                msg.what = 1001;
                // On the 5th counted tick, for example, elapsedSeconds is 5 and the bar is sent
                // 55.
                msg.arg1 = 60 - AddDeviceByWiredConnectActivity.this.elapsedSeconds;
                AddDeviceByWiredConnectActivity.this.handler3.sendMessage(msg);
                // At 60 the attempt ends as a timeout: connecting is cleared, the timer stops and
                // 1012 shows the add_device_failured dialog. The binder is not told to stop here.
                if (AddDeviceByWiredConnectActivity.this.elapsedSeconds >= 60) {
                    AddDeviceByWiredConnectActivity.this.connecting = false;
                    AddDeviceByWiredConnectActivity.this.countdownTimer.stop();
                    AddDeviceByWiredConnectActivity.this.handler3.sendEmptyMessage(1012);
                }
            }
        }
    }
}
