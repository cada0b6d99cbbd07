/*
 * A single callback named for a scroll's end, given the centre time.
 */
package com.nordaren.core.view.widget.timeline;

import android.text.format.Time;

public interface ScrollEndListener {
    void onScrollToTimeEnd(Time centerTime);
}
