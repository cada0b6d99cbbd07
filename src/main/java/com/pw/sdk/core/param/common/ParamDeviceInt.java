/*
 * Carries one int value alongside the device fields inherited from ParamDeviceBase, with
 * constructors that pass the device id, and optionally a surface view id, up to the base class.
 */
package com.pw.sdk.core.param.common;

import com.pw.sdk.core.param.ParamDeviceBase;

public class ParamDeviceInt extends ParamDeviceBase {
    int paramInt0;

    public int getParamInt0() {
        return paramInt0;
    }

    public void setParamInt0(int paramInt0) {
        this.paramInt0 = paramInt0;
    }

    public ParamDeviceInt() {
    }

    public ParamDeviceInt(int deviceId, int paramInt0) {
        super(deviceId);
        this.paramInt0 = paramInt0;
    }


    public ParamDeviceInt(int deviceId, int paramInt0, int surfaceViewId) {
        super(deviceId, surfaceViewId);
        this.paramInt0 = paramInt0;
    }
}
