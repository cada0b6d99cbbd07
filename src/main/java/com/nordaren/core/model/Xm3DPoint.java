/*
 * A mutable triple of ints with plain getters and setters; each coordinate is 0 until set.
 */
package com.nordaren.core.model;

/**
 * A point of the camera's pan, tilt and zoom.
 */
public class Xm3DPoint {
    private int x;
    private int y;
    private int z;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getZ() {
        return z;
    }

    public void setZ(int z) {
        this.z = z;
    }
}
