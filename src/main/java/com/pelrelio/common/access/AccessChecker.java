/*
 * Checks the fine location permission, then either calls back at once or asks the user for it.
 */
package com.pelrelio.common.access;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Adding a device reads the name of the phone's Wi-Fi, which Android gives only to an app allowed
 * the location. With that permission the callback is told at once; without it the permission is
 * asked for, and the user starts again once it is given.
 */
public class AccessChecker {

    /**
     * Request code the activity receives in onRequestPermissionsResult for this request.
     */
    private static final int REQUEST_LOCATION = 301;

    public static void check(Activity activity, AccessCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // Called synchronously, on the caller's thread.
            callback.onAccess();
        } else {
            // Fine and coarse location are asked for together, though only fine is checked. The
            // callback is not called on this path.
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_LOCATION);
        }
    }
}
