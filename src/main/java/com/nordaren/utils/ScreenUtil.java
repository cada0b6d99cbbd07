/*
 * Converts between dp and px using the context's display density, rounded to the nearest whole
 * pixel; four names do the dp-to-px direction.
 */
package com.nordaren.utils;

import android.content.Context;

/** Converts between dp and px. */
public class ScreenUtil {
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds: at density 2.625, 10 dp is 26.25 + 0.5 = 26.75,
        // giving 26 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int pxToDip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
