/*
 * Passes bind settings from one bind screen to the next as a Bundle of three ints.
 */
package com.pelrelio.activity.launch.args;

import android.os.Bundle;

import com.pelrelio.activity.launch.BundleProvider;

/**
 * How a device is to be bound, as the bind screens hand it on: bindType 0 for a camera, 1 for a
 * lamp, 2 for a socket (the IoT path); iotType the kind the instructions are for; and the bind
 * mode, 0 smart config or 1 the device's hotspot, which the screens call bindMode, mode or
 * tabIndex.
 */
public class AddDeviceExtras implements BundleProvider {

    private static final String KEY_BIND_TYPE = "bind_type";
    private static final String KEY_IOT_TYPE = "iot_type";
    private static final String KEY_BIND_MODE = "bind_mode";

    public int bindType;
    public int iotType;
    public int bindMode;
    public int mode;
    public int tabIndex;

    public AddDeviceExtras() {
    }

    public AddDeviceExtras(Bundle extras) {
        fromBundle(extras);
    }

    public AddDeviceExtras(int bindType, int iotType, int bindMode) {
        this.bindType = bindType;
        this.iotType = iotType;
        setBindMode(bindMode);
    }

    /**
     * Keeps bindMode, mode and tabIndex equal. Assigning one of these public fields directly
     * breaks that, and toBundle writes only bindMode.
     */
    private void setBindMode(int bindMode) {
        this.bindMode = bindMode;
        this.mode = bindMode;
        this.tabIndex = bindMode;
    }

    /** Reads what toBundle wrote; a null bundle leaves the values as they are. */
    public void fromBundle(Bundle extras) {
        if (extras == null) {
            return;
        }
        // Each key defaults to the field's current value, so a bundle missing a key keeps that
        // field; an empty bundle changes nothing.
        bindType = extras.getInt(KEY_BIND_TYPE, bindType);
        iotType = extras.getInt(KEY_IOT_TYPE, iotType);
        setBindMode(extras.getInt(KEY_BIND_MODE, bindMode));
    }

    public void setExtras(Bundle extras) {
        fromBundle(extras);
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_BIND_TYPE, bindType);
        bundle.putInt(KEY_IOT_TYPE, iotType);
        // Only bindMode is written, and mode and tabIndex are rebuilt from it when the bundle is
        // read.
        bundle.putInt(KEY_BIND_MODE, bindMode);
        return bundle;
    }
}
