/*
 * Passes a camera's id, uuid, name and screen title through a Bundle; the receiving side calls
 * readExtras on an instance made with the empty constructor.
 */
package com.pelrelio.activity.launch.args;

import android.os.Bundle;

import com.pelrelio.activity.launch.BundleProvider;

/**
 * The camera whose RTSP stream setting is opened; the screen's title is the camera's name unless
 * one is given.
 */
public class StreamInfo implements BundleProvider {

    private static final String KEY_CAMERA_ID = "device_camera_id";
    private static final String KEY_UUID = "device_uuid";
    private static final String KEY_NAME = "device_name";
    private static final String KEY_TITLE = "title";

    public int cameraId;
    public String uuid;
    public String name;
    public String title;

    public StreamInfo() {
    }

    public void readExtras(Bundle extras) {
        if (extras == null) {
            return;
        }
        cameraId = extras.getInt(KEY_CAMERA_ID);
        uuid = extras.getString(KEY_UUID);
        name = extras.getString(KEY_NAME);
        // The two-argument getString returns name when the title key is absent or holds null.
        // Because toBundle always writes that key, a null title falls back to the name on both
        // sides.
        title = extras.getString(KEY_TITLE, name);
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CAMERA_ID, cameraId);
        bundle.putString(KEY_UUID, uuid);
        bundle.putString(KEY_NAME, name);
        // Example: with title null and name "Garage", the title key stores "Garage".
        bundle.putString(KEY_TITLE, title != null ? title : name);
        return bundle;
    }
}
