/*
 * A mutable motion setting that implements Serializable, so its arrays and ints travel with it
 * when it is serialized. The region and panoranic start as null. The region is kept by reference,
 * while setPanoranic always builds a new array.
 */
package com.nordaren.core.model;

import java.io.Serializable;

/**
 * A camera's motion detection: region, hours and sensitivity.
 */
public class XmMotionParam implements Serializable {
    private int[] region;
    private int beginTime;
    private int endTime;
    private int detectionSense;
    private int[] panoranic;

    public int[] getRegion() {
        return region;
    }

    public void setRegion(int[] region) {
        this.region = region;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getDetectionSense() {
        return detectionSense;
    }

    public void setDetectionSense(int detectionSense) {
        this.detectionSense = detectionSense;
    }

    public int[] getPanoranic() {
        return panoranic;
    }

    public void setPanoranic(int left, int top, int right, int bottom) {
        // Four ints in the order left, top, right, bottom, so index 2 is the right edge.
        this.panoranic = new int[]{left, top, right, bottom};
    }
}
