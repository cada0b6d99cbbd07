/*
 * Joins the region, model, PTZ and image play callbacks into one type and adds onTimeDisplay for
 * the Time of the shown frame.
 */
package com.nordaren.core.view.decoderView;

import android.text.format.Time;

/** What the native renderer reports back to its view. */
public interface OnGLCtrlListener extends OnGlRegionChangeListener, OnGlModelEnableListener, OnPtzCtrlListener,
        OnImagePlayListener {
    void onTimeDisplay(Time time);
}
