/*
 * Reports whether the running Android version is API level Q or newer.
 */
package app.device2;

import android.os.Build;

public class VersionUtils {

    public static boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
