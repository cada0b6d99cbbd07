/*
 * Told true or false whenever the Mgr connection state changes.
 */
package com.nordaren.core.sysInterface;

public interface OnXmMgrConnectStateChangeListener {
    void onChange(boolean connected);
}
