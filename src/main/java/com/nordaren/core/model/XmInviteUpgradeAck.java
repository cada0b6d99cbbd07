/*
 * An immutable upgrade report: the constructor stores all four values and the getters read them.
 * Which of downpos and errcode matters depends on cmd, and the other keeps whatever the sender
 * passed.
 */
package com.nordaren.core.model;

/**
 * A camera's progress report while it upgrades.
 */
public class XmInviteUpgradeAck {
    private int mCameraId;
    private int mCmd;
    private int mDownpos;
    private int mErrcode;

    /** cmd 1000: download progress (downpos, percent), 1001: an error (errcode), 1002: finished. */
    public XmInviteUpgradeAck(int cameraId, int cmd, int downpos, int errcode) {
        this.mCameraId = cameraId;
        this.mCmd = cmd;
        this.mDownpos = downpos;
        this.mErrcode = errcode;
    }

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
