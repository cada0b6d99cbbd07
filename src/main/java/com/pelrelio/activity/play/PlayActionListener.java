/*
 * One-method callback handing the panorama press to the hosting page.
 */
package com.pelrelio.activity.play;

/**
 * The panorama (360° union) button of the play controls was pressed.
 */
public interface PlayActionListener {
    void onUnion360();
}
