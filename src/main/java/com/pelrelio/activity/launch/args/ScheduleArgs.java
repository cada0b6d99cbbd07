/*
 * Round-trips a timer-editing request through a Bundle. toBundle stores the plain values directly
 * and the schedule as Gson JSON, and the Bundle constructor reverses both. A new timer is sent
 * with isNew true and no schedule, so the schedule key is absent and reads back as null.
 */
package com.pelrelio.activity.launch.args;

import android.os.Bundle;

import com.google.gson.Gson;
import com.nordaren.core.model.XmIotTimerSchedule;
import com.pelrelio.activity.launch.BundleProvider;

/**
 * One timer of an IoT device to edit: an existing one (schedule), or a new one (isNew, schedule
 * null) that takes the first of the free timer ids.
 */
public class ScheduleArgs implements BundleProvider {

    private static final String KEY_CAMERA_ID = "device_camera_id";
    private static final String KEY_IOT_TYPE = "iot_type";
    private static final String KEY_IS_NEW = "is_new";
    private static final String KEY_SCHEDULE = "schedule";
    private static final String KEY_FREE_IDS = "free_schedule_ids";

    public int cameraId;
    public int iotType;
    public boolean isNew;
    public XmIotTimerSchedule schedule;
    /**
     * A null array is stored and read back as null, and an absent key also reads back as null.
     */
    public int[] freeScheduleIds;

    public ScheduleArgs(int cameraId, int iotType, boolean isNew, XmIotTimerSchedule schedule, int[] freeScheduleIds) {
        this.cameraId = cameraId;
        this.iotType = iotType;
        this.isNew = isNew;
        this.schedule = schedule;
        this.freeScheduleIds = freeScheduleIds;
    }

    public ScheduleArgs(Bundle extras) {
        if (extras == null) {
            return;
        }
        cameraId = extras.getInt(KEY_CAMERA_ID);
        iotType = extras.getInt(KEY_IOT_TYPE);
        isNew = extras.getBoolean(KEY_IS_NEW);
        String json = extras.getString(KEY_SCHEDULE);
        // Gson builds a new XmIotTimerSchedule from the JSON, so the editor works on its own
        // object rather than the sender's.
        schedule = json == null ? null : new Gson().fromJson(json, XmIotTimerSchedule.class);
        freeScheduleIds = extras.getIntArray(KEY_FREE_IDS);
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CAMERA_ID, cameraId);
        bundle.putInt(KEY_IOT_TYPE, iotType);
        bundle.putBoolean(KEY_IS_NEW, isNew);
        // Skipped when schedule is null, because a key that was never written already reads back
        // as null in the constructor.
        if (schedule != null) {
            bundle.putString(KEY_SCHEDULE, new Gson().toJson(schedule));
        }
        bundle.putIntArray(KEY_FREE_IDS, freeScheduleIds);
        return bundle;
    }
}
