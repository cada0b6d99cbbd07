/*
 * Pairs an arbitrary Object with the inherited device fields; the Object is stored by reference,
 * so changes the caller later makes to it stay visible through getParamObj0.
 */
package com.pw.sdk.core.param.common;

import com.pw.sdk.core.param.ParamDeviceBase;

public class ParamDeviceObj extends ParamDeviceBase {
    Object paramObj0;

    public Object getParamObj0() {
        return paramObj0;
    }

    public void setParamObj0(Object paramObj0) {
        this.paramObj0 = paramObj0;
    }

    public ParamDeviceObj() {
    }

    public ParamDeviceObj(int deviceId, Object paramObj0) {
        super(deviceId);
        this.paramObj0 = paramObj0;
    }

    public ParamDeviceObj(int deviceId, Object paramObj0, int surfaceId) {
        super(deviceId, surfaceId);
        this.paramObj0 = paramObj0;
    }
}
