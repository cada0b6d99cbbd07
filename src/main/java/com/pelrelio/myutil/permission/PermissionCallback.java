/*
 * Both methods have defaults. Overriding onPermissionResult replaces the forwarding, while
 * overriding only onAlarmStateChanged receives every result.
 */
package com.pelrelio.myutil.permission;

/**
 * Told whether the permissions asked with a request code were granted. A screen may implement it
 * under the name onAlarmStateChanged; onPermissionResult then calls that.
 */
public interface PermissionCallback {
    default void onPermissionResult(boolean granted, int requestCode) {
        onAlarmStateChanged(granted, requestCode);
    }

    default void onAlarmStateChanged(boolean granted, int requestCode) {
    }
}
