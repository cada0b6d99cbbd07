/*
 * The static front field points at the renderer that set its listener last, and pictureShown
 * reaches only that one. A one-finger point is kept between calls, and any other finger count
 * forgets it, so the first point of a drag only marks where it starts. With PTZ on, a move of dx
 * and dy pixels gives x = -dx*90/width and y = dy*45/height in integer division. For example, a
 * 100-pixel move right on a 400-pixel-wide view gives x = -22. A move that comes to zero is not
 * reported.
 */
package com.nordaren.core.view.decoderView;

import com.nordaren.core.model.Xm3DPoint;
import com.nordaren.core.play.NativePlayer;
import com.nordaren.core.sys.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;


/**
 * Stand-in for the natives of XmGlView (the vendor's native panorama renderer) under Robolectric.
 * Drawing is the host's; the renderer keeps its view mode, the guard mark it draws and whether
 * PTZ control is on, tells the pan and tilt of the picture shown (the head of the camera the
 * player shows), and turns a one-finger drag across the picture into PTZ moves it reports to the
 * view: a drag over the whole width turns the head 90 degrees, over the whole height 45 degrees,
 * the picture following the finger. The renderer of the view that set its listener last (the page
 * in front) shows the pictures a player plays and tells its view once one is shown (a plain
 * picture: onImagePlayed(true)).
 */
@Implements(value = XmGlView.class, isInAndroidSdk = false)
public class ShadowXmGlView extends ShadowGLSurfaceView {
    private static volatile ShadowXmGlView front;
    private volatile OnGLCtrlListener listener;
    private volatile boolean ptzCtrl;
    private volatile boolean pano;
    private volatile int mode;
    private volatile String guardMark;
    private int lastX = -1;
    private int lastY = -1;

    @Implementation
    protected void xmSetGlRegionChangeListener(OnGLCtrlListener l) {
        listener = l;
        front = this;
    }

    /** A player played a picture: the renderer in front shows it and tells its view. */
    public static void pictureShown() {
        ShadowXmGlView renderer = front;
        OnGLCtrlListener l = renderer == null ? null : renderer.listener;
        if (l != null) {
            l.onImagePlayed(true);
        }
    }

    @Implementation
    protected boolean xmNativeSetPTZCtrlEnable(boolean enable) {
        ptzCtrl = enable;
        return true;
    }

    @Implementation
    protected boolean xmNativeSetPTZPanoEnable(boolean enable) {
        pano = enable;
        return true;
    }

    @Implementation
    protected synchronized boolean xmPatternCtrlFinger(int ctrlId, int[] posX, int[] posY, int[] width, int[] height, int fingerCount) {
        if (fingerCount != 1) {
            lastX = -1;
            lastY = -1;
            return true;
        }
        int x = posX[0];
        int y = posY[0];
        if (lastX >= 0 && ptzCtrl && width[0] > 0 && height[0] > 0) {
            Xm3DPoint by = new Xm3DPoint();
            by.setX(-(x - lastX) * 90 / width[0]);
            by.setY((y - lastY) * 45 / height[0]);
            OnGLCtrlListener l = listener;
            if (l != null && (by.getX() != 0 || by.getY() != 0)) {
                l.onPTZMoveBy(by);
            }
        }
        lastX = x;
        lastY = y;
        return true;
    }

    @Implementation
    protected boolean xmWitchModel(int model) {
        mode = model;
        return true;
    }

    @Implementation
    protected int xmEffectMode() {
        return mode;
    }

    @Implementation
    protected String xmgetPanoPosiPan() {
        Camera camera = NativePlayer.shown();
        return camera == null ? "" : String.valueOf(camera.media.pan);
    }

    @Implementation
    protected String xmgetPanoPosiTilt() {
        Camera camera = NativePlayer.shown();
        return camera == null ? "" : String.valueOf(camera.media.tilt);
    }

    /** The mark is the guarded position, "pan,tilt" in degrees; anything else is refused. */
    @Implementation
    protected boolean xmNativeSetPtzGuardMark(String mark, int maxWidth, int maxHeight) {
        if (mark == null || !mark.matches("\\d+,\\d+")) {
            return false;
        }
        guardMark = mark;
        return true;
    }

    @Implementation
    protected boolean xmNativeClearPtzGuardMark() {
        boolean had = guardMark != null;
        guardMark = null;
        return had;
    }

    @Implementation
    protected boolean xmAxisHorOffset(int offset) {
        return true;
    }

    @Implementation
    protected boolean xmSetAngle(long x, long y) {
        return true;
    }

    @Implementation
    protected boolean xmGotoGlRegion(int startX, int startY) {
        return true;
    }

    @Implementation
    protected void xmGlReset() {
    }

    @Implementation
    protected boolean xmShowBand(boolean flag, boolean isHPano) {
        return true;
    }

    /** The guard mark the renderer draws, or null. */
    public String getGuardMark() {
        return guardMark;
    }
}
