/*
 * Reads the camera id and IoT type that ModuleRequest writes, which is why the keys are
 * package-visible. A null or incomplete bundle leaves the missing values at 0.
 */
package com.pelrelio.activity.launch.args;

import android.os.Bundle;

/**
 * The IoT device whose timers are listed.
 */
public class ScheduleListArgs {

    static final String KEY_CAMERA_ID = "device_camera_id";
    static final String KEY_IOT_TYPE = "iot_type";

    public int cameraId;
    public int iotType;

    public ScheduleListArgs(Bundle extras) {
        if (extras != null) {
            cameraId = extras.getInt(KEY_CAMERA_ID);
            iotType = extras.getInt(KEY_IOT_TYPE);
        }
    }
}
