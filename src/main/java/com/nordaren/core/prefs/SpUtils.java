/*
 * init must run before get can return stored values; until then get gives an empty string.
 */
package com.nordaren.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordaren.utils.AppUtil;

/** The SDK's own settings, kept in the app's preferences once the SDK is started. */
public class SpUtils {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        // The file name joins a fixed prefix with the app's tag, so each tag gets its own private
        // file; calling init again replaces the first one.
        prefs = context.getSharedPreferences("__XM_SDK_SP" + AppUtil.getAppTag(context), Context.MODE_PRIVATE);
    }

    /** The value kept under the key, or "" when there is none. */
    public static String get(String key) {
        return prefs == null ? "" : prefs.getString(key, "");
    }
}
