/*
 * Display metric helpers of two kinds. getMetrics and its aliases give the window manager's
 * current display size, while the resource metrics serve dp conversion.
 */
package app.display;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

/**
 * Screen size and density helpers.
 */
public class Density {

    /**
     * Metrics of the default display as seen by the window manager: the size excludes system
     * decorations such as the navigation bar.
     */
    public static DisplayMetrics getMetrics(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills a fresh object on each call, so callers may change the result freely.
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Same as {@link #getMetrics(WindowManager)} for the context's window manager; an activity
     * gives its own window manager.
     */
    public static DisplayMetrics getMetrics(Context context) {
        if (context instanceof Activity) {
            return getMetrics(((Activity) context).getWindowManager());
        }
        // Any other context, such as the application, goes through the WINDOW_SERVICE system
        // service.
        return getMetrics((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
    }

    public static DisplayMetrics getActivityMetrics(Activity activity) {
        // getActivityMetrics, getWindowMetrics and getDisplayMetrics(WindowManager) all return
        // exactly what getMetrics returns for the same window manager.
        return getMetrics(activity.getWindowManager());
    }

    public static DisplayMetrics getWindowMetrics(WindowManager windowManager) {
        return getMetrics(windowManager);
    }

    public static DisplayMetrics getDisplayMetrics(WindowManager windowManager) {
        return getMetrics(windowManager);
    }

    /**
     * The metrics of the context's resources: density and scaledDensity for unit conversion.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Converts dp to whole pixels, rounding to the nearest pixel.
     */
    public static int toPx(Context context, int dp) {
        // Example: 3 dp at density 1.5 is 4.5 px, which rounds to 5; 16 dp at density 2.0 is 32.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getDisplayMetrics(context)));
    }
}
