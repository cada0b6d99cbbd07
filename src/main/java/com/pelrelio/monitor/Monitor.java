/*
 * Lets a watched model notify its observers and apply changes to shown data. Both go through one
 * handler on the main looper, so observers run on the main thread in posting order and a list
 * never changes while a screen is drawing it.
 */
package com.pelrelio.monitor;

import android.os.Handler;
import android.os.Looper;

import java.util.Observable;

/**
 * A model the screens watch (the device list, the album). Changes reach the observers on the main
 * thread, in the order they happened.
 */
public abstract class Monitor extends Observable {

    /**
     * One handler per model, bound to the main looper. Every post from publish and runOnMain is
     * queued here, which keeps them in the order they were posted.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Tells the observers that something changed; data says what (null: everything). */
    protected void publish(final Object data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // setChanged must come right before notifyObservers in the same run; without it,
                // Observable skips the notification.
                setChanged();
                notifyObservers(data);
            }
        });
    }

    /**
     * Runs a change of what the screens show on the main thread (at once when already there), so
     * a list never changes under a screen that is drawing it.
     */
    protected void runOnMain(Runnable change) {
        // On the main thread the change runs at once, ahead of anything already queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            change.run();
        } else {
            mainHandler.post(change);
        }
    }
}
