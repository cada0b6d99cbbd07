/*
 * Navigation calls that a bind step makes back into its hosting screen; the screen decides what
 * each one does.
 */
package com.pelrelio.activity.addDevice;

/**
 * How a bind step moves the bind on: to the next step, back a step, or, once an IoT device is
 * bound, to naming it.
 */
public interface AddDeviceHost {
    void nextStep();

    void goBack();

    /** The IoT device with this uuid is bound: the user may name it. */
    void showRenameDialog(String deviceName);
}
