/*
 * Every call works on the one camera field that the lock method sets, so a camera must be locked
 * before playback, capture or recording. Capture and stop work only while that camera's media
 * holds a playback. Start and continue share one path: the position is clamped to 0–100 and mapped
 * linearly between the file's start and end. For example, a 0–100000 ms file at position 50 seeks
 * to 50000, and if nothing is recorded there the file's start is used. Each successful play sends
 * -1 to the position callback.
 */
package com.nordaren.core.play;

import com.nordaren.core.model.XmRemoteFile;
import com.nordaren.core.model.XmSysDataDef;
import com.nordaren.core.sys.Camera;
import com.nordaren.core.sys.CameraMedia;
import com.nordaren.core.sysInterface.OnSecurityListener;
import com.nordaren.core.sysInterface.OnXmRecordEventListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the natives of XmPlaybackController (the vendor's native player of the recordings
 * on a camera's memory card) under Robolectric: it locks a camera the signed-in account sees and
 * that is on line, has it play back the recording on its card that holds the file's time at the
 * position asked (percent of the file), or goes on to another file in the same session, and takes
 * snapshots and clips of it where the app asks. A time with no recording on the card is "not
 * found" (50001).
 */
@Implements(value = XmPlaybackController.class, isInAndroidSdk = false)
public class ShadowXmPlaybackController {
    private volatile Camera camera;
    private final NativePlayer.Recorder recorder = new NativePlayer.Recorder();
    private volatile XmSysDataDef.XmPlaybackPosCallback posCallback;

    private Camera playing() {
        Camera c = camera;
        return c != null && c.media.playback != null ? c : null;
    }

    @Implementation
    protected boolean native_xmLockCamera(int cameraId) {
        camera = NativePlayer.lock(cameraId);
        return camera != null;
    }

    @Implementation
    protected boolean native_xmUnlockCamera() {
        NativePlayer.unlock(camera);
        camera = null;
        return true;
    }

    /** The card's recording at the file's time and position; the camera plays it. */
    private boolean play(XmRemoteFile file, int position) {
        Camera c = camera;
        if (c == null || !c.isOnline()) {
            return NativePlayer.fail(12005, "camera is off line");
        }
        if (file == null || file.getStartTime() == null || file.getEndTime() == null) {
            return NativePlayer.fail(50001, "no such recording");
        }
        long start = file.getStartTime().toMillis(false);
        long end = file.getEndTime().toMillis(false);
        long at = start + (end - start) * Math.max(0, Math.min(100, position)) / 100;
        CameraMedia.Recording recording = c.media.recordingAt(at);
        if (recording == null) {
            recording = c.media.recordingAt(start);
        }
        if (recording == null) {
            return NativePlayer.fail(50001, "no recording at that time");
        }
        c.media.playback = recording;
        NativePlayer.streamStarted(c, XmSysDataDef.XmPlayStreamInfo.RcdCategory);
        XmSysDataDef.XmPlaybackPosCallback callback = posCallback;
        if (callback != null) {
            // buffered: the playback runs
            callback.onPlaybackPos(-1);
        }
        return true;
    }

    @Implementation
    protected boolean native_xmStartPlayback(XmRemoteFile file, int position) {
        return play(file, position);
    }

    @Implementation
    protected boolean native_continuePlayback(XmRemoteFile file, int position) {
        return play(file, position);
    }

    @Implementation
    protected boolean native_justStopPlayback() {
        Camera c = playing();
        if (c == null) {
            return NativePlayer.fail(NativePlayer.ERR_NO_STREAM, "not playing");
        }
        c.media.playback = null;
        NativePlayer.streamStopped(c);
        return true;
    }

    @Implementation
    protected boolean native_xmStopPlayback() {
        return native_justStopPlayback();
    }

    @Implementation
    protected void native_xmSetPlaybackPosCallback(XmSysDataDef.XmPlaybackPosCallback cb) {
        posCallback = cb;
    }

    @Implementation
    protected boolean native_xmSetSecurity(String psw, String key, boolean isDefaultSecurityPsw) {
        return true;
    }

    @Implementation
    protected void native_setSecurityListener(OnSecurityListener l) {
        // The stand-in's recordings are not encrypted: no security event comes.
    }

    @Implementation
    protected boolean native_setRecordListener(OnXmRecordEventListener l) {
        return true;
    }

    @Implementation
    protected boolean native_capture(String path) {
        Camera c = playing();
        return c == null ? NativePlayer.fail(NativePlayer.ERR_NO_STREAM, "not playing") : NativePlayer.write(path, NativePlayer.picture(c));
    }

    @Implementation
    protected boolean native_startRecord(String path) {
        return recorder.start(path, playing());
    }

    @Implementation
    protected long native_stopRecord() {
        return recorder.stop(camera);
    }
}
