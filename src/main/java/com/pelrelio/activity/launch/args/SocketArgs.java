/*
 * Reads the control screen's device from a Bundle written by IotDeviceArgs or DeviceArgs, which
 * use these same key strings. readFrom must run before the fields hold anything, and a null bundle
 * leaves 0 and nulls.
 */
package com.pelrelio.activity.launch.args;

import android.os.Bundle;

/**
 * The IoT device a control screen shows: its id, name, and the name it falls back to.
 */
public class SocketArgs {

    static final String KEY_CAMERA_ID = "device_camera_id";
    static final String KEY_NAME = "device_name";
    static final String KEY_DEFAULT_NAME = "device_uuid";

    public int cameraId;
    public String name;
    public String defaultName;

    public SocketArgs() {
    }

    public void readFrom(Bundle extras) {
        if (extras != null) {
            cameraId = extras.getInt(KEY_CAMERA_ID);
            name = extras.getString(KEY_NAME);
            defaultName = extras.getString(KEY_DEFAULT_NAME);
        }
    }
}
