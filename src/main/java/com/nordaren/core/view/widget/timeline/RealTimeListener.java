/*
 * onEnterRealTime forwards to onEnterRealplay, which does nothing unless overridden.
 */
package com.nordaren.core.view.widget.timeline;

/** Told when the timeline is moved back to the present. */
public interface RealTimeListener {
    default void onEnterRealTime() {
        onEnterRealplay();
    }

    default void onEnterRealplay() {
    }
}
