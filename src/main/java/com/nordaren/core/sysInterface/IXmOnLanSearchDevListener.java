/*
 * Receives each XmDevice reported by a local network device search.
 */
package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmDevice;

public interface IXmOnLanSearchDevListener {
    void onSearchedLanDev(XmDevice device);
}
