/*
 * Forwards tag and message to Logger.d, which writes only in debug mode.
 */
package com.nordaren.utils.log;

/** The SDK's name for Logger.d. */
public class XmLogger {
    public static void d(String tag, String msg) {
        Logger.d(tag, msg);
    }
}
