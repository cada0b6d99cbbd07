/*
 * Names a device and a surface code to bind together; the one-argument constructor leaves
 * surfaceCode at 0.
 */
package com.pw.sdk.core.param.player;

public class ParamPlayerBindDevice {
    int deviceId;
    int surfaceCode;


    public ParamPlayerBindDevice(int deviceId) {
        this.deviceId = deviceId;
    }

    public ParamPlayerBindDevice(int deviceId, int surfaceCode) {
        this.deviceId = deviceId;
        this.surfaceCode = surfaceCode;
    }
}
