/*
 * Returns the accepted wake-up schedule to the caller as Gson JSON, under the same key
 * WakeupRequest uses. readFrom turns a null bundle or a missing key into a null schedule, and
 * toBundle omits the key when there is no schedule.
 */
package com.pelrelio.activity.launch.result;

import android.os.Bundle;

import com.google.gson.Gson;
import com.nordaren.core.model.XmIotWakeupSchedule;
import com.pelrelio.activity.launch.BundleProvider;

/**
 * The wake-up schedule as the device accepted it.
 */
public class ScheduleResult implements BundleProvider {

    private static final String KEY_SCHEDULE = "wakeup_schedule";

    public XmIotWakeupSchedule schedule;

    public ScheduleResult() {
    }

    public void readFrom(Bundle extras) {
        String json = extras == null ? null : extras.getString(KEY_SCHEDULE);
        schedule = json == null ? null : new Gson().fromJson(json, XmIotWakeupSchedule.class);
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (schedule != null) {
            bundle.putString(KEY_SCHEDULE, new Gson().toJson(schedule));
        }
        return bundle;
    }
}
