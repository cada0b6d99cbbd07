/*
 * Runs the bind step once the phone is on the device AP. It sends bind parameters to the device,
 * then polls for the device's uuid and binds it to the account, while a 120-second countdown runs.
 * onViewCreated calls startBinding, which resets the cancelled flag and the elapsed count and then
 * starts CountdownTimer and a new BindThread. Each timer tick posts a progress message (1000) to
 * StartHandler, and the tick that reaches the timeout posts a timeout message (1001). StartHandler
 * drops messages while the fragment is gone or not visible. stopBinding sets the cancelled flag,
 * and the flag is what ends both the timer and the polling loop. The back dialog, the timeout
 * dialog, onDestroy and BindThread itself all call stopBinding.
 */
package com.pelrelio.activity.addDevice.iot_bind;

import android.app.Activity;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
import com.pelrelio.activity.addDevice.util.BindKeyBuilder;
import com.pelrelio.base.BaseFragment;
import com.pelrelio.myutil.log.AppLog;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.pelrelio.widget.progressbar.PwRoundProgressBar;
import com.nordaren.core.model.XmBindInfo;
import com.nordaren.core.model.XmIotBindState;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.utils.AppConfig;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.log.Logger;
import com.nordaren.utils.timer.AsyncTimer;

import java.lang.ref.WeakReference;

/**
 * Start bind command
 */
public class BindApStartFragment extends BaseFragment {
    AddDeviceBindHost addDeviceHost;
    AddDeviceHost stepController;
    String ssid;
    AppConfig wifiHelper;
    BindApStartViews views;
    /**
     * Created in onViewCreated, so startBinding and stopBinding need the view to exist first.
     */
    private CountdownTimer countdownTimer;
    private BindThread bindThread;
    /**
     * The only signal the polling loop and the timer ticks check to end their work.
     */
    private boolean cancelled;
    /**
     * Countdown length, also used as the progress bar's maximum.
     */
    private int timeoutSeconds = 120;
    private int elapsedSeconds = 0;
    /**
     * Built at field initialisation, so the no-argument Handler constructor ties it to the looper
     * of whichever thread constructs the fragment.
     */
    private StartHandler timerHandler = new StartHandler(this);

    /**
     * Set by BindThread from the first non-empty uuid it polls; bindDevice and notifyBindSuccess
     * read it.
     */
    String deviceUuid;

    /**
     * The SSID is stored under "arg_ssid", which onCreate reads back.
     */
    public static Fragment newInstance(String ssid) {
        Fragment fragment = new BindApStartFragment();
        Bundle args = new Bundle();
        args.putString("arg_ssid", ssid);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // ssid stays null when the fragment was created without arguments.
            ssid = args.getString("arg_ssid");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.addDeviceHost = (AddDeviceBindHost) activity;
            this.stepController = (AddDeviceHost) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.iot_ap_bind_wait, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        views = new BindApStartViews();
        views.bindViews(view);
        // Sets both the maximum and the current progress to 120, so the bar starts full.
        views.showProgress(timeoutSeconds);

        views.moreButton.setVisibility(View.INVISIBLE);
        views.titleText.setText(R.string.add_device_set_camera);
        setupCancelButton();

        countdownTimer = new CountdownTimer();

        wifiHelper = new AppConfig(activity);

        // Binding begins as soon as the view exists; onDestroy stops it.
        startBinding();
    }

    @Override
    public void onDestroy() {
        // Stopping before super.onDestroy sets the cancelled flag so the polling thread and the
        // timer wind down.
        stopBinding();

        super.onDestroy();
    }

