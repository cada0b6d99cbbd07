/*
 * The default onAccess forwards to onGranted, whose default does nothing.
 */
package com.pelrelio.common.access;

/**
 * Told when the app may go on to add a device. Callers name the method onAccess or onGranted;
 * either one is called.
 */
public interface AccessCallback {
    default void onAccess() {
        onGranted();
    }

    default void onGranted() {
    }
}
