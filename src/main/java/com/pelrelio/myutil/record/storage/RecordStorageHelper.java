/*
 * Stores each camera's chosen recording source as an int in the shared preferences file, with one
 * key per camera id.
 */
package com.pelrelio.myutil.record.storage;

import android.content.Context;

/**
 * Where the user last chose to watch a camera's recordings from, when it records both to its
 * memory card (0) and to the cloud (1); -1 before any choice.
 */
public class RecordStorageHelper {
    private static final String PREFS = "SHAREDPERENCES_NAME";
    private static final String KEY = "record_storage_mode_";

    public static int getStorageMode(Context context, int cameraId) {
        // The key is the prefix plus the camera id, e.g. camera 42 uses record_storage_mode_42; a
        // key never set gives -1.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY + cameraId, -1);
    }

    public static void setStorageMode(Context context, int cameraId, int mode) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY + cameraId, mode).commit();
    }
}
