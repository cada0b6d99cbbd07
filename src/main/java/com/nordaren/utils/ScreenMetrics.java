/*
 * Captures the display's width and height in pixels as an immutable pair read from the context's
 * resources. from, of, get and getSize all give the same result.
 */
package com.nordaren.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** The screen's size in px. */
public class ScreenMetrics {
    public final int width;
    public final int height;

    private ScreenMetrics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The values are those at the moment of the call, so a later rotation is not reflected.
     */
    public static ScreenMetrics from(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new ScreenMetrics(metrics.widthPixels, metrics.heightPixels);
    }

    public static ScreenMetrics of(Context context) {
        return from(context);
    }

    public static ScreenMetrics get(Context context) {
        return from(context);
    }

    public static ScreenMetrics getSize(Context context) {
        return from(context);
    }
}
