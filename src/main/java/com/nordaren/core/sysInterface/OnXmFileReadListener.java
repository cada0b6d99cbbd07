/*
 * Receives each XmFileReadEvent raised while reading a file.
 */
package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmFileReadEvent;

public interface OnXmFileReadListener {
    void onFileReadEvent(XmFileReadEvent event);
}
