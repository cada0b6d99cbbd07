/*
 * Packages per-point touch coordinates and sizes for a device; the four arrays are kept by
 * reference, and count is not checked against their lengths.
 */
package com.pw.sdk.core.param.player;

public class ParamTouchEvent {
    int deviceId;

    int index;

    int[] x;
    int[] y;
    int[] width;
    int[] height;
    int count;

    public ParamTouchEvent(int deviceId, int index, int[] x, int[] y, int[] width, int[] height, int count) {
        this.deviceId = deviceId;
        this.index = index;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.count = count;
    }
}
