/*
 * Reads the app's own version name and launcher label from the package manager for the running
 * package.
 */
package app.ipc.common.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Facts about the installed app read from the package manager.
 */
public class VersionUtil {

    private VersionUtil() {
    }

    /**
     * The versionName of the manifest, or an empty string if the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 requests only the basic package info, which already includes versionName.
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The app's label as shown in the launcher; it also names the app's folders under Pictures/
     * and Movies/.
     */
    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // loadLabel falls back to the package name when no label is set.
        return applicationInfo.loadLabel(context.getPackageManager()).toString();
    }
}
