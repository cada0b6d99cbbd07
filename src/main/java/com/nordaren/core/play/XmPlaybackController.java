/*
 * Drives playback of a remote recorded file on a camera through native calls: starting, moving to
 * another file or position, stopping, recording, capture and stream passwords. A one-permit
 * semaphore keeps start, continue and stop from overlapping. Each of them takes the permit with a
 * timeout and returns it either on an early exit or at the end of its background task. A start
 * checks permission, login and device, then starts the decoder and queues a task that locks the
 * camera, starts native playback and applies the passwords. The play id that a successful start
 * reports must be passed back to continue and stop, which refuse any other id.
 */
package com.nordaren.core.play;

import android.text.TextUtils;

import com.xm.logger_lib.LogModule;
import com.xm.logger_lib.LogParam;
import com.xm.logger_lib.XmEventLogger;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmPermissonAction;
import com.nordaren.core.model.XmRemoteFile;
import com.nordaren.core.model.XmSecurityEvent;
import com.nordaren.core.model.XmSysDataDef;
import com.nordaren.core.security.OwnerKeyUtil;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.core.sysInterface.IXmPlaybackCameraCtrl;
import com.nordaren.core.sysInterface.OnSecurityListener;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmRecordEventListener;
import com.nordaren.core.view.decoderView.DecoderControl;
import com.nordaren.core.view.decoderView.MediaDecoder;
import com.nordaren.utils.executor.BackgroundExecutor;
import com.nordaren.utils.log.Logger;

import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p/>
 * 回放连接控制实现
 */
public class XmPlaybackController extends BasePlaybackController implements IXmPlaybackCameraCtrl {
    /**
     * Set true only after native start succeeds; cleared by a failed start or by a stop whose
     * native stop and unlock both succeed.
     */
    private boolean playing = false;
    /**
     * True from the moment a start passes its checks until its task ends or times out; reported by
     * isPlayProcessing and checked with playing to refuse a second start.
     */
    private boolean starting = false;
    /**
     * One permit shared by start, continue and stop; whoever holds it must release it on every
     * exit path, or later calls fail after their wait.
     */
    private Semaphore playbackLock = new Semaphore(1);

    private int cameraId;
    /**
     * Static, so ids keep counting across instances; pre-increment makes the first id 0. If the
     * sequence is MAX_VALUE-1, the next id is MAX_VALUE and the sequence resets to 0, so the id
     * after that is 1.
     */
    private static int playIdSequence = -1;
    private int currentPlayId = -1;

    /**
     * Task handles used to refuse a new request while the previous one is unfinished; each task
     * sets its handle back to null when it completes.
     */
    private BackgroundExecutor.TaskHandle continueTask = null;
    private BackgroundExecutor.TaskHandle startTask = null;

    /**
     * Application listener that receives security events after the internal handling in
     * xmAddSecurityListener.
     */
    private OnSecurityListener securityListener = null;

    /**
     * Private, so instances can only be made from within this class.
     */
    private XmPlaybackController() {

    }

