/*
 * Plain holder that ties a device id to a path, a PwDeviceUnionSize and four float tilt values
 * named top, bottom, left and right, with getters and setters only.
 */
package com.pw.sdk.core.model;

public class PwDeviceUnion {
    /**
     * The float fields start at 0 until set.
     */
    private float bottomTilt;
    private int deviceId;
    private float leftTilt;
    private String path;
    private float rightTilt;
    /**
     * size is null until setSize runs, and the getter returns the same instance, so changes made
     * through it show here.
     */
    private PwDeviceUnionSize size;
    private float topTilt;

    public float getBottomTilt() {
        return bottomTilt;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public float getLeftTilt() {
        return leftTilt;
    }

    public String getPath() {
        return path;
    }

    public float getRightTilt() {
        return rightTilt;
    }

    public PwDeviceUnionSize getSize() {
        return size;
    }

    public float getTopTilt() {
        return topTilt;
    }

    public void setBottomTilt(float bottomTilt) {
        this.bottomTilt = bottomTilt;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setLeftTilt(float leftTilt) {
        this.leftTilt = leftTilt;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRightTilt(float rightTilt) {
        this.rightTilt = rightTilt;
    }

    public void setSize(PwDeviceUnionSize size) {
        this.size = size;
    }

    public void setTopTilt(float topTilt) {
        this.topTilt = topTilt;
    }
}
