/*
 * Carries a device's camera id, type, version and names between screens as Bundle extras. The
 * sender fills the fields and calls toBundle, and the receiver rebuilds them with the Bundle
 * constructor. The camera-id, name and default-name keys are the same strings SocketArgs reads, so
 * those three values also reach a screen that reads SocketArgs.
 */
package com.pelrelio.activity.launch.args;

import android.os.Bundle;

import com.pelrelio.activity.launch.BundleProvider;

/**
 * The IoT device whose settings are opened: its type (1 a socket, 3 a lamp), firmware version,
 * name, and the name it falls back to.
 */
public class DeviceArgs implements BundleProvider {

    private static final String KEY_CAMERA_ID = "device_camera_id";
    private static final String KEY_DEVICE_TYPE = "device_type";
    private static final String KEY_VERSION = "device_version";
    private static final String KEY_NAME = "device_name";
    /**
     * Stored under the same key that IotDeviceArgs uses for its uuid, so both classes fill the
     * same defaultName on the reading side.
     */
    private static final String KEY_DEFAULT_NAME = "device_uuid";

    public int cameraId;
    public int deviceType;
    public String version;
    public String name;
    public String defaultName;

    public DeviceArgs(int cameraId, int deviceType, String version, String name, String defaultName) {
        this.cameraId = cameraId;
        this.deviceType = deviceType;
        this.version = version;
        this.name = name;
        this.defaultName = defaultName;
    }

    /**
     * A null bundle leaves every field at its Java default, with ids 0 and strings null. A missing
     * key gives the same result through getInt and getString.
     */
    public DeviceArgs(Bundle extras) {
        if (extras != null) {
            cameraId = extras.getInt(KEY_CAMERA_ID);
            deviceType = extras.getInt(KEY_DEVICE_TYPE);
            version = extras.getString(KEY_VERSION);
            name = extras.getString(KEY_NAME);
            defaultName = extras.getString(KEY_DEFAULT_NAME);
        }
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CAMERA_ID, cameraId);
        bundle.putInt(KEY_DEVICE_TYPE, deviceType);
        bundle.putString(KEY_VERSION, version);
        bundle.putString(KEY_NAME, name);
        bundle.putString(KEY_DEFAULT_NAME, defaultName);
        return bundle;
    }
}
