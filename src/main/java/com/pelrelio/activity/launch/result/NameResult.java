/*
 * Carries the device name back as an activity result. The settings screen sets name and returns
 * toBundle, and the caller reads the value with readFrom. LampSettingResult reads the same key.
 */
package com.pelrelio.activity.launch.result;

import android.os.Bundle;

import com.pelrelio.activity.launch.BundleProvider;

/**
 * The device's name as a settings screen leaves it.
 */
public class NameResult implements BundleProvider {

    static final String KEY_NAME = "device_name";

    public String name;

    public NameResult() {
    }

    public void readFrom(Bundle extras) {
        name = extras == null ? null : extras.getString(KEY_NAME);
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_NAME, name);
        return bundle;
    }
}
