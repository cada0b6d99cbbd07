/*
 * A mutable holder of two ints with no meaning attached here; callers decide what each value
 * stands for.
 */
package com.pw.sdk.core.model.common;

/**
 * Two int values (for example pan and tilt); both start at 0.
 */
public class PwModelCommonVectorInt2 {
    private int v0;
    private int v1;

    public int getV0() {
        return v0;
    }

    public int getV1() {
        return v1;
    }

    public void setV0(int v0) {
        this.v0 = v0;
    }

    public void setV1(int v1) {
        this.v1 = v1;
    }

    /**
     * Stores both values as passed, with no range checks.
     */
    public PwModelCommonVectorInt2(int v0, int v1) {
        this.v0 = v0;
        this.v1 = v1;
    }

    public PwModelCommonVectorInt2() {
    }
}
