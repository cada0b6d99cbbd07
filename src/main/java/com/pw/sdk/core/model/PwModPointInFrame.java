/*
 * Bundles a point with a screen size, an image size and a display rectangle, all held by
 * reference. The class does no conversion between these frames.
 */
package com.pw.sdk.core.model;

public class PwModPointInFrame {
    private PwModSize mScreen;
    private PwModGPoint mPoint;
    private PwModSize mImage;
    private PwModRect mShowRoi;

    public PwModSize getmImage() {
        return mImage;
    }

    public PwModGPoint getmPoint() {
        return mPoint;
    }

    public PwModSize getmScreen() {
        return mScreen;
    }

    public PwModRect getmShowRoi() {
        return mShowRoi;
    }

    public void setmImage(PwModSize mImage) {
        this.mImage = mImage;
    }

    public void setmPoint(PwModGPoint mPoint) {
        this.mPoint = mPoint;
    }

    public void setmScreen(PwModSize mScreen) {
        this.mScreen = mScreen;
    }

    public void setmShowRoi(PwModRect mShowRoi) {
        this.mShowRoi = mShowRoi;
    }

    public PwModPointInFrame(PwModSize mScreen, PwModGPoint mPoint, PwModSize mImage, PwModRect mShowRoi) {
        this.mScreen = mScreen;
        this.mPoint = mPoint;
        this.mImage = mImage;
        this.mShowRoi = mShowRoi;
    }

    /**
     * All four references stay null until set, so readers must check them before use.
     */
    public PwModPointInFrame() {
    }
}
