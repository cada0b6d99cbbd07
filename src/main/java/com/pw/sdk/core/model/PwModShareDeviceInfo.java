/*
 * Plain mutable holder for one device-sharing request: the sharee's numeric id and the display
 * name. The no-argument constructor leaves the id at 0 and the name null until the setters run.
 */
package com.pw.sdk.core.model;

/**
 * 设置设备共享
 */

public class PwModShareDeviceInfo {
    /**
     * 被共享的user-id
     */
    private int mShareeID;
    /**
     * 共享名称，开启共享选true时，用来显示共享名称
     */
    private String mShareeName;

    public int getmShareeID() {
        return mShareeID;
    }

    public String getmShareeName() {
        return mShareeName;
    }

    public void setmShareeID(int mShareeID) {
        this.mShareeID = mShareeID;
    }

    public void setmShareeName(String mShareeName) {
        this.mShareeName = mShareeName;
    }

    public PwModShareDeviceInfo(int mShareeID, String mShareeName) {
        this.mShareeID = mShareeID;
        this.mShareeName = mShareeName;
    }

    public PwModShareDeviceInfo() {
    }
}
