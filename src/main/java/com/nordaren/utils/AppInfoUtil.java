/*
 * Static helpers over ActivityManager, PackageManager and Build.VERSION. They match the current
 * process name, tell foreground state, find the app's task and its top or base screen, read the
 * version name, resolve intents and open the app's details page in system settings. Many methods
 * are plain aliases. Nothing is cached; each call asks the system again.
 */
package com.nordaren.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import java.util.List;

/** What the app can learn about itself: its process, its tasks, its version. */
public class AppInfoUtil {

    /** Whether this code runs in the process of that name (the app's main process is named after the package). */
    public static boolean isInProcess(Context context, String processName) {
        // A null name, or a current name that cannot be found, gives false.
        return processName != null && processName.equals(currentProcessName(context));
    }

    private static String currentProcessName(Context context) {
        // From API 28 Application gives the name directly; earlier it is looked up among running
        // processes by this pid.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // Reached when the list is null or holds no entry for this pid.
        return null;
    }

    /** Whether none of the app's screens is in front. */
    public static boolean isAppInBackground(Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // getMyMemoryState fills importance for this process. Anything but IMPORTANCE_FOREGROUND,
        // a foreground service included, counts as background.
        ActivityManager.getMyMemoryState(info);
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    public static boolean isBackground(Context context) {
        return isAppInBackground(context);
    }

    /** The task the app's screens run in, or null when none runs. */
    @SuppressWarnings("deprecation")
    public static ActivityManager.RunningTaskInfo getAppTask(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks is deprecated and on newer Android lists only the caller's own tasks; up
        // to 100 are asked for.
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(100);
        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                // The first task whose base screen belongs to this package is taken.
                if (task.baseActivity != null && context.getPackageName().equals(task.baseActivity.getPackageName())) {
                    return task;
                }
            }
        }
        return null;
    }

    public static boolean isAppRunning(Context context) {
        return getAppTask(context) != null;
    }

    /** Whether a screen of that class is in the app's task. */
    public static boolean isActivityRunning(Context context, Class<?> activityClass) {
        ActivityManager.RunningTaskInfo task = getAppTask(context);
        // Only the top and base screens of that one task are checked, so a screen between them is
        // not found.
        return task != null && ((task.topActivity != null && activityClass.getName().equals(task.topActivity.getClassName()))
                || (task.baseActivity != null && activityClass.getName().equals(task.baseActivity.getClassName())));
    }

    /** Whether a screen of that class is the one in front. */
    public static boolean isActivityActive(Context context, Class<?> activityClass) {
        ActivityManager.RunningTaskInfo task = getAppTask(context);
        return task != null && task.topActivity != null && activityClass.getName().equals(task.topActivity.getClassName());
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found gives an empty string.
            return "";
        }
    }

    public static boolean canHandleIntent(Context context, Intent intent) {
        // A null context gives false; resolveActivity answers whether any activity matches the
        // intent.
        return context != null && intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return canHandleIntent(context, intent);
    }

    public static void openAppSettings(Activity activity) {
        // package:<name> is the URI form that the details page expects.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * Whether a permission can be had only from the app's settings screen: before Android 6 the
     * system asks for no permission at run time.
     */
    public static boolean needGoToSettings() {
        // True only below API 23, so all three aliases give false on Android 6 and later.
        return Build.VERSION.SDK_INT < 23;
    }

    public static boolean shouldOpenSettings() {
        return needGoToSettings();
    }

    public static boolean shouldShowSettingsDialog() {
        return needGoToSettings();
    }
}
