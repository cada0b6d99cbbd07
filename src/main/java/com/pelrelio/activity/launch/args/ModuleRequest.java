/*
 * Builds the launch bundle for the timer list from a camera id and an IoT type, using the keys
 * declared in ScheduleListArgs so that the writer and the reader match.
 */
package com.pelrelio.activity.launch.args;

import android.os.Bundle;

import com.pelrelio.activity.launch.BundleProvider;

/**
 * Opens the timer list of an IoT device; the list screen reads it as ScheduleListArgs.
 */
public class ModuleRequest implements BundleProvider {

    public int cameraId;
    public int iotType;

    public ModuleRequest(int cameraId, int iotType) {
        this.cameraId = cameraId;
        this.iotType = iotType;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(ScheduleListArgs.KEY_CAMERA_ID, cameraId);
        bundle.putInt(ScheduleListArgs.KEY_IOT_TYPE, iotType);
        return bundle;
    }
}
