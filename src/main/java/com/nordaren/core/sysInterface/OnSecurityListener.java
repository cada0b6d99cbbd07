/*
 * Gets each XmSecurityEvent from a real play or playback controller.
 */
package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmSecurityEvent;

public interface OnSecurityListener {
    void onSecurityNotify(XmSecurityEvent event);
}
