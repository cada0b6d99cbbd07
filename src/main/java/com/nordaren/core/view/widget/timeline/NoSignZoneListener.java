/*
 * TimelineRenderer calls the onEnterNosignZone spelling, which forwards here, so implementations
 * supply only onEnterNoSignZone.
 */
package com.nordaren.core.view.widget.timeline;

import android.text.format.Time;

/** Told when the timeline stops in a span in which the camera had no signal. */
public interface NoSignZoneListener {
    default void onEnterNosignZone(Time start, Time end) {
        onEnterNoSignZone(start, end);
    }

    void onEnterNoSignZone(Time start, Time end);
}
