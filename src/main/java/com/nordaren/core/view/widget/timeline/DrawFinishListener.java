/*
 * A single no-argument callback, named for the end of a draw.
 */
package com.nordaren.core.view.widget.timeline;

public interface DrawFinishListener {
    void onDrawFinish();
}
