/*
 * Reads and writes single string values in the shared preferences file that the other helpers here
 * also use, opening it privately on each call.
 */
package com.pelrelio.myutil.prefs;

import android.content.Context;

/** Strings in the app's preferences (SHAREDPERENCES_NAME, the file the screens read and write). */
public class PrefsUtil {
    private static final String PREFS = "SHAREDPERENCES_NAME";

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // commit writes synchronously, so the value is stored before this returns.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
