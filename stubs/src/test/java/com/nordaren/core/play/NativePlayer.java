/*
 * Static helpers shared by the controller shadows. Every failure goes through fail, which caches
 * the error code and returns false, so callers can return it directly. shown is set when a stream
 * starts, and streamStopped clears it only for that same camera, so stopping a stream that is no
 * longer shown leaves the current one. Pictures and clips made while nothing is shown carry an
 * empty name. A Recorder holds one clip at a time: a second start fails, and stop always ends the
 * clip, even when it is too short or the write fails.
 */
package com.nordaren.core.play;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;

import com.nordaren.core.model.Xm3DPoint;
import com.nordaren.core.model.XmSysDataDef;
import com.nordaren.core.sys.Camera;
import com.nordaren.core.sys.PlayerSystem;
import com.nordaren.core.sys.XmSystemManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the parts of the vendor's native player (libnordaren's player) that the play
 * controllers' shadows share: the camera whose picture the views show, the frames it hands the
 * app's decoder, and the pictures and clips it writes where the app asks. Video itself is the
 * host's: a frame is a small picture of the camera's name and the time.
 */
public final class NativePlayer {
    /** The player has no stream to take a picture or a clip from. */
    static final int ERR_NO_STREAM = 600011;
    /** A clip shorter than this (ms) is not kept (errCode 600012, "too short"). */
    static final int ERR_RECORD_TOO_SHORT = 600012;
    static final long MIN_RECORD_MS = 1000;

    /** The camera whose stream (live or recorded) the views show now, or null. */
    private static volatile Camera shown;

    private NativePlayer() {
    }

    public static Camera shown() {
        return shown;
    }

    static PlayerSystem system() {
        return (PlayerSystem) XmSystemManager.getSystem();
    }

    /** Locks the camera for a player: null (the error kept) when the account doesn't see it or it is off line. */
    static Camera lock(int cameraId) {
        Camera camera = system().playerReach(cameraId);
        if (camera != null) {
            camera.media.locked = true;
        }
        return camera;
    }

    /** Turns the head of a camera the account sees and that is on line to the point: false (the error kept) else. */
    static boolean moveTo(int cameraId, Xm3DPoint point) {
        Camera camera = system().playerReach(cameraId);
        if (camera != null) {
            camera.media.moveTo(point);
        }
        return camera != null;
    }

    static void unlock(Camera camera) {
        if (camera != null) {
            camera.media.locked = false;
        }
    }

    static boolean fail(int errCode, String describe) {
        XmSystemManager.cacheErr(0, errCode, describe);
        return false;
    }

    /** A JPEG picture of what the camera shows: its name and the time over a gradient. */
    static byte[] picture(Camera camera) {
        Bitmap bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        for (int x = 0; x < 320; x += 4) {
            paint.setColor(Color.rgb(x * 255 / 320, 80 + (x * 7) % 100, 255 - x * 255 / 320));
            canvas.drawRect(x, 0, x + 4, 180, paint);
        }
        paint.setColor(Color.WHITE);
        paint.setTextSize(24);
        canvas.drawText(camera == null ? "" : camera.getName(), 12, 40, paint);
        canvas.drawText(String.valueOf(System.currentTimeMillis()), 12, 160, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    static boolean write(String path, byte[] data) {
        if (path == null) {
            return fail(ERR_NO_STREAM, "no path");
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return fail(ERR_NO_STREAM, e.getMessage());
        }
    }

    /** The stream of the camera reaches the views: its first frame goes to the app's decoder. */
    static void streamStarted(Camera camera, int category) {
        shown = camera;
        XmSysDataDef.XmPlayStreamInfo frame = new XmSysDataDef.XmPlayStreamInfo();
        frame.streamType = XmSysDataDef.XmPlayStreamInfo.VedioStreamIFrame;
        frame.streamCategory = category;
        frame.buff = picture(camera);
        frame.buffersize = frame.buff.length;
        frame.width = 320;
        frame.height = 180;
        frame.fps = 15;
        XmSystemManager.getStreamManager().deliver(frame);
    }

    static void streamStopped(Camera camera) {
        if (shown == camera) {
            shown = null;
        }
    }

    /** The player's recorder: a clip of the stream from start to stop, written where the app asked. */
    static final class Recorder {
        private String path;
        private long startedAt;

        synchronized boolean start(String path, Camera camera) {
            if (camera == null || this.path != null) {
                return fail(ERR_NO_STREAM, "nothing to record");
            }
            this.path = path;
            startedAt = SystemClock.uptimeMillis();
            return true;
        }

        synchronized boolean isRecording() {
            return path != null;
        }

        /** The clip's length (ms); 0 when nothing, or too little, was recorded. */
        synchronized long stop(Camera camera) {
            String clip = path;
            path = null;
            if (clip == null) {
                fail(ERR_NO_STREAM, "not recording");
                return 0;
            }
            long length = SystemClock.uptimeMillis() - startedAt;
            if (length < MIN_RECORD_MS) {
                fail(ERR_RECORD_TOO_SHORT, "recording too short");
                return 0;
            }
            return write(clip, picture(camera)) ? length : 0;
        }
    }
}
