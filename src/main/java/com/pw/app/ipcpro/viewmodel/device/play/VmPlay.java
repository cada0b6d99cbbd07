/*
 * Holds the observable state of the playback screen for the device on the current playback
 * channel. The constructor seeds default values, then reads the channel from PlaybackManager and
 * looks the device up in DeviceManager. For low-power devices it starts task 2002 on that
 * channel's TaskRunner. It then submits four named jobs to ThreadExeUtil.execGlobal that read PTZ
 * tracking, LED and PTZ guard state through PwSdk and write the results into the live data. Fields
 * that are neither seeded nor written by a job stay unset until an outside caller writes them.
 */
package com.pw.app.ipcpro.viewmodel.device.play;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.device.cache.DeviceManager;
import app.device.cache.PlaybackManager;
import app.lifecycle.RefreshableLiveData;
import app.task2.TaskRunner;
import app.task2.TaskRunnerPool;

import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwDevice;
import com.pw.sdk.core.model.PwModLedState;
import com.pw.sdk.core.model.PwModLedStateD;
import com.pw.sdk.core.model.PwModPtzGuard;
import com.pw.sdk.core.model.common.PwModelCommonVectorInt2;

public class VmPlay extends AndroidViewModel {

    public RefreshableLiveData<Integer> bps = new RefreshableLiveData<>();
    public RefreshableLiveData<Integer> rotation = new RefreshableLiveData<>();//旋转角度
    public RefreshableLiveData<Integer> defination = new RefreshableLiveData<>();//清晰度
    public RefreshableLiveData<Integer> recordState = new RefreshableLiveData<>();//录像
    public RefreshableLiveData<Long> streamTime = new RefreshableLiveData<>();//视频时间

    public String recordPath;

    public RefreshableLiveData<Long> liveDataTimelineTime = new RefreshableLiveData<>();
    public RefreshableLiveData<Boolean> isVoiceEnable = new RefreshableLiveData<>(); //是否开启声音

    public RefreshableLiveData<Integer> callTimeLimit = new RefreshableLiveData<>();
    public RefreshableLiveData<Integer> extraState = new RefreshableLiveData<>();
    public RefreshableLiveData<Boolean> isMoveTraceEnable = new RefreshableLiveData<>(); // 是否开启移动追踪

    public RefreshableLiveData<Boolean> isSecurity = new RefreshableLiveData<>();
    public RefreshableLiveData<PwModLedState> ledState = new RefreshableLiveData<>(); // W灯状态

    public RefreshableLiveData<PwModelCommonVectorInt2> liveDataPanTilt = new RefreshableLiveData<>();
    public RefreshableLiveData<PwModPtzGuard> liveDataPtzGuard = new RefreshableLiveData<>(); // 归航

    public RefreshableLiveData<Integer> liveDataTalkData = new RefreshableLiveData<>();
    public RefreshableLiveData<Integer> liveDataVolumeData = new RefreshableLiveData<>();

    /**
     * Gets the same getLedState result as ledState, but only when the device reports
     * isSupportLampW; otherwise it stays unset.
     */
    public RefreshableLiveData<PwModLedState> liveDataLed = new RefreshableLiveData<>(); // 闪灯

    /**
     * Filled only when the device reports isSupportLampD; otherwise it stays unset.
     */
    public RefreshableLiveData<PwModLedStateD> liveDataLedD = new RefreshableLiveData<>(); // 全彩灯

    public RefreshableLiveData<Boolean> liveDataShowSecurityTip = new RefreshableLiveData<>();

    public RefreshableLiveData<Integer> liveDataSwitchPlayBackStopRecord = new RefreshableLiveData<>();

    public VmPlay(Application application) {
        super(application);
        bps.postValue(0);
        defination.setValue(1);
        recordState.setValue(0);
        streamTime.setValue(0L);
        liveDataTimelineTime.setValue(0L);
        isVoiceEnable.setValue(true);
        callTimeLimit.setValue(0);
        // Set to null rather than left untouched, so the live data starts with an explicit null
        // value instead of none.
        isSecurity.setValue(null);
        liveDataTalkData.setValue(-1);

        // The channel is read once and captured by every job below, so a later change of playback
        // channel does not redirect jobs already submitted.
        int deviceId = PlaybackManager.getInstance().getPlaybackChannel();
        PwDevice device = DeviceManager.getInstance().getDeviceById(deviceId);
        TaskRunner taskRunner = TaskRunnerPool.getRunner(deviceId);
        // device is used without a null check, so the constructor needs getDeviceById to return a
        // device for this channel. The GetLight job below instead re-fetches it and returns early
        // on null.
        if (device.isLowPower()) {
            taskRunner.startTask(2002);
        }

        // Nothing here orders the four jobs against each other, so observers must not assume any
        // live data is filled before another.
        ThreadExeUtil.execGlobal("GetPtz", new Runnable() {
            @Override
            public void run() {
                boolean ret = PwSdk.PwModuleDevice.getPtzMoveTrack(deviceId);
                isMoveTraceEnable.setValue(ret);
            }
        });

        // Reads the same LED state as the GetLight job but without checking lamp support, and
        // always stores it in ledState, null included.
        ThreadExeUtil.execGlobal("GetLightW", new Runnable() {
            @Override
            public void run() {
                PwModLedState state = PwSdk.PwModuleDevice.getLedState(deviceId);
                ledState.setValue(state);
            }
        });

        ThreadExeUtil.execGlobal("GetPtzGuard", new Runnable() {
            @Override
            public void run() {
                PwModPtzGuard state = PwSdk.PwModuleDevice.getPtzGuard(deviceId);
                liveDataPtzGuard.setValue(state);
            }
        });

        // Re-fetches the device inside the job instead of reusing the captured one, and skips both
        // lamp reads if the device is gone by then.
        ThreadExeUtil.execGlobal("GetLight", new Runnable() {
            @Override
            public void run() {
                PwDevice current = DeviceManager.getInstance().getDeviceById(deviceId);
                if (current == null) return;

                if (current.isSupportLampW()) {
                    PwModLedState state = PwSdk.PwModuleDevice.getLedState(deviceId);
                    liveDataLed.setValue(state);
                }

                // Independent of the W check, so a device that supports both lamps fills both
                // liveDataLed and liveDataLedD.
                if (current.isSupportLampD()) {
                    PwModLedStateD state = PwSdk.PwModuleDevice.getLedStateD(deviceId);
                    liveDataLedD.setValue(state);
                }
            }
        });
    }
}
