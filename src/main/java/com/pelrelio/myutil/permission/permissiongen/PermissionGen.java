/*
 * Turns the system's permission results into one granted flag and passes it to every registered
 * PermissionCallback, plus the asker when it implements the interface and is not already
 * registered. The overloads for an activity, a fragment or no caller all funnel into the Object
 * version. Callbacks are told in registration order, with the asker last.
 */
package com.pelrelio.myutil.permission.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import com.pelrelio.myutil.permission.PermissionCallback;
import com.pelrelio.myutil.permission.PermissionUtils;

/**
 * Hands the system's answer to a permission request to the registered callbacks and to the one
 * who asked, when it is a callback too: granted when every permission asked was granted.
 */
public class PermissionGen {

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult((Object) activity, requestCode, permissions, grantResults);
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult((Object) fragment, requestCode, permissions, grantResults);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // With no caller, only the registered callbacks hear the answer.
        onRequestPermissionsResult((Object) null, requestCode, permissions, grantResults);
    }

    public static void onRequestPermissionsResult(Object caller, int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request comes back with empty arrays: a cancellation, not a grant.
        boolean granted = grantResults != null && permissions != null && grantResults.length > 0 && grantResults.length == permissions.length;
        // Granted also needs one result per permission asked. A single denial refuses the whole
        // request: asking for two storage permissions and getting one gives false.
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        deliver(caller, requestCode, granted);
    }

    /** Tells the callbacks (and the asker, when it is one) the answer. */
    public static void deliver(Object caller, int requestCode, boolean granted) {
        java.util.List<PermissionCallback> callbacks = PermissionUtils.getCallbacks();
        // contains compares with equals. The asker is added to the copy only, so it is told this
        // once and is not kept for later results.
        if (caller instanceof PermissionCallback && !callbacks.contains(caller)) {
            callbacks.add((PermissionCallback) caller);
        }
        for (PermissionCallback callback : callbacks) {
            // Every callback hears every answer, so each one uses the request code to pick out its
            // own requests.
            callback.onPermissionResult(granted, requestCode);
        }
    }
}
