/*
 * A panorama starts with native_startUnion, which fails for a camera playerReach doesn't give and
 * otherwise resets the pictures. Each native_inputSubPictureArgb adds one picture, and the
 * fifteenth copies the path, mode and pictures under the lock and hands them to a new thread, so a
 * later stop or start doesn't change that join. That thread calls onPTZPicInputOver at once and
 * onPTZPicUnionOver only when the file was written. In join, size 0 scales each 300×150 picture to
 * 100×50, giving a 1500×50 panorama; size 2 keeps 300×150.
 */
package com.nordaren.core.play;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.nordaren.core.model.Xm3DPoint;
import com.nordaren.core.model.XmPanoEx;
import com.nordaren.core.model.XmSysDataDef;
import com.nordaren.core.sys.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the natives of XmPTZPlayController (the vendor's native panorama maker) under
 * Robolectric: it turns the head of a camera the signed-in account sees and that is on line to
 * its start (calibration) and to the points the app asks, keeps the camera's day or night mode
 * while the panorama is taken, takes in the pictures the live player captured at each point and,
 * once it has the pictures a panorama is joined from, joins them side by side (smaller for a
 * small panorama, full size for a large one) into the picture file the app named, telling the
 * app that all pictures are in and that the panorama is made. The camera sends again the picture
 * it took last when asked. Its pictures are not encrypted: none waits for a password.
 */
@Implements(value = XmPTZPlayController.class, isInAndroidSdk = false)
public class ShadowXmPTZPlayController {
    /** The pictures a panorama is joined from (the points the controller turns the head to). */
    static final int PICTURES = 15;

    private volatile XmSysDataDef.OnXmPTZUnionStateListener stateListener;
    private volatile XmSysDataDef.OnXmPTZImageDownloadListener captureListener;
    /** The panorama being made: the camera, the file it goes to, its size (XmPtzMode's value) and its pictures. */
    private Camera camera;
    private String path;
    private int mode;
    private final List<Bitmap> pictures = new ArrayList<>();

    @Implementation
    protected boolean native_setPTZStatusListener(XmSysDataDef.OnXmPTZUnionStateListener listener) {
        stateListener = listener;
        return true;
    }

    @Implementation
    protected boolean native_ipc_setCaptureListener(XmSysDataDef.OnXmPTZImageDownloadListener listener) {
        captureListener = listener;
        return true;
    }

    @Implementation
    protected void native_setLocalConn(boolean localConn) {
        // The stand-in camera is reached the same way on the phone's network or through the servers.
    }

    @Implementation
    protected boolean native_set_security(String passwd, String iConnectKey, boolean isDefType) {
        return true;
    }

    @Implementation
    protected boolean native_ipc_lock_switch_day_night(int cameraId) {
        return dayNight(cameraId, true);
    }

    @Implementation
    protected boolean native_ipc_unlock_switch_day_night(int cameraId) {
        return dayNight(cameraId, false);
    }

    private static boolean dayNight(int cameraId, boolean locked) {
        Camera c = NativePlayer.system().playerReach(cameraId);
        if (c != null) {
            c.media.dayNightLocked = locked;
        }
        return c != null;
    }

    @Implementation
    protected synchronized boolean native_startUnion(int handle, String path, XmPanoEx[] list, int videoMode, boolean local) {
        Camera c = NativePlayer.system().playerReach(handle);
        if (c == null) {
            return false;
        }
        camera = c;
        this.path = path;
        mode = videoMode;
        pictures.clear();
        return true;
    }

    @Implementation
    protected synchronized boolean native_stopUnion() {
        if (camera == null) {
            return NativePlayer.fail(NativePlayer.ERR_NO_STREAM, "no panorama is being made");
        }
        camera = null;
        pictures.clear();
        return true;
    }

    /** Calibrating turns the head to its start: pan and tilt 0. */
    @Implementation
    protected boolean native_ipc_calibrate(int cameraId, int calibrateType) {
        return NativePlayer.moveTo(cameraId, new Xm3DPoint());
    }

    @Implementation
    protected boolean native_ipc_gotopoint(int cameraId, Xm3DPoint point) {
        return NativePlayer.moveTo(cameraId, point);
    }

    /** The camera sends again the picture it took last, where it points now. */
    @Implementation
    protected boolean native_ipc_getLastPicture(int cameraId) {
        Camera c = NativePlayer.system().playerReach(cameraId);
        XmSysDataDef.OnXmPTZImageDownloadListener listener = captureListener;
        if (c == null || listener == null) {
            return false;
        }
        listener.onPTZImageDownloadSuc(NativePlayer.picture(c), new byte[0]);
        return true;
    }

    /** No picture failed a password check: there is none to send again. */
    @Implementation
    protected int native_trans_lastSecuritiedPic() {
        NativePlayer.fail(50001, "no picture waits for a password");
        return -1;
    }

    /** Takes in one picture: 0, or -1 when no panorama is being made or it has all its pictures. */
    @Implementation
    protected int native_inputSubPictureArgb(int[] argb, int width, int height, byte[] jpgTailInfo) {
        final String file;
        final List<Bitmap> parts;
        synchronized (this) {
            if (camera == null || pictures.size() >= PICTURES) {
                NativePlayer.fail(NativePlayer.ERR_NO_STREAM, "no panorama takes pictures");
                return -1;
            }
            pictures.add(Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888));
            if (pictures.size() < PICTURES) {
                return 0;
            }
            file = path;
            parts = new ArrayList<>(pictures);
        }
        final int size = mode;
        Thread union = new Thread(() -> {
            XmSysDataDef.OnXmPTZUnionStateListener listener = stateListener;
            if (listener != null) {
                listener.onPTZPicInputOver();
            }
            if (NativePlayer.write(file, join(parts, size)) && listener != null) {
                listener.onPTZPicUnionOver();
            }
        }, "pano union");
        union.start();
        return 0;
    }

    /** The pictures side by side, a third of their size for a small panorama, two thirds for a middle one. */
    private static byte[] join(List<Bitmap> parts, int size) {
        int w = parts.get(0).getWidth() * (size + 1) / 3;
        int h = parts.get(0).getHeight() * (size + 1) / 3;
        Bitmap panorama = Bitmap.createBitmap(w * parts.size(), h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(panorama);
        for (int i = 0; i < parts.size(); i++) {
            canvas.drawBitmap(parts.get(i), null, new Rect(i * w, 0, (i + 1) * w, h), null);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        panorama.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
