/*
 * Holds a device id plus a definition value.
 */
package com.pw.sdk.core.param.sys;

public class ParamPlay {
    int deviceId;
    int definition;


    public ParamPlay(int deviceId) {
        this.deviceId = deviceId;
        // Without an explicit definition, the value defaults to 1 rather than 0.
        this.definition = 1;
    }
    public ParamPlay(int deviceId,int definition) {
        this.deviceId = deviceId;
        this.definition = definition;
    }

}
