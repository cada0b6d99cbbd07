/*
 * Mutable device id and long start time; only the default constructor exists, so both are 0 until
 * their setters are called.
 */
package com.pw.sdk.core.param.sys;

public class ParamPlayBack {

    int deviceId;
    long startTime;

    public int getDeviceId() {
        return deviceId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
