/*
 * A plain mutable pair. TimelineRenderer matches a range with a null end against no time at all.
 */
package com.nordaren.core.view.widget.timeline;

import android.text.format.Time;

/** A span of the timeline; a null start is open toward the past. */
public class TimeRange {
    public Time start;
    public Time end;

    public TimeRange(Time start, Time end) {
        this.start = start;
        this.end = end;
    }
}
