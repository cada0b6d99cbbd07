/*
 * Sets Robolectric's clock from System.currentTimeMillis, then empties the app's mainHandler queue
 * by reflection; no such field throws IllegalStateException.
 */
package com.pelrelio;

import android.app.Application;
import android.os.Handler;
import android.os.SystemClock;

import java.lang.reflect.Field;

/**
 * Stands in for the part of the Android host that runs the main thread's loop. PelrelioApplication
 * posts a message that re-enters Looper.loop() on the main thread (its crash guard); under
 * Robolectric the test thread drives the main looper itself, and a nested loop there never returns.
 * The host drops that one pending message before the first screen; everything else the app posts
 * runs as usual. It also gives the framework the real clock: Robolectric's clock, which framework
 * classes such as Time.setToNow() read as the wall clock, starts near 1970, while the app's own code
 * reads the real one.
 */
public final class PelrelioHost {

    private PelrelioHost() {
    }

    public static void attach(Application app) {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        try {
            Field field = app.getClass().getDeclaredField("mainHandler");
            field.setAccessible(true);
            ((Handler) field.get(app)).removeCallbacksAndMessages(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
