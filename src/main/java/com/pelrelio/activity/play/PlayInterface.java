package com.pelrelio.activity.play;

import com.nordaren.core.model.XmRemoteFile;

import java.util.List;

/**
 * What the timeline asks of the page that plays: a recording on the camera's card, the next one
 * after it, a run of cloud recordings, live view again, or nothing.
 */
public interface PlayInterface {
    /** The user started dragging the timeline. */
    void onTimelineCtrlBegin();

    /** Plays a recording on the camera's card from position percent (0..100) of it. */
    void playFile(XmRemoteFile file, int position);

    /** Goes on to the next recording on the card in the playback that runs. */
    void playNextFile(XmRemoteFile file, int position);

    /** Plays cloud recordings, in the order given. */
    void playCloudFiles(List<XmRemoteFile> files);

    /** The timeline reached the present: back to live view. */
    void switchToRealplay();

    /** Stops whatever plays. */
    void stopPlay();
}
