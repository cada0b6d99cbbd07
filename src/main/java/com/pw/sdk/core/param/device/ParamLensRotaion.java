/*
 * Adds the rotation mask to the command name and device id, which are passed up to
 * ParamDeviceBase.
 */
package com.pw.sdk.core.param.device;

import com.pw.sdk.core.param.ParamDeviceBase;

/**
 * Lens rotation command for the generic command channel: the command name, the device and the
 * rotation mask.
 */
public class ParamLensRotaion extends ParamDeviceBase {
    /**
     * Package-private and stored as passed; nothing checks which bits are set.
     */
    int rangeMask;

    public int getRangeMask() {
        return rangeMask;
    }

    public void setRangeMask(int rangeMask) {
        this.rangeMask = rangeMask;
    }

    public ParamLensRotaion() {
    }

    public ParamLensRotaion(String cmd, int deviceId, int rangeMask) {
        super(cmd, deviceId);
        this.rangeMask = rangeMask;
    }
}
