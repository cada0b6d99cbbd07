/*
 * Carries one flag to the start screen in its intent extras and reads it back.
 */
package com.pelrelio.activity.base.event;

import android.os.Bundle;

/**
 * Why the app's start screen opened: fromPush is true when the user tapped a push notification
 * while the app was not running (XgReceiver), and travels in the start screen's extras.
 */
public class ActivityEvent {
    public static final String EXTRA_FROM_PUSH = "extra_from_push";

    public final boolean fromPush;

    public ActivityEvent(boolean fromPush) {
        this.fromPush = fromPush;
    }

    public ActivityEvent(Bundle extras) {
        // Null extras and a missing key both read as false; toBundle followed by this constructor
        // gives back the same flag.
        this.fromPush = extras != null && extras.getBoolean(EXTRA_FROM_PUSH, false);
    }

    /** The extras of the start screen's intent. */
    public Bundle toBundle() {
        Bundle extras = new Bundle();
        extras.putBoolean(EXTRA_FROM_PUSH, fromPush);
        return extras;
    }
}
