/*
 * Writes tagged lines to Android's log and reads the current thread's stack. Every debug-level
 * alias ends in d, which checks the shared debugMode flag, while the info, warn and error paths
 * write whatever the flag says. The stack helpers skip Logger's own frames, so they describe the
 * code outside Logger that asked.
 */
package com.nordaren.utils.log;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log, on Android's log. Debug lines are written only in debug mode (the default);
 * info, warnings and errors always.
 */
public class Logger {
    /**
     * Volatile so that a change made on one thread is seen by d on every other thread.
     */
    private static volatile boolean debugMode = true;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void d(String tag, String msg) {
        if (debugMode) {
            // String.valueOf turns a null message into the text "null", so Log always gets a
            // string; i, warn and e do the same.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void print(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    /** The time now, to the millisecond. */
    public static String getStamp() {
        // A new formatter on each call because SimpleDateFormat is not thread-safe; Locale.US
        // keeps the digits ASCII. Example: 14:05:09.042.
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    public static String timestamp() {
        return getStamp();
    }

    /** The class, method and line that called the method that asks. */
    public static String getCallerInfo() {
        StackTraceElement e = callerFrame();
        return e == null ? "" : e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber();
    }

    public static String callerInfo() {
        return getCallerInfo();
    }

    public static String caller() {
        return getCallerInfo();
    }

    public static String getCallPosition() {
        return getCallerInfo();
    }

    public static String getTraceInfo() {
        return getCallerInfo();
    }

    /** The simple name of the class that asks. */
    public static String getTag() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        for (StackTraceElement e : stack) {
            // Passes over the VM's and Thread.getStackTrace's own frames as well as Logger's.
            if (!e.getClassName().equals(Logger.class.getName()) && !e.getClassName().startsWith("java.")
                    && !e.getClassName().startsWith("dalvik.")) {
                String name = e.getClassName();
                // com.a.Foo gives Foo; a nested class stays Outer$Inner.
                return name.substring(name.lastIndexOf('.') + 1);
            }
        }
        return "";
    }

    public static String getStackTrace() {
        // The Throwable is made here, so the text starts with this method's own frame.
        return Log.getStackTraceString(new Throwable());
    }

    private static StackTraceElement callerFrame() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // skip the VM's frames and Logger's own, then the method that asked
        int i = 0;
        while (i < stack.length && !stack[i].getClassName().equals(Logger.class.getName())) {
            i++;
        }
        // Skips every consecutive Logger frame, aliases included.
        while (i < stack.length && stack[i].getClassName().equals(Logger.class.getName())) {
            i++;
        }
        // Example: VMStack, Thread, Logger.callerFrame, Logger.getCallerInfo, Foo.bar, Main.run
        // leaves i at Foo.bar and returns Main.run; null when no frame follows.
        return i + 1 < stack.length ? stack[i + 1] : null;
    }
}
