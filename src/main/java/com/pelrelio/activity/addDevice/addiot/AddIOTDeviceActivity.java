/*
 * Runs the on-screen flow that puts an IOT module onto a Wi-Fi network and binds it to the current
 * account. onCreate reads the network name and password from the intent, starts a smart-link
 * broadcast and a reverse countdown, and starts two background threads that share plain fields
 * with the link callbacks. onLinked and onCompleted set the flags that let SendThread send UDP
 * messages once a second. After at least two sends, BindReceiveThread looks up the device UUID by
 * an MD5 key, binds it and sets finished, which ends both loops and the timer. Leaving, a timeout
 * or a completed bind ends in a dialog that sets a result code and closes the screen.
 */
package com.pelrelio.activity.addDevice.addiot;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v3.SnifferSmartLinker;
import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.pelrelio.widget.progressbar.PwRoundProgressBar;
import com.nordaren.core.model.XmIotBindState;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.log.Logger;
import com.nordaren.utils.timer.AsyncTimer;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AddIOTDeviceActivity extends BaseActivity implements OnSmartLinkListener {

    private TextView tipView;
    private Button startButton;
    private PwRoundProgressBar progressBar;

    private boolean running;
    private ISmartLinker smartLink;

    /**
     * Seconds in the countdown; it is both the progress bar maximum and the tick count at which
     * the timeout dialog appears.
     */
    private int timeoutSeconds = 120;
    private int elapsedSeconds = 0;        // 用于转环
    private CountdownTimer countdownTimer;

    private String ssid, psw, keyType,
            apPassword = "",
            sendPrefix = "";                //udp转发参数

    private String iotUuid = "",
            mac, ip, iotId;

    /**
     * Both flags are set by smart-link callbacks; the two worker threads only act while both are
     * true.
     */
    private boolean linked,                // ap link flag
            completed;                // ap completed flag

    private int bindTimeout;
    private int udpPort,                    // UDP 转发端口
            userId;                    // 用户ID
    /**
     * Shared stop flag: once true, both worker loops exit and the next timer tick stops the timer.
     */
    private boolean finished,            // all-done flag
            bindThreadStarted,
            sendThreadStarted;

    private SendThread sendThread;
    private BindReceiveThread bindReceiveThread;

    private static final String TAG = "AAAAAEEEEE";

    /**
     * Created on the UI thread, so its messages run there; background threads and timer ticks
     * change views only through it.
     */
    private ActivityHandler handler5 = new ActivityHandler(this);

    /**
     * Holds the activity weakly so pending messages do not keep a closed screen alive; a collected
     * activity makes every message a no-op.
     */
    private static class ActivityHandler extends Handler {
        WeakReference<AddIOTDeviceActivity> activityRef;

        ActivityHandler(AddIOTDeviceActivity activity) {
            activityRef = new WeakReference<AddIOTDeviceActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                // Progress update: arg1 is the seconds left.
                case 1000:
                    activityRef.get().progressBar.setProgress(msg.arg1);
                    break;
                // Countdown reached zero.
                case 1001:
                    activityRef.get().startButton.setText("开始");
                    activityRef.get().showTimeoutDialog();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_iotdevice);
        // The listener is attached later in startConfig, so callbacks only arrive after that call.
        smartLink = SnifferSmartLinker.getInstance();
        if (getIntent() != null) {
            ssid = getIntent().getStringExtra("ssid");
            psw = getIntent().getStringExtra("psw");
            keyType = getIntent().getStringExtra("keyType");
        }
        initViews();
        // Sets the bind timeout, UDP port, user id and send prefix that the worker threads read;
        // it must run before they start.
        cancelLoading();

        countdownTimer = new CountdownTimer();

        // Both threads start looping now but stay idle until the link callbacks set linked and
        // completed.
        sendThread = new SendThread();
        bindReceiveThread = new BindReceiveThread();
        sendThread.start();
        bindReceiveThread.start();
        startConfig();
    }

    /**
     * Incremented by SendThread on each UDP send; BindReceiveThread waits until it reaches 2.
     */
    private int sendCount = 0;

    private void cancelLoading() {
        bindTimeout = 10000;
        apPassword = "iot123456";
        udpPort = 10000;
        userId = xmSystem.xmGetCurAccount().getmUserId();
        sendPrefix = "sh";
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tv_bar_title)).setText("添加IOT设备");

        startButton = (Button) bindClickById(R.id.btn_begin);
        startButton.setVisibility(View.GONE);
        bindClickById(R.id.btn_bar_back);

        tipView = (TextView) findViewById(R.id.add_device_config_tip);
        progressBar = (PwRoundProgressBar) findViewById(R.id.add_device_config_progress);
        // Bar starts full at 120 and is drawn in reverse, so it empties as the handler sets the
        // remaining seconds.
        progressBar.setMax(timeoutSeconds);
        progressBar.setProgress(timeoutSeconds);
        progressBar.setReverse(true);
    }

    /**
     * The timer is started before the try, so the countdown runs even if starting the link throws;
     * running becomes true only when start returns normally.
     */
    private void startConfig() {
        startButton.setText("暂停");
        countdownTimer.start(1000, true);
        try {
            smartLink.setOnSmartLinkListener(this);
            smartLink.start(getApplicationContext(), psw, ssid);
            running = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the listener before stopping, so no callback flips linked or completed after a
     * pause.
     */
    private void stopConfig() {
        startButton.setText("开始");
        countdownTimer.stop();
        smartLink.setOnSmartLinkListener(null);
        smartLink.stop();
        running = false;
    }

    private void showTimeoutDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("绑定设备超时！");
        dialog.build();
        dialog.setConfirmButton(R.string.confirm, new ConfirmListener() {
            @Override
            public void onConfirm() {
                // Result code 7 marks the timeout exit; the back dialog uses 6 and a finished bind
                // uses 1.
                setResult(7);
                onBackPressed();
                animateOut();
            }
        });
        dialog.show();
    }

    private void showRenameDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(R.string.name_your_camera);
        // Limits the name to 24 characters; the pattern lists the punctuation and whitespace
        // characters the input rejects.
        dialog.setInputField(true, getResources().getString(R.string
                .Do_not_support_the_special_characters), 24, null,
                "[~`!@#$%\\^&*\\(\\)_+=-\\?<>,.;:'\"\n\t\\|\\\\/\\[\\]\\{\\}]");
        // The field is prefilled with the UUID found by BindReceiveThread.
        dialog.setInputText(iotUuid);

        dialog.setConfirmButton(R.string.confirm, new ConfirmListener() {
            @Override
            public void onConfirm() {
                final String newName = dialog.getInputText();
                // The rename call runs off the UI thread; finishing happens in onPostExecute back
                // on the UI thread.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // An empty name skips the rename but still closes with result 1, the same
                        // as cancelling.
                        if (StringUtil.isNotEmpty(newName)) {
                            xmSystem.xmRenameIotDevice(
                                    xmSystem.xmGetIotDeviceCameraId(iotUuid), newName);
                        }
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Void result) {
                        setResult(1);
                        finish();
                        animateOut();
                    }
                }.execute();
            }
        });
        dialog.setCancelButton(R.string.cancel, new DialogCancelListener() {
            @Override
            public void onCancel() {
                setResult(1);
                finish();
                animateOut();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bar_back:
                showBackDialog();
                break;
            // Toggles between starting and pausing the smart link based on running.
            case R.id.btn_begin:
                if (!running) {
                    startConfig();
                } else {
                    stopConfig();
                }
                break;
            default:
                break;
        }
    }

    // Lookup key: MD5 of the user id followed by the ssid
    private String buildKey(int userid, String ssid) {
        // The int is turned into text and concatenated, so user 42 with network "Home" hashes the
        // string "42Home".
        return md5Hex(userid + ssid);
    }

    public static String md5Hex(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes("UTF-8"));
            byte[] b = md.digest();
            StringBuffer buf = new StringBuffer();
            // Each byte is masked to 0–255 and written as two lowercase hex digits, giving 32
            // characters in total.
            for (int i = 0; i < b.length; i++) {
                // A byte below 16 gives one hex digit and is left-padded with 0, e.g. 0x0A becomes
                // "0a", not "a".
                if (Integer.toHexString(0xFF & b[i]).length() == 1) {
                    buf.append("0"
                            + Integer.toHexString(0xFF & b[i]));
                } else {
                    buf.append(Integer.toHexString(0xFF & b[i]));
                }
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {

        } catch (UnsupportedEncodingException e) {
        }
        // Reached only when MD5 or UTF-8 is unavailable.
        return "";
    }

    private boolean sendUdpMessage(String ip, long port, long userId, String prefix) {
        // Counted before the send, whatever the send returns.
        sendCount++;
        return xmSystem.xmSendUDPMsgToIotDevice(ip, port, userId, prefix);
    }

    private void bindDevice(String mac) {
        XmIotBindState bindState = xmSystem.xmGetIotBindState(mac);
        if (bindState == null) {
            Logger.error(TAG, "bindIOTDevice fail! mac:" + mac);
            ToastUtil.show(this, "bind fail!");
            return;
        }
        // States 0 and 1 bind here; state 2 means another account holds the device; null and any
        // other state give a bind failure.
        if (bindState.getBindState() == 0 || bindState.getBindState() == 1) {
            xmSystem.xmBindIotDevice(iotUuid, mac);
            // Called from BindReceiveThread, so the dialog is posted to the UI-thread handler.
            handler5.post(new Runnable() {
                @Override
                public void run() {
                    showRenameDialog();
                }
            });
        } else if (bindState.getBindState() == 2) {
            ToastUtil.show(this, "devise is already bind by others!");
        } else {
            Logger.error(TAG, "bindIOTDevice fail! mac:" + mac + ", bindState:" + bindState.getBindState());
            ToastUtil.show(this, "bind fail!");
        }
    }

    @Override
    public void onLinked(SmartLinkedModule info) {
        // Stores the module address and id reported by the link; SendThread sends to this ip.
        linked = true;
        mac = info.getMac();
        ip = info.getModuleIP();
        iotId = info.getId();
        Logger.debug(TAG, "===onLinked=== mIotMac:" + mac + ", mIotIp:" + ip
                + ", mIotId:" + iotId);
    }

    @Override
    public void onCompleted() {
        Logger.debug(TAG, "===onCompleted===");
        completed = true;
    }

    @Override
    public void onTimeOut() {
        Logger.debug(TAG, "===onTimeOut===");
        // Clearing the flags and setting finished stops both worker loops before the dialog shows.
        linked = false;
        completed = false;
        finished = true;
        showTimeoutDialog();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showBackDialog();
                // Returning true consumes back, so the screen closes only through the dialog's
                // quit button.
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void showBackDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(R.string.add_device_config_back);
        dialog.setConfirmButton(R.string.add_device_quit, new ConfirmListener() {
            @Override
            public void onConfirm() {
                // Stops the worker threads before the screen closes.
                finished = true;
                setResult(6);
                onBackPressed();
            }
        });
        dialog.setCancelButton(R.string.cancel, new DialogCancelListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the worker loops and drops the listener so no callback reaches a destroyed screen.
        finished = true;
        smartLink.setOnSmartLinkListener(null);
    }

    private class CountdownTimer extends AsyncTimer {

        public CountdownTimer() {
            super(true);
            elapsedSeconds = 0;
        }

        @Override
        public void onTick() {
            // Stopping here does not end the current tick; it still posts one more progress update
            // below.
            if (finished) {
                countdownTimer.stop();
            }
            int timeouts = timeoutSeconds;
            elapsedSeconds++;
            Message msg = handler5.obtainMessage();
            msg.what = 1000;
            // With 120 seconds, the first tick shows 119 and the 120th tick shows 0 and triggers
            // message 1001.
            msg.arg1 = timeouts - elapsedSeconds;
            handler5.sendMessage(msg);
            if (elapsedSeconds >= timeouts) {
                countdownTimer.stop();
                // Reset so a restarted countdown begins from a full bar.
                elapsedSeconds = 0;
                handler5.sendEmptyMessage(1001);
            }
        }
    }

    class SendThread extends Thread {

        public SendThread() {

        }

        @Override
        public void run() {
            sendThreadStarted = true;
            while (!finished) {
                // Once linked, sends one UDP message per second; otherwise checks the flags every
                // millisecond.
                if (linked && completed) {
                    String ip = AddIOTDeviceActivity.this.ip;
                    int port = udpPort;
                    int userId = AddIOTDeviceActivity.this.userId;
                    String prefix = sendPrefix;
                    sendUdpMessage(ip, port, userId, prefix);
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Thread.sleep(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    class BindReceiveThread extends Thread {

        public BindReceiveThread() {

        }

        @Override
        public void run() {
            bindThreadStarted = true;
            while (!finished) {
                // Waits for two sends before the lookup; otherwise it logs and retries each
                // second.
                if (linked && completed && sendCount >= 2) {
                    String key = buildKey(userId, ssid);
                    String str = xmSystem.xmGetIotUuidBykey(key);
                    Logger.debug(TAG, "xmGetIotUuidBykey:" + (str == null ? "null" : str));
                    if (StringUtil.isNotEmpty(str)) {
                        iotUuid = str;
                        // The looked-up UUID is passed to bindDevice as its only argument.
                        bindDevice(iotUuid);
                        // Setting finished here ends SendThread and the countdown, and return ends
                        // this loop after a single bind.
                        finished = true;
                        return;
                    }
                } else {
                    Logger.debug(TAG, "===BindReceiveThread=== sendCount<2");
                }
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
