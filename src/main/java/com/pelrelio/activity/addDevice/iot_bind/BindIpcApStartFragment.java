/*
 * Runs the device-binding wait screen for a camera reached over an access point. onViewCreated
 * builds the views, the country checker and the cached device list, then calls startWork.
 * startWork starts a one-second countdown timer and a thread that puts the Wi-Fi DHCP gateway into
 * the host's bind info and begins the binder manager's work. Bind results come back through
 * bindListener: a success leads through a version query, a rename dialog and optional encryption
 * to a finish message. A conflict, an error or a timeout leads to a dialog or the failure page.
 * Every exit path calls stopWork, which sets the shared stopped flag that the timer checks on each
 * tick.
 */
package com.pelrelio.activity.addDevice.iot_bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.activity.addDevice.AddDeviceBindHost;
import com.pelrelio.activity.addDevice.AddDeviceHost;
import com.pelrelio.activity.addDevice.BoundByOtherInfo;
import com.pelrelio.activity.addDevice.addbywifi.AddDeviceConfigFailuredActivity;
import com.pelrelio.logic.bind.DeviceRegistry;
import com.pelrelio.activity.photo.GotoUnionActivity;
import com.pelrelio.base.BaseFragment;
import com.pelrelio.monitor.DeviceMonitor;
import com.pelrelio.monitor.TagRegistry;
import com.pelrelio.country.CountryChecker;
import com.pelrelio.country.CountryCheckerFactory;
import com.pelrelio.model.DeviceItem;
import com.pelrelio.myutil.FeatureCheck;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.pelrelio.widget.dialog.InputDialog;
import com.pelrelio.widget.progressbar.PwRoundProgressBar;
import com.nordaren.core.model.XmBindInfo;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmEncryption;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sysInterface.IDeviceBindFilter;
import com.nordaren.core.sysInterface.IXmBinderManager;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnXmBindListener;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.AppConfig;
import com.nordaren.utils.AppInfoUtil;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.log.Logger;
import com.nordaren.utils.timer.AsyncTimer;

import java.lang.ref.WeakReference;
import java.util.List;

public class BindIpcApStartFragment extends BaseFragment {
    /**
     * Countdown length in seconds, used as the progress bar maximum and as the tick count that
     * triggers CODE_TIMEOUT.
     */
    private int timeoutSeconds = 2 * 60;
    /**
     * Incremented once per timer tick and reset to 0 by startWork, stopWork and the timeout
     * branch; the bar shows timeoutSeconds minus this value, so after 30 ticks it shows 90.
     */
    private int elapsedSeconds = 0;
    private ProgressTimer progressTimer;
    private AddDeviceBindHost bindHost;
    /**
     * Holds the fragment only through a WeakReference, so queued messages do not keep a destroyed
     * fragment alive.
     */
    private FragmentHandler uiHandler = new FragmentHandler(this);
    /**
     * Set false by startWork and true by stopWork's background step; the timer reads it through
     * isStopped on each tick and stops itself once it is true.
     */
    private boolean stopped;
    AddDeviceHost addHost;
    /**
     * Assigned only inside DhcpBindThread, so it stays null until that thread runs; each use in
     * this class checks for null first.
     */
    IXmBinderManager binderManager;
    private DhcpBindThread dhcpThread;
    AppConfig appConfig;
    String ssid;
    ViewHolder holder;
    /**
     * Snapshot of the monitor's items taken in onViewCreated, used only to map a uuid to a camera
     * id.
     */
    private List<DeviceItem> cameraList;
    private DeviceMonitor devMonitor;
    private CountryChecker regionChecker;
    /**
     * Read from AppConfig in onViewCreated; it decides which branch addedSuccess and addedBySelf
     * take.
     */
    boolean reconnecting = false;

    /**
     * The ssid is stored under "arg_ssid" and read back into the ssid field in onCreate.
     */
    public static Fragment newInstance(String ssid) {
        BindIpcApStartFragment fragment = new BindIpcApStartFragment();
        Bundle bundle = new Bundle();
        bundle.putString("arg_ssid", ssid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            ssid = args.getString("arg_ssid");
        }
    }

