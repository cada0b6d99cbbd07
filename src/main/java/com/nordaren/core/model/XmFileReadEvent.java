/*
 * A read-only event with getters alone. It holds an int event type, three file names that start as
 * null, and current and total times held as longs that start at 0.
 */
package com.nordaren.core.model;

/**
 * What a file or cloud player reports while it reads.
 */
public class XmFileReadEvent {
    private int mEventType;
    private String mNotExitFileName;
    private String mNextExitFileName;
    private String mLastFileName;
    private long curMs;
    private long totalMs;

    public int getmEventType() {
        return mEventType;
    }

    public String getmNotExitFileName() {
        return mNotExitFileName;
    }

    public String getmNextExitFileName() {
        return mNextExitFileName;
    }

    public String getmLastFileName() {
        return mLastFileName;
    }

    public long getCurMs() {
        return curMs;
    }

    public long getTotalMs() {
        return totalMs;
    }
}
