/*
 * One-method callback handing the light press to the hosting page.
 */
package com.pelrelio.activity.play;

/**
 * The light button of the play controls was pressed: the host shows or hides the camera's light
 * control.
 */
public interface LightCallback {
    void onLight();
}
