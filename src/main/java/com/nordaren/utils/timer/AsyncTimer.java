/*
 * Runs ticks on a daemon java.util.Timer thread, not the UI thread. Each tick goes down a chain of
 * hooks, each calling the next and ending in the empty doInTask, so overriding any one hook stops
 * the chain there. start and stop are synchronized around the one timer field, so at most one
 * Timer is live per instance.
 */
package com.nordaren.utils.timer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A timer that ticks on a thread of its own: once after the delay, or every period while it
 * repeats, until stopped. Subclasses handle the tick under whichever of the names onTick,
 * onTimer, onTimeout, countdown, runTask or doInTask they override.
 */
public abstract class AsyncTimer {
    private final boolean repeat;
    private Timer timer;
    protected volatile boolean isStopped = true;

    /** Whether start(delay) and schedule(delay) tick again after each period. */
    public AsyncTimer(boolean repeat) {
        this.repeat = repeat;
    }

    public synchronized void start(long periodMs, boolean repeat) {
        // Cancelling first makes a second start replace the schedule rather than add a second
        // timer.
        stop();
        isStopped = false;
        timer = new Timer(getClass().getSimpleName(), true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                onTick();
            }
        };
        if (repeat) {
            // The first tick and every later one wait periodMs; a negative delay or a period of 0
            // or less makes Timer throw IllegalArgumentException.
            timer.schedule(task, periodMs, periodMs);
        } else {
            timer.schedule(task, periodMs);
        }
    }

    public void start(long delayMs) {
        start(delayMs, repeat);
    }

    public void schedule(long delayMs) {
        start(delayMs, repeat);
    }

    public void startTimer(long periodMs, boolean repeat) {
        start(periodMs, repeat);
    }

    public synchronized void stop() {
        isStopped = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void cancel() {
        stop();
    }

    public void stopTimer() {
        stop();
    }

    public void onTick() {
        onTimer();
    }

    public void onTimer() {
        onTimeout();
    }

    public void onTimeout() {
        countdown();
    }

    public void countdown() {
        runTask();
    }

    public void runTask() {
        doInTask();
    }

    public void doInTask() {
    }
}
