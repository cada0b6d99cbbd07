/*
 * Holds a single integer code for where the device stores recordings; the no-argument constructor
 * leaves the code at 0 until a setter runs.
 */
package com.pw.sdk.core.model;

public class PwModStorageLocation {
    /***** 设置设备的存储位置 0:TF 1:IPC上云 */
    private int mStorageLocation;

    public int getmStorageLocation() {
        return mStorageLocation;
    }

    public void setmStorageLocation(int mStorageLocation) {
        this.mStorageLocation = mStorageLocation;
    }

    public PwModStorageLocation(int mStorageLocation) {
        this.mStorageLocation = mStorageLocation;
    }

    public PwModStorageLocation() {
    }
}
