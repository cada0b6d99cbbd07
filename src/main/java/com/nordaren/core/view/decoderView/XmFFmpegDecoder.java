/*
 * Java side of a native decoder: the constructor registers itself as the native surface-query
 * callback and the renderer as the availability listener, then calls create(). The Decoder
 * lifecycle methods forward to the native init, start, stop, pause and unit calls, and finalize
 * calls release. querySurface reuses the current FrameInfo's Surface while it is valid and the
 * size is unchanged; otherwise it switches between renderer surfaces 1 and 2. currentSurface,
 * surfaceWidth and surfaceHeight carry that choice from one query to the next.
 */
package com.nordaren.core.view.decoderView;

import android.view.Surface;

import com.nordaren.core.model.XmSysDataDef;
import com.nordaren.core.view.decoderView.decoder.Decoder;
import com.nordaren.utils.log.Logger;

public class XmFFmpegDecoder implements XmSysDataDef.XmSurfaceQuery, Decoder,FFmpegControl {
    private int decodeMode;
    private GlRenderer renderer;
    private FrameInfo currentSurface;
    private int surfaceWidth;
    private int surfaceHeight;
    private long mNativeInstance;
    private boolean decodeStarted = false;

    public XmFFmpegDecoder(GlRenderer render) {
        // Passed to the native init by initDecoder and reported by getDecodeMode.
        decodeMode = 2;
        this.renderer = render;
        currentSurface = null;
        // Both listeners are set before create(), so they are in place when the native instance is
        // built.
        setSurfaceQuery(this);
        setAvailableListener(render);
        mNativeInstance = 0;
        create();
    }
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        release();
    }

    @Override
    public void validSurface(Surface surf) {
        // Reading the field once means the null check and the comparison see the same FrameInfo
        // even if querySurface replaces it meanwhile.
        FrameInfo surface = currentSurface;
        if (surface != null && surf == surface.getSurface()) {
            renderer.setFlipped(true);
        }
    }


    @Override
    public Surface querySurface(int w, int h) {
        try {
            // Fast path: a repeat query at 1920x1080 on a live surface returns the same Surface; a
            // later query at 1280x720 falls through and switches.
            if (currentSurface != null && !currentSurface.isReleased() && currentSurface.getSurface() != null && currentSurface.getSurface().isValid() && surfaceWidth == w && surfaceHeight == h) {
                return currentSurface.getSurface();
            }
            // alternate between the two render surfaces
            FrameInfo newXmViewFrame = renderer.getRenderSurface(1);
            // With Xm2DGlView both indexes give one object, so this takes the index-2 branch and
            // currentSurface stays that object.
            if (currentSurface == newXmViewFrame) {
                currentSurface = renderer.getRenderSurface(2);
                renderer.isSizeSupported(6, 2);
            } else {
                currentSurface = newXmViewFrame;
                renderer.isSizeSupported(6, 1);
            }
            surfaceWidth = w;
            surfaceHeight = h;
            return currentSurface.getSurface();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getDecodeMode() {
        return decodeMode;
    }
    @Override
    public boolean initDecoder() {
        boolean br = this.init(decodeMode);
        return br;
    }

    @Override
    public boolean startDecoder() {
        return start();
    }

    @Override
    public boolean stopDecoder() {
        return stop();
    }

    @Override
    public boolean pauseDecoding(boolean pause) {
        Logger.log("LogFFMPEG", "======pause_decode:" + pause);
        return pause(pause);
    }

    @Override
    public boolean unitDecoder() {
        return unit();
    }



    private native boolean setSurfaceQuery(XmSysDataDef.XmSurfaceQuery _queryListener);

    private native boolean setAvailableListener(XmSysDataDef.XmSurfaceAvailable _availableListener);

    private native boolean create();

    private native boolean init(int decodeMode);

    private native boolean start();

    private native boolean stop();

    private native boolean pause(boolean pause);

    private native boolean unit();

    public native boolean release();

    /**
     * Accepts any stream info without storing it.
     */
    @Override
    public boolean applyStreamInfo(XmSysDataDef.XmPlayStreamInfo curStreamInfo) {
        return true;
    }
}
