/*
 * One-method callback by which the play controls hand the capture press to the hosting page.
 */
package com.pelrelio.activity.play;

/**
 * The capture button of the play controls was pressed, with the storage permission granted: the
 * host takes a snapshot of what is playing.
 */
public interface CaptureCallback {
    void onCapture();
}
