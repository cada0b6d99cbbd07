/*
 * Holds whether a socket is open and its device version string, both fixed by the constructor.
 */
package com.nordaren.core.model;

/**
 * An IoT socket's state.
 */
public class xmDeviceSocketState {
    private boolean open;
    private String device_version;

    public xmDeviceSocketState(boolean open, String device_version) {
        this.open = open;
        this.device_version = device_version;
    }

    public boolean isOpen() {
        return open;
    }

    public String getDevice_version() {
        return device_version;
    }
}
