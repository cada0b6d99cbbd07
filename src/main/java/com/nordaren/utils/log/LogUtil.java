/*
 * Passes tag and message on to Logger.log, which writes them only in debug mode.
 */
package com.nordaren.utils.log;

/** The SDK's name for Logger.log. */
public class LogUtil {
    public static void log(String tag, String msg) {
        Logger.log(tag, msg);
    }
}
