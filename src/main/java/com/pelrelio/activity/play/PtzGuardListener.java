/*
 * One-method callback handing the fixed-point press to the hosting page.
 */
package com.pelrelio.activity.play;

/**
 * The fixed-point (PTZ guard) button of the timeline was pressed.
 */
public interface PtzGuardListener {
    void onPtzGuard();
}
