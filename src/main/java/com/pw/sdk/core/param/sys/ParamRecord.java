/*
 * Device id with an optional save path; the one-argument constructor leaves savePath null.
 */
package com.pw.sdk.core.param.sys;

public class ParamRecord {
    int deviceId;
    String savePath;

    public ParamRecord(int deviceId) {
        this.deviceId = deviceId;
    }

    public ParamRecord(int deviceId, String savePath) {
        this.deviceId = deviceId;
        this.savePath = savePath;
    }
}
