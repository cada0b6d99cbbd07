/*
 * Keeps the passwords in one private SharedPreferences file keyed by network name, one entry per
 * network; a later save replaces the earlier one.
 */
package com.pelrelio.activity.addDevice.wifi;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The password last used for each Wi-Fi network, so that the next bind on the same network
 * starts with it filled in.
 */
public class WifiPasswordStore {
    private static final String PREFS_NAME = "wifi_passwords";

    public static void savePassword(Context context, String ssid, String password) {
        // apply writes to disk in the background, while the value can be read at once within the
        // same process.
        prefs(context).edit().putString(ssid, password).apply();
    }

    /** The saved password, or null when none is saved for this network. */
    public static String getPassword(Context context, String ssid) {
        return prefs(context).getString(ssid, null);
    }

    private static SharedPreferences prefs(Context context) {
        // The application context makes every screen reach the same file and holds no activity.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
