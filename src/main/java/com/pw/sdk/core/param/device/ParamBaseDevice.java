/*
 * Mutable holder of a single device id, which is 0 until setDeviceId is called.
 */
package com.pw.sdk.core.param.device;

public class ParamBaseDevice {
    int deviceId;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }
}
