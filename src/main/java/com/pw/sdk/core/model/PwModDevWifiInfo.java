/*
 * Holds five Wi-Fi-related device values with plain getters and setters, with no argument
 * constructor and no validation.
 */
package com.pw.sdk.core.model;

public class PwModDevWifiInfo {
    /**
     * All strings start null and mWifiIntensity starts at 0 until a setter runs, so readers must
     * allow for values that were never set.
     */
    private String mSsid;
    private String mUuid;
    private String mDeviceIP;
    private String mVersion;
    private int mWifiIntensity;

    public String getmDeviceIP() {
        return mDeviceIP;
    }

    public String getmSsid() {
        return mSsid;
    }

    public String getmUuid() {
        return mUuid;
    }

    public String getmVersion() {
        return mVersion;
    }

    public int getmWifiIntensity() {
        return mWifiIntensity;
    }

    public void setmDeviceIP(String mDeviceIP) {
        this.mDeviceIP = mDeviceIP;
    }

    public void setmSsid(String mSsid) {
        this.mSsid = mSsid;
    }

    public void setmUuid(String mUuid) {
        this.mUuid = mUuid;
    }

    public void setmVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    public void setmWifiIntensity(int mWifiIntensity) {
        this.mWifiIntensity = mWifiIntensity;
    }
}
