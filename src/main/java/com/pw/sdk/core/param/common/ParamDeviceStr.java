/*
 * Adds one String to the inherited device fields; only the implicit no-argument constructor
 * exists, so paramStr0 starts null.
 */
package com.pw.sdk.core.param.common;

import com.pw.sdk.core.param.ParamDeviceBase;

public class ParamDeviceStr extends ParamDeviceBase {
    String paramStr0;

    public String getParamStr0() {
        return paramStr0;
    }

    public void setParamStr0(String paramStr0) {
        this.paramStr0 = paramStr0;
    }
}
