/*
 * Sends a camera id and an optional wake-up schedule to the editor. The schedule crosses as Gson
 * JSON and is rebuilt by readFrom on an instance created with the empty constructor.
 */
package com.pelrelio.activity.launch.args;

import android.os.Bundle;

import com.google.gson.Gson;
import com.nordaren.core.model.XmIotWakeupSchedule;
import com.pelrelio.activity.launch.BundleProvider;

/**
 * The wake-up schedule of an IoT camera to edit; schedule is null when it has none yet.
 */
public class WakeupRequest implements BundleProvider {

    private static final String KEY_CAMERA_ID = "device_camera_id";
    private static final String KEY_SCHEDULE = "wakeup_schedule";

    public int cameraId;
    public XmIotWakeupSchedule schedule;

    public WakeupRequest() {
    }

    public void readFrom(Bundle extras) {
        if (extras == null) {
            return;
        }
        cameraId = extras.getInt(KEY_CAMERA_ID);
        String json = extras.getString(KEY_SCHEDULE);
        // An absent key, meaning the sender had no schedule, yields null without calling Gson.
        schedule = json == null ? null : new Gson().fromJson(json, XmIotWakeupSchedule.class);
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CAMERA_ID, cameraId);
        // The key is left out instead of storing JSON for a null schedule, so readFrom sees the
        // null case as a missing key.
        if (schedule != null) {
            bundle.putString(KEY_SCHEDULE, new Gson().toJson(schedule));
        }
        return bundle;
    }
}
