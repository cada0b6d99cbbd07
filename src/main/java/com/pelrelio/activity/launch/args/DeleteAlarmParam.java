/*
 * Carries one camera id to the cloud alarm deletion screen and reads it back from the extras.
 */
package com.pelrelio.activity.launch.args;

import android.os.Bundle;

import com.pelrelio.activity.launch.BundleProvider;

/**
 * The camera whose cloud alarms are to be deleted.
 */
public class DeleteAlarmParam implements BundleProvider {

    /**
     * The same key string as ActionRequest's camera id.
     */
    private static final String KEY_CAMERA_ID = "device_camera_id";

    public int cameraId;

    public DeleteAlarmParam() {
    }

    public void readExtras(Bundle extras) {
        // Null extras leave cameraId at its current value, which is 0 for a new object.
        if (extras != null) {
            cameraId = extras.getInt(KEY_CAMERA_ID);
        }
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CAMERA_ID, cameraId);
        return bundle;
    }
}
