/*
 * Runs the smart-config stage of binding. The phone's IP and the Wi-Fi password are packed into a
 * confirm code, which is turned together with the SSID into a list of packet lengths, and that
 * list is broadcast as UDP packet sizes while a countdown runs. Three threads loop on the shared
 * stopped flag. BroadcastSender sends the lengths. UdpSender sends a message with mgrIp, userId
 * and domain each second. UuidPoller asks each second for a uuid under a key built from userId and
 * SSID. A found uuid is bound and handed to the host's rename dialog. A timeout offers a retry
 * dialog.
 */
package com.pelrelio.activity.addDevice.iot_bind;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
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
import com.nordaren.utils.AppConfig;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.log.Logger;
import com.nordaren.utils.timer.AsyncTimer;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class BindSmartConfigStartFragment extends BaseFragment {

    /**
     * Stop flag shared by the three worker threads and the timer. Only startSmartConfig clears it,
     * and only stopSmartConfig sets it.
     */
    private boolean stopped;
    /**
     * Countdown length in ticks, also used as the progress bar's max.
     */
    private int timeoutSeconds = 100;
    /**
     * Ticks counted so far; the bar shows timeoutSeconds minus this value.
     */
    private int elapsed = 0;
    private UiHandler uiHandler = new UiHandler(this);
    private CountdownTimer countdownTimer;
    /**
     * Kept as a field so that a later BroadcastSender run can close the previous socket.
     */
    private DatagramSocket socket;
    private BroadcastSender broadcastSender;
    UuidPoller uuidPoller;
    AddDeviceBindHost host;
    AddDeviceHost flowHost;
    AppConfig wifiUtil;
    UdpSender udpSender;
    XmBindInfo bindInfo;
    /**
     * Wi-Fi address from WifiInfo.getIpAddress, or 0 if Wi-Fi was not connected when the view was
     * created.
     */
    int localIp;
    /**
     * Uuid found by the poller, passed to the rename dialog once binding succeeds.
     */
    String mac;
    ViewHolder views;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity lacks either interface, the error is only printed, the fields stay null,
        // and later calls on host throw.
        try {
            host = (AddDeviceBindHost) activity;
            flowHost = (AddDeviceHost) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static BindSmartConfigStartFragment newInstance() {
        BindSmartConfigStartFragment fragment = new BindSmartConfigStartFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.iot_frag_smart_bind_wait, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        views = new ViewHolder();
        views.bindViews(view);
        // The bar starts full and runs in reverse, so smaller values show less time left.
        views.initProgress(timeoutSeconds);
        views.promptText.setText(R.string.wait_for_device_connect);
        views.moreButton.setVisibility(View.INVISIBLE);
        views.titleText.setText(R.string.add_device_set_camera);

        setupCancelButton();

        countdownTimer = new CountdownTimer();
        wifiUtil = new AppConfig(activity);
        // Must come before startSmartConfig, which reads ssid and password from this object.
        bindInfo = host.getBindInfo();

        final Context appContext = activity.getApplicationContext();
        ConnectivityManager connMgr = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // localIp stays 0 unless Wi-Fi is connected and connection info is returned.
        if (wifiNetworkInfo.isConnected()) {
            WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null)
                localIp = wifiInfo.getIpAddress();
        }

        startSmartConfig();
    }

    @Override
    public void onDestroy() {
        stopSmartConfig();
        super.onDestroy();
    }

    private void setupCancelButton() {
        views.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ConfirmDialog deleteDialog = new ConfirmDialog(getContext());
                deleteDialog.setMessage(R.string.sure_to_quit_the_distribution_network);
                deleteDialog.setButton(R.string.cancel, new DialogCancelListener() {
                    @Override
                    public void onCancel() {
                    }
                });
                deleteDialog.setButton(R.string.confirm, new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        stopSmartConfig();
                        activity.finish();
                    }
                });
                deleteDialog.show();
            }
        });
    }


    /**
     * Called from onDestroy, from the cancel and retry dialogs, by the poller after binding and by
     * the broadcaster on errors. Setting stopped makes each loop exit after its current pass. It
     * needs countdownTimer, which onViewCreated creates.
     */
    void stopSmartConfig() {
        stopped = true;
        elapsed = 0;
        countdownTimer.stop();
        // The progress reset is posted to the UI thread because some callers run on background
        // threads.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                views.initProgress(timeoutSeconds);
            }
        });
    }

    void startSmartConfig() {
        elapsed = 0;
        countdownTimer.start(1000, true);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                views.setWaitingText();
            }
        });
        // Built before any thread starts. An empty or null list makes BroadcastSender return at
        // once.
        int[] airkissData = buildAirKissData();
        StringBuilder builder = new StringBuilder();
        for (int data : airkissData) {
            builder.append(String.format("%d ", data));
        }
        Logger.debug("1234567", (builder.toString()));
        AppLog.info("smartConfig airkiss:" + (builder.toString()));
        // Cleared just before the threads start so their while loops run; a true left over from an
        // earlier stop would end them at once.
        stopped = false;
        broadcastSender = new BroadcastSender(airkissData);
        broadcastSender.start();

        uuidPoller = new UuidPoller();
        udpSender = new UdpSender();
        uuidPoller.start();
        udpSender.start();
    }


    /**
     * Added to the two header bytes and every IP byte; a 6-bit value plus this stays within 0x30
     * to 0x6F.
     */
    static int airKissOffset = 0x30;

    public int[] buildAirKissData() {
        AppLog.info("smartConfig PwAirKissData:ssid:" + bindInfo.ssid + ";ip:" + localIp);
        // getBytes uses the platform default charset. A null password or ssid throws here, so an
        // earlier step must fill both.
        byte[] pwByte = bindInfo.password.getBytes();
        byte[] ipByte = encodeIp(localIp);

        // Layout is [1+offset, total length+offset, six IP bytes, password bytes]. With a 4-byte
        // password the array has 12 bytes and the second byte is 12+48=60. The byte cast keeps
        // only the low 8 bits, so totals of 208 or more wrap around.
        byte[] confirmCode = new byte[2 + pwByte.length + ipByte.length];
        confirmCode[0] = (byte) (1 + airKissOffset);
        confirmCode[1] = (byte) (confirmCode.length + airKissOffset);
        int index = 2;
        for (int i = 0; i < ipByte.length; i++) {
            confirmCode[index++] = ipByte[i];
        }
        for (int i = 0; i < pwByte.length; i++) {
            confirmCode[index++] = pwByte[i];
        }
        // The returned ints become the packet lengths that BroadcastSender sends.
        return xmSystem.xmGenAirKissData(confirmCode, bindInfo.ssid.getBytes());
    }

    // Splits the address into five 6-bit groups plus its lowest 2 bits, each shifted by airKissOffset
    public byte[] encodeIp(int ip) {
        byte[] result = new byte[6];
        // Shifts are 26, 20, 14, 8 and 2 for i = 0 to 4, so the five groups cover bits 31 down to
        // 2. For ip 0xFFFFFFFF each group gives 63+48=111 and the last byte gives 3+48=51.
        for (int i = 0; i < result.length - 1; i++) {
            result[i] = (byte) (airKissOffset + ((ip >>> (32 - 6 * (i + 1))) & 0x3f));
        }
        result[result.length - 1] = (byte) (airKissOffset + (ip & 3));
        return result;
    }


    private void showRetryDialog() {
        // Stops first, so the threads have ended before the user picks a button.
        stopSmartConfig();
        ConfirmDialog retryDialog = new ConfirmDialog(activity);
        retryDialog.setMessage(R.string.iot_retry_with_ap);
        retryDialog.setButton(R.string.cancel, new DialogCancelListener() {
            @Override
            public void onCancel() {
                activity.finish();
                activity.animateOut();
            }
        });
        retryDialog.setButton(R.string.confirm, new ConfirmListener() {
            @Override
            public void onConfirm() {
                // Result 3 sets this choice apart from cancel, which sets no result, and from the
                // rename path's result 1.
                activity.setResult(3);
                activity.finish();
                activity.animateOut();
            }
        });
        retryDialog.show();
    }

    class UdpSender extends Thread {
        @Override
        public void run() {
            AppLog.info("smartConfig bind param:" +
                    "mBindInfo.mgrIp:" + bindInfo.mgrIp +
                    ", mBindInfo.userId:" + bindInfo.userId +
                    ", mBindInfo.domain:" + bindInfo.domain);

            // Sends once per second until stopped. The return value is only logged and never ends
            // the loop.
            while (!stopped) {
                AppLog.info("smartConfig 是否成功:" + xmSystem.xmSendAirkissUDPMsgToIotDevice("", bindInfo.mgrIp, bindInfo.userId, bindInfo.domain));
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class UuidPoller extends Thread {
        @Override
        public void run() {
            XmBindInfo bindInfo = host.getBindInfo();
            // The key is computed once from userId and ssid. The lookup repeats each second until
            // a uuid leads to a true bind result or stopped is set.
            final String md5Str = BindKeyBuilder.build(bindInfo.userId, bindInfo.ssid);
            AppLog.info("smartConfig md5:" + md5Str);
            while (!stopped) {
                String uuid = xmSystem.xmGetIotUuidBykey(md5Str);
                AppLog.info("smartConfig iotMac:" + uuid);
                if (StringUtil.isNotEmpty(uuid)) {
                    mac = uuid;
                    // true ends polling. false, meaning no state yet or a null bind result,
                    // retries the same key after a second.
                    if (bindIotDevice(uuid)) {
                        stopSmartConfig();
                        break;
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns false only when polling should go on: the state is null, or xmBindIotDevice returns
     * null. States 0 and 1 bind and post notifyBound. State 2 and any other state show a toast and
     * still return true, so polling stops without the rename dialog.
     */
    private boolean bindIotDevice(String uuid) {
        XmIotBindState bindState = xmSystem.xmGetIotBindState(uuid);
        if (bindState == null) {
            AppLog.info("bindIOTDevice bindState:null");
            return false;
        }
        AppLog.info("bindIOTDevice bindState:" + bindState.getBindState());
        if (bindState.getBindState() == 0 || bindState.getBindState() == 1) {
            if (xmSystem.xmBindIotDevice(mac, uuid) == null) {
                return false;
            }
            // Posted through uiHandler, created with the fragment, because this runs on the poller
            // thread and the rename dialog is shown from there.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyBound();
                }
            });
            return true;
        } else if (bindState.getBindState() == 2) {
            ToastUtil.showToast(activity, "devise is already bind by others!");
        } else {
            Logger.error("AAAAAEEEEE", "bindIOTDevice fail! mac:" + uuid + ", bindState:" + bindState.getBindState());
            ToastUtil.showToast(activity, "bind fail!");
        }
        return true;
    }


    private void notifyBound() {
        flowHost.showRenameDialog(mac);
    }

    /**
     * Holds the views of the wait layout; its methods touch views, so they must run on the UI
     * thread.
     */
    private static class ViewHolder {
        private RelativeLayout titleLayout;
        private ImageButton backButton;
        private ImageView titleIcon;
        private AutoFitTextView titleText;
        private ImageButton moreButton;
        private PwRoundProgressBar progressBar;
        private TextView promptText;

        public void bindViews(View contentView) {
            titleLayout = (RelativeLayout) contentView.findViewById(R.id.vTitleAll);
            backButton = (ImageButton) contentView.findViewById(R.id.btn_bar_back);
            titleIcon = (ImageView) contentView.findViewById(R.id.iv_title_icon);
            titleText = (AutoFitTextView) contentView.findViewById(R.id.tv_bar_title);
            moreButton = (ImageButton) contentView.findViewById(R.id.vMore);
            progressBar = (PwRoundProgressBar) contentView.findViewById(R.id.vProgress);
            promptText = (TextView) contentView.findViewById(R.id.vPrompt);
        }

        /**
         * Sets the bar full at max and drawn in reverse, so later setProgress calls with the
         * remaining count shrink it.
         */
        public void resetProgress(int max) {
            progressBar.setMax(max);
            progressBar.setProgress(max);
            progressBar.setReverse(true);
        }

        public void initProgress(int max) {
            resetProgress(max);
            promptText.setText(R.string.wait_for_device_connect);
        }

        public void setWaitingText() {
            promptText.setText(R.string.wait_for_device_connect);
        }
    }

    private static class UiHandler extends Handler {
        /**
         * Weak, so queued messages do not keep a destroyed fragment alive. Messages that arrive
         * once it is gone or hidden are dropped.
         */
        WeakReference<BindSmartConfigStartFragment> fragmentRef;

        UiHandler(BindSmartConfigStartFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // These codes must match the literals that CountdownTimer sends.
            final int TimeMessage = 1000;
            final int FailMessage = 1001;
            if (fragmentRef.get() == null || !fragmentRef.get().isVisible())
                return;

            switch (msg.what) {
                case TimeMessage:
                    fragmentRef.get().views.progressBar.setProgress(msg.arg1);
                    break;
                case FailMessage:
                    // A timeout becomes a retry dialog only if the fragment is visible when the
                    // message arrives.
                    fragmentRef.get().showRetryDialog();
                    break;
            }
        }
    }

    private class CountdownTimer extends AsyncTimer {
        public CountdownTimer() {
            super(true);
            // Resets the outer fragment's counter, not a field of the timer.
            elapsed = 0;
        }

        @Override
        public void onTick() {
            // After a stop, the next tick stops the timer and sends no message.
            if (stopped) {
                countdownTimer.stop();
                return;
            }
            int total = timeoutSeconds;
            elapsed++;

            Message msg = uiHandler.obtainMessage();
            msg.what = 1000;
            // Remaining ticks: with timeoutSeconds at 100, the first tick sends 99 and the
            // hundredth sends 0.
            msg.arg1 = total - elapsed;
            uiHandler.sendMessage(msg);

            // At the limit the timer stops and 1001 makes the handler call showRetryDialog, which
            // calls stopSmartConfig and ends the threads.
            if (elapsed >= total) {
                countdownTimer.stop();
                elapsed = 0;
                uiHandler.sendEmptyMessage(1001);
            }
        }
    }

    private class BroadcastSender extends Thread {
        /**
         * Never filled; only each packet's length carries data. Each length must be at most 512,
         * because setLength rejects a length past the end of the buffer.
         */
        private final byte[] buffer = new byte[512];
        int[] lengths;

        public BroadcastSender(int[] lengths) {
            this.lengths = lengths;
        }

        @Override
        public void run() {
            // With nothing to send, the thread ends without opening a socket while the other
            // threads and the timer keep running.
            if (this.lengths == null || this.lengths.length == 0)
                return;
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                }
            }
            try {
                socket = new DatagramSocket();
                socket.setBroadcast(true);
            } catch (SocketException e) {
                e.printStackTrace();
                // Without a socket nothing can be sent, so the whole stage stops.
                stopSmartConfig();
                return;
            }
            DatagramPacket packet = null;
            try {
                // Broadcast to port 10000 of the address the pelrelio.airkiss.host setting names
                // (this machine by default). Only the packet length varies, and the buffer content
                // is unused, so each lengths value is what gets signalled.
                packet = new DatagramPacket(buffer, 0, InetAddress.getByName(System.getProperty("pelrelio.airkiss.host", "127.0.0.1")), 10000);
            } catch (UnknownHostException e) {
                e.printStackTrace();
                stopSmartConfig();
                return;
            }
            while (!stopped) {
                // Sends the whole list with 4 ms between packets, then starts over until stopped.
                for (int i = 0; i < lengths.length; i++) {
                    try {
                        packet.setLength(lengths[i]);
                        socket.send(packet);
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt ends the whole stage through stopSmartConfig.
                        stopSmartConfig();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A send error drops the rest of this pass, and the outer loop restarts
                        // the list from the first length.
                        break;
                    }
                }
            }
        }
    }
}
