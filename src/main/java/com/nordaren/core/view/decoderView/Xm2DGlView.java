/*
 * A TextureView that stands in as renderer, render holder and decoder-control target, and keeps
 * one piece of state: the FrameInfo that wraps a Surface built from its SurfaceTexture.
 * onSurfaceTextureAvailable fills that FrameInfo, and getRenderSurface hands it out, so a decoder
 * that asks for a surface before the texture is available gets null. getRender and getRenderHoler
 * both return the view itself. The remaining interface methods store nothing and answer with fixed
 * values.
 */
package com.nordaren.core.view.decoderView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.nordaren.core.sysInterface.OnPtzPositionListener;
import com.nordaren.core.view.decoderView.decoder.Decoder;

public class Xm2DGlView extends TextureView implements TextureView.SurfaceTextureListener, GlViewControl ,DecoderControl,GlRenderer {
    /**
     * Null until the texture first becomes available, and shared by every camera index passed to
     * getRenderSurface.
     */
    private FrameInfo renderSurface;
    public Xm2DGlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering here is what makes the surface callbacks below fire at all.
        setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Wrapped on every availability, so a newly available texture replaces the previous Surface
        // and FrameInfo.
        renderSurface = new FrameInfo(new Surface(surface));
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Under the TextureView contract, false means the view does not release the SurfaceTexture
        // itself, and renderSurface keeps pointing at the old wrapper.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public String getPanoPosiPan() {
        return "";
    }

    @Override
    public String getPanoPosiTilt() {
        return "";
    }

    @Override
    public GlRenderer getRender() {
        // Returning the view means calls a decoder makes on its GlRenderer, such as
        // getRenderSurface, land on this object.
        return this;
    }

    @Override
    public GlViewControl getRenderHoler() {
        return this;
    }

    @Override
    public void notifyEvent(LifecycleCallback e, Object data) {

    }

    @Override
    public void setEncryption(boolean enable) {

    }

    @Override
    public void onYUVFrameAvailable() {
    }

    @Override
    public void setEnabledState(boolean enable) {

    }

    @Override
    public void setRenderEnable(boolean enable){
        //无作用
    };

    public void setPTZCtrlEnable(boolean enable){
        //无作用
    }

    @Override
    public void setPTZPanoEnable(boolean enable){
        //无作用
    }

    @Override
    public boolean isModeSupported(int delaymode) {
        return false;
    }

    @Override
    public boolean isSizeSupported(int type, int dir) {
        // XmFFmpegDecoder.querySurface calls this with (6, 1) or (6, 2) when it changes surfaces,
        // and here the call has no side effect.
        return true;
    }

    @Override
    public boolean setModeEnabled(int delaymode) {
        return false;
    }

    @Override
    public void setOnGLModelEnableListener(OnGlModelEnableListener onGlModelEnableListener) {
        //无作用
    }

    @Override
    public void setFlipped(boolean flipped) {

    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public boolean seekPosition(long timeStamp, long duration) {
        return false;
    }

    @Override
    public boolean saveSnapshot(Bitmap snap) {
        return false;
    }

    @Override
    public boolean startRecording(String recordPath) {
        return false;
    }
    @Override
    public boolean startRecordingFile(String recordPath, int Cmd, int Switch) {
        return false;
    }

    @Override
    public boolean setMuted(boolean muted) {
        return false;
    }


    @Override
    public boolean deleteFile(String path) {
         return false;
    }
    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean feedData(byte[] buffer) {
        return false;
    }

    @Override
    public void setDecoder(Decoder decoder) {
        //无用
    }

    @Override
    public void setOnGlRegionChangeListener(OnGlRegionChangeListener onGlRegionChangeListener) {
        //无作用
    }

    @Override
    public void requestRender() {
    }

    @Override
    public void setOnPtzCtrlListener(OnPtzCtrlListener l) {
    }

    @Override
    public void setOnPtzPositionListener(OnPtzPositionListener l) {//无用
    }

    public void setOnPtzPlayListener(OnImagePlayListener l) {
    }

    @Override
    public void reset() {
    }

    @Override
    public void clearSurface() {
    }

    @Override
    public void flush() {
    }

    @Override
    public void cancelPending() {
    }

    @Override
    public void setDecodeWithFFmpeg(boolean enable) {
    }

    /**
     * curCamera is ignored, so indexes 1 and 2 yield the same FrameInfo: XmFFmpegDecoder's switch
     * between them picks this same object either way.
     */
    @Override
    public FrameInfo getRenderSurface(int curCamera) {
        return renderSurface;
    }


    public int getCurSwitchMode() {
        return 0;
    }
}
