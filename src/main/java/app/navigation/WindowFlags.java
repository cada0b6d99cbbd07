/*
 * Turns the activity window's fullscreen flag on or off, which hides or shows the status bar where
 * the platform honours FLAG_FULLSCREEN.
 */
package app.navigation;

import android.app.Activity;
import android.view.WindowManager;

public class WindowFlags {

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if(fullScreen) {
            activity.getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else {
            activity.getWindow()
                    .clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
