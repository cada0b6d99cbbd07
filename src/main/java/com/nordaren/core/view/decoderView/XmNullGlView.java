/*
 * Stands in for XmGlView where no GL surface is used: a plain View implementing the same control,
 * decoder and renderer interfaces, with each setter and lifecycle method doing nothing. Queries
 * return false, 0, an empty string or null, except getRenderHoler, which returns the view itself,
 * so callers can keep calling control methods without checking which view they hold.
 */
package com.nordaren.core.view.decoderView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.nordaren.core.sysInterface.OnPtzPositionListener;
import com.nordaren.core.view.decoderView.decoder.Decoder;

public class XmNullGlView extends View implements GlViewControl, DecoderControl, GlRenderer {

    public XmNullGlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setRenderEnable(boolean enable) {

    }

    @Override
    public boolean setBitmap(Bitmap bitmap) {
        return false;
    }

    @Override
    public boolean setFilePath(String path) {
        return false;
    }

    /**
     * A fixed 0, whereas XmGlView reads the mode from native code.
     */
    public int getCurSwitchMode() {
        return 0;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean setImageData(byte[] yCbCr) {
        return false;
    }

    @Override
    public boolean setPanoEnabled(boolean en) {
        return false;
    }

    @Override
    public boolean setAngle(long x, long y) {
        return false;
    }

    @Override
    public String getPanoPosiPan() {
        // Empty rather than null, so string operations on the result do not fail.
        return "";
    }

    @Override
    public String getPanoPosiTilt() {
        return "";
    }

    @Override
    public boolean setPtzGuardMark(String strMarkProtect, int nProtectMaxWidth, int nProtectMaxHeight) {
        return false;
    }

    @Override
    public boolean setSwitchMode(int mode) {
        // Returns false, whereas XmGlView accepts every mode and returns true.
        return false;
    }

    @Override
    public void markSwitchPending() {
    }

    @Override
    public boolean isTouchActive() {
        return false;
    }

    @Override
    public boolean setAxisHorOffset(int offset) {
        return false;
    }


    @Override
    public boolean setDebugTag(String tag) {
        return false;
    }

    /**
     * Returns null even though this class implements GlRenderer itself, so callers must check the
     * result before using it.
     */
    @Override
    public GlRenderer getRender() {
        return null;
    }

    @Override
    public void setDecoder(Decoder decoder) {

    }

    @Override
    public void setDecodeWithFFmpeg(boolean decodeWithFFmpeg) {

    }

    @Override
    public void setEncryption(boolean encryption) {

    }

    @Override
    public void showBand(boolean flag) {
    }


    @Override
    public boolean setRegionSize(int width, int height) {
        return false;
    }

    @Override
    public void stopRenderer() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void setRenderFlag(boolean canRender) {
    }

    @Override
    public void onYUVFrameAvailable() {

    }

    @Override
    public void startPatternGesture() {
    }

    @Override
    public void setLifecycleCallback(LifecycleCallback callback, Object token) {}

    @Override
    public void setOnGlRegionChangeListener(OnGlRegionChangeListener listener) {
    }

    @Override
    public void setOnGLModelEnableListener(OnGlModelEnableListener listener) {
    }

    @Override
    public void setOnPtzCtrlListener(OnPtzCtrlListener listener) {
    }

    public void setPTZCtrlEnable(boolean Enable) {
    }

    @Override
    public void setPTZPanoEnable(boolean Enable) {
    }

    public void setOnPtzPlayListener(OnImagePlayListener listener) {
    }

    @Override
    public void setOnPtzPositionListener(OnPtzPositionListener listener) {

    }

    @Override
    public void resetView() {

    }

    @Override
    public FrameInfo getFrameInfo(int width) {
        return null;
    }

    @Override
    public boolean clearPtzGuardMark() {
        return false;
    }

    @Override
    public GlViewControl getRenderHoler() {
        return this;
    }
}