    /**
     * The host activity is expected to implement both AddDeviceBindHost and AddDeviceHost; a
     * failed cast is only printed, which leaves the field that failed null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            bindHost = (AddDeviceBindHost)activity;
            addHost = (AddDeviceHost)activity;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.iot_ap_bind_wait, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        holder = new ViewHolder();
        holder.bindViews(root);
        // Starts the bar full at timeoutSeconds and sets the waiting prompt before any work
        // begins.
        holder.resetProgress(timeoutSeconds);
        holder.moreButton.setVisibility(View.INVISIBLE);
        holder.titleText.setText(R.string.add_device_set_camera);
        initBackButton();

        progressTimer = new ProgressTimer();
        appConfig = new AppConfig(activity);

        // An empty login country falls back to "CN" before the region checker is created.
        String addCountry = xmSystem.xmGetUserLoginCountry();
        if (TextUtils.isEmpty(addCountry)) {
            addCountry = "CN";
        }
        regionChecker = CountryCheckerFactory.create(getContext(), addCountry);
        reconnecting = AppConfig.isReconnectEnabled();

        // The filter returns true when no last uid is stored or when lanUid differs from it; for a
        // last uid "A", device "A" gives false and device "B" gives true.
        if (reconnecting &&
                null != binderManager) {
            binderManager.setDeviceFilter(new IDeviceBindFilter() {
                @Override
                public boolean filter(String lanUid) {
                    String lastAddedUid = app.getLastUid();
                    return TextUtils.isEmpty(lastAddedUid) || !(lanUid.equals(lastAddedUid));
                }
            });
        }

        // The monitor comes from a shared tag registry; if it is absent, cameraList stays null and
        // findCameraIdByUuid returns 0.
        DeviceMonitor devMonitor = (DeviceMonitor) TagRegistry.get("TAG_DEV_MONITOR");
        this.devMonitor = devMonitor;
        if (null != devMonitor) {
            cameraList = devMonitor.getItems();
        }
        startWork();
    }

    /**
     * Stopping here halts the timer and the binder when the fragment goes away without a result.
     */
    @Override
    public void onDestroy() {
        stopWork();
        super.onDestroy();
    }

