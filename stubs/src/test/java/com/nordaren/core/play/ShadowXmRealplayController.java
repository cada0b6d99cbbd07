package com.nordaren.core.play;

import com.nordaren.core.model.Xm3DPoint;
import com.nordaren.core.model.XmSecurityEvent;
import com.nordaren.core.model.XmStreamMode;
import com.nordaren.core.model.XmSysDataDef;
import com.nordaren.core.sys.Camera;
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
 * Its streams are not encrypted: once one opens, the player tells the app so (security event 0).
 */
@Implements(value = XmRealplayController.class, isInAndroidSdk = false)
public class ShadowXmRealplayController {
    private volatile Camera camera;
    private final NativePlayer.Recorder recorder = new NativePlayer.Recorder();
    private volatile OnXmRecordEventListener recordListener;
    private volatile OnSecurityListener securityListener;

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
        NativePlayer.streamStarted(c, XmSysDataDef.XmPlayStreamInfo.RealCategory);
        OnSecurityListener security = securityListener;
        if (security != null) {
            // The stand-in's streams are not encrypted: the stream opens (event 0).
            security.onSecurityNotify(new XmSecurityEvent());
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
        return true;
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
