/*
 * Adjusts the window status bar by drawing content behind it, setting its color, or making it
 * transparent. Each method returns false when the running API level can't apply the change, and
 * true once it is applied.
 */
package app.window;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class WindowUtils {
    public static boolean setFullScreen(Window window){
        View decorView = window.getDecorView();
        // setSystemUiVisibility replaces all system UI flags, so any flags set earlier are
        // cleared.
        if (Build.VERSION.SDK_INT >= 16){
            // Lay out the content behind the status bar.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }else {
            return false;
        }

        return true;
    }

    public static boolean setStatusBarColor(Window window, int color){

        if (Build.VERSION.SDK_INT >= 21) {
            // The translucent flag would override the color, and the draws-backgrounds flag is
            // required for setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            return true;
        }else {
            return false;
        }
    }

    public static boolean setTranslucentStatusBar(Window window) {
        if (Build.VERSION.SDK_INT >= 21) {
            // A fully transparent ARGB value, so the content behind the bar shows through.
            int color = 0x00000000;
            return setStatusBarColor(window, color);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // API 19 and 20 have no status bar color, so the translucent flag is added to the
            // existing window attributes and written back.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(layoutParams);
        } else {
            return false;
        }
        return true;
    }
}
