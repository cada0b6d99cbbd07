/*
 * An implementer must write only the holder accessor, pause and resume, the pano position getters
 * and the listener setters; every other call has a default. Several defaults only forward to
 * another default, so overriding the target method changes both names at once. destroy ends in the
 * holder's onDestroy, whose own default does nothing.
 */
package com.nordaren.core.view.decoderView;

import com.nordaren.core.sysInterface.OnPtzPositionListener;

/**
 * The view a screen hands to a player to show a camera in, with its panorama and PTZ controls. A
 * view without a control keeps the default, which does nothing and answers false.
 */
public interface DecoderControl {
    GlViewControl getRenderHoler();

    void onPause();

    void onResume();

    /** Stops drawing; the view can still be destroyed afterwards. */
    default void release() {
        // Only onPause runs here; the render holder is left in place.
        onPause();
    }

    default void destroy() {
        // getRenderHoler must return a holder here, because a null one makes destroy throw a
        // NullPointerException.
        getRenderHoler().onDestroy();
    }

    String getPanoPosiPan();

    String getPanoPosiTilt();

    void setOnGlRegionChangeListener(OnGlRegionChangeListener listener);

    void setOnGLModelEnableListener(OnGlModelEnableListener listener);

    void setOnPtzCtrlListener(OnPtzCtrlListener listener);

    void setOnPtzPositionListener(OnPtzPositionListener listener);

    void setPTZPanoEnable(boolean enable);

    default boolean setPanoEnabled(boolean enable) {
        return false;
    }

    default void showBand(boolean show) {
    }

    default void setScreenBand(boolean show) {
        // setScreenBand only forwards to showBand, so a view that overrides showBand gets both
        // names.
        showBand(show);
    }

    default boolean setSwitchMode(int mode) {
        return false;
    }

    default boolean switchModel(int mode) {
        // switchModel answers whatever setSwitchMode answers, which is false unless setSwitchMode
        // is overridden.
        return setSwitchMode(mode);
    }

    default void markSwitchPending() {
    }

    default void resetView() {
    }

    /** Clears the picture shown. */
    default void releaseRender() {
        // Overriding resetView is enough, because releaseRender has no behaviour of its own.
        resetView();
    }

    default boolean setAxisHorOffset(int offset) {
        return false;
    }

    default void setOffsetHeight(int offset) {
        // The boolean from setAxisHorOffset is dropped here, so setOffsetHeight cannot report a
        // failure.
        setAxisHorOffset(offset);
    }

    default boolean setAngle(long x, long y) {
        return false;
    }

    default boolean setPtzGuardMark(String mark, int maxWidth, int maxHeight) {
        return false;
    }

    default boolean clearPtzGuardMark() {
        return false;
    }

    default boolean isTouchActive() {
        return false;
    }

    default void startPatternGesture() {
    }
}
