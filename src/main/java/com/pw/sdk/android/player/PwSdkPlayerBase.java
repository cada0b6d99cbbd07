/*
 * Ties an Android surface's lifetime to native EGL surfaces. Creation registers the surface under
 * its hash code, size changes forward the new width and height, and destruction tears the surface
 * down and clears the code.
 */
package com.pw.sdk.android.player;

import android.view.SurfaceHolder;

import com.pw.sdk.api.PwNativeApi;
import com.pw.sdk.core.param.player.ParamPlayerConfig;

/**
 * 播放器基类
 */
public class PwSdkPlayerBase implements SurfaceHolder.Callback {
    /**
     * Zero means no surface is live, and subclasses test it before sending native calls.
     */
    protected int surfaceCode = 0;

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceCode=holder.getSurface().hashCode();
        PwNativeApi.createEglSurface(ParamPlayerConfig.forCreate(this.surfaceCode , holder.getSurface()));
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        PwNativeApi.changeEglSurface(ParamPlayerConfig.forChange(this.surfaceCode , width , height));
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        PwNativeApi.destroyEglSurface(ParamPlayerConfig.forDestroy(this.surfaceCode));
        this.surfaceCode = 0;
    }
}
