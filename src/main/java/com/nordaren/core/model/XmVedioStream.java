/*
 * Wraps a frame that occupies buffer from offset for length bytes, so readers must use that slice
 * rather than the whole array; the panorama centre, radius and tilt and the SPS and PPS buffers
 * are set after construction and have no getters here.
 */
package com.nordaren.core.model;

/**
 * A video frame handed to a stream interceptor: type 1 for an I-frame, 2 for a P-frame, with the
 * panorama parameters the frame carries.
 */
public class XmVedioStream {
    public int type;
    /**
     * The caller's array is held, not copied, so later changes to it show through.
     */
    public byte[] buffer;
    public int offset;
    public int length;
    private float mCenterX;
    private float mCenterY;
    private float mRadius;
    private int mTilt;
    private byte[] mPPSBuffer;
    private byte[] mSPSBuffer;

    public XmVedioStream(int type, byte[] buffer, int offset, int length) {
        this.type = type;
        this.buffer = buffer;
        this.offset = offset;
        this.length = length;
    }

    public void setmCenterX(float mCenterX) {
        this.mCenterX = mCenterX;
    }

    public void setmCenterY(float mCenterY) {
        this.mCenterY = mCenterY;
    }

    public void setmRadius(float mRadius) {
        this.mRadius = mRadius;
    }

    public void setmTilt(int mTilt) {
        this.mTilt = mTilt;
    }

    public void setmPPSBuffer(byte[] mPPSBuffer) {
        this.mPPSBuffer = mPPSBuffer;
    }

    public void setmSPSBuffer(byte[] mSPSBuffer) {
        this.mSPSBuffer = mSPSBuffer;
    }
}
