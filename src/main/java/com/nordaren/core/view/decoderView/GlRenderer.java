/*
 * Because every method has a default, an implementer overrides only what it supports, plus the
 * callbacks inherited from XmSurfaceAvailable such as onYUVFrameAvailable. loadUnionPicture
 * forwards to setFilePath, so a renderer that loads by path gets both names.
 */
package com.nordaren.core.view.decoderView;

import android.graphics.Bitmap;

import com.nordaren.core.model.XmSysDataDef;

/**
 * What draws decoded frames: the surfaces it offers a decoder and the picture it shows. A renderer
 * that lacks a feature keeps the default, which does nothing and answers false or null.
 */
public interface GlRenderer extends XmSysDataDef.XmSurfaceAvailable {
    /** The surface in slot 1 or 2 a decoder may draw into; null until one exists. */
    default FrameInfo getRenderSurface(int slot) {
        return null;
    }

    default boolean isSizeSupported(int type, int dir) {
        return false;
    }

    default boolean isModeSupported(int mode) {
        return false;
    }

    default boolean setModeEnabled(int mode) {
        return false;
    }

    default void setFlipped(boolean flipped) {
    }

    /**
     * RenderManager overrides this to drop its frame flag and display time, so its next draws show
     * only the clear color.
     */
    default void reset() {
    }

    default boolean loadUnionPicture(String path) {
        return setFilePath(path);
    }

    default boolean setFilePath(String path) {
        return false;
    }

    default boolean setBitmap(Bitmap bitmap) {
        return false;
    }

    default boolean setImageData(byte[] yCbCr) {
        return false;
    }

    /**
     * Like getRenderSurface, the default is null, so a caller must check the result before drawing
     * into it.
     */
    default FrameInfo getFrameInfo(int width) {
        return null;
    }

    default boolean setRegionSize(int width, int height) {
        return false;
    }

    default void setRenderFlag(boolean canRender) {
    }

    default void stopRenderer() {
    }

    default boolean setDebugTag(String tag) {
        return false;
    }

    default void setEnabledState(boolean enable) {
    }

    /**
     * The default ignores both the callback and the data, and calls nothing on LifecycleCallback.
     */
    default void notifyEvent(LifecycleCallback callback, Object data) {
    }

    default void requestRender() {
    }

    default void clearSurface() {
    }

    default void flush() {
    }

    default void cancelPending() {
    }

    default boolean isPlaying() {
        return false;
    }

    /**
     * Both isPlaying and isReady default to false, so a caller that gates work on isReady does
     * nothing with a renderer that keeps the default.
     */
    default boolean isReady() {
        return false;
    }

    /**
     * The default answers false for every buffer, so nothing is fed unless this is overridden.
     */
    default boolean feedData(byte[] buffer) {
        return false;
    }

    default boolean seekPosition(long timeStamp, long duration) {
        return false;
    }

    default boolean saveSnapshot(Bitmap snap) {
        return false;
    }

    default boolean startRecording(String recordPath) {
        return false;
    }

    default boolean startRecordingFile(String recordPath, int cmd, int onOff) {
        return false;
    }

    default boolean setMuted(boolean muted) {
        return false;
    }

    default boolean deleteFile(String path) {
        return false;
    }
}
