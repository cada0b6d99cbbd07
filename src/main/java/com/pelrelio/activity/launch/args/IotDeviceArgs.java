/*
 * Writes a device-list entry into the Bundle keys that SocketArgs reads back, so this class has
 * only a writing side.
 */
package com.pelrelio.activity.launch.args;

import android.os.Bundle;

import com.pelrelio.activity.launch.BundleProvider;

/**
 * The IoT device opened from the device list; its control screen reads it as SocketArgs (the
 * uuid being the name it falls back to).
 */
public class IotDeviceArgs implements BundleProvider {

    public int cameraId;
    public String name;
    public String uuid;

    public IotDeviceArgs() {
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(SocketArgs.KEY_CAMERA_ID, cameraId);
        bundle.putString(SocketArgs.KEY_NAME, name);
        // uuid goes under the default-name key, so SocketArgs.readFrom puts it in defaultName.
        bundle.putString(SocketArgs.KEY_DEFAULT_NAME, uuid);
        return bundle;
    }
}