    @Override
    public boolean isPlayProcessing() {
        return starting;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    /**
     * Moves the current session to another file and position without relocking the camera. A true
     * return only means the task was queued; the result arrives through the listener as the same
     * play id or an error.
     */
    @Override
    public boolean xmContinewPlayback(final int playId, final XmRemoteFile file, final int position, final com.nordaren.core.sysInterface.OnXmListener<Integer> listener) {

        // Refuses while an earlier continue task is still running.
        if (continueTask != null && !continueTask.isDone()) {

            logger.info("==@xmContinewPlayback　ERR_NO_TASK_ALREADY_RUNNING===");
            if (listener != null)
                listener.onErr(new XmErrInfo(109L, 500001L, "task already running"));
            return false;
        }

        // Only the id of the latest start is accepted; an id from an older session is refused.
        if (playId != currentPlayId) {
            logger.info("==@xmContinewPlayback　playid!=mCurPlayId===");
            listener.onErr(new XmErrInfo(109L, 40004L, ""));
            return false;
        }

        if (!systemManager.xmCheckPermisson(XmPermissonAction.Ctrl_Playback, cameraId)) {
            logger.info("==@xmContinewPlayback　ERR_NO_PERMISSION_DENIED===");
            listener.onErr(new XmErrInfo(109L, 40002L, ""));
            return false;
        }

        if (systemManager.xmGetCurAccount() == null) {
            logger.info("==@xmContinewPlayback　have not login===");
            listener.onErr(new XmErrInfo(109L, 5000010L, "you must login first!!"));
            return false;
        }

        if (!systemManager.xmGetCurAccount().isLocal() && systemManager.xmFindDevice(cameraId) == null) {
            logger.info("==@xmContinewPlayback　ERR_NO_DEVICE_NOT_EXIST===");
            listener.onErr(new XmErrInfo(109L, 50001L, ""));
            return false;
        }

        // Waits at most 3 seconds for the permit; an interruption leaves tryAcquire false, so it
        // is reported as busy.
        boolean tryAcquire = false;
        try {
            tryAcquire = playbackLock.tryAcquire(3000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!tryAcquire) {
            logger.info("==@xmContinewPlayback　ERR_NO_ILLEGAL_STATE===");
            if (listener != null) {
                listener.onErr(new XmErrInfo(109L, 500000L, "camera already playbacking"));
            }
            return false;
        }

        // The task is given 15 seconds; on expiry the callback reports error 107/15000 to the
        // listener.
        int timeout = 15;
        final BackgroundExecutor.TimeoutCallback timeoutCallback = new BackgroundExecutor.TimeoutCallback() {
            @Override
            public void onTimeout(BackgroundExecutor.TaskHandle paramTaskHandle) {
                if (listener != null) {
                    listener.onErr(new XmErrInfo(107L, 15000L, ""));
                    logger.info("######your pool put in too many task,xmContinewPlayback task timeout,limit:" + 15 + " second!!");
                }
            }
        };

        continueTask = BackgroundExecutor.submit(new Runnable() {
            @Override
            public void run() {
                logger.info("@xmContinewPlayback　task exec===");
                // The running stream is stopped before continuing; if either native step fails,
                // the permit is released and the error is taken from the system manager.
                if (native_justStopPlayback()) {

                    if (native_continuePlayback(file, position)) {
                        // The permit is released before the callback, so a listener that calls
                        // xmStop or continue from onSuc does not wait on this task's permit.
                        playbackLock.release();
                        listener.onSuc(currentPlayId);
                        logger.info("@xmContinewPlayback start over suc== ");
                    } else {
                        XmErrInfo xmErr = XmSystemManager.getInstance().xmGetErrInfo();
                        logger.info("@xmContinewPlayback native_xmStart fai== " + xmErr.toString());
                        playbackLock.release();
                        listener.onErr(xmErr);
                        logger.info("@xmContinewPlayback start over fai== " + xmErr.toString());
                    }

                    // Clearing the handle lets the next continue pass the running-task check.
                    continueTask = null;

                } else {
                    playbackLock.release();
                    listener.onErr(XmSystemManager.getInstance().xmGetErrInfo());
                    continueTask = null;
                    logger.info("@xmContinewPlayback lock camera error== ");
                }
            }
        }, timeoutCallback, timeout);

        return true;
    }

    /**
     * Validates the request, reserves the permit and a new play id, starts the decoder, then
     * queues the native work. A true return only means the task was queued; success is reported
     * through listener.onSuc with the new play id.
     */
    @Override
    public boolean xmStartPlayback(DecoderControl decoderControl, final int cameraId, XmRemoteFile file, final int position, final com.nordaren.core.sysInterface.OnXmListener<Integer> listener) {
        logger.info("==@xmStartPlayback　in=== " + Logger.getTag());
        if (startTask != null && !startTask.isDone()) {

            logger.info("==@xmStartPlayback　ERR_NO_TASK_ALREADY_RUNNING===");
            if (listener != null)
                listener.onErr(new XmErrInfo(109L, 500001L, "task already running"));
            return false;
        }

        if (!systemManager.xmCheckPermisson(XmPermissonAction.Ctrl_Playback, cameraId)) {
            logger.info("==@xmStartPlayback　ERR_NO_PERMISSION_DENIED===");
            listener.onErr(new XmErrInfo(109L, 40002L, ""));
            return false;
        }

        if (systemManager.xmGetCurAccount() == null) {
            logger.info("==@xmStart　have not login===");
            listener.onErr(new XmErrInfo(109L, 5000010L, "you must login first!!"));
            return false;
        }

        if (!systemManager.xmGetCurAccount().isLocal() && systemManager.xmFindDevice(cameraId) == null) {
            logger.info("==@xmStartPlayback　ERR_NO_DEVICE_NOT_EXIST===");
            listener.onErr(new XmErrInfo(109L, 50001L, ""));
            return false;
        }

        // Waits at most 3 seconds for the permit, as continue does.
        boolean tryAcquire = false;
        try {
            tryAcquire = playbackLock.tryAcquire(3000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!tryAcquire) {
            logger.info("==@xmStartPlayback　ERR_NO_ILLEGAL_STATE===");
            if (listener != null) {
                listener.onErr(new XmErrInfo(109L, 500000L, "camera already playbacking"));
            }
            return false;
        }

        // Checked after the permit is held; the permit is released here because no task will run
        // to release it.
        if (playing || starting) {
            logger.info("==@xmStartPlayback　camera already playbacking");
            if (listener != null) {
                listener.onErr(new XmErrInfo(109L, 500001L, "camera already playbacking"));
            }
            playbackLock.release();
            return false;
        }

        // The id is assigned before the task runs, so the listener later receives this same value.
        currentPlayId = ++playIdSequence;
        if (playIdSequence == Integer.MAX_VALUE) playIdSequence = 0;

        starting = true;
        logger.debug("@xmStartPlayback===cameraId:{} filename:{} mCurPlayId:{}", cameraId, file.getFileName(), currentPlayId);

        // Pool figures are only logged for diagnosis and do not affect control flow.
        ThreadPoolExecutor pool =
                (ThreadPoolExecutor) BackgroundExecutor.THREAD_POOL_EXECUTOR;
        logger.info("@xmStartPlayback===   pool.execute --- pool isShutdown:" + pool.isShutdown() + " pool poolsize:" +
                pool.getCorePoolSize() + " pool activeCount:"
                + pool.getActiveCount() + " pool maxPoolsize:" + pool.getMaximumPoolSize()
                + " pool largestPoolsize:" + pool.getLargestPoolSize() + " cpu count:" + Runtime.getRuntime().availableProcessors());

        // The decoder is started before the task; every failure path in the task calls stopDecoder
        // to undo this.
        startDecoder(decoderControl, MediaDecoder.RenderTarget.VedioAndAudioDecoder, cameraId);

        startTask = BackgroundExecutor.submit(new Runnable() {
            @Override
            public void run() {
                logger.info("@xmStartPlayback　task exec===");
                resetPlaybackState();
                // Carries the lock result out of the helper thread. join makes the value visible
                // here, and if join is interrupted the flag may still be false, which counts as a
                // lock failure.
                final AtomicBoolean lockResult = new AtomicBoolean(false);
                // locking runs on a separate thread, joined right away
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        boolean res=native_xmLockCamera(cameraId);
                        lockResult.set(res);
                    }
                };
                thread.start();
                try {
                    thread.join();
                } catch (Exception e) {
                }
                boolean rmet = lockResult.get();
                logger.info("@xmStartPlayback　native_xmLockCamera exec===");

                // A lock failure skips unlocking, since the camera was never locked.
                if (rmet) {

                    XmEventLogger.log(LogModule.Playback, new LogParam("log", "#native_xmLockCamera suc"));
                    Logger.debug("XmTimeLineFragmentTAG2", "===playTFFileBackAtPositionTime===,file:"+file.getStartTime()+","+file.getEndTime()+",,,pos:"+position);
                    if (native_xmStartPlayback(file, position)) {

                        // The camera id field is stored only after native start succeeds;
                        // setSecurity below and later stops use it.
                        XmPlaybackController.this.cameraId = cameraId;

                        // Default password and key are derived from the account user name and the
                        // device and applied first; a stored custom password, when not empty, is
                        // applied after it.
                        String defaultPsw = OwnerKeyUtil.getDefaultSecurityPsw(systemManager.xmGetCurAccount().getmUsername(), systemManager.xmFindDevice(XmPlaybackController.this.cameraId));
                        String key = OwnerKeyUtil.getSecurityKey(systemManager.xmGetCurAccount().getmUsername(), systemManager.xmFindDevice(XmPlaybackController.this.cameraId));
                        setSecurity(defaultPsw, key, true);

                        String customPsw = SecurityPswStore.getCustomPsw(XmPlaybackController.this.cameraId);
                        if (!TextUtils.isEmpty(customPsw)) {
                            setSecurity(customPsw, "", false);
                        }

                        logger.info("@xmStartPlayback ==DefaultSecurityPsw *** mCustomPsw:" + (TextUtils.isEmpty(customPsw) ? "" : "***"));

                        XmEventLogger.log(LogModule.Playback, new LogParam("log", "#native_xmStartPlayback suc"));
                        logger.debug("@xmStartPlayback suc---{}", cameraId);
                        playing = true;
                        starting = false;

                        // Released before onSuc so a listener may call stop or continue straight
                        // away.
                        playbackLock.release();
                        listener.onSuc(currentPlayId);
                        logger.info("@xmStartPlayback start over suc== ");
                    } else {
                        // Start failed after the lock: the camera is unlocked, the decoder stopped
                        // and both flags cleared before the permit is released and the error
                        // reported.
                        XmErrInfo xmErr = XmSystemManager.getInstance().xmGetErrInfo();
                        logger.info("@xmStartPlayback native_xmStart fai== " + xmErr.toString());
                        playing = false;
                        native_xmUnlockCamera();

                        stopDecoder();
                        starting = false;
                        playbackLock.release();
                        listener.onErr(xmErr);
                        logger.info("@xmStartPlayback start over fai== " + xmErr.toString());
                    }

                    // Clearing the handle lets the next start pass the running-task check.
                    startTask = null;

                } else {
                    playing = false;
                    stopDecoder();
                    starting = false;
                    playbackLock.release();
                    listener.onErr(XmSystemManager.getInstance().xmGetErrInfo());

                    startTask = null;
                    logger.info("@xmStartPlayback lock camera error== ");
                }
            }
        }, new BackgroundExecutor.TimeoutCallback() {
            @Override
            public void onTimeout(BackgroundExecutor.TaskHandle task) {
                starting = false;
                if (listener != null) {
                    listener.onErr(new XmErrInfo(107L, 15000L, ""));
                    logger.info("######your pool put in too many task,playback task timeout,limit:" + 15 + " second!!");
                }
            }
        }, 15);

        return true;
    }

    /**
     * Stops the session whose id matches the current one; any other id returns false without
     * touching the permit.
     */
    @Override
    public boolean xmStop(int playId) {
        XmEventLogger.log(LogModule.Playback, new LogParam("playstop", ""));
        boolean bres = false;
        logger.debug("＠xmStop　playback playid:{} mCurPlayId:{}", playId, currentPlayId);
        if (currentPlayId != playId) {
            return bres;
        }
        boolean tryAcquire = false;
        try {
            tryAcquire = playbackLock.tryAcquire(10000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logger.debug("＠xmStop　playback tryAcquire ret:{}", tryAcquire);
        // If the permit cannot be had within 10 seconds, this returns false without stopping
        // anything.
        if (!tryAcquire) {
            return bres;
        }
        // The stopping flag is cleared first and set back to true only if native stop or unlock
        // fails.
        setPlaybackStopping(false);

        // Unlock is tried only after a successful stop, and bres ends up as the unlock result. For
        // example, stop true and unlock false gives false, leaves the decoder and playing
        // unchanged, and marks stopping.
        bres = native_xmStopPlayback();
        logger.debug("＠xmStop　native_xmStopPlayback bres:{}", bres);
        if (bres) {
            XmEventLogger.log(LogModule.Playback, new LogParam("log", "#native_xmStop suc"));
            bres = native_xmUnlockCamera();

            native_xmSetSecurity("", "", false);
        }
        logger.debug("＠xmStop　native_xmUnlockCamera bres:{}", bres);
        if (bres) {
            // On full success the stored custom password, decoder, playing flag and camera id are
            // all reset; cameraId 0 is what later setSecurity calls will use.
            customPsw = "";
            XmEventLogger.log(LogModule.Playback, new LogParam("log", "#native_xmUnlockCamera suc"));
            XmEventLogger.log(LogModule.Playback, new LogParam("stopsuc", ""));
            stopDecoder();

            logger.debug("---XmPlaybackController native_xmStopPlayback---{}", cameraId);
            this.playing = false;

            cameraId = 0;
        } else {
            setPlaybackStopping(true);
        }

        // Released on both outcomes, since this method acquired it.
        playbackLock.release();
        return bres;
    }

    @Override
    public void xmSetPlaybackCachePosListener(XmSysDataDef.XmPlaybackPosCallback cb) {
        // Passed straight to native code, which then calls the callback.
        native_xmSetPlaybackPosCallback(cb);
    }

    @Override
    protected boolean startRecord(String pathname) {
        return native_startRecord(pathname);
    }

    @Override
    protected long stopRecord() {
        return native_stopRecord();
    }

    /**
     * Capture, record start and stop all go straight to native code.
     */
    @Override
    protected boolean capture(String pathname) {
        logger.debug("---XmPlaybackController xmCapture---pathname:{}",pathname);
        return native_capture(pathname);
    }

    @Override
    protected boolean setRecordListener(OnXmRecordEventListener l) {
        return native_setRecordListener(l);
    }

    @Override
    public void onStreamRate(final long kb, final long timeNs) {
        super.onStreamRate(kb,timeNs);
    }

    /**
     * Stores the password under the current cameraId, as custom or default, then applies it
     * natively. It is called by start only after cameraId is set.
     */
    @Override
    protected boolean setSecurity(String psw, String key, boolean isDefaultSecurityPsw) {
        Logger.info("SetSecurity", "=pbctrl===setSecurity *** " + isDefaultSecurityPsw);

        if (!isDefaultSecurityPsw) {
            SecurityPswStore.setCustomPsw(cameraId, psw);
        } else {
            SecurityPswStore.setDefaultPsw(cameraId, psw);
        }

        logger.debug("@setSecurity playback securitypsw:*** isdefault:{}", isDefaultSecurityPsw);
        return native_xmSetSecurity(psw, key, isDefaultSecurityPsw);
    }

    /**
     * Keeps a single application listener, replacing any earlier one, and registers a native
     * wrapper. Event type 1 applies a default password for the event's security version and
     * returns without forwarding. Type 4 clears the stored custom password. Type 2 with version 0
     * derives the password from customPsw, or from the user name when customPsw is empty.
     */
    @Override
    public boolean xmAddSecurityListener(OnSecurityListener l) {
        securityListener = l;
        native_setSecurityListener(new OnSecurityListener() {
            @Override
            public void onSecurityNotify(XmSecurityEvent event) {
                if (event.getmEventType() == 1) {
                    String defaultPsw = OwnerKeyUtil.getDefaultSecurityPswByVersion(event.getmSecurityVersion(), systemManager.xmGetCurAccount().getmUsername(), systemManager.xmFindDevice(cameraId));
                    String defaultSecurityKey = OwnerKeyUtil.getSecurityKey(systemManager.xmGetCurAccount().getmUsername(), systemManager.xmFindDevice(cameraId));

                    setSecurity(defaultPsw, defaultSecurityKey, true);
                    return;

                } else if (event.getmEventType() == 4) {

                    SecurityPswStore.setCustomPsw(cameraId, "");
                } else if (event.getmEventType() == 2) {

                    if (event.getmSecurityVersion() == 0) {
                        String user = TextUtils.isEmpty(customPsw) ? systemManager.xmGetCurAccount().getmUsername() : customPsw;

                        String defaultPsw = OwnerKeyUtil.getDefaultSecurityPswByVersion(event.getmSecurityVersion(), user, systemManager.xmFindDevice(cameraId));
                        String defaultSecurityKey = OwnerKeyUtil.getSecurityKey(user, systemManager.xmFindDevice(cameraId));

                        setSecurity(defaultPsw, defaultSecurityKey, true);
                    }

                }

                // Every event except type 1 reaches the application listener, if one is set.
                if (securityListener != null)
                    securityListener.onSecurityNotify(event);
            }
        });
        return true;
    }

    /**
     * Clears the listener only if it is the same instance; the native wrapper stays registered and
     * keeps handling events but stops forwarding them.
     */
    @Override
    public boolean xmRemoveSecurityListener(OnSecurityListener l) {
        if (l == securityListener)
            securityListener = null;
        return true;
    }

    /**
     * Clears both the default and the custom password in native code; SecurityPswStore is not
     * changed.
     */
    @Override
    public void clearSecurityPsw() {
        native_xmSetSecurity("", "", true);
        native_xmSetSecurity("", "", false);
    }

    private native void native_setSecurityListener(OnSecurityListener l);

    private native boolean native_xmSetSecurity(String psw, String key, boolean isDefaultSecurityPsw);

    private native boolean native_capture(String pathname);

    private native boolean native_setRecordListener(OnXmRecordEventListener l);

    private native long native_stopRecord();

    private native boolean native_startRecord(String pathname);

    /**
     * Used only by xmContinewPlayback: one stops the stream while the camera stays locked, the
     * other resumes on the new file and position.
     */
    private native boolean native_justStopPlayback();

    private native boolean native_continuePlayback(XmRemoteFile file, int position);

    /**
     * Called on the helper thread in xmStartPlayback; it is paired with native_xmUnlockCamera in
     * xmStop and in the failed-start path.
     */
    protected native boolean native_xmLockCamera(int i);

    protected native boolean native_xmStartPlayback(XmRemoteFile file, int position);

    protected native void native_xmSetPlaybackPosCallback(XmSysDataDef.XmPlaybackPosCallback cb);

    protected native boolean native_xmUnlockCamera();

    protected native boolean native_xmStopPlayback();
}