    /**
     * Cancel only closes the dialog; confirm stops the timer and binder before finishing the
     * activity.
     */
    private void initBackButton() {
        holder.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog dialog = new ConfirmDialog(getContext());
                dialog.setMessage(R.string.sure_to_quit_the_distribution_network);
                dialog.setNegativeButton(R.string.cancel, new DialogCancelListener() {
                    @Override
                    public void onCancel() {}
                });
                dialog.setPositiveButton(R.string.confirm, new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        stopWork();
                        activity.finish();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * The flag and the count are reset before the timer starts so that ticks from a previous run
     * cannot count toward the new timeout; then the bind thread starts, and the prompt update is
     * posted to the UI thread.
     */
    void startWork() {
        stopped = false;
        elapsedSeconds = 0;
        // Ticks every 1000 ms; each tick counts as one second toward timeoutSeconds.
        progressTimer.start(1000, true);

        dhcpThread = new DhcpBindThread();
        dhcpThread.start();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                holder.showConnectingPrompt();
            }
        });
    }

    /**
     * The loading dialog is shown in onPreExecute, the flag, timer and binder are stopped off the
     * UI thread, and the bar reset and loading dismissal run in onPostExecute. Several paths can
     * call this for the same outcome, and each call repeats all of these steps.
     */
    void stopWork() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                stopped = true;
                elapsedSeconds = 0;
                progressTimer.stop();
                // The bind thread may not have assigned binderManager yet, for example from
                // onDestroy right after start, so the exit is skipped in that case.
                if (null != binderManager) {
                    binderManager.exitAllWork();
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                activity.showLoading();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                holder.resetProgress(timeoutSeconds);
                activity.dismissLoadingDialog();
            }
        }.execute();
    }

    /**
     * Read by ProgressTimer.onTick to decide whether to stop.
     */
    boolean isStopped() {
        return stopped;
    }

    private void exitToFailurePage() {
        openFailurePage();
    }

    /**
     * Asks the region checker about the uid, and each callback posts showManufacturerError to the
     * UI. canOpen is true only when the uid is supported and a non-empty URL was chosen; failure
     * or an unsupported result shows the dialog with canOpen false.
     */
    private void checkRegion(String uid) {
        activity.showLoading();
        final String uid1 = uid;
        if (regionChecker == null) {
            return;
        }
        regionChecker.check(uid, new CountryChecker.CountryCheckCallback() {
            @Override
            public void onFailure() {
                activity.dismissLoadingDialog();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showManufacturerError(false, "", uid1);
                    }
                });
            }

            @Override
            public void onResult(boolean supported, String countryForeign, String countryName) {
                activity.dismissLoadingDialog();
                // The URL starts as countryForeign and is replaced by countryName when the stored
                // political country is not "CN", with an empty value treated as "CN". For example,
                // supported with political "US" and a non-empty countryName gives that countryName
                // and a dialog with an open button.
                String url = countryForeign;
                if (supported) {
                    String politicalCountry = activity.getString2("keyCountryPolitical", "");
                    if (TextUtils.isEmpty(politicalCountry)) {
                        politicalCountry = "CN";
                    }
                    if (!politicalCountry.equals("CN")) {
                        url = countryName;
                    }
                    if (StringUtil.hasText(url)) {
                        final String finalUrl = url;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showManufacturerError(true, finalUrl, uid1);
                            }
                        });
                        return;
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showManufacturerError(false, "", uid1);
                    }
                });
            }
        });
    }

    /**
     * Cancelling or confirming blank input skips the rename; every route ends in finishWithResult
     * with the same three values.
     */
    private void showRenameDialog(final int id, final boolean isReconnect, final boolean needEncrypt) {
        final InputDialog inputDialog = new InputDialog(activity, "");
        inputDialog.setButtons(new DialogCancelListener() {
            @Override
            public void onCancel() {
                finishWithResult(needEncrypt, isReconnect, id);
            }
        }, new ConfirmListener() {
            @Override
            public void onConfirm() {
                String rename = inputDialog.getInputText();
                if (!StringUtil.hasText(rename)) {
                    finishWithResult(needEncrypt, isReconnect, id);
                } else {
                    renameDevice(id, isReconnect, needEncrypt, rename);
                }
            }
        });
        inputDialog.show();
    }

    /**
     * Success and failure both continue to finishWithResult, so a failed rename does not stop
     * completion; the error is first offered to dispatchError, and the toast appears only if that
     * returns false.
     */
    private void renameDevice(final int id, final boolean isReconnect, final boolean needEncrypt, String rename) {
        activity.showLoading();
        final IXmInfoManager infoManager = xmSystem.xmGetInfoManager(id);
        infoManager.xmModifyDeviceName(rename, new OnXmSimpleListener() {
            @Override
            public void onErr(XmErrInfo xmErrInfo) {
                if (!activity.dispatchError(xmErrInfo.errId, xmErrInfo.errCode)) {
                    ToastUtil.showToast(getContext(), R.string.rename_dev_fail);
                }
                finishWithResult(needEncrypt, isReconnect, id);
            }

            @Override
            public void onSuc() {
                finishWithResult(needEncrypt, isReconnect, id);
            }
        });
    }

    /**
     * needEncrypt true goes through setEncryption, which later sends the same finish messages.
     * Otherwise isReconnect picks CODE_FINISH_SUC_UNION carrying the camera id, or CODE_FINISH_SUC
     * with no payload.
     */
    private void finishWithResult(boolean needEncrypt, boolean isReconnect, final int id) {
        if (needEncrypt) {
            setEncryption(isReconnect, id);
        } else {
            if (isReconnect) {
                sendUiMessage(FragmentHandler.CODE_FINISH_SUC_UNION, id);
            } else {
                sendUiMessage(FragmentHandler.CODE_FINISH_SUC, null);
            }
        }
    }

    /**
     * The encryption result does not change the outcome, because error and success send the same
     * finish message. With no info manager, the finish message is sent at once and no request is
     * made.
     */
    private void setEncryption(final boolean isReconnect, final int id) {
        XmEncryption xmEncryption = new XmEncryption();
        xmEncryption.setLevel(1);
        xmEncryption.setType(0);
        IXmInfoManager infoManager = xmSystem.xmGetInfoManager(id);
        if (null == infoManager) {
            if (isReconnect) {
                sendUiMessage(FragmentHandler.CODE_FINISH_SUC_UNION, id);
            } else {
                sendUiMessage(FragmentHandler.CODE_FINISH_SUC, null);
            }
            return;
        }
        infoManager.xmSetEncryptionInfo(xmEncryption, "", "", new OnXmSimpleListener() {
            @Override
            public void onErr(XmErrInfo xmErrInfo) {
                activity.dismissLoadingDialog();
                if (isReconnect) {
                    sendUiMessage(FragmentHandler.CODE_FINISH_SUC_UNION, id);
                } else {
                    sendUiMessage(FragmentHandler.CODE_FINISH_SUC, null);
                }
            }

            @Override
            public void onSuc() {
                activity.dismissLoadingDialog();
                if (isReconnect) {
                    sendUiMessage(FragmentHandler.CODE_FINISH_SUC_UNION, id);
                } else {
                    sendUiMessage(FragmentHandler.CODE_FINISH_SUC, null);
                }
            }
        });
    }

    /**
     * Scans the whole list and keeps the id of the last item whose uuid matches; it returns 0 for
     * no match or for a null or empty list, and addedBySelf treats 0 as not found.
     */
    private int findCameraIdByUuid(String uuid) {
        int cameraId = 0;
        if (!(null == cameraList || cameraList.size() <= 0)) {
            for (DeviceItem deviceItem : cameraList) {
                if (deviceItem.getDevice().getmUuid().equals(uuid)) {
                    cameraId = deviceItem.getDevice().getmCameraId();
                }
            }
        }
        return cameraId;
    }

    /**
     * The dialog cannot be cancelled. With canOpen, confirm opens the URL and falls back to
     * finishing the activity when no app can handle it, while cancel opens the failure page;
     * without canOpen, confirm opens the failure page.
     */
    private void showManufacturerError(boolean canOpen, final String url, final String uid) {
        ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setCancelable(false);
        String message = getString(R.string.add_device_err_manufacturer);
        dialog.setMessage(message);
        if (canOpen) {
            dialog.setPositiveButton(R.string.confirm, new ConfirmListener() {
                @Override
                public void onConfirm() {
                    if (!openUrlInBrowser(url)) {
                        activity.finish();
                        activity.animateOut();
                    }
                }
            });
            dialog.setNegativeButton(R.string.cancel, new DialogCancelListener() {
                @Override
                public void onCancel() {
                    openFailurePage();
                }
            });
        } else {
            dialog.hideMessage();
            dialog.setPositiveButton(R.string.confirm, new ConfirmListener() {
                @Override
                public void onConfirm() {
                    openFailurePage();
                }
            });
        }
        dialog.show();
    }

    /**
     * Clears the pending device record and forwards the host's extras to the failure screen before
     * finishing this activity.
     */
    private void openFailurePage() {
        DeviceRegistry.clearPending(getContext());
        Intent intent = new Intent(getContext(), AddDeviceConfigFailuredActivity.class);
        intent.putExtras(bindHost.getExtras().toBundle());
        startActivity(intent);
        activity.finish();
        activity.animateIn();
    }

    /**
     * Returns false and starts nothing when no installed activity can handle the view intent; on
     * true, the activity is already finishing.
     */
    private boolean openUrlInBrowser(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (AppInfoUtil.canHandleIntent(getContext(), intent)) {
            startActivity(intent);
            activity.animateIn();
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * A device type of 2 sets the flag that showRenameDialog receives as isReconnect, which leads
     * to CODE_FINISH_SUC_UNION. The cached info manager is removed and a fresh one is obtained
     * with reset cache states before the version query.
     */
    private void loadCameraVersion(final XmDevice xmDevice) {
        boolean needRename = false;
        if (xmDevice.getmDevType() == 2) {
            needRename = true;
        }
        final boolean reconnectFlag = needRename;
        activity.showLoading();
        xmSystem.reMoveInfoManager(xmDevice.getmCameraId());
        final IXmInfoManager infoManager = xmSystem.xmGetInfoManager(xmDevice.getmCameraId());
        if (null == infoManager) {
            return;
        }
        infoManager.xmResetCacheStates();
        infoManager.xmGetCameraVersion(new OnXmListener() {
            // The same listener object is passed back on each retry, so this count is shared:
            // after the first failure, 3 > 0, 2 > 0 and 1 > 0 retry, and 0 > 0 gives up, which
            // makes four requests in all.
            int retryCount = 3;

            @Override
            public void onSuc(Object o) {
                String string2 = (String) o;
                checkVersion(string2);
            }

            // A version accepted by FeatureCheck.isVersionOk(0, version) gives needEncrypt false;
            // any other version gives needEncrypt true.
            public void checkVersion(String version) {
                activity.dismissLoadingDialog();
                if (FeatureCheck.isVersionOk(0, version)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showRenameDialog(xmDevice.getmCameraId(), reconnectFlag, false);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showRenameDialog(xmDevice.getmCameraId(), reconnectFlag, true);
                        }
                    });
                }
            }

            @Override
            public void onErr(XmErrInfo xmErrInfo) {
                if (retryCount-- > 0) {
                    infoManager.xmGetCameraVersion(this);
                } else {
                    // After the retries run out, the flow continues to the rename dialog without
                    // encryption rather than failing.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.dismissLoadingDialog();
                            showRenameDialog(xmDevice.getmCameraId(), reconnectFlag, false);
                        }
                    });
                }
            }
        });
    }

    /**
     * The first argument becomes the message code that FragmentHandler switches on, and the object
     * travels as msg.obj.
     */
    private void sendUiMessage(int currentIpcConnectTime, Object o) {
        Message msg = uiHandler.obtainMessage();
        msg.what = currentIpcConnectTime;
        msg.obj = o;
        msg.sendToTarget();
    }

    /**
     * Called from the bind thread, so the dialog is built on the UI thread and skipped when the
     * fragment is not visible; confirm leads to the failure page.
     */
    private void showConnectFail() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!BindIpcApStartFragment.this.isVisible()) {
                    return;
                }
                ConfirmDialog builder = new ConfirmDialog(activity);
                builder.setTitle(R.string.dialog_title).setMessage(R.string.iot_connect_fail)
                        .setPositiveButton(activity.getResources().getString(R.string.confirm), new ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                openFailurePage();
                            }
                        });
                builder.setCanceledOnTouchOutside(false);
                builder.show();
            }
        });
    }

    /**
     * The owner string is appended to the tip. Quitting clears the pending record, stops the timer
     * and binder, and posts result 2 and finish to uiHandler.
     */
    private void showBoundByOther(BoundByOtherInfo info) {
        ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setCancelable(false);
        String tip = getString(R.string.add_device_bound_by_other);
        String uuid = info.owner;
        tip += uuid;
        dialog.hideMessage();
        dialog.setMessage(tip);
        dialog.setPositiveButton(R.string.add_device_quit, new ConfirmListener() {
            @Override
            public void onConfirm() {
                DeviceRegistry.clearPending(getContext());
                stopWork();
                if (null != binderManager) {
                    binderManager.exitAllWork();
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.setResult(2);
                        activity.finish();
                        activity.animateOut();
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Caches the views of the wait layout so the handler and the timer can update the bar and the
     * prompt.
     */
    private static class ViewHolder {
        private RelativeLayout rootLayout;
        private ImageButton backButton;
        private ImageView titleIcon;
        private AutoFitTextView titleText;
        private ImageButton moreButton;
        private PwRoundProgressBar progressBar;
        private TextView promptText;

        public void bindViews(View root) {
            rootLayout = root.findViewById(R.id.vTitleAll);
            backButton = root.findViewById(R.id.btn_bar_back);
            titleIcon = root.findViewById(R.id.iv_title_icon);
            titleText = root.findViewById(R.id.tv_bar_title);
            moreButton = root.findViewById(R.id.vMore);
            progressBar = root.findViewById(R.id.vProgress);
            promptText = root.findViewById(R.id.vPrompt);
        }

        /**
         * Max and progress are both set to the same value, so the bar starts full in reverse mode,
         * and later ticks lower the progress toward zero.
         */
        public void showProgress(int seconds) {
            progressBar.setMax(seconds);
            progressBar.setProgress(seconds);
            progressBar.setReverse(true);
        }

        public void resetProgress(int timeout) {
            showProgress(timeout);
            promptText.setText(R.string.wait_for_device_connect);
        }

        public void showConnectingPrompt() {
            promptText.setText(R.string.wait_for_device_connect);
        }
    }

    /**
     * Message codes that the background callbacks use to reach the UI. A message is handled only
     * while the fragment is still referenced and visible; otherwise it is dropped, including
     * CODE_TIMEOUT.
     */
    private static class FragmentHandler extends Handler {
        public static final int CODE_FINISH_SUC = 11;
        public static final int CODE_FINISH_SUC_UNION = 12;
        public static final int CODE_BOUND_BY_OPHER = 7;
        public static final int CODE_TIME_PROGRESS = 1000;
        public static final int CODE_TIMEOUT = 1001;
        WeakReference<BindIpcApStartFragment> fragmentRef;

        FragmentHandler(BindIpcApStartFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null != fragmentRef.get() && fragmentRef.get().isVisible()) {
                switch (msg.what) {
                    case CODE_FINISH_SUC:
                        fragmentRef.get().activity.setResult(1);
                        fragmentRef.get().activity.finish();
                        fragmentRef.get().activity.animateOut();
                        break;
                    case CODE_FINISH_SUC_UNION:
                        fragmentRef.get().activity.setResult(1);
                        fragmentRef.get().activity.finish();
                        Intent intent = new Intent(fragmentRef.get().getContext(), GotoUnionActivity.class);
                        intent.putExtra("isFromAddFinish", true);
                        // The obj is cast to int; the senders of this code pass the camera id.
                        intent.putExtra("device_camera_id", (int) msg.obj);
                        fragmentRef.get().activity.startActivity(intent);
                        fragmentRef.get().activity.animateOut();
                        break;
                    case CODE_BOUND_BY_OPHER:
                        fragmentRef.get().showBoundByOther((BoundByOtherInfo) msg.obj);
                        break;
                    case CODE_TIME_PROGRESS:
                        // arg1 carries the remaining seconds computed by ProgressTimer.
                        fragmentRef.get().holder.progressBar.setProgress(msg.arg1);
                        break;
                    case CODE_TIMEOUT:
                        // The work is stopped before leaving for the failure page.
                        fragmentRef.get().stopWork();
                        fragmentRef.get().exitToFailurePage();
                        break;
                }
            }
        }
    }

    /**
     * Counts elapsed seconds on each onTick, reports the remaining time to the handler, and raises
     * CODE_TIMEOUT once timeoutSeconds is reached.
     */
    private class ProgressTimer extends AsyncTimer {
        public ProgressTimer() {
            super(true);
            elapsedSeconds = 0;
        }

        @Override
        public void onTick() {
            // Stops the timer on the first tick after stopWork has set the flag.
            if (isStopped()) {
                progressTimer.stop();
                return;
            }

            final int totalSeconds = timeoutSeconds;
            Message msg;
            elapsedSeconds++;
            msg = uiHandler.obtainMessage();
            msg.what = FragmentHandler.CODE_TIME_PROGRESS;
            // The remaining time is the total minus the ticks so far; tick 1 sends 119 and tick
            // 120 sends 0.
            msg.arg1 = totalSeconds - elapsedSeconds;
            uiHandler.sendMessage(msg);

            // On the tick that reaches 120, the zero progress is queued first, then the timer
            // stops, the count resets and CODE_TIMEOUT follows.
            if (elapsedSeconds >= totalSeconds) {
                progressTimer.stop();
                elapsedSeconds = 0;
                uiHandler.sendEmptyMessage(FragmentHandler.CODE_TIMEOUT);
            }
        }
    }

    OnXmBindListener bindListener = new OnXmBindListener() {
        @Override
        public void addedSuccess(final XmDevice xmDevice) {
            Logger.debug("123456", "addedSuccess");
            DeviceRegistry.clearPending(getContext());
            if (null != binderManager) {
                binderManager.exitAllWork();
            }
            stopWork();

            final IXmInfoManager infoManager = xmSystem.xmGetInfoManager(xmDevice.getmCameraId());
            if (null != infoManager) {
                infoManager.xmResetCacheStates();
            }
            if (reconnecting) {
                DeviceMonitor monitor = (DeviceMonitor) TagRegistry.get("TAG_DEV_MONITOR");
                if (null != monitor) {
                    monitor.reload();
                }
                sendUiMessage(FragmentHandler.CODE_FINISH_SUC, null);
                ToastUtil.showToast(getContext(), R.string.reconnect_camera_suc);
            } else {
                DeviceRegistry.saveDevice(xmDevice);
                DeviceRegistry.markAdded(xmDevice);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        com.nordaren.utils.log.Logger.debug("AAAAAEEEEE", "===AddDeviceConfigSearchActivity=== add Suc updateCloudInfoBackGround");
                        infoManager.updateCloudInfoBackGround(xmDevice);
                    }
                }, 2000);
                loadCameraVersion(xmDevice);
            }
        }

        @Override
        public void addedBySelf(final String uuid, String threeNum) {
            Logger.debug("123456", "addedBySelf");
            DeviceRegistry.clearPending(getContext());
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != binderManager) {
                        binderManager.exitAllWork();
                    }
                    stopWork();
                    if (!reconnecting) {
                        ToastUtil.showInfoToast(getContext(), R.string.reconnect_camera_suc);
                        sendUiMessage(FragmentHandler.CODE_FINISH_SUC, null);
                    } else {
                        int cameraId = findCameraIdByUuid(uuid);
                        if (cameraId != 0) {//重连成功后查询联动
                            XmDevice dev = xmSystem.xmFindDevice(findCameraIdByUuid(uuid));
                            if (null != dev) {
                                loadCameraVersion(dev);
                            } else {
                                showRenameDialog(cameraId, false, false);
                            }
                        } else {
                            ToastUtil.showInfoToast(getContext(), R.string.reconnect_camera_suc);
                            sendUiMessage(FragmentHandler.CODE_FINISH_SUC, null);
                        }
                    }
                }
            });
        }

        @Override
        public void addedByOther(String uuid, String owner) {
            Logger.debug("123456", "addedByOther");
            if (null != binderManager) {
                binderManager.pauseWork();
            }
            stopWork();
            sendUiMessage(FragmentHandler.CODE_BOUND_BY_OPHER, new BoundByOtherInfo(uuid, owner));
        }

        @Override
        public void addErr(final String uuid, XmErrInfo xmErrInfo) {
            Logger.debug("123456", "addErr");
            // Only this error code is handled, by stopping work and checking the region; other
            // codes are ignored, and the countdown keeps running until it times out.
            if (xmErrInfo.errCode == 500010L) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != binderManager) {
                            binderManager.exitAllWork();
                        }
                        stopWork();
                        checkRegion(uuid);
                    }
                });
            }
        }

        @Override
        public void onDevConnectMgrErr(String uuid) {
            Logger.debug("123456", "onDevConnectMgrErr");
            ToastUtil.showInfoToast(getContext(), R.string.add_failed);
        }
    };

    /**
     * Runs off the UI thread. The listener is registered before beginIpcApWork so that no callback
     * is missed; a false return stops the work and shows the connect-fail dialog.
     */
    class DhcpBindThread extends Thread {
        @Override
        public void run() {

            WifiManager wm = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiManager mWifiManager = wm;
            DhcpInfo dhcpInfo = mWifiManager.getDhcpInfo();
            XmBindInfo bindInfo = bindHost.getBindInfo();
            // The gateway comes from DhcpInfo as an int address and is stored in the host's bind
            // info before the binder reads it.
            bindInfo.bindIpInt = dhcpInfo.gateway;
            binderManager = xmSystem.xmGetBinderManager();
            binderManager.setOnBindListener(bindListener);
            boolean result = binderManager.beginIpcApWork(getContext(), bindInfo);
            if (!result) {
                stopWork();
                showConnectFail();
            }
        }
    }

}
