/*
 * Pairs a device id with a long searchTime, both set only through the constructor.
 */
package com.pw.sdk.core.param.sys;

public class ParamGetAlarmIndex {
    int deviceId;
    long searchTime;

    public ParamGetAlarmIndex(int deviceId, long searchTime) {
        this.deviceId = deviceId;
        this.searchTime = searchTime;
    }
}
