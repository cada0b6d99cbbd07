/*
 * Implemented by the app and set through XmLoggerConfiger.setLogListener.
 */
package com.nordaren.core.log;

/** Hears every line the SDK logs. */
public interface OnLogListener {
    /**
     * Called with the time-stamped, tagged line on the thread that logged it, while the configer's
     * lock is held.
     */
    void onLog(String msg);
}
