/*
 * Opens the system screens for notification access and for this app's notification permission.
 * Both go through one helper that starts the intent and, if no activity handles it, opens the
 * app's details page instead.
 */
package com.pelrelio.activity.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Opens the phone's settings pages for the app's notifications. */
public class NotificationSettings {

    /** The apps allowed to read notifications. */
    public static void openNotificationListener(Activity activity) {
        open(activity, new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    /** This app's notification settings (whether it may show notifications at all). */
    public static void openSystemNotification(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // The app-notification screen reads its target package from this extra; without it the
        // screen does not know which app to show.
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        open(activity, intent);
    }

    private static void open(Activity activity, Intent intent) {
        try {
            // The fallback start is outside the try, so if the details page is also missing,
            // ActivityNotFoundException reaches the caller.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no such settings page: the app's details page, where notifications are reached too
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null)));
        }
    }
}
