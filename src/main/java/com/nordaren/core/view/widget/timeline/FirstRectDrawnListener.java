/*
 * A single callback given a drawn rectangle and its time span, returning a boolean.
 */
package com.nordaren.core.view.widget.timeline;

import android.graphics.RectF;

/** Told where the recording nearest to now is drawn. */
public interface FirstRectDrawnListener {
    boolean onFirstTimeRectDrawed(RectF rect, TimeRange range);
}
