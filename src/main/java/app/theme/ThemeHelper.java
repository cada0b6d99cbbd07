/*
 * Toggles the light-status-bar flag on an activity's window and leaves every other system UI flag
 * as it was.
 */
package app.theme;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class ThemeHelper {

    /**
     * Switches the activity's status bar to light mode (dark icons) when {@code light} is true, or
     * back to dark mode (light icons) when false.
     *
     * @return true when the window now shows light mode; false below API 23, where the icons cannot
     * be darkened, and whenever light mode was not asked for.
     */
    public static boolean isLightStatusBarEnabled(Activity activity, boolean light) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        // The current flags are read first, so fullscreen or layout flags set elsewhere survive
        // the change.
        int flags = decorView.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // Clearing only this bit turns the icons light again.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
        // Returns what was asked for, not a read-back of the window's flags.
        return light;
    }
}
