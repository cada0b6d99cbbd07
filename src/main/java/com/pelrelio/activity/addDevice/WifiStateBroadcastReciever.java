/*
 * Registers itself on the given context for the Wi-Fi state and connectivity broadcasts and turns
 * each one into a call on one of two callback methods. Nothing is reported while no callback is
 * set. register and unregister must be paired on that same context.
 */
package com.pelrelio.activity.addDevice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Watches the phone's Wi-Fi while a screen depends on it: tells its callback when Wi-Fi is
 * switched on or off, and when the phone's Wi-Fi connection comes or goes.
 */
public class WifiStateBroadcastReciever extends BroadcastReceiver {

    public interface WifiStateCallback {
        /** Wi-Fi was switched on (true) or off (false). */
        void onWifiStateChanged(boolean enabled);

        /** The phone is (true) or is no longer (false) connected to a Wi-Fi network. */
        void onNetworkStateChanged(boolean connected);
    }

    private final Context context;
    private WifiStateCallback callback;

    public WifiStateBroadcastReciever(Context context) {
        this.context = context;
    }

    public void setCallback(WifiStateCallback callback) {
        this.callback = callback;
    }

    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Both actions are sticky broadcasts, so the current state is delivered right after
        // registering; onReceive runs on the main thread.
        context.registerReceiver(this, filter);
    }

    public void unregister() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so call
        // this once for each register.
        context.unregisterReceiver(this);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent) {
        if (callback == null) {
            return;
        }
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // A missing extra reads as WIFI_STATE_UNKNOWN and is not reported.
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            // The passing states (enabling, disabling) are left out: only the end of a change is told.
            if (state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_DISABLED) {
                callback.onWifiStateChanged(state == WifiManager.WIFI_STATE_ENABLED);
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // Any network change fires this action, mobile data included, so the callback may be
            // told the same Wi-Fi state several times in a row.
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            callback.onNetworkStateChanged(wifi != null && wifi.isConnected());
        }
    }
}
