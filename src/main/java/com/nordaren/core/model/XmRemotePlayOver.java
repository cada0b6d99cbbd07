/*
 * Carries only the id of the camera whose playback ended; there is no setter.
 */
package com.nordaren.core.model;

/**
 * The end of a camera's playback.
 */
public class XmRemotePlayOver {
    private int mCameraId;

    public int getmCameraId() {
        return mCameraId;
    }
}
