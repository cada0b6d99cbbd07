/*
 * All calls share the locked camera. Start marks it live and clears the open flag, and it checks
 * access at once only when the camera has no stream security; otherwise the check runs each time a
 * password is set while the stream is live and not yet open. The check opens the stream with
 * either stored password and then chooses the event to send. The telling flag is restored in a
 * finally block and drops failure events raised from within the listener's own callback, so a
 * listener that sets a password in reply hears only of success. A quality switch accepts only the
 * two known modes, and it tells the record listener only when the mode really changes during a
 * recording.
 */
package com.nordaren.core.play;

import com.nordaren.core.model.Xm3DPoint;
import com.nordaren.core.model.XmSecurityEvent;
import com.nordaren.core.model.XmStreamMode;
import com.nordaren.core.model.XmSysDataDef;
import com.nordaren.core.sys.Camera;
import com.nordaren.core.sys.PictureCipher;
import com.nordaren.core.sysInterface.OnSecurityListener;
import com.nordaren.core.sysInterface.OnXmRecordEventListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the natives of XmRealplayController (the vendor's native live player) under
 * Robolectric: it locks a camera the signed-in account sees and that is on line, has it send its
 * live stream (its first frame reaches the app's decoder) in the quality asked, takes snapshots
 * and clips of it where the app asks, and passes the drags of the picture on to the camera's
 * pan-tilt head. A switch of quality while recording tells the app the clip's format changed.
 * A camera's stream is protected as its video encryption is set (Camera.streamSecurity): a plain
 * one opens at once; a protected one opens, and reaches the app's decoder, only with the camera's
 * password among those the app sets. The player tells the app each time (security event 0 open;
 * 2 the owner's default password is needed, 3 the camera's own one, 4 the password typed is
 * wrong); a password the app sets while it is told is only told if it opens the stream.
 */
@Implements(value = XmRealplayController.class, isInAndroidSdk = false)
public class ShadowXmRealplayController {
    private volatile Camera camera;
    private final NativePlayer.Recorder recorder = new NativePlayer.Recorder();
    private volatile OnXmRecordEventListener recordListener;
    private volatile OnSecurityListener securityListener;
    /** The passwords the app set: the owner's default one and one the user typed. */
    private volatile String defaultPsw;
    private volatile String customPsw;
    /** Whether the stream of this start is open to the app. */
    private volatile boolean open;
    private boolean telling;

    private Camera streaming() {
        Camera c = camera;
        return c != null && c.media.live ? c : null;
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

    @Implementation
    protected XmSysDataDef.XmDeviceStartedInfo native_xmStart(String devPara, int cameraId) {
        Camera c = camera;
        if (c == null || !c.isOnline()) {
            NativePlayer.fail(12005, "camera is off line");
            return null;
        }
        c.media.live = true;
        open = false;
        if (c.streamSecurity() == 0) {
            check(c, false);
        }
        XmSysDataDef.XmDeviceStartedInfo info = new XmSysDataDef.XmDeviceStartedInfo();
        info.playCameraId = c.id;
        info.playNetType = XmSysDataDef.XmDeviceStartedInfo.PublicNetType;
        return info;
    }

    @Implementation
    protected boolean native_xmStop() {
        Camera c = streaming();
        if (c == null) {
            return NativePlayer.fail(NativePlayer.ERR_NO_STREAM, "not playing");
        }
        c.media.live = false;
        NativePlayer.streamStopped(c);
        return true;
    }

    @Implementation
    protected boolean native_xmSwitchStream(int mode) {
        Camera c = streaming();
        if (c == null || (mode != XmStreamMode.ModeHd.value && mode != XmStreamMode.ModeFluency.value)) {
            return NativePlayer.fail(NativePlayer.ERR_NO_STREAM, "no such stream");
        }
        boolean changed = c.media.streamMode != mode;
        c.media.streamMode = mode;
        OnXmRecordEventListener listener = recordListener;
        if (changed && recorder.isRecording() && listener != null) {
            listener.onRecordFormatChange();
        }
        return true;
    }

    @Implementation
    protected boolean native_xmSetSecurity(String securityPsw, String key, boolean defaultPsw) {
        if (defaultPsw) {
            this.defaultPsw = securityPsw;
        } else {
            customPsw = securityPsw;
        }
        Camera c = streaming();
        if (c != null && !open) {
            check(c, !defaultPsw && securityPsw != null && !securityPsw.isEmpty());
        }
        return true;
    }

    /** Whether the passwords set open the stream (its first frame then reaches the app's decoder), told to the app. */
    private synchronized void check(Camera c, boolean typed) {
        int security = c.streamSecurity();
        open = security == 0 || c.streamOpens(defaultPsw) || c.streamOpens(customPsw);
        if (open) {
            NativePlayer.streamStarted(c, XmSysDataDef.XmPlayStreamInfo.RealCategory);
        }
        OnSecurityListener l = securityListener;
        if (l == null || (telling && !open)) {
            return;
        }
        XmSecurityEvent event = new XmSecurityEvent();
        event.setmEventType(open ? 0 : typed ? 4 : security == PictureCipher.OWNER ? 2 : 3);
        boolean was = telling;
        telling = true;
        try {
            l.onSecurityNotify(event);
        } finally {
            telling = was;
        }
    }

    @Implementation
    protected void native_setSecurityListener(OnSecurityListener l) {
        securityListener = l;
    }

    @Implementation
    protected boolean native_setRecordListener(OnXmRecordEventListener l) {
        recordListener = l;
        return true;
    }

    @Implementation
    protected boolean native_xmResetRealStreamCallBack(boolean enable) {
        return true;
    }

    @Implementation
    protected boolean native_capture(String path) {
        Camera c = streaming();
        return c == null ? NativePlayer.fail(NativePlayer.ERR_NO_STREAM, "not playing") : NativePlayer.write(path, NativePlayer.picture(c));
    }

    @Implementation
    protected boolean native_capture(String path, int encodeMode) {
        return native_capture(path);
    }

    @Implementation
    protected boolean native_capture(String path, int encodeMode, int quality, int maxLevel) {
        return native_capture(path);
    }

    @Implementation
    protected boolean native_startRecord(String path) {
        return recorder.start(path, streaming());
    }

    @Implementation
    protected long native_stopRecord() {
        return recorder.stop(camera);
    }

    @Implementation
    protected byte[] native_getJpgTail() {
        return new byte[0];
    }

    @Implementation
    protected boolean native_ipc_moveToPoint(int cameraId, Xm3DPoint point) {
        return NativePlayer.moveTo(cameraId, point);
    }

    @Implementation
    protected boolean native_ipc_moveByPoint(int cameraId, Xm3DPoint point) {
        Camera c = NativePlayer.system().playerReach(cameraId);
        if (c != null) {
            c.media.moveBy(point);
        }
        return c != null;
    }
}
