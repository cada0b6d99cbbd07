/*
 * Hosts a continuously rendering OpenGL ES 2 surface and bridges touch, lifecycle and
 * camera-position events between the Android view and native methods. The constructor builds a
 * RenderManager and installs custom EGL context, config and window-surface factories before
 * handing that renderer to GLSurfaceView. Touches are reduced to at most maxTouchPoints positions
 * and passed to xmPatternCtrlFinger. Native code reports back through the OnGLCtrlListener
 * methods, which forward to whichever application listeners are set. Mode switches are recorded by
 * setSwitchMode and applied later in applySwitchMode, which runs when the renderer reports a drawn
 * frame.
 */
package com.nordaren.core.view.decoderView;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import androidx.core.view.GestureDetectorCompat;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.nordaren.core.model.Xm3DPoint;
import com.nordaren.core.sysInterface.OnPtzPositionListener;
import com.nordaren.utils.log.Logger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class XmGlView extends GLSurfaceView implements
        OnGLCtrlListener, GlViewControl, DecoderControl {
    private static final String TAG = "XmGlView";
    /**
     * Created in the constructor before configureEgl, because setRenderer there needs it; the same
     * object also receives pause, resume, reset and destroy calls from this view.
     */
    RenderManager renderer;
    OnGlRegionChangeListener glRegionListener;
    OnGlModelEnableListener modelEnableListener;
    OnPtzCtrlListener ptzCtrlListener;
    OnImagePlayListener imagePlayListener;
    OnPtzPositionListener ptzPositionListener;

    private float downX;
    private float downY;
    private float lastX;
    private float lastY;

    /**
     * Caps how many pointers are forwarded to native code; with three fingers down only the first
     * two positions are sent.
     */
    public int maxTouchPoints = 2;

    private LifecycleCallback lifecycleCallback;
    private Object lifecycleToken;

    /**
     * Set from the last forwarded touch event: true for down, move and pointer up/down, false for
     * up, cancel and any other action.
     */
    boolean touchActive = false;
    /**
     * Set by markSwitchPending; while it is true and the native mode reads -1, applySwitchMode
     * holds back.
     */
    private boolean switchPending = false;
    /**
     * -1 means no switch is waiting; setSwitchMode stores a value clamped to 0..4 here.
     */
    private int pendingMode = -1;

    private GestureDetectorCompat gestureDetector;

    /**
     * Registered with the renderer so that queued mode switches are applied from the frame
     * callback rather than from the caller's thread.
     */
    private RenderManager.RenderListener switchListener = new RenderManager.RenderListener() {
        @Override
        public void onFrameRendered() {
            applySwitchMode();
        }

        @Override
        public void onRenderStopped() {
        }
    };

    /**
     * The gesture detector and the native callback registration are set up here, so double taps
     * and native region events work as soon as the view exists.
     */
    public XmGlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        renderer = new RenderManager(getContext(), this);
        xmSetGlRegionChangeListener(this);
        gestureDetector = new GestureDetectorCompat(getContext(), new DoubleTapListener());
        configureEgl(false, 16, 0);
        renderer.setRenderListener(switchListener);
    }

    /**
     * With the constructor's arguments (false, 16, 0) this asks for an exact 5/6/5/0 colour config
     * with at least 16 depth bits; passing true selects 8/8/8/8 and a translucent holder format.
     * GLSurfaceView requires the factories, chooser and client version to be set before
     * setRenderer, so this order must be kept.
     */
    private void configureEgl(boolean translucent, int depthSize, int stencilSize) {
        if (translucent) { //半透明
            this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        setEGLContextFactory(new EglContextFactory());
        setEGLConfigChooser(translucent ? new EglConfigChooser(8, 8, 8, 8, depthSize, stencilSize) : new EglConfigChooser(5, 6, 5, 0, depthSize, stencilSize));
        setEGLWindowSurfaceFactory(new EglWindowSurfaceFactory());
        setEGLContextClientVersion(2);
        setRenderer(renderer);
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }

    private static class EglContextFactory implements GLSurfaceView.EGLContextFactory {
        private static int contextClientVersion = 12440;

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig Config) {
            checkEglError("Before eglCreateContext", egl);
            // Key/value pairs terminated by EGL_NONE; EGL_NO_CONTEXT means the new context shares
            // objects with no other context.
            int[] contextList = {contextClientVersion, 2, EGL10.EGL_NONE};
            EGLContext context = egl.eglCreateContext(display, Config, EGL10.EGL_NO_CONTEXT, contextList);
            checkEglError("After eglCreateContext", egl);
            return context;
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }

    private static void checkEglError(String prompt, EGL10 egl) {
        int error;
        while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {

        }
    }

    private static class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {

        private static int glesBit = 0x04;
        /**
         * Lower bounds only, at least 4 bits per colour channel, used to fetch candidates;
         * findMatchingConfig then applies the exact sizes given to the constructor.
         */
        private static int[] configSpec = new int[]{EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4, EGL10.EGL_RENDERABLE_TYPE, glesBit, EGL10.EGL_NONE};
        protected int redSize;
        protected int greenSize;
        protected int blueSize;
        protected int alphaSize;
        protected int depthSize;
        protected int stencilSize;
        private int[] valueBuffer = new int[1];

        public EglConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
            redSize = r;
            greenSize = g;
            blueSize = b;
            alphaSize = a;
            depthSize = depth;
            stencilSize = stencil;

        }

        /**
         * Calls eglChooseConfig twice: first with a null array to learn the count, then with an
         * array of that size to fill it. When no config matches, it throws
         * IllegalArgumentException.
         */
        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            // find EGLConfig count
            int[] nConfigs = new int[1];
            egl.eglChooseConfig(display, configSpec, null, 0, nConfigs);
            int count = nConfigs[0];
            if (count <= 0) {
                throw new IllegalArgumentException("No configs match configSpec");
            }

            // find all EGLConfig
            EGLConfig[] configs = new EGLConfig[count];
            egl.eglChooseConfig(display, configSpec, configs, count, nConfigs);

            //logging
            logAllConfigs(egl, display, configs);

            // choose one EGLConfig
            EGLConfig config = findMatchingConfig(egl, display, configs);
            return config;
        }


        /**
         * Find one EGLConfig from candidates whose color sizes match exactly.
         *
         * @param egl       EGL interface
         * @param display   EGL display
         * @param configs   All EGLConfig candidates
         * @return          EGLConfig one matched EGLConfig from those candidates,by color
         */
        public EGLConfig findMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {

            // Returns the first candidate in EGL's order that passes, not the best scoring one.
            // For example, with 5/6/5/0 and depth 16 requested, a 8/8/8/8 config with depth 24 is
            // skipped and a 5/6/5/0 config with depth 24 is accepted.
            for (EGLConfig config : configs) {

                //get the best candidate by Depth and Stencil buffer!
                int depth = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
                int stencil = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
                if ((depth >= depthSize) && (stencil >= stencilSize)) {

                    int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                    int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                    int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                    int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);

                    int openglMajor = getConfigAttrib(egl, display, config, 7936, 0);
                    int openglMinior = getConfigAttrib(egl, display, config, 7938, 0);

                    Logger.info("OpenglConfig", "openglVersion :" + openglMajor + " " + openglMinior);
                    // Colour sizes must be equal, while depth and stencil only need to meet the
                    // minimum.
                    if ((r == redSize) && (g == greenSize) && (b == blueSize) && (a == alphaSize)) {
                        return config;
                    }
                }
            }

            // Reached when no candidate matches; the null goes back through chooseConfig to
            // GLSurfaceView.
            return null;
        }

        /**
         * Get EGL attribute by attribute type
         *
         * @param egl           EGL interface
         * @param display       EGL display
         * @param config        One EGLConfig which is support by current device
         * @param attribute     EGL attribute type,such as EGL10.EGL_DEPTH_SIZE
         * @param defaultValue  Default value while can't get the expected attribute
         * @return              The value of given EGL attribute type
         */
        private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {

            // Reuses the single-element valueBuffer, so an instance must not be queried from two
            // threads at once.
            if (egl.eglGetConfigAttrib(display, config, attribute, valueBuffer)) {
                return valueBuffer[0];
            }
            return defaultValue;
        }

        /**
         * Log all supported EGL configurations
         *
         * @param egl       EGL obj
         * @param display   EGL display
         * @param configs   All supported EGL configurations obtained from chooseConfig()
         */
        private void logAllConfigs(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
            for (EGLConfig config : configs) {
                logConfigAttributes(egl, display, config);
            }

        }

        /**
         * Log EGL configuration attributes
         *
         * @param egl       EGL obj
         * @param display   EGL display
         * @param config    One of supported EGL configurations
         */
        private void logConfigAttributes(EGL10 egl, EGLDisplay display, EGLConfig config) {
            // Must equal the length of attr and attrName, which are read in parallel by the same
            // index.
            int nAttr = 33;

            int[] attr = {EGL10.EGL_BUFFER_SIZE,
                    EGL10.EGL_ALPHA_SIZE,
                    EGL10.EGL_BLUE_SIZE,
                    EGL10.EGL_GREEN_SIZE,
                    EGL10.EGL_RED_SIZE,
                    EGL10.EGL_DEPTH_SIZE,
                    EGL10.EGL_STENCIL_SIZE,
                    EGL10.EGL_CONFIG_CAVEAT,
                    EGL10.EGL_CONFIG_ID,
                    EGL10.EGL_LEVEL,
                    EGL10.EGL_MAX_PBUFFER_HEIGHT,
                    EGL10.EGL_MAX_PBUFFER_PIXELS,
                    EGL10.EGL_MAX_PBUFFER_WIDTH,
                    EGL10.EGL_NATIVE_RENDERABLE,
                    EGL10.EGL_NATIVE_VISUAL_ID,
                    EGL10.EGL_NATIVE_VISUAL_TYPE,
                    0x3030, // EGL_PRESERVED_RESOURCES
                    EGL10.EGL_SAMPLES,
                    EGL10.EGL_SAMPLE_BUFFERS,
                    EGL10.EGL_SURFACE_TYPE,
                    EGL10.EGL_TRANSPARENT_TYPE,
                    EGL10.EGL_TRANSPARENT_RED_VALUE,
                    EGL10.EGL_TRANSPARENT_GREEN_VALUE,
                    EGL10.EGL_TRANSPARENT_BLUE_VALUE,
                    android.opengl.EGL14.EGL_BIND_TO_TEXTURE_RGB,
                    android.opengl.EGL14.EGL_BIND_TO_TEXTURE_RGBA,
                    android.opengl.EGL14.EGL_MIN_SWAP_INTERVAL,
                    android.opengl.EGL14.EGL_MAX_SWAP_INTERVAL,
                    EGL10.EGL_LUMINANCE_SIZE,
                    EGL10.EGL_ALPHA_MASK_SIZE,
                    EGL10.EGL_COLOR_BUFFER_TYPE,
                    EGL10.EGL_RENDERABLE_TYPE,
                    0x3042}; // EGL_CONFORMANT


            String[] attrName = {"EGL_BUFFER_SIZE",
                    "EGL_ALPHA_SIZE",
                    "EGL_BLUE_SIZE",
                    "EGL_GREEN_SIZE",
                    "EGL_RED_SIZE",
                    "EGL_DEPTH_SIZE",
                    "EGL_STENCIL_SIZE",
                    "EGL_CONFIG_CAVEAT",
                    "EGL_CONFIG_ID",
                    "EGL_LEVEL",
                    "EGL_MAX_PBUFFER_HEIGHT",
                    "EGL_MAX_PBUFFER_PIXELS",
                    "EGL_MAX_PBUFFER_WIDTH",
                    "EGL_NATIVE_RENDERABLE",
                    "EGL_NATIVE_VISUAL_ID",
                    "EGL_NATIVE_VISUAL_TYPE",
                    "EGL_PRESERVED_RESOURCES",
                    "EGL_SAMPLES",
                    "EGL_SAMPLE_BUFFERS",
                    "EGL_SURFACE_TYPE",
                    "EGL_TRANSPARENT_TYPE",
                    "EGL_TRANSPARENT_RED_VALUE",
                    "EGL_TRANSPARENT_GREEN_VALUE",
                    "EGL_TRANSPARENT_BLUE_VALUE",
                    "EGL_BIND_TO_TEXTURE_RGB",
                    "EGL_BIND_TO_TEXTURE_RGBA",
                    "EGL_MIN_SWAP_INTERVAL",
                    "EGL_MAX_SWAP_INTERVAL",
                    "EGL_LUMINANCE_SIZE",
                    "EGL_ALPHA_MASK_SIZE",
                    "EGL_COLOR_BUFFER_TYPE",
                    "EGL_RENDERABLE_TYPE",
                    "EGL_CONFORMANT"};

            int[] value = new int[1];
            for (int i = 0; i < nAttr; ++i) {
                int attribute = attr[i];
                String name = attrName[i];
                // eglGetError returns and clears the pending error, so looping until EGL_SUCCESS
                // keeps a failed query from surfacing in a later check.
                if (!egl.eglGetConfigAttrib(display, config, attribute, value)) {
                    while (egl.eglGetError() != EGL10.EGL_SUCCESS) {
                    }

                }
            }
        }

    }

    private static class EglWindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory {

        // EGL_RENDER_BUFFER = EGL_BACK_BUFFER
        private static int[] windowSurfaceAttribs = new int[]{12422, 12420, EGL10.EGL_NONE};

        @Override
        public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
            // eglCreateWindowSurface throws IllegalArgumentException for an unusable native
            // window; that case is caught and null is returned to GLSurfaceView.
            EGLSurface result = null;
            try {
                result = egl.eglCreateWindowSurface(display, config, nativeWindow, windowSurfaceAttribs);
            } catch (IllegalArgumentException e) {
            }
            return result;
        }

        @Override
        public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
            egl.eglDestroySurface(display, surface);
        }
    }

    /**
     * The renderer and lifecycle callback are told before super.onPause pauses the GL thread.
     */
    @Override
    public void onPause() {
        Logger.debug(TAG, "XmGlView=====onPause=====");
        renderer.pause();
        if (lifecycleCallback != null) { lifecycleCallback.onViewPause(lifecycleToken); }
        super.onPause();
    }

    /**
     * super.onResume restarts the GL thread before the renderer resumes, and the native listener
     * is registered again after the pause.
     */
    @Override
    public void onResume() {
        Logger.debug(TAG, "XmGlView=====onResume=====");
        super.onResume();
        renderer.resume();
        xmSetGlRegionChangeListener(this);
        if (lifecycleCallback != null) { lifecycleCallback.onViewResume(lifecycleToken); }
    }

    /**
     * Native callbacks after this find the three cleared listeners null and forward nothing;
     * GLSurfaceView's own pause is not called here.
     */
    @Override
    public void onDestroy() {
        Logger.debug(TAG, "XmGlView=====onDestory=====");
        if (lifecycleCallback != null) { lifecycleCallback.onViewDestroy(lifecycleToken); }
        renderer.destroy();
        glRegionListener = null;
        ptzCtrlListener = null;
        imagePlayListener = null;

    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.debug(TAG, "XmGlView=====surfaceCreated=====");
        super.surfaceCreated(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        Logger.debug(TAG, "XmGlView=====surfaceChanged=====");
        super.surfaceChanged(holder, format, w, h);
    }

    @Override
    public GlRenderer getRender() {
        return renderer;
    }

    @Override
    public void setLifecycleCallback(LifecycleCallback callback, Object token) {
        this.lifecycleCallback = callback;
        this.lifecycleToken = token;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.debug(TAG, "XmGlView=====surfaceDestroyed=====");
        super.surfaceDestroyed(holder);
    }

    native boolean xmNativeSetPTZPanoEnable(boolean Enable);

    native boolean xmNativeSetPTZCtrlEnable(boolean Enable);

    // 清除PTZ保护标记的本地方法
    native boolean xmNativeClearPtzGuardMark();


    // 清除PTZ保护标记的方法
    @Override
    public boolean clearPtzGuardMark() {
        return xmNativeClearPtzGuardMark();
    }

    /**
     * posX, posY, width and height are parallel arrays read up to FingerCount entries; every
     * caller here passes ctrlId 0.
     */
    native boolean xmPatternCtrlFinger(int ctrlId, int[] posX, int[] posY, int[] width, int[] height, int FingerCount);

    /**
     * Registers the OnGLCtrlListener that native code calls back, which is this view.
     */
    native void xmSetGlRegionChangeListener(OnGLCtrlListener onCtrlListener);

    native boolean xmWitchModel(int model);

    // 获取当前Pano区域位置pan值的本地方法
    native String xmgetPanoPosiPan();

    // 获取当前Pano区域位置tilt值的本地方法
    native String xmgetPanoPosiTilt();

    // 设置PTZ保护区域标记的本地方法
    native boolean xmNativeSetPtzGuardMark(String strMarkProtect, int nProtectMaxWidth, int nProtectMaxHeight);

    native boolean xmAxisHorOffset(int nOffset);

    native int xmEffectMode();

    native boolean xmSetAngle(long x, long y);

    native boolean xmGotoGlRegion(int startX, int startY);

    native void xmGlReset();

    /**
     * Plays a synthetic one-finger drag on the calling thread, blocking it for about 300 ms of
     * sleeps. On a 1080x1920 view it presses at (540, 960), moves to x 560 after 100 ms, then
     * steps 5 pixels every 20 ms to end at x 610.
     */
    @Override
    public void startPatternGesture() {
        int count = 1;
        int[] xPositions = new int[count];
        int[] yPositions = new int[count];
        int[] heights = new int[count];
        int[] widths = new int[count];

        xPositions[0] = getWidth() / 2; // 中心X
        yPositions[0] = getHeight() / 2; // 中心Y
        widths[0] = getWidth(); // 布局宽
        heights[0] = getHeight(); // 布局高

        // 开始触摸：DOWN
        xmPatternCtrlFinger(0, xPositions, yPositions, widths, heights, count);

        // The compound += converts the float sum back to int, so x grows by exactly 20.
        float wf = 20f;
        xPositions[0] += wf; // X轴移动
        try {
            Thread.sleep(100); // 控制模拟速度
        } catch (Exception e) {
        }
        xmPatternCtrlFinger(0, xPositions, yPositions, widths, heights, count);

        // Move循环
        for (int i = 0; i < 10; i++) {
            xPositions[0] += 5;

            try {
                Thread.sleep(20); // 控制模拟速度
            } catch (Exception e) {
            }
            xmPatternCtrlFinger(0, xPositions, yPositions, widths, heights, count);
        }
    }

    /**
     * Every event is consumed, and each one that reaches the end results in exactly one
     * xmPatternCtrlFinger call, with a finger count of 0 meaning all fingers were released.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector is fed before the jitter check below returns early, so double taps
        // are still detected on events that never reach native code.
        super.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int width = getWidth();
        int height = getHeight();
        boolean isTouching = false;
        int pointerCount = event.getPointerCount();
        int action = event.getAction();
        // Masking removes the pointer index, so a second finger's ACTION_POINTER_DOWN matches its
        // case regardless of which pointer it was.
        int actionCode = action & MotionEvent.ACTION_MASK;
        int[] posX, posY;
        int[] pHeight, pWidth;
        int fingerCount;
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                downX = event.getX();
                downY = event.getY();
                lastX = event.getX();
                lastY = event.getY();
                Logger.info("TouchAction", "wid " + width + " hei " + height + " " + downX + " " + downY);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                isTouching = true;
                break;
            // ACTION_CANCEL and any other unlisted action also leave isTouching false, so they are
            // handled like a release.
            case MotionEvent.ACTION_UP:
                isTouching = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A single-finger move within 20 pixels of the down point on both axes is consumed
                // without reaching native code, so small jitter after a press is not sent as a drag.
                if (pointerCount == 1 && Math.abs(event.getX() - downX) <= 20 && Math.abs(event.getY() - downY) <= 20) return true;
                isTouching = true;
                lastX = event.getX();
                lastY = event.getY();
                break;


        }

        // With 3 pointers and maxTouchPoints 2, fingerCount is 2 and only pointers 0 and 1 are
        // read.
        fingerCount = Math.min(pointerCount, maxTouchPoints);
        posX = new int[fingerCount];
        posY = new int[fingerCount];
        pHeight = new int[fingerCount];
        pWidth = new int[fingerCount];

        this.touchActive = isTouching;

        // Each entry carries the current view size along with the truncated pixel position, so
        // native code can scale positions itself.
        if (this.touchActive) {
            posX = new int[fingerCount];
            posY = new int[fingerCount];
            pHeight = new int[fingerCount];
            pWidth = new int[fingerCount];

            for (int i = 0; i < fingerCount; i++) {
                float x = event.getX(i);
                float y = event.getY(i);
                posX[i] = (int) x;
                posY[i] = (int) y;
                pHeight[i] = height;
                pWidth[i] = width;
            }
        } else {
            fingerCount = 0;
        }

        xmPatternCtrlFinger(0, posX, posY, pWidth, pHeight, fingerCount);
        postInvalidate();
        return true;
    }

    @Override
    public void onGlOriginRegion() {
        Logger.debug(TAG, "XmGlView=====onGlOriginRegion=====");
        if (glRegionListener != null) {
            glRegionListener.onGlOriginRegion();
        }
    }

    @Override
    public void onGlRegionChange(int regionWidth, int regionHeight, int pW, int[] sH, int[] sW, float[] sy, float[] sp) {
        if (glRegionListener != null) {
            glRegionListener.onGlRegionChange(regionWidth, regionHeight, pW, sH, sW, sy, sp);
        }
    }

    @Override
    public void onGlRegionSize(int scaleWidth, int scaleHeight) {
        if (glRegionListener != null) {
            glRegionListener.onGlRegionSize(scaleWidth, scaleHeight);
        }
    }

    @Override
    public void onGlModelEnable(boolean isEnable) {
        if (modelEnableListener != null) {
            modelEnableListener.onGlModelEnable(isEnable);
        }
    }


    @Override
    public void onTimeDisplay(Time time) {
        renderer.setDisplayTime(time);
    }

    @Override
    public void onPTZMoveBy(Xm3DPoint XmPoint) {
        if (this.ptzCtrlListener != null) {
            this.ptzCtrlListener.onPTZMoveBy(XmPoint);
        }
    }

    /**
     * A negative pan value is wrapped once by adding 360 and written back into the caller's point,
     * so -30 becomes 330; the point is changed even when no listener is set.
     */
    @Override
    public void onPTZMoveTo(Xm3DPoint XmPoint) {
        Logger.debug("AAAAAEEEEE", "XMgLVIEW===onPTZMoveTo=== " + Logger.getStackTrace());
        if (XmPoint.getX() < 0) {
            XmPoint.setX((XmPoint.getX()) + 360);
        }

        if (this.ptzCtrlListener != null) {
            this.ptzCtrlListener.onPTZMoveTo(XmPoint);
        }
    }


    @Override
    public void onPTZVideo(Xm3DPoint ptz) {
        if (ptzPositionListener != null) {
            ptzPositionListener.onPtzVideoPosition(ptz);
        }
    }

    @Override
    public void setOnGlRegionChangeListener(OnGlRegionChangeListener listener) {
        glRegionListener = listener;
    }

    @Override
    public void setOnGLModelEnableListener(OnGlModelEnableListener listener) {
        this.modelEnableListener = listener;
    }


    @Override
    public void setOnPtzCtrlListener(OnPtzCtrlListener listener) {
        ptzCtrlListener = listener;
    }

    public void setOnPtzPlayListener(OnImagePlayListener listener) {
        imagePlayListener = listener;
    }


    @Override
    public void setOnPtzPositionListener(OnPtzPositionListener listener) {
        ptzPositionListener = listener;
    }


    @Override
    public void onImagePlayed(boolean ispload) {
        Logger.info("OnPTzplay", "====onImagePlayed====");
        if (imagePlayListener != null)
            imagePlayListener.onImagePlayed(ispload);
    }

    @Override
    public void markSwitchPending() {
        switchPending = true;
    }

    /**
     * Called after each rendered frame. A pending value is dropped only when xmEffectMode reports
     * it as the current mode, so a switch the native side has not yet taken is attempted again on
     * the next frame.
     */
    private void applySwitchMode() {
        int curMode = getCurSwitchMode();
        // Holds back while a switch is marked pending and native code still reports mode -1.
        if (switchPending && (curMode == -1)) {
            return;
        }
        switchPending = false;
        // -2 is not produced by setSwitchMode; when present, it sends -1 to native code and clears
        // the request.
        if (pendingMode == -2) {
            xmWitchModel(-1);
            pendingMode = -1;
        } else if (pendingMode != -1 && pendingMode >= 0 && pendingMode <= 4) {
            // Avoids a native call when the mode is already in place; for example, pending 3 with
            // current 1 calls xmWitchModel(3).
            if (curMode != pendingMode) {
                xmWitchModel(pendingMode);
            }
            // Native mode is read again after the switch so the request stays queued if the change
            // has not taken effect.
            if (getCurSwitchMode() == pendingMode) {
                pendingMode = -1;
            }
        }
    }


    /**
     * Only records the request; the switch happens on a later frame. Values are clamped, so -3
     * becomes 0 and 9 becomes 4, and the result is always true.
     */
    @Override
    public boolean setSwitchMode(int mode) {
        if (mode <= 0) {
            mode = 0;
        } else if (mode >= 4) {
            mode = 4;
        }

        pendingMode = mode;
        return true;
    }

    public int getCurSwitchMode() {
        return xmEffectMode();
    }

    @Override
    public void resetView() {
        renderer.reset();
    }

    /**
     * The second native argument is true only when the current configuration is in portrait
     * orientation.
     */
    @Override
    public void showBand(boolean flag) {
        Logger.debug(TAG, "XmGlView=====showBand=====");
        int nowOrientation = getContext().getResources().getConfiguration().orientation;
        boolean isPortrait = nowOrientation == Configuration.ORIENTATION_PORTRAIT;
        xmShowBand(flag, isPortrait);
    }


    native boolean xmShowBand(boolean flag, boolean isHPano);

    @Override
    public void setPTZPanoEnable(boolean Enable) {

        Logger.info("PanoEnable", "--------setPTZPanoEnable-----" + Enable + " " + Logger.getStackTrace());
        xmNativeSetPTZPanoEnable(Enable);
    }

    public void setPTZCtrlEnable(boolean Enable) {

        xmNativeSetPTZCtrlEnable(Enable);
    }

    @Override
    public boolean setPtzGuardMark(String strMarkProtect, int nProtectMaxWidth, int nProtectMaxHeight) {
        // 调用驱动层设置PTZ保护标记
        return xmNativeSetPtzGuardMark(strMarkProtect, nProtectMaxWidth, nProtectMaxHeight);
    }


    @Override
    public String getPanoPosiPan() {
        Logger.debug("AAAAAEEEEE", "GLView -> getPanoPosiPan");
        return xmgetPanoPosiPan();
    }

    @Override
    public String getPanoPosiTilt() {

        return xmgetPanoPosiTilt();
    }


    @Override
    public boolean setAngle(long x, long y) {
        Logger.info("TESTAPI", ">>setAngle:" + x + " " + y);
        return xmSetAngle(x, y);
    }

    @Override
    public boolean isTouchActive() {
        return this.touchActive;
    }


    @Override
    public boolean setAxisHorOffset(int nOffset) {
        return this.xmAxisHorOffset(nOffset);
    }


    @Override
    public GlViewControl getRenderHoler() {
        return this;
    }

    /**
     * A double tap calls native xmGlReset on the thread that delivers touch events.
     */
    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent ev) {
            Logger.debug("AAAAAEEEEE", "===GLView===onDoubleTap===");
            xmGlReset();
            return super.onDoubleTap(ev);
        }
    }
}
