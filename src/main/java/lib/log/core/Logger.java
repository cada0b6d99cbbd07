/*
 * All public methods are aliases that funnel into four logcat levels, each going through format:
 * info (log and its synonyms), debug, warn and error. logValue and logError skip format. The first
 * prints any object's string form, and the second passes a throwable so logcat adds its stack
 * trace.
 */
package lib.log.core;

import android.util.Log;

import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * App-wide log calls. Everything goes to logcat under the tag {@link #TAG}, which is the tag
 * CacheCleaner captures into the info log files. A message given with arguments is a
 * {@link String#format} pattern; a message without arguments is logged as it is.
 */
public class Logger {
    public static final String TAG = "PwLog";

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private Logger() {
    }

    /**
     * Fills the pattern in; a pattern that does not match its arguments is logged with the
     * arguments appended instead of throwing from a log call.
     */
    static String format(String msg, Object... args) {
        if (args == null || args.length == 0) {
            // Without arguments the message is not treated as a pattern, so a '%' in it prints as
            // it is. A null message becomes the text "null".
            return String.valueOf(msg);
        }
        try {
            // Locale.US keeps ASCII digits and a dot decimal separator whatever the phone's locale
            // is.
            return String.format(Locale.US, msg, args);
        } catch (IllegalFormatException e) {
            // Example: format("id=%d", "abc") throws IllegalFormatConversionException, a subclass
            // of IllegalFormatException, so the logged line becomes "id=%d abc".
            StringBuilder sb = new StringBuilder(String.valueOf(msg));
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            return sb.toString();
        }
    }

    public static void log(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    public static void logFormat(String msg, Object... args) {
        log(msg, args);
    }

    public static void logf(String msg, Object... args) {
        log(msg, args);
    }

    public static void print(String msg, Object... args) {
        log(msg, args);
    }

    public static void logValue(Object value) {
        Log.i(TAG, String.valueOf(value));
    }

    public static void info(String msg, Object... args) {
        log(msg, args);
    }

    public static void infoFormat(String msg, Object... args) {
        log(msg, args);
    }

    public static void i(String msg, Object... args) {
        log(msg, args);
    }

    public static void debug(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void d(String msg, Object... args) {
        debug(msg, args);
    }

    public static void warn(String msg, Object... args) {
        Log.w(TAG, format(msg, args));
    }

    public static void error(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    public static void errorFormat(String msg, Object... args) {
        error(msg, args);
    }

    public static void logError(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
