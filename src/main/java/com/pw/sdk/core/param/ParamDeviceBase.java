/*
 * Base parameter for commands aimed at one device, adding a device id and a retry count to
 * ParamCmd. Retry starts at 1; setRetry and the (deviceId, retry) constructor are the only ways to
 * change it.
 */
package com.pw.sdk.core.param;

public class ParamDeviceBase extends ParamCmd {
    protected int deviceId;
    protected int retry = 1;

    public int getDeviceId() {
        return deviceId;
    }

    public int getRetry() {
        return retry;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public ParamDeviceBase() {
        super();
    }

    /**
     * Implicitly calls ParamCmd's no-argument constructor, the same as the default constructor
     * does.
     */
    public ParamDeviceBase(int deviceId) {
        this.deviceId = deviceId;
    }

    public ParamDeviceBase(int deviceId, int retry) {
        this.deviceId = deviceId;
        this.retry = retry;
    }

    public ParamDeviceBase(String cmd, int deviceId) {
        super(cmd);
        this.deviceId = deviceId;
    }

}
