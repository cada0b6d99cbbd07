/*
 * Drives live playback of one camera through native calls. The xmStart entry points either start
 * directly or first resolve a SanWangTong camera id, then startPlay checks login, device and
 * state, takes a one-permit semaphore and runs lock-camera plus native start on a background task
 * with a 15 second timeout. The semaphore, the playing and playProcessing flags and curPlayId are
 * shared by start, its timeout callback and xmStop, which must be given the play id reported on
 * success. While playing, stream-rate reports drive an adaptive switch from HD to fluency, and PTZ
 * gestures, captures, thumbnails and security passwords go to native code for the current camera.
 */
package com.nordaren.core.play;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import com.xm.logger_lib.LogModule;
import com.xm.logger_lib.LogParam;
import com.xm.logger_lib.XmEventLogger;
import com.nordaren.core.model.Xm3DPoint;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmEncryption;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmPermissonAction;
import com.nordaren.core.model.XmSecurityEvent;
import com.nordaren.core.model.XmStreamMode;
import com.nordaren.core.model.XmSysDataDef;
import com.nordaren.core.sys.SanWangTongStarter;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.IXmRealplayCameraCtrl;
import com.nordaren.core.sysInterface.OnSecurityListener;
import com.nordaren.core.sysInterface.OnStreamModeChangeListener;
import com.nordaren.core.sysInterface.OnStreamRateListener;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmRecordEventListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.core.sysInterface.OnXmStartResultListener;
import com.nordaren.core.security.OwnerKeyUtil;
import com.nordaren.core.feature.XmFeatureCheck;
import com.nordaren.core.view.decoderView.DecoderControl;
import com.nordaren.core.view.decoderView.MediaDecoder;
import com.nordaren.core.view.decoderView.OnPtzCtrlListener;
import com.nordaren.utils.BitmapUtils;
import com.nordaren.utils.FileUtil;
import com.nordaren.utils.ThreadUtil;
import com.nordaren.utils.executor.BackgroundExecutor;
import com.nordaren.utils.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 实时播放控制器
 */
public class XmRealplayController extends BasePlaybackController implements IXmRealplayCameraCtrl, OnStreamRateListener, OnPtzCtrlListener {

    /**
     * Shared by every instance; each start pre-increments it, so the first id is 0. Once the seed
     * reaches Integer.MAX_VALUE it is set back to 0, so the next ++ never overflows. For example,
     * seed MAX-1 gives curPlayId MAX and seed 0, and the following start gets id 1.
     */
    private static int sPlayIdSeed = -1;

    /**
     * 实时播放时，是否正在播放
     */
    private boolean playing = false;

    /**
     * Set once startPlay holds the permit and has assigned a play id, and cleared by the
     * background task or the timeout. While it is set, another start is rejected.
     */
    private boolean playProcessing = false;

    //playSemaphore 的作用：同步xmStart和xmStop，防止xmStart还未返回就执行了xmStop操作
    private Semaphore playSemaphore = new Semaphore(1);

    /**
     * Id passed to the listener on success; xmStop compares its argument with this value and
     * ignores any other id.
     */
    private int curPlayId = -1;

    /**
     * View bound for decoding during a start. It is cleared on a failed start, on a timeout and at
     * the start of xmStop, and while it is set this controller is registered on it as PTZ
     * listener.
     */
    private DecoderControl decoderView;

    /**
     * Handle of the running thumbnail task; while it exists and is not done, new thumbnail
     * requests get an error.
     */
    private BackgroundExecutor.Task thumbnailTask;

    /**
     * Handle of the running capture task, checked the same way as thumbnailTask.
     */
    private BackgroundExecutor.Task captureTask;

    /**
     * Set only after native start succeeds and reset to 0 after a full stop. PTZ moves and the
     * version check do nothing while it is not positive.
     */
    private int cameraId;

    /**
     * Handle of the in-flight start task; a start is refused while it exists and is not done, so
     * only one start runs at a time.
     */
    private BackgroundExecutor.Task startTask = null;

    /**
     * Counts failed starts that used a resolved id greater than 0. The sixth such failure (count >
     * 5) turns SanWangTong playback off in XmSystemManager.
     */
    private int sanWangTongFailCount = 0;

    /**
     * Mode actually requested from the native side. In adapter mode it is HD or fluency while
     * streamModeSetting stays at adapter.
     */
    private XmStreamMode currentStreamMode;

    /**
     * Number of rate samples since the last adaptive decision, reset after every 10 samples and on
     * each successful start.
     */
    private int adapterSampleCount = 0;

    /**
     * Sum of the rate samples counted in adapterSampleCount; its average decides the adaptive
     * switch.
     */
    private long adapterRateSum = 0;


