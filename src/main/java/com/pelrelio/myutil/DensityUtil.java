/*
 * Converts dp to whole pixels for the screen of the given context.
 */
package com.pelrelio.myutil;

import android.content.Context;

/** Density-independent pixels to the screen's pixels. */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.625 is
        // 26.25, then 26.75, which gives 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }
}
