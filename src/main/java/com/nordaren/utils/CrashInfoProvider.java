/*
 * Builds one line naming the Android API level, the device's maker and model, and the name of the
 * thread that calls it.
 */
package com.nordaren.utils;

import android.os.Build;

/** What a crash report says about where it happened. */
public class CrashInfoProvider {
    public static String getCrashInfo() {
        return "android " + Build.VERSION.SDK_INT + ", " + Build.MANUFACTURER + " " + Build.MODEL
                + ", thread " + Thread.currentThread().getName();
    }
}
