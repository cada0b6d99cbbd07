/*
 * Told the new XmStreamMode after a real play stream mode change.
 */
package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmStreamMode;

public interface OnStreamModeChangeListener {
    void onStreamModeChange(XmStreamMode mode);
}
