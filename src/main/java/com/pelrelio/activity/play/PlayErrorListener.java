package com.pelrelio.activity.play;

import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmStreamMode;

/**
 * What the stream-quality popup reports to its page.
 */
public interface PlayErrorListener {
    /** Switching the stream failed. */
    void onPlayError(XmErrInfo err);

    /** The stream now plays in the mode chosen. */
    void onStreamModeChanged(XmStreamMode mode);
}
