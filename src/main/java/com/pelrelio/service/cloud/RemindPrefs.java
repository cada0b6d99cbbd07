/*
 * Keeps reminder settings in a private SharedPreferences file, with one key per camera and
 * setting, built as a prefix plus the camera id (for camera 7: never_7, time_7 and state_7). Each
 * setter writes with commit, so the value is on disk before the method returns, and each getter
 * falls back to a default when the key was never written.
 */
package com.pelrelio.service.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

/**
 * Per camera, what the user and the pay server said about reminders that its cloud plan ends:
 * never remind again, when the user was last reminded, and the server's remind state (0 for no
 * reminding now, -1 before any answer).
 */
public class RemindPrefs {
    private static final String PREFS = "cloud_remind";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isRemindEnabled(Context context, int cameraId) {
        // An unset key defaults to false, so reminding stays on until setNeverRemind is called
        // with true.
        return !prefs(context).getBoolean("never_" + cameraId, false);
    }

    public static void setNeverRemind(Context context, int cameraId, boolean never) {
        prefs(context).edit().putBoolean("never_" + cameraId, never).commit();
    }

    public static boolean hasRemindedToday(Context context, int cameraId) {
        long last = prefs(context).getLong("time_" + cameraId, 0);
        // An unset time reads as 0 and returns false; otherwise DateUtils.isToday compares in the
        // device's time zone, so a reminder at 23:50 no longer counts ten minutes later.
        return last > 0 && DateUtils.isToday(last);
    }

    public static void setRemindTime(Context context, int cameraId, long millis) {
        prefs(context).edit().putLong("time_" + cameraId, millis).commit();
    }

    public static boolean isRemindWindowOpen(Context context, int cameraId) {
        // Only a stored 0 closes the window; the -1 default (no answer yet) and any other state
        // keep it open.
        return prefs(context).getInt("state_" + cameraId, -1) != 0;
    }

    public static void setRemindState(Context context, int cameraId, int state) {
        prefs(context).edit().putInt("state_" + cameraId, state).commit();
    }
}
