package com.nordaren.core.model;

/**
 * A camera's progress report while it upgrades.
 */
public class XmInviteUpgradeAck {
    private int mCameraId;
    private int mCmd;
    private int mDownpos;
    private int mErrcode;

    public int getmCameraId() {
        return mCameraId;
    }

    public int getmCmd() {
        return mCmd;
    }

    public int getmDownpos() {
        return mDownpos;
    }

    public int getmErrcode() {
        return mErrcode;
    }
}
