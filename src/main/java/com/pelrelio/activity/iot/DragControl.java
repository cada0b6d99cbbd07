/*
 * Subclasses supply only the geometry; watch wires the container's touch and layout events to the
 * dragTo and placePicker they implement.
 */
package com.pelrelio.activity.iot;

import android.view.MotionEvent;
import android.view.View;

/**
 * A picker the user drags over a container (ColorPalette, GradientSlider): each touch step moves
 * it, the step that ends the drag counting as the user's choice, and it is placed again whenever
 * the container is laid out, since only then has it its size.
 */
abstract class DragControl {

    void watch(View container) {
        // Replaces any touch listener already on the container, and each call adds one more layout
        // listener, so call watch once.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE
                        && action != MotionEvent.ACTION_UP) {
                    // Cancel and extra-pointer events are ignored, so a cancelled drag reports no
                    // final choice.
                    return false;
                }
                // If dragTo returns false for ACTION_DOWN, no MOVE or UP of that gesture reaches
                // this listener.
                return dragTo(event.getX(), event.getY(), action == MotionEvent.ACTION_UP);
            }
        });
        container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                placePicker();
            }
        });
    }

    /** Moves the picker to a touch at (x, y) in the container; false while it has no size yet. */
    abstract boolean dragTo(float x, float y, boolean fromUser);

    abstract void placePicker();
}
