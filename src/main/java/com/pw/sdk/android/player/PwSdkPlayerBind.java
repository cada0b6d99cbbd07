/*
 * Adds device binding and view settings to the surface lifecycle. The device id, rotation and
 * scale type are stored even while no surface exists, and surfaceCreated replays them once a
 * surface code is known, so callers may configure the player before or after the surface appears.
 * Zoom and pan calls are dropped when no surface is live. On destruction the surface is torn down
 * first, then the device is unbound and its id cleared.
 */
package com.pw.sdk.android.player;

import android.view.SurfaceHolder;

import com.pw.sdk.android.PwSdk;
import com.pw.sdk.api.PwNativeApi;
import com.pw.sdk.core.param.player.ParamPlayerConfig;

/**
 *  绑定播放器
 */
public class PwSdkPlayerBind extends PwSdkPlayerBase {
    private int deviceId = 0;
    private int rotation = 0;
    private int scaleType = 0;

    /**
     * 解除绑定设备和播放器
     * @param deviceId
     */
    public void unbindDevice(int deviceId){
        PwSdk.PwModuleMedia.unbindPlayer(deviceId);
        this.deviceId = 0;
    }

    /**
     * 绑定设备和播放器
     * @param deviceId 摄像头ID
     */
    public void bindDevice(int deviceId){
        // Stored before the check so that surfaceCreated can bind later if the surface is not
        // ready yet.
        this.deviceId = deviceId;
        if(this.surfaceCode != 0 ) {
            PwSdk.PwModuleMedia.bindPlayer(deviceId, this.surfaceCode);
        }
    }

    /**
     * Sends a zoom request with zoom and both deltas set to zero. Nothing is stored, so a reset is
     * not replayed on a new surface.
     */
    public void resetZoom(){
        if(this.surfaceCode != 0 ) {
            PwNativeApi.nResetZoom(ParamPlayerConfig.forDeltaZoom(this.surfaceCode, 0, 0, 0));
        }
    }

    public void setDeltaX(int deltaX) {
        if(this.surfaceCode != 0 ) {
            PwNativeApi.nSetDeltaX(ParamPlayerConfig.forDeltaX(this.surfaceCode, deltaX));
        }
    }

    public void setDeltaY(int deltaY){
        if(this.surfaceCode != 0 ) {
            PwNativeApi.nSetDeltaY(ParamPlayerConfig.forDeltaY(this.surfaceCode, deltaY));
        }
    }

    public void setDeltaZoom(int zoom, int deltaX, int deltaY){
        if(this.surfaceCode != 0 ) {
            PwNativeApi.nSetDeltaZoom(ParamPlayerConfig.forDeltaZoom(this.surfaceCode, zoom, deltaX, deltaY));
        }
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
        if(this.surfaceCode != 0 ) {
            PwNativeApi.setPlayerRotate(ParamPlayerConfig.forRotation(this.surfaceCode, rotation));
        }
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
        if(this.surfaceCode != 0 ) {
            PwNativeApi.nSetScaleType(ParamPlayerConfig.forScaleType(this.surfaceCode, scaleType));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        // Zero means no device was set, so binding is skipped. Rotation and scale are always
        // re-sent, with zero as their default.
        if ( this.deviceId != 0 ){
            PwSdk.PwModuleMedia.bindPlayer(this.deviceId, this.surfaceCode);
        }
        PwNativeApi.setPlayerRotate(ParamPlayerConfig.forRotation(this.surfaceCode, this.rotation));

        PwNativeApi.nSetScaleType(ParamPlayerConfig.forScaleType(this.surfaceCode, this.scaleType));
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        // unbindDevice also sets deviceId to zero, so a surface created later does not rebind
        // unless bindDevice is called again.
        unbindDevice(this.deviceId);
    }

}