    private void setupCancelButton() {
        views.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming stops binding and finishes the whole activity; cancelling leaves
                // binding running.
                ConfirmDialog dialog = new ConfirmDialog(getContext());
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
                        activity.finish();
                    }
                });
                dialog.show();
            }
        });
    }

    void startBinding() {
        // The flag and count are reset before the timer and thread start, so a previous stop does
        // not end the new run on its first check.
        cancelled = false;
        elapsedSeconds = 0;
        countdownTimer.start(1000, true);
        bindThread = new BindThread();
        bindThread.start();

        // The UI update is posted through runOnUiThread so the method can be called from any
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                views.showWaitingPrompt();
            }
        });
    }

    void stopBinding() {
        // The thread is not interrupted; BindThread sees the flag at its next loop check, up to
        // one sleep later.
        cancelled = true;
        elapsedSeconds = 0;
        countdownTimer.stop();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Puts the bar back to full, ready for a fresh startBinding.
                views.showProgress(timeoutSeconds);
            }
        });
    }

    boolean isCancelled() {
        return cancelled;
    }

    /**
     * Retry stops binding and steps back through stepController; cancel stops binding and finishes
     * the activity.
     */
    private void showBindTimeoutDialog() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage("绑定设备超时！");
        dialog.setNegativeButton(R.string.cancel, new DialogCancelListener() {

            @Override
            public void onCancel() {
                stopBinding();
                activity.finish();
            }
        });
        dialog.setPositiveButton(R.string.try_again, new ConfirmListener() {
            @Override
            public void onConfirm() {
                stopBinding();
                stepController.goBack();
            }
        });
        dialog.show();
    }

    private void showConnectFailDialog() {
        // Called from BindThread, so the dialog is built on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips the dialog when the fragment is hidden or no longer added.
                if (isVisible()) {
                    ConfirmDialog dialog = new ConfirmDialog(activity);
                    dialog.setTitle(R.string.dialog_title).setMessage(R.string.iot_connect_fail).setPositiveButton(activity.getResources().getString(R.string.confirm), new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                        }
                    });
                    dialog.setDismissible(false);
                    dialog.show();
                }
            }
        });
    }

    /**
     * Returns true to end polling and false to poll again. A null state, or a null result from
     * xmBindIotDevice for state 0 or 1, gives false. State 2 and unknown states show a toast and
     * give true. A successful bind posts the success callback and gives true.
     */
    private boolean bindDevice(String uuid) {
        XmIotBindState state = xmSystem.xmGetIotBindState(uuid);
        if(state == null) {
            Logger.error("AAAAAEEEEE", "bindIOTDevice fail! mac:"+uuid);
            return false;
        }

        // bind state 0 and 1 can be bound by this account, 2 is held by another account
        if(state.getBindState() == 0
                || state.getBindState() == 1) {
            // deviceUuid was set to the same polled value just before this call, so both arguments
            // match.
            if(xmSystem.xmBindIotDevice(deviceUuid, uuid) == null) {
                return false;
            }
        } else if(state.getBindState() == 2) {
            ToastUtil.show(activity, "devise is already bind by others!");
            return true;
        } else {
            Logger.error("AAAAAEEEEE", "bindIOTDevice fail! mac:"+uuid+", bindState:"+state.getBindState());
            ToastUtil.show(activity, "bind fail!");
            return true;
        }

        // Success is posted through timerHandler so showRenameDialog runs on the thread that built
        // the handler, not on BindThread.
        timerHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyBindSuccess();
            }
        });
        return true;
    }

    /**
     * Passes the bound uuid to the host so it can show its rename dialog.
     */
    private void notifyBindSuccess() {
        stepController.showRenameDialog(deviceUuid);
    }

    private static class BindApStartViews {
        private RelativeLayout titleLayout;
        private ImageButton backButton;
        private ImageView titleIcon;
        private AutoFitTextView titleText;
        private ImageButton moreButton;
        private PwRoundProgressBar progressBar;
        private TextView promptText;

        public void bindViews(View root) {
            titleLayout = (RelativeLayout) root.findViewById(R.id.vTitleAll);
            backButton = (ImageButton) root.findViewById(R.id.btn_bar_back);
            titleIcon = (ImageView) root.findViewById(R.id.iv_title_icon);
            titleText = (AutoFitTextView) root.findViewById(R.id.tv_bar_title);
            moreButton = (ImageButton) root.findViewById(R.id.vMore);
            progressBar = (PwRoundProgressBar) root.findViewById(R.id.vProgress);
            promptText = (TextView) root.findViewById(R.id.vPrompt);
        }

        /**
         * Setting progress to max makes the countdown start from a full bar.
         */
        public void setProgressMax(int max) {
            progressBar.setMax(max);
            progressBar.setProgress(max);
            progressBar.setReverse(true);
        }

        public void showProgress(int seconds) {
            setProgressMax(seconds);
            promptText.setText(R.string.wait_for_device_connect);
        }

        public void showWaitingPrompt() {
            promptText.setText(R.string.wait_for_device_connect);
        }
    }

    /**
     * Holding the fragment weakly keeps queued countdown messages from keeping a destroyed
     * fragment alive.
     */
    private static class StartHandler extends Handler {
        WeakReference<BindApStartFragment> fragmentRef;

        StartHandler(BindApStartFragment fragment) {
            this.fragmentRef = new WeakReference<BindApStartFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // A progress update dropped while hidden is repainted by the next tick, but a dropped
            // 1001 means no timeout dialog for that run.
            if (fragmentRef.get() == null || !fragmentRef.get().isVisible()) {
                return;
            }

            switch (msg.what) {
                case 1000:
                    // arg1 carries the remaining seconds computed in onTick.
                    fragmentRef.get().views.progressBar.setProgress(msg.arg1);
                    break;
                case 1001:
                    fragmentRef.get().showBindTimeoutDialog();
                    break;
            }
        }
    }

    private class CountdownTimer extends AsyncTimer {
        public CountdownTimer() {
            super(true);
            // Resets the shared elapsed count the ticks increment.
            elapsedSeconds = 0;
        }

        @Override
        public void onTick() {
            // A cancelled run stops the timer at its next tick without posting anything.
            if (isCancelled()) {
                countdownTimer.stop();
                return;
            }

            int seconds = timeoutSeconds;
            elapsedSeconds++;

            Message msg = timerHandler.obtainMessage();
            msg.what = 1000;
            // Remaining time is timeout minus ticks so far: the first tick posts 119 and the 120th
            // posts 0.
            msg.arg1 = seconds - elapsedSeconds;
            timerHandler.sendMessage(msg);

            // On the 120th tick the count reaches 120, so the timer stops and message 1001 asks
            // for the timeout dialog.
            if (elapsedSeconds >= seconds) {
                countdownTimer.stop();
                elapsedSeconds = 0;
                timerHandler.sendEmptyMessage(1001);
            }
        }
    }

    /**
     * Inner class, so it reads the fragment's cancelled flag and fields and calls its methods
     * directly from the background thread.
     */
    class BindThread extends Thread {
        public BindThread() {
        }

        @Override
        public void run() {
            WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            XmBindInfo info = addDeviceHost.getBindInfo();
            // The bind IP is the current Wi-Fi network's DHCP gateway, in the int form DhcpInfo
            // reports.
            info.bindIpInt = dhcpInfo.gateway;

            AppLog.log("AP bind param:mBindInfo.mgrIp:" + info.mgrIp + ", mBindInfo.userId:" + info.userId + ", mBindInfo.domain:" + info.domain);
            boolean bRet = XmSystemManager.getInstance().sendApBindInfo(info);
            // When sending fails, binding stops and the failure dialog is shown, without any
            // polling.
            if (!bRet) {
                stopBinding();
                showConnectFailDialog();
                return;
            }

            // poll for the device uuid until bound or cancelled
            String key = BindKeyBuilder.build(info.userId, info.ssid);
            while (true) {
                // Checked on every pass, so any stopBinding ends the loop after at most one more
                // sleep.
                if (isCancelled()) {
                    return;
                }

                String fromUuid = xmSystem.xmGetIotUuidBykey(key);
                if(StringUtil.isNotEmpty(fromUuid)) {
                    deviceUuid = fromUuid;
                    // A false result leaves the loop polling; true stops the timer and ends the
                    // thread.
                    if(bindDevice(fromUuid)) {
                        stopBinding();
                        return;
                    }
                }

                try {
                    // Polls about once per second; an interrupt is only printed and polling
                    // continues.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
