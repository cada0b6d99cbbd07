/*
 * Static helpers that need only the caller's fragment or activity: one opens the system Wi-Fi
 * settings for a result, the other hides the soft keyboard.
 */
package com.pelrelio.activity.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

/**
 * Ways out to the system: its Wi-Fi settings, and putting the keyboard away.
 */
public class ActivityNavigator {

    /**
     * The request code the fragment matches in onActivityResult.
     */
    private static final int REQUEST_WIFI_SETTINGS = 401;

    /**
     * Opens the system's Wi-Fi settings, to join the device's hotspot there; the fragment hears of
     * the return in its onActivityResult.
     */
    public static void openWifiSettings(Fragment fragment) {
        fragment.startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), REQUEST_WIFI_SETTINGS);
    }

    public static void hideInput(Activity activity) {
        if (activity == null) {
            return;
        }
        // The window token comes from the focused view; with nothing focused there is no token,
        // and the method does nothing.
        View focus = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
