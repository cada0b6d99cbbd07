/*
 * onCtrlStart only forwards to onCtrlBegin, so an implementation supplies just onCtrlBegin and
 * onCtrlEnd.
 */
package com.nordaren.core.view.widget.timeline;

/** Told when a finger starts and stops moving the timeline. */
public interface CtrlLifeListener {
    default void onCtrlStart() {
        onCtrlBegin();
    }

    void onCtrlBegin();

    void onCtrlEnd();
}
