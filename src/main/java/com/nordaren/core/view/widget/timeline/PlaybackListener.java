/*
 * seekTime is the centre in epoch milliseconds, and it lies within the range passed.
 */
package com.nordaren.core.view.widget.timeline;

/** Told when the timeline stops on a recording, with the time in it to play from. */
public interface PlaybackListener {
    void onEnterPlayback(TimeRange range, long seekTime);
}
