/*
 * Sends each line twice: to Android's log at the chosen priority under the tag, then to the shared
 * XmLoggerConfiger, which stamps it and passes it to its file and its listener. The format methods
 * fill the "{}" places before writing; the plain ones write the text as given.
 */
package com.nordaren.core.log;

import android.util.Log;

/**
 * One part of the SDK's log, under a tag: each line goes to Android's log and to the configured
 * SDK log. Messages may hold "{}" places, filled in order by the arguments.
 */
public class Logger {
    private final String tag;
    /**
     * May be null, in which case lines go only to Android's log.
     */
    private final XmLoggerConfiger configer;

    public Logger(String tag, XmLoggerConfiger configer) {
        this.tag = tag;
        this.configer = configer;
    }

    public void log(String msg) {
        write(Log.DEBUG, msg);
    }

    public void print(String msg) {
        write(Log.DEBUG, msg);
    }

    /** A step of a longer piece of work, for following it in the log. */
    public void trace(String msg) {
        write(Log.VERBOSE, msg);
    }

    /**
     * logFormat and debug produce the same DEBUG line as this method.
     */
    public void printf(String format, Object... args) {
        write(Log.DEBUG, fill(format, args));
    }

    public void logFormat(String format, Object... args) {
        printf(format, args);
    }

    public void debug(String format, Object... args) {
        write(Log.DEBUG, fill(format, args));
    }

    public void info(String format, Object... args) {
        write(Log.INFO, fill(format, args));
    }

    public void error(String format, Object... args) {
        write(Log.ERROR, fill(format, args));
    }

    private void write(int priority, String msg) {
        // String.valueOf writes a null message as "null" rather than passing null on.
        Log.println(priority, tag, String.valueOf(msg));
        if (configer != null) {
            configer.write(tag, msg);
        }
    }

    private static String fill(String format, Object... args) {
        // With nothing to fill, the format is returned unchanged, including when it is null.
        if (format == null || args == null || args.length == 0) {
            return format;
        }
        StringBuilder out = new StringBuilder();
        int from = 0;
        // Each argument takes the next "{}"; extra arguments are dropped and extra places stay as
        // "{}". Example: "cam {} at {}" with 7 and "x" gives "cam 7 at x".
        for (Object arg : args) {
            int at = format.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            out.append(format, from, at).append(arg);
            // Skips the two characters of the place just filled.
            from = at + 2;
        }
        // Appends whatever follows the last filled place.
        return out.append(format.substring(from)).toString();
    }
}
