/*
 * GLSurfaceView calls the Renderer methods on its render thread, while pause, resume, destroy,
 * reset and onYUVFrameAvailable may come from other threads, so the volatile flags carry that
 * state across. A frame arrival sets frameAvailable and asks the view to redraw. onDrawFrame
 * clears the view and then notifies the listener only when no flag blocks it.
 */
package com.nordaren.core.view.decoderView;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.text.format.Time;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * XmGlView's renderer: it draws each frame the native renderer prepared and tells its listener
 * when a frame is drawn; while paused, reset or without a frame it clears the view to black.
 */
public class RenderManager implements GLSurfaceView.Renderer, GlRenderer {

    /** Told on the render thread after each frame and when rendering stops. */
    public interface RenderListener {
        void onFrameRendered();

        void onRenderStopped();
    }

    private final GLSurfaceView view;
    private RenderListener renderListener;
    private volatile boolean paused;
    private volatile boolean destroyed;
    private volatile boolean frameAvailable;
    private Time displayTime;

    public RenderManager(Context context, GLSurfaceView view) {
        this.view = view;
    }

    public void setRenderListener(RenderListener listener) {
        this.renderListener = listener;
    }

    public void pause() {
        paused = true;
        // The listener is told on every call, even when already paused, because nothing checks the
        // previous state.
        if (renderListener != null) {
            renderListener.onRenderStopped();
        }
    }

    public void resume() {
        // Only paused is cleared, so after destroy onDrawFrame keeps returning early.
        paused = false;
    }

    public void destroy() {
        // destroyed is set before pause, so a draw that races with this call already returns
        // early. The listener hears onRenderStopped once more and is then dropped.
        destroyed = true;
        pause();
        renderListener = null;
    }

    @Override
    public void reset() {
        // frameAvailable stays false until the next onYUVFrameAvailable, so draws until then show
        // only the clear color.
        frameAvailable = false;
        displayTime = null;
    }

    /** The time of the frame shown, as the native renderer reports it. */
    public void setDisplayTime(Time time) {
        this.displayTime = time;
    }

    @Override
    public void onYUVFrameAvailable() {
        // Set before requestRender so the draw that follows sees the frame. The flag is never
        // cleared after a draw, so every later redraw also notifies the listener until reset runs.
        frameAvailable = true;
        view.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Opaque black is the color every draw clears to first.
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The viewport follows the surface size, so the clear covers the whole view.
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Clearing comes before the checks, so a paused, destroyed or frameless view still shows a
        // black frame.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (paused || destroyed || !frameAvailable) {
            return;
        }
        // Read once into a local, so destroy nulling the field between the check and the call
        // cannot cause a NullPointerException.
        RenderListener listener = renderListener;
        if (listener != null) {
            listener.onFrameRendered();
        }
    }
}
