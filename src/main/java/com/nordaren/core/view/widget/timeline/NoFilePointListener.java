/*
 * TimelineRenderer.recenter calls this with the centre time when no other case matches.
 */
package com.nordaren.core.view.widget.timeline;

import android.text.format.Time;

/** Told when the timeline stops on a time that has no recording. */
public interface NoFilePointListener {
    void onNoFilePoint(Time time);
}
