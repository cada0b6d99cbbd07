package com.xm.logger_lib;

/**
 * Stand-in for the vendor's event-log library (com.xm.logger_lib): one named value of a logged
 * event.
 */
public class LogParam {
    public final String key;
    public final String value;

    public LogParam(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
