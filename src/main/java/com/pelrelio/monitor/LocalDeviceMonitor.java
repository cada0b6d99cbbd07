/*
 * Defines what the local mode's screens can ask of their monitor: pausing, keeping, removing and
 * renaming cameras, and hearing when a round of checks starts and ends.
 */
package com.pelrelio.monitor;

import com.nordaren.core.model.XmDevice;

/**
 * The device list of the local (no account) mode: the cameras found on the home network, kept on
 * the phone. Checking them takes a while, which the state listener is told.
 */
public interface LocalDeviceMonitor {

    void pause();

    /** Keeps a camera found on the network. */
    void addDevice(XmDevice device);

    void removeDevice(int cameraId);

    void removeLocalDevice(int cameraId);

    void renameDevice(int cameraId, String name);

    void setStateListener(StateListener listener);

    interface StateListener {
        void onLoadingStart();

        void onLoadingEnd();
    }
}
