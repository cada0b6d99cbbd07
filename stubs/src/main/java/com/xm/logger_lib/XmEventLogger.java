package com.xm.logger_lib;

/**
 * Stand-in for the vendor's event-log library (com.xm.logger_lib), which no registry serves. An
 * event of a module begins, gathers records and ends with its outcome; each step is handed to the
 * adapter the app sets, which keeps it. Without an adapter the events go nowhere.
 */
public class XmEventLogger {

    /** Keeps the app's events. */
    public interface Adapter {
        void onBegin(LogModule module, LogParam[] params);

        void onRecord(LogModule module, LogParam[] params);

        void onEnd(LogModule module, boolean success, LogParam[] params);
    }

    private static volatile Adapter adapter;

    public static void setAdapter(Adapter logAdapter) {
        adapter = logAdapter;
    }

    public static void begin(LogModule module) {
        logStart(module);
    }

    public static void logStart(LogModule module, LogParam... params) {
        Adapter a = adapter;
        if (a != null) {
            a.onBegin(module, params);
        }
    }

    public static void logEvent(LogModule module, LogParam... params) {
        Adapter a = adapter;
        if (a != null) {
            a.onRecord(module, params);
        }
    }

    public static void record(LogModule module, LogParam... params) {
        logEvent(module, params);
    }

    public static void log(LogModule module, LogParam... params) {
        logEvent(module, params);
    }

    public static void logEnd(LogModule module, boolean success, LogParam... params) {
        Adapter a = adapter;
        if (a != null) {
            a.onEnd(module, success, params);
        }
    }

    public static void end(LogModule module, boolean success, LogParam[] params) {
        logEnd(module, success, params);
    }

    public static void logEndEvent(LogModule module, boolean success) {
        logEnd(module, success);
    }

    public static void logResult(LogModule module, boolean success, LogParam[] params) {
        logEnd(module, success, params);
    }
}
