/*
 * The mode can be set and read. tfCloudIndexBoth has only a getter in this class and starts as
 * false.
 */
package com.nordaren.core.model;

/**
 * Where a camera keeps its recordings.
 */
public class XmRecordStorageLocation {
    private int mode;
    private boolean tfCloudIndexBoth;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isTfCloudIndexBoth() {
        return tfCloudIndexBoth;
    }
}
