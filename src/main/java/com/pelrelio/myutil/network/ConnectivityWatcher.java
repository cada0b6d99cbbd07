/*
 * Registers the given receiver for connectivity broadcasts on the context; the caller owns the
 * receiver and must unregister it on the same context.
 */
package com.pelrelio.myutil.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/** Registers a receiver for changes of the phone's network (it gets CONNECTIVITY_ACTION). */
public class ConnectivityWatcher {

    /**
     * CONNECTIVITY_ACTION is deprecated in the platform, hence the suppression; a receiver
     * registered at run time like this still receives it.
     */
    @SuppressWarnings("deprecation")
    public static void register(Context context, BroadcastReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