    /**
     * Mode chosen through xmSwitchStream and reported by getStreamMode and to listeners; adapter
     * by default.
     */
    private XmStreamMode streamModeSetting = XmStreamMode.ModeAdapter;

    /**
     * Listeners told about mode changes; add does not check for duplicates, so a listener
     * registered twice is notified twice.
     */
    private List<OnStreamModeChangeListener> streamModeListeners = new ArrayList<OnStreamModeChangeListener>();

    private XmRealplayController() {
    }

    @Override
    public boolean isPlayProcessing() {
        return playProcessing;
    }

    /**
     * Returns true in every case; the outcome reaches the caller only through the listener. With
     * no SanWangTong need the start uses resolved id 0, otherwise the id is first resolved from
     * cameraId and channel.
     */
    @Override
    public boolean xmStart(DecoderControl decoderView, final int cameraId,
                           int connectProtocol, final int channel,
                           final OnXmStartResultListener listener) {
        if (!XmSystemManager.getInstance().isNeedPlayBySanWangTong()) {
            startPlay(decoderView, cameraId, 0, listener);
        } else {
            SanWangTongStarter.resolveCameraId(cameraId, channel, new OnXmListener<Integer>() {

                @Override
                public void onSuc(Integer resolvedCameraId) {
                    startPlay(decoderView, cameraId, resolvedCameraId, listener);
                }

                @Override
                public void onErr(XmErrInfo err) {
                    // A failed resolution counts as a SanWangTong failure (id 1 is passed so the
                    // counter moves) before the error is reported.
                    countStartFailure(1);
                    listener.onStartErr(err);
                }
            });
        }
        return true;
    }

    @Deprecated
    @Override
    public boolean xmStart(DecoderControl renderView, int cameraId, int flag, OnXmStartResultListener listener) {
        // The flag argument is ignored; this forwards to the three-argument form.
        return xmStart(renderView, cameraId, listener);
    }


    @Override
    public boolean xmStart(DecoderControl renderView, int cameraId, OnXmStartResultListener listener) {
        // Defaults to connect protocol 0 and channel -1.
        return xmStart(renderView, cameraId, 0, -1, listener);
    }

    /**
     * Only ids greater than 0 count, so direct starts, which pass 0, never touch the counter.
     * Example: after five counted failures the count is 5; the next makes it 6, which is over 5
     * and disables SanWangTong playback.
     */
    private void countStartFailure(int sanWangTongCameraId) {
        if (sanWangTongCameraId > 0) {
            sanWangTongFailCount++;
            if (sanWangTongFailCount > 5) {
                XmSystemManager.getInstance().setIsNeedPlayBySanWangTong(false);
            }
        }
    }

