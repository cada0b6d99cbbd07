/*
 * Writes each message to logcat and, when init gave a file path, appends it to that file with a
 * millisecond timestamp, opening and closing the file for each line. The overloads that take
 * arguments build the text with fill first. Writing is synchronized on the class, so lines from
 * several threads do not interleave and init is ordered with them.
 */
package com.pelrelio.myutil.log;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log: each line goes to logcat under the tag given to init and, once init has named a
 * file, is appended to that file too. log, logFormat and debug fill "{}" placeholders in order.
 */
public class AppLog {

    private static String tag = "PwLog";
    private static String filePath;
    /**
     * Logging is on until init says otherwise. Before init, lines go to logcat under PwLog and to
     * no file.
     */
    private static boolean enabled = true;

    public static synchronized void init(String path, String logTag, boolean enable) {
        filePath = path;
        tag = logTag;
        enabled = enable;
    }

    public static void log(String msg) {
        write(Log.INFO, msg);
    }

    /** A line of "{}" placeholders filled in order; values with no placeholder left follow it. */
    public static void log(String format, Object... args) {
        write(Log.INFO, fill(format, args));
    }

    public static void info(String msg) {
        write(Log.INFO, msg);
    }

    public static void info(String format, Object... args) {
        write(Log.INFO, fill(format, args));
    }

    public static void debug(String format, Object... args) {
        write(Log.DEBUG, fill(format, args));
    }

    public static void logFormat(String format, Object... args) {
        write(Log.INFO, fill(format, args));
    }

    /**
     * Each argument replaces the next {} from left to right: fill("a {} b {}", 1) gives "a 1 b
     * {}", and fill("x {}", 1, 2) gives "x 1 2".
     */
    static String fill(String format, Object... args) {
        StringBuilder out = new StringBuilder();
        int from = 0;
        int used = 0;
        for (Object arg : args) {
            int at = format.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            // Copies the format from the previous placeholder up to this one, then the argument; a
            // null argument prints as null.
            out.append(format, from, at).append(arg);
            from = at + 2;
            used++;
        }
        // The rest of the format after the last filled placeholder is kept as written, including
        // any unfilled {}.
        out.append(format.substring(from));
        for (int i = used; i < args.length; i++) {
            out.append(' ').append(args[i]);
        }
        return out.toString();
    }

    private static synchronized void write(int priority, String msg) {
        if (!enabled) {
            return;
        }
        // String.valueOf makes a null message print as the text null.
        Log.println(priority, tag, String.valueOf(msg));
        if (filePath == null) {
            return;
        }
        // The file is opened in append mode for each line and closed by try-with-resources, so
        // nothing stays buffered between calls.
        try (Writer writer = new FileWriter(filePath, true)) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            writer.write(time + " " + tag + " " + msg + "\n");
        } catch (IOException e) {
            // A failed write only warns in logcat; the caller never sees an exception.
            Log.w(tag, "log file not written: " + e.getMessage());
        }
    }
}
