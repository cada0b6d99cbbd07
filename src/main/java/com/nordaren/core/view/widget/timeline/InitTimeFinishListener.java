/*
 * A single no-argument callback, named for the end of time setup.
 */
package com.nordaren.core.view.widget.timeline;

public interface InitTimeFinishListener {
    void onInitTimeFinish();
}
