/*
 * Gathers the two log outputs behind one synchronized write, which Logger calls with its tag and
 * the raw message. The setters return this so they can be chained.
 */
package com.nordaren.core.log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where the SDK's log goes: appended to the file at the log path, when one is set, and handed to
 * the log listener.
 */
public class XmLoggerConfiger {
    private String logPath;
    private OnLogListener logListener;

    public XmLoggerConfiger setLogPath(String logPath) {
        this.logPath = logPath;
        return this;
    }

    public XmLoggerConfiger setLogListener(OnLogListener logListener) {
        this.logListener = logListener;
        return this;
    }

    /**
     * Synchronized so that lines from different threads never interleave in the file and reach the
     * listener one at a time.
     */
    synchronized void write(String tag, String msg) {
        // The time stamp, tag and message form one line. A new formatter is made on each call
        // rather than shared between calls.
        String line = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + tag + ": " + msg;
        if (logPath != null) {
            // The file is opened in append mode and closed after every line, so nothing stays open
            // between calls.
            try (Writer out = new FileWriter(logPath, true)) {
                out.write(line);
                out.write('\n');
            } catch (IOException e) {
                // the log is best effort: a missing folder or full disk loses the line
            }
        }
        // The listener gets the line even when the file write failed or no path is set.
        if (logListener != null) {
            logListener.onLog(line);
        }
    }
}
