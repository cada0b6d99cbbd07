/*
 * An immutable pair of device id and offered version, set by the constructor. There are no
 * setters, so a new offer needs a new object.
 */
package com.nordaren.core.model;

/**
 * A camera's offer of a firmware upgrade.
 */
public class XmInvite {
    private int mDeviceId;
    private String mSoftwareVersion;

    public XmInvite(int deviceId, String softwareVersion) {
        mDeviceId = deviceId;
        mSoftwareVersion = softwareVersion;
    }

    public int getmDeviceId() {
        return mDeviceId;
    }

    public String getmSoftwareVersion() {
        return mSoftwareVersion;
    }
}