    private void startPlay(DecoderControl decoderView, final int cameraId, final int sanWangTongCameraId, final OnXmStartResultListener listener) {
        logger.print("pingjie ==@xmStart　in===");
        // A start task that is still running makes this call fail at once; the error is reported
        // only when a listener is given.
        if (startTask != null && !startTask.isDone()) {
            //串行化调用
            logger.print("pingjie ==@xmStart　ERR_NO_TASK_ALREADY_RUNNING===");
            if (listener != null) {
                countStartFailure(sanWangTongCameraId);
                listener.onStartErr(new XmErrInfo(112L, 500001L, "task already running"));
            }
            return;
        }

        // A logged-in account is required before anything else is done.
        if (infoManager.xmGetCurAccount() == null) {
            //用户未登录
            logger.print("pingjie ==@xmStart　have not login===");
            countStartFailure(sanWangTongCameraId);
            listener.onStartErr(new XmErrInfo(109L, 5000010L, "you must login first!!"));
            return;
        }
        // Remote accounts must know the device up front; local accounts skip this and are checked
        // only inside the background task.
        if (!infoManager.xmGetCurAccount().isLocal()) {
            if (infoManager.xmFindDevice(cameraId) == null) {
                logger.print("pingjie ==@xmStart　ERR_NO_DEVICE_NOT_EXIST===");
                countStartFailure(sanWangTongCameraId);
                listener.onStartErr(new XmErrInfo(109L, 50001L, ""));
                return;
            }
        }

        //等待最多3秒，如果失败则返回ILLEGAL_STATE
        boolean bsemacquire = false;
        try {
            // Waits up to 3 s for the permit held by a start still in progress or by xmStop; an
            // interrupt leaves bsemacquire false.
            bsemacquire = playSemaphore.tryAcquire(3000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!bsemacquire) {
            //没有等到，说明正在播放
            logger.print("pingjie ==@xmStart　ERR_NO_ILLEGAL_STATE===");
            if (listener != null) {
                countStartFailure(sanWangTongCameraId);
                listener.onStartErr(new XmErrInfo(112L, 500000L, "camera already playing"));
            }
            return;
        }

        // The permit was taken but state still shows a play, so the permit is given back before
        // returning; otherwise it stays held until the task or the timeout releases it.
        if (playing || playProcessing) {
            logger.print("=pingjie =@xmStart　camera already playing===");
            if (listener != null) {
                countStartFailure(sanWangTongCameraId);
                listener.onStartErr(new XmErrInfo(112L, 500001L, "camera already playing"));
            }
            playSemaphore.release();
            return;
        }

        // New play id from the shared seed; see sPlayIdSeed for the wrap rule.
        curPlayId = ++sPlayIdSeed;
        if (sPlayIdSeed == Integer.MAX_VALUE) {
            sPlayIdSeed = 0;
        }
        playProcessing = true;

        this.decoderView = decoderView;

        logger.printf("pingjie ==@xmStart===　mCurPlayId:{} cameraId:{}", curPlayId, cameraId);

        ThreadPoolExecutor pool = (ThreadPoolExecutor) BackgroundExecutor.THREAD_POOL_EXECUTOR;
        logger.print("pingjie ==@xmStart===   pool.execute --- pool isShutdown:" + pool.isShutdown()
                + " pool poolsize:" + pool.getCorePoolSize()
                + " pool activeCount:" + pool.getActiveCount() +
                " pool maxPoolsize:" + pool.getMaximumPoolSize() +
                " pool largestPoolsize:" + pool.getLargestPoolSize() +
                " cpu count:" + Runtime.getRuntime().availableProcessors()
        );
        // The native real-stream callback is enabled only when a view was given, and the decoder
        // is then bound for both video and audio.
        if (this.decoderView == null) {
            native_xmResetRealStreamCallBack(false);
        } else {
            native_xmResetRealStreamCallBack(true);
            bindDecoder(decoderView, MediaDecoder.RenderTarget.VedioAndAudioDecoder, cameraId);
        }
        // The task body and the timeout callback each try to flip this flag; only the one that
        // flips it first goes on, so cleanup and the listener call happen once.
        final AtomicBoolean taskClaimed = new AtomicBoolean(false);
        startTask = BackgroundExecutor.executeWithTimeout(new Runnable() {
            @Override
            public void run() {

                if (!taskClaimed.compareAndSet(false, true)) {
                    return;
                }
                logger.printf( "==@xmStart=task exec== mCurPlayId:{} cameraId:{}", curPlayId, cameraId);

                // Runs before the device lookup, so the failure paths below call releasePlay to
                // undo it.
                preparePlay();

                // The device is looked up again on the task thread. If it is missing, the state is
                // unwound in the same order as the other failure paths: flags, releasePlay,
                // permit, failure count, then the listener.
                final XmDevice d = infoManager.xmFindDevice(cameraId);
                if (d == null) {
                    playing = false;
                    releasePlay();
                    playProcessing = false;
                    playSemaphore.release();
                    countStartFailure(sanWangTongCameraId);
                    listener.onStartErr(new XmErrInfo(112L, 50001L, "device not exist"));
                    XmRealplayController.this.decoderView = null;
                    startTask = null;
                    return;
                }
                AtomicBoolean resultAtomic = new AtomicBoolean(false);
                // Locks the camera on a separate thread and joins it, so this task blocks until
                // the lock call returns; the result comes back through resultAtomic.
                Thread t1 = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        boolean  result = native_xmLockCamera(cameraId);
                        resultAtomic.set(result);
                    }
                };
                t1.start();
                try {
                    t1.join();
                } catch (Exception e) {
                }
                logger.print("==@xmStart=native_xmLockCamera exec==");
                // When the lock fails no unlock is needed; the error is taken from
                // XmSystemManager.
                if (!resultAtomic.get()) {
                    playing = false;
                    releasePlay();
                    playProcessing = false;
                    playSemaphore.release();
                    countStartFailure(sanWangTongCameraId);
                    listener.onStartErr(XmSystemManager.getInstance().xmGetErrInfo());
                    XmRealplayController.this.decoderView = null;
                } else {
                    XmSysDataDef.XmDeviceStartedInfo info = null;
                    XmEventLogger.record(LogModule.Realplay, new LogParam("log", "#lockCamera suc"));
                    // Native start with the device parameters and the resolved SanWangTong id (0
                    // for a direct start); null means failure.
                    info = native_xmStart(d.getmDevPara(), sanWangTongCameraId);
                    if (info != null) {
                        XmRealplayController.this.cameraId = cameraId;
                        // The default password and key, derived from the user name and the device,
                        // are applied first. A stored custom password for this camera then
                        // overrides them when it is not empty.
                        String defaultSecurityPsw = OwnerKeyUtil.defaultPsw(infoManager.xmGetCurAccount().getmUsername(), infoManager.xmFindDevice(XmRealplayController.this.cameraId));
                        String defaultKey = OwnerKeyUtil.defaultKey(infoManager.xmGetCurAccount().getmUsername(), infoManager.xmFindDevice(XmRealplayController.this.cameraId));
                        setSecurity(defaultSecurityPsw, defaultKey, true);
                        String customPsw = SecurityPswStore.getCustomPsw(XmRealplayController.this.cameraId);
                        logger.print("@xmStart ==DefaultSecurityPsw *** mCustomPsw:" + (TextUtils.isEmpty(customPsw) ? "" : "***"));
                        if (!TextUtils.isEmpty(customPsw)) {
                            setSecurity(customPsw, "", false);
                        }
                        XmEventLogger.record(LogModule.Realplay, new LogParam("log", "#native_xmStart suc"));

                        // Every successful start begins in HD whatever streamModeSetting holds.
                        // Listeners are told, and the adaptive counters start from zero.
                        playing = true;
                        native_xmSwitchStream(XmStreamMode.ModeHd.value);
                        currentStreamMode = XmStreamMode.ModeHd;
                        notifyStreamModeChanged();
                        adapterSampleCount = 0;
                        adapterRateSum = 0;

                        logger.printf("---XmRealplayController 　native_xmStart---mCameraId:{} cameraId:{},net:{} playid:{}", cameraId, cameraId, info.playNetType, curPlayId);
                        if (XmRealplayController.this.decoderView != null) {
                            XmRealplayController.this.decoderView.setOnPtzCtrlListener(XmRealplayController.this);
                        }

                        // The permit is released and playProcessing cleared before onStartSuc, so
                        // the listener can call xmStop at once without waiting on the semaphore.
                        playProcessing = false;
                        playSemaphore.release();
                        // A playNetType of 0 is reported as false and any other value as true,
                        // together with the camera id from native and the new play id.
                        listener.onStartSuc(info.playNetType == 0 ? false : true, info.playCameraId, curPlayId);
                    } else {

                        // Native start failed after the camera was locked, so the camera is
                        // unlocked before the play is released.
                        XmErrInfo errInfo = XmSystemManager.getInstance().xmGetErrInfo();

                        logger.print("@xmStart native_xmStart fai== " + errInfo.toString());

                        playing = false;
                        native_xmUnlockCamera();

                        releasePlay();

                        playProcessing = false;
                        playSemaphore.release();
                        countStartFailure(sanWangTongCameraId);
                        listener.onStartErr(errInfo);
                        XmRealplayController.this.decoderView = null;
                    }
                }

                // Cleared after both outcomes of the lock, so the next start is not refused as
                // already running.
                startTask = null;
            }
        }, new BackgroundExecutor.TimeoutCallback() {
            @Override
            public void onTimeout(BackgroundExecutor.TaskHandle task) {
                // A task that has already begun cleans up by itself; otherwise the timeout releases
                // what the start took and reports the error.
                if (!taskClaimed.compareAndSet(false, true)) {
                    return;
                }
                // Only the state a start sets before its task runs is undone here; playing is left
                // alone because only a successful task sets it. The timeout is the final argument,
                // 15 seconds.
                playProcessing = false;
                releasePlay();
                XmRealplayController.this.decoderView = null;
                startTask = null;
                playSemaphore.release();
                logger.print("######your pool put in too many task,realplay task timeout,limit:"
                        + 15 + " second!!");
                if (listener != null) {
                    countStartFailure(sanWangTongCameraId);
                    listener.onStartErr(new XmErrInfo(112L, 15000L, ""));
                }
            }
        }, 15);

    }

    /**
     * Returns false for any id other than curPlayId. The view is detached first so no more PTZ
     * gestures arrive. The wait for the permit is up to 10 s, longer than a start's 3 s wait, so a
     * start that is still running can finish.
     */
    @Override
    public boolean xmStop(int playId) {

        XmEventLogger.record(LogModule.Realplay, new LogParam("playstop",""));
        logger.printf( "@xmStop begin playid:{}　mCurPlayId:{}", playId, curPlayId);
        if (curPlayId != playId) {
            return false;
        }

        //先卸载渲染视图
        if (decoderView != null) {
            decoderView.setOnPtzCtrlListener(null);
            decoderView = null;
        }

        //再等待获取信号量
        boolean bsemacquire = false;
        try {
            bsemacquire = playSemaphore.tryAcquire(10000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        logger.printf("@xmStop mPlaySem.tryAcquire　over bsemacquire:{} mIsPlaying:{}", bsemacquire, playing);

        if (!bsemacquire) {
            return false;
        }
        // Nothing is playing, so the stop succeeds without any native call.
        if (!playing) {
            playSemaphore.release();
            return true;
        }
        boolean ret = false;
        // The stream is deactivated before the native stop and reactivated below if stop or unlock
        // fails.
        setStreamActive(false);
        ret = native_xmStop();
        if (ret) {
            // After a native stop the cached custom password and the native security settings are
            // cleared, and the camera is unlocked.
            customPsw = "";
            XmEventLogger.record(LogModule.Realplay, new LogParam("log", "#native_xmStop suc"));
            logger.printf("---XmRealplayController native_xmStop::native_xmUnlockCamera---{} playid:{}", cameraId, playId);
            ret = native_xmUnlockCamera();
            native_xmSetSecurity("", "", false);
        }
        // Only when both stop and unlock succeed is the play released and cameraId reset to 0,
        // which also stops PTZ forwarding.
        if (ret) {
            XmEventLogger.record(LogModule.Realplay, new LogParam("log", "#native_xmUnlockCamera suc"));

            XmEventLogger.record(LogModule.Realplay, new LogParam("stopsuc",""));
            releasePlay();

            logger.printf("---XmRealplayController native_xmStop---{} playid:{}", cameraId, playId);
            playing = false;
            cameraId = 0;
        } else {
            setStreamActive(true);
            logger.print("---XmRealplayController native_xmStop error----");
        }


        // The permit is released on both outcomes, so a failed stop does not block the next start.
        playSemaphore.release();
        return ret;

    }


    /**
     * Works only in adapter mode while playing, averaging every 10 samples with integer division.
     * Example: a sum of 350 gives 35, which is below 40, so HD switches to fluency; a sum of 400
     * gives 40 and HD stays. Nothing here switches back to HD, and listeners are not told because
     * the setting is still adapter.
     */
    private void recordStreamRate(long rate) {
        if (streamModeSetting == XmStreamMode.ModeAdapter && playing) {
            adapterSampleCount++;
            adapterRateSum += rate;
            if (adapterSampleCount == 10) {
                if (currentStreamMode == XmStreamMode.ModeHd && (adapterRateSum / 10) < 40) {
                    native_xmSwitchStream(XmStreamMode.ModeFluency.value);
                    currentStreamMode = XmStreamMode.ModeFluency;
                }
                adapterSampleCount = 0;
                adapterRateSum = 0;
            }
        }
    }

    @Override
    public void onStreamRate(long hdRate, long fluencyRate) {
        super.onStreamRate(hdRate, fluencyRate);
        // The adaptive check uses the sum of the HD and fluency rates.
        recordStreamRate(hdRate + fluencyRate);
    }


    @Override
    public XmStreamMode getStreamMode() {
        // Returns the chosen setting, not currentStreamMode, so adapter is reported even while
        // fluency is in use.
        return streamModeSetting;
    }

    @Override
    public void registerOnStreamModeChangeListener(OnStreamModeChangeListener listener) {
        if (listener != null)
            streamModeListeners.add(listener);
    }

    @Override
    public void unregisterOnStreamModeChangeListener(OnStreamModeChangeListener listener) {
        if (listener != null)
            streamModeListeners.remove(listener);
    }

    /**
     * Passes the chosen setting to each listener, in registration order.
     */
    public void notifyStreamModeChanged() {
        for (OnStreamModeChangeListener l : streamModeListeners) {
            l.onStreamModeChange(streamModeSetting);
        }
    }

    @Override
    public boolean xmSwitchStream(final XmStreamMode streamMode, final OnXmSimpleListener listener) {
        // Permission is checked for the current camera id; listener must not be null, since both
        // outcomes call it.
        if (!infoManager.xmCheckPermisson(XmPermissonAction.Ctrl_SwitchStream, cameraId)) {
            listener.onErr(new XmErrInfo(114L, 40002L, ""));
            return false;
        }
        // Asking for the mode already set succeeds with no native call.
        if (streamModeSetting == streamMode) {
            listener.onSuc();
            return true;
        }

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ThreadUtil.nameCurrentThread("xmSwitchStream thread");
                // Adapter starts from HD on the native side; the setting and current mode change
                // only after the native switch succeeds.
                XmStreamMode preMode = streamMode == XmStreamMode.ModeAdapter ? XmStreamMode.ModeHd : streamMode;
                if (native_xmSwitchStream(preMode.value)) {
                    streamModeSetting = streamMode;
                    currentStreamMode = preMode;
                    notifyStreamModeChanged();
                    listener.onSuc();
                } else {
                    listener.onErr(XmSystemManager.getInstance().xmGetErrInfo());
                }
            }
        });


        // Returns true once the switch is queued; the result arrives on the listener.
        return true;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    /**
     * Captures a full image to imagePath under dir with native mode 0, then writes a scaled
     * thumbnail to thumbName in the same dir. A null path from buildPath is reported through the
     * listener, yet the method still returns true.
     */
    @Override
    public boolean xmThumbnail(final String dir, final String thumbName, String imagePath, final OnXmListener<String> listener) {

        if (thumbnailTask != null && !thumbnailTask.isDone()) {
            listener.onErr(new XmErrInfo(153L, 500001L, "task already running"));
            return false;
        }

        final String pathname = buildPath(dir, imagePath);
        if (pathname == null) {
            listener.onErr(new XmErrInfo(0L, 12L, ""));
            return true;
        }
        thumbnailTask = BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {

                ThreadUtil.nameCurrentThread("xmThumbnail thread");

                logger.printf("---XmRealplayController xmThumbnail---pathname:{}", pathname);
                if (native_capture(pathname, 0)) {
                    String thumbnailPathname = buildPath(dir, thumbName);

                    final int baseSize = 128;

                    File f = new File(thumbnailPathname);
                    // Any old thumbnail is deleted first, so a failed save does not leave a stale
                    // file under that name.
                    if (f.exists()) {
                        f.delete();
                    }

                    Bitmap bmp = BitmapUtils.decodeScaled(pathname, baseSize, baseSize);
                    // A ratio of -1 is treated as 1.0, giving a 128x128 thumbnail; a ratio of 0.75
                    // would give 128 wide by 96 high.
                    float degree = BitmapUtils.readRatio(pathname);
                    if (degree == -1) {
                        degree = 1.0f;
                    }
                    // If the capture cannot be decoded, the captured image is deleted as well.
                    if (bmp == null) {
                        File imageFile = new File(pathname);
                        imageFile.delete();
                        listener.onErr(new XmErrInfo(0L, 13L, ""));
                    } else {
                        Bitmap thumbnialBmp = ThumbnailUtils.extractThumbnail(bmp, baseSize, (int) (baseSize * degree));

                        BitmapUtils.saveBitmap(thumbnialBmp, thumbnailPathname);
                        listener.onSuc(thumbnailPathname);
                    }
                } else {
                    listener.onErr(XmSystemManager.getInstance().xmGetErrInfo());
                }
                // Cleared after every outcome so the next thumbnail request is accepted.
                thumbnailTask = null;
            }
        });
        return true;
    }

    /**
     * This override and the next three each map one BasePlaybackController hook onto one native
     * call.
     */
    @Override
    protected boolean doStartRecord(String pathname) {
        return native_startRecord(pathname);
    }

    @Override
    protected long doStopRecord() {
        return native_stopRecord();
    }

    @Override
    protected boolean doCapture(String pathname) {
        logger.printf("---XmRealplayController xmCapture---pathname:{}", pathname);
        return native_capture(pathname);
    }

    //获取jpg图片的尾部信息
    @Override
    public byte[] xmGetJpgTail() {
        return native_getJpgTail();
    }

    @Override
    protected boolean doSetRecordListener(OnXmRecordEventListener recordListener) {
        return native_setRecordListener(recordListener);
    }


    /**
     * The move is posted to a background thread, and cameraId is read when it runs, so a move
     * arriving after a stop (cameraId 0) is dropped.
     */
    @Override
    public void onPTZMoveTo(final Xm3DPoint point) {
        Logger.debug("AAAAAEEEEE", "realPlay===onPTZMoveTo=== " + Logger.callerInfo());
        BackgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                ThreadUtil.nameCurrentThread("onPTZMoveTo thread");
                if (cameraId > 0) {
                    native_ipc_moveToPoint(cameraId, point);
                }
            }
        });

    }

    /**
     * Same rule as onPTZMoveTo: posted, and skipped unless cameraId is positive when it runs.
     */
    @Override
    public void onPTZMoveBy(final Xm3DPoint point) {
        Logger.debug("AAAAAEEEEE", "realPlay===onPTZMoveBy=== " + Logger.callerInfo());
        BackgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                ThreadUtil.nameCurrentThread("onPTZMoveBy thread");
                if (cameraId > 0) {
                    Logger.print("PtzCtrl","onPTZMoveBy "+point.getX()+" "+point.getY());
                    native_ipc_moveByPoint(cameraId, point);
                }
            }
        });

    }

    /**
     * Video-area gestures are ignored in live play.
     */
    @Override
    public void onPTZVideo(Xm3DPoint point) {
        return;
    }

    /**
     * A non-default password is saved for the current camera before it is set natively; default
     * passwords are never saved.
     */
    @Override
    protected boolean setSecurity(String psw, String key, boolean isDefault) {
        Logger.print("SetSecurity","======setSecurity *** isdefault "+isDefault);
        if (!isDefault) {
            SecurityPswStore.setCustomPsw(cameraId, psw);
        }
        logger.printf( "@setSecurity realplay securitypsw:*** isdefault:{}", isDefault);
        return native_xmSetSecurity(psw, key, isDefault);
    }

    /**
     * For remote accounts with a known device, sets encryption on the given manager to level 1,
     * type 0 with the default password; the outcome is ignored.
     */
    private void changeTargetDevToDefaultSecurity(IXmInfoManager manager) {
        logger.printf( "@changeTargetDevToDefaultSecurity mCameraId:{}", cameraId);
        final XmDevice device = infoManager.xmFindDevice(cameraId);
        final XmAccount account = infoManager.xmGetCurAccount();
        if (device != null && !account.isLocal()) {
            XmEncryption encryption = new XmEncryption();
            encryption.setLevel(1);
            encryption.setType(0);
            manager.xmSetEncryptionInfo(encryption,
                    "", OwnerKeyUtil.defaultPsw(account.getmUsername(), device),
                    new OnXmSimpleListener() {
                        @Override
                        public void onSuc() {
                        }

                        @Override
                        public void onErr(XmErrInfo err) {
                        }
                    });

        }
    }

    /**
     * Runs only with a positive cameraId. It asks that camera's manager for its version and, when
     * the version is below XmFeatureCheck.BASE_VERSION, sets the device back to default security.
     */
    private void checkCameraVersion() {
        if (cameraId <= 0) {
            return;
        }
        final IXmInfoManager manager = infoManager.xmGetInfoManager(cameraId);
        manager.xmGetCameraVersion(new OnXmListener<String>() {
            @Override
            public void onSuc(String version) {
                if (!XmFeatureCheck.isAtLeast(XmFeatureCheck.BASE_VERSION, version)) {
                    changeTargetDevToDefaultSecurity(manager);
                }
            }

            @Override
            public void onErr(XmErrInfo err) {

            }
        });
    }

    /**
     * All-zero failure count, speed and loss trigger the camera version check before the base
     * class handles the stats.
     */
    @Override
    public void onGetDetailStream(int failCount, int netSpeed, int lostRate) {
        if (failCount == 0 && netSpeed == 0 && lostRate == 0) {
            checkCameraVersion();
        }
        super.onGetDetailStream(failCount, netSpeed, lostRate);
    }

    /**
     * Only one outer security listener is kept; adding another replaces it.
     */
    private OnSecurityListener securityListener = null;

    /**
     * Registers a native listener every time it is called. Event type 1 re-applies the default
     * password and key and returns without telling the outer listener. Type 4 clears the stored
     * custom password. Type 2 derives a versioned password from the custom password or the user
     * name. Types 4 and 2, and any other type, are then forwarded.
     */
    @Override
    public boolean xmAddSecurityListener(OnSecurityListener l) {
        securityListener = l;
        native_setSecurityListener(new OnSecurityListener() {
            @Override
            public void onSecurityNotify(XmSecurityEvent event) {
                if (event.getmEventType() == 1) {
                    //默认密码变了
                    String newSecurityPsw = OwnerKeyUtil.defaultPsw(infoManager.xmGetCurAccount().getmUsername(), infoManager.xmFindDevice(cameraId));
                    String defaultKey = OwnerKeyUtil.defaultKey(infoManager.xmGetCurAccount().getmUsername(), infoManager.xmFindDevice(cameraId));
                    setSecurity(newSecurityPsw, defaultKey, true);
                    return;

                } else if (event.getmEventType() == 4) {
                    SecurityPswStore.setCustomPsw(cameraId, "");
                } else if (event.getmEventType() == 2) {
                    logger.print("=onSecurityNotify==DefaultPswError==");
                    // With no custom password cached, the user name is used as the base for the
                    // versioned password and the key.
                    String psw = TextUtils.isEmpty(customPsw) ? infoManager.xmGetCurAccount().getmUsername() : customPsw;

                    String storePsw = OwnerKeyUtil.versionedPsw(event.getmSecurityVersion(), psw, infoManager.xmFindDevice(cameraId));
                    String key = OwnerKeyUtil.defaultKey(psw, infoManager.xmFindDevice(cameraId));
                    setSecurity(storePsw, key, true);
                }
                if (securityListener != null) {
                    securityListener.onSecurityNotify(event);
                }
            }
        });
        return true;
    }

    @Override
    public boolean xmRemoveSecurityListener(OnSecurityListener l) {
        // Clears the listener only when it is the same instance; the native listener stays
        // registered.
        if (l == securityListener) {
            securityListener = null;
        }
        return true;
    }

    @Override
    public void clearSecurityPsw() {
        // Clears both the default and the custom security slots on the native side.
        native_xmSetSecurity("", "", true);
        native_xmSetSecurity("", "", false);
    }


    /**
     * 截屏
     */
    @Override
    public boolean xmCapture(String sdCardPathName,
                             final String imagePath, final int captureMode, final int encodeQuality, final int maxLevel, final OnXmListener<String> listener) {
        // The error is reported through the listener and false is returned when a capture is still
        // running.
        if (captureTask != null && !captureTask.isDone()) {
            listener.onErr(new XmErrInfo(153L, 500001L, "task already running"));
            return false;
        }

        // Needs free space as checked by hasEnoughSpace with an argument of 1, and a valid path,
        // before capturing.
        if (!FileUtil.hasEnoughSpace(sdCardPathName, 1) || !FileUtil.isValidPath(sdCardPathName, false)) {
            // The error is cached natively first and then read back through infoManager for the
            // listener.
            NativeErrorCache.native_cacheErrData(0, 600010, "have no enough memory in your phone or error path!!");
            listener.onErr(infoManager.xmGetErrInfo());
            logger.print("@xmCapture XmErrInfo.ERR_NO_HAVE_NO_MEMERY");
            return false;
        } else {
            // A null path from buildPath is reported through the listener and ends the call.
            final String pathname = buildPath(sdCardPathName, imagePath);
            if (pathname == null) {
                listener.onErr(new XmErrInfo(0L, 12L, ""));
                return false;
            }

            captureTask = BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    ThreadUtil.nameCurrentThread("xmCapture thread");
                    // captureMode, encodeQuality and maxLevel go straight to the four-argument
                    // native capture.
                    boolean captured = captureWithParams(pathname, captureMode, encodeQuality, maxLevel);
                    // Cleared before the listener runs, so a new capture can be requested from
                    // inside the callback.
                    captureTask = null;
                    if (captured) {
                        File f = new File(pathname);
                        // A capture under 2048 bytes counts as failed: the file is deleted and the
                        // last system error is reported.
                        if (f.length() < 1024 * 2) {
                            logger.print("@xmCapture file.length err " + f.length());
                            f.delete();
                            listener.onErr(XmSystemManager.getInstance().xmGetErrInfo());
                        } else {
                            listener.onSuc(pathname);
                        }
                    } else {
                        logger.print("@xmCapture capture err " + XmSystemManager.getInstance().xmGetErrInfo().errCode);
                        listener.onErr(XmSystemManager.getInstance().xmGetErrInfo());
                    }
                }
            });
            captureTask = null;
            return true;
        }
    }


    /**
     * Runs the native capture on the calling thread and returns its result.
     */
    public boolean captureWithParams(String path,
                                        int encodeMode, int quality, int maxLevel) {
        logger.printf( "---XmRealplayController xmCapture---pathname:{}", path);
        boolean result = native_capture(path, encodeMode, quality, maxLevel);
        return result;
    }

    /**
     * The native_capture overloads differ only in how many encoding options they pass: none, the
     * mode, or the mode with quality and max level.
     */
    private native boolean native_capture(String str);

    private native boolean native_capture(String str, int encodeMode);

    private native boolean native_capture(String str, int encodeMode, int quality, int maxLevel);

    private native long native_stopRecord();

    private native boolean native_startRecord(String str);

    public native byte[] native_getJpgTail();

    /**
     * Lock and unlock bracket each play: a successful start leaves the camera locked, and xmStop
     * or a failed native start unlocks it.
     */
    protected native boolean native_xmLockCamera(int cameraId);

    protected native boolean native_xmUnlockCamera();

    private native XmSysDataDef.XmDeviceStartedInfo native_xmStart(String str, int cameraId);

    private native boolean native_xmStop();

    private native boolean native_xmSwitchStream(int mode);

    private native boolean native_xmSetSecurity(String securityPsw, String key, boolean defaultPsw);

    private native void native_setSecurityListener(OnSecurityListener l);

    private native boolean native_setRecordListener(OnXmRecordEventListener l);

    protected native boolean native_xmResetRealStreamCallBack(boolean enable);

    private native boolean native_ipc_moveToPoint(int cameraId, Xm3DPoint point);

    private native boolean native_ipc_moveByPoint(int cameraId, Xm3DPoint point);

}
