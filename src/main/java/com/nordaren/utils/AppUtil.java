/*
 * Names the app's tag after the context's package name, the same string each call.
 */
package com.nordaren.utils;

import android.content.Context;

public class AppUtil {
    /** The tag the SDK keeps the app's own settings under: its package name. */
    public static String getAppTag(Context context) {
        return context.getPackageName();
    }
}
