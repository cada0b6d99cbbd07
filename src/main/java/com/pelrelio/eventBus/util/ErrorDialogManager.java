/*
 * Keeps an event-bus subscription alive only while a host fragment is in the foreground, for both
 * the platform Fragment and the AndroidX Fragment. Both fetch the bus from the static
 * sEventBusHolder each time they register. That holder and its config must therefore be set before
 * either fragment is created or resumed, or registration throws a NullPointerException.
 */
package com.pelrelio.eventBus.util;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;

import com.pelrelio.eventBus.EventBus;

public class ErrorDialogManager {
    /**
     * Shared by all manager fragments and read at each registration, so replacing it affects only
     * later registrations.
     */
    public static EventBusHolder<?> sEventBusHolder;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class HoneycombManagerFragment extends Fragment {
        private EventBus eventBus;

        @Override
        public void onResume() {
            super.onResume();
            // register on every resume
            eventBus = sEventBusHolder.config.getEventBus();
            eventBus.register(HoneycombManagerFragment.this);
        }

        @Override
        public void onPause() {
            eventBus.unregister(HoneycombManagerFragment.this);
            super.onPause();
        }
    }

    public static class SupportManagerFragment extends androidx.fragment.app.Fragment {
        private EventBus eventBus;
        private boolean skipResume;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // register the first time it gets created
            eventBus = sEventBusHolder.config.getEventBus();
            eventBus.register(SupportManagerFragment.this);
            // Makes the first onResume after onCreate skip registering, since onCreate has already
            // joined the bus.
            skipResume = true;
        }

        @Override
        public void onResume() {
            super.onResume();
            // register again after it was paused
            if (skipResume) {
                skipResume = false;
            } else {
                eventBus = sEventBusHolder.config.getEventBus();
                eventBus.register(SupportManagerFragment.this);
            }
        }

        @Override
        public void onPause() {
            // Each pause unregisters and each later resume registers again, keeping the calls
            // balanced.
            eventBus.unregister(SupportManagerFragment.this);
            super.onPause();
        }
    }

}
