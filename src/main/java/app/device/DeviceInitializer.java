/*
 * Runs the setup steps that follow binding one device. startBindFlow shows the progress dialog and
 * schedules a DeviceInitTask to run 3000 ms later on a Timer thread. The task pushes four settings
 * to the device through PwSdk, in order: timezone, default stream encryption, cloud order and
 * volume. Each SDK call blocks that thread. It then closes the progress dialog and opens a rename
 * dialog. Whether the user cancels or submits a name, the BindResultCallback gets the same device
 * id, so the caller learns only that the flow has ended.
 */
package app.device;

import androidx.fragment.app.FragmentActivity;

import app.callback.StringCallback;
import app.device.cache.DeviceManager;
import app.ui.dialog.ProgressDialog;

import android.view.View;

import lib.log.core.Logger;

import com.pw.app.ipcpro.component.common.DialogRename;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.core.constant.setting.ConstantSupportTimezone;
import com.pw.sdk.core.model.PwDevice;
import com.pw.sdk.core.model.PwModDevVolInfo;
import com.pw.sdk.core.param.response.ResponseObject;

import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 设备初始化.
 *
 */
@SuppressWarnings("WeakerAccess")
public class DeviceInitializer {

    /**
     * Returns at once after showing the dialog and scheduling the task. Every device call happens
     * later on the Timer's own thread, and each call creates a new Timer.
     */
    public static void startBindFlow(FragmentActivity fragmentManager, int deviceId, BindResultCallback callback) {
        ProgressDialog.getInstance().show(fragmentManager);
        Timer timeoutTimer = new Timer();
        timeoutTimer.schedule(new DeviceInitTask(deviceId, callback, fragmentManager), (long) 3000);
    }
    /**
     * Keeps the id, callback and activity so the delayed run can reach them. The callback may be
     * null, which both dialog listeners check before calling it.
     */
    static final class DeviceInitTask extends TimerTask {
        final int deviceId;
        final  BindResultCallback callback;
        final FragmentActivity fragmentManager;
        DeviceInitTask(int deviceId, BindResultCallback callback,FragmentActivity fragmentManager){
            this.deviceId=deviceId;
            this.callback=callback;
            this.fragmentManager=fragmentManager;
        }
        @Override
        public void run() {
            // The four sync steps run one after another, and the progress dialog stays up until
            // all of them return. A step that fails does not stop the later ones.
            syncTimezone();
            syncEncryption();
            syncLoginDev();
            syncVolumeIfies();
            ProgressDialog.getInstance().close();
            // Both listeners report deviceId. The name passed to onResult is not read here.
            DialogRename.newInstance()

                    .setOnCancelEvent(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                callback.onBindResult(deviceId);
                            }
                        }
                    })

                    .setOnResult(new StringCallback() {
                        @Override
                        public void onResult(String deviceName) {
                            if (callback != null) {
                                callback.onBindResult(deviceId);
                            }
                        }
                    })
                    .show(fragmentManager);
                }

        /**
         * Looks up the SDK number for the default timezone's display name in Locale.ROOT. A
         * negative number means the name is not in the supported table, so nothing is sent.
         * Otherwise it calls setTimeZoneNo up to 3 times and sleeps 50 ms after each false result,
         * so three failures add about 150 ms.
         */
        private void syncTimezone() {
            String timezone = TimeZone.getDefault().getDisplayName(Locale.ROOT);
            int tzNo = ConstantSupportTimezone.getTimezoneNumber(timezone);

            if (tzNo < 0) {
                Logger.logf("Timezone sync fail,unknown timezone=%s", timezone);
                return;
            }

            int n = 0;
            while (n < 3) {
                boolean success = PwSdk.PwModuleDevice.setTimeZoneNo(deviceId, tzNo);

                if (success) {
                    break;
                } else {
                    n++;

                    try {
                        Thread.sleep((long) 50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Uses the same retry shape as syncTimezone: at most 3 calls, a 50 ms pause after each
         * false result, and a stop at the first success. The outcome is not returned.
         */
        private void syncEncryption() {
            int n = 0;

            while (n < 3) {

                boolean success = PwSdk.PwModuleDevice.setStrmEncryptDefault(deviceId);

                if (success) {
                    break;
                }

                n++;

                try {
                    Thread.sleep((long) 50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Retries syncCloudOrder the same way, with at most 3 calls and a 50 ms pause after each
         * failure.
         */
        private void syncLoginDev() {
            int n = 0;

            while (n < 3) {
                boolean success = PwSdk.PwModuleDevice.syncCloudOrder(deviceId);

                if (success) {
                    break;
                }

                n++;
                try {
                    Thread.sleep((long) 50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }

        // Sets talk and microphone volume to 30 on verified devices
        private void syncVolumeIfies() {
            // Volume is changed only when the cached device exists, isVer is true and the read
            // succeeds. The info read back is edited and sent back, so fields other than the two
            // volumes go out as they were read.
            PwDevice device = DeviceManager.getInstance().getDeviceById(deviceId);
            if (device != null) {
                if (device.isVer()) {
                    ResponseObject response = PwSdk.PwModuleDevice.getVolumeAndStateLed(deviceId);
                    if (response.isSuc()) {
                        PwModDevVolInfo info = null;
                        try {
                            // A response object of another type throws here. The exception is
                            // swallowed and info stays null, which skips the write.
                            info = (PwModDevVolInfo) response.getResponseObject0();
                        } catch (Exception ignored) {
                        }
                        if (info != null) {
                            info.setVolTalk(30);
                            info.setVolMic(30);
                            PwSdk.PwModuleDevice.setVolumeInfo(deviceId, info);
                        }
                    }
                }
            }
        }
    }
    /**
     * Called from the rename dialog, on either cancel or result.
     */
    public interface BindResultCallback {

        void onBindResult(int deviceId);

    }

}
