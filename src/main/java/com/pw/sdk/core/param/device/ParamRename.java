/*
 * Adds a new name to the device id that is passed up to ParamDeviceBase.
 */
package com.pw.sdk.core.param.device;

import com.pw.sdk.core.param.ParamDeviceBase;

/**
 * New name for a device.
 */
public class ParamRename extends ParamDeviceBase {
    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ParamRename() {
    }

    /**
     * Only the device id goes up to ParamDeviceBase; the name is stored as passed, null included.
     */
    public ParamRename(int deviceId, String name) {
        super(deviceId);
        this.name = name;
    }
}
