/*
 * Holds an event type and a security version; the type can be changed through its setter, but the
 * version can only be read.
 */
package com.nordaren.core.model;

/**
 * What a camera reports about the password its video is encrypted with.
 */
public class XmSecurityEvent {
    private int mEventType;
    private int mSecurityVersion;

    public int getmEventType() {
        return mEventType;
    }

    public void setmEventType(int mEventType) {
        this.mEventType = mEventType;
    }

    public int getmSecurityVersion() {
        return mSecurityVersion;
    }
}
