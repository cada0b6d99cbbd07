/*
 * Queries the connectivity and Wi-Fi services through one held context. It reports whether the
 * phone is on a network, which kind, and the current Wi-Fi name, and keeps a process-wide
 * reconnect flag. Several methods are aliases of getCurrentSsid or isNetworkReady. Nothing is
 * cached; each call asks the services again.
 */
package com.nordaren.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** The phone's network: whether it is connected, and the Wi-Fi it is on. */
public class AppConfig {
    /**
     * Static and volatile, so one value is shared by all instances and a write on one thread is
     * seen on others.
     */
    private static volatile boolean reconnectEnabled;

    private final Context context;

    public AppConfig(Context context) {
        // The application context is held when there is one, so this object keeps no activity
        // alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Whether a camera is being bound again (the app's reset mode), set by the app. */
    public static boolean isReconnectEnabled() {
        return reconnectEnabled;
    }

    public static void setReconnectEnabled(boolean enabled) {
        reconnectEnabled = enabled;
    }

    /** The name of the Wi-Fi the phone is on, or "" when it is on none. */
    @SuppressWarnings("deprecation")
    public String getCurrentSsid() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The name is read only when Wi-Fi is the active network, so on mobile data the result is
        // empty.
        WifiInfo info = wifi == null || !isWifiConnected() ? null : wifi.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // UNKNOWN_SSID is treated like no Wi-Fi.
        if (ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID)) {
            return "";
        }
        // The platform wraps a readable name in double quotes, which are stripped here, so "Home"
        // in quotes becomes Home. A lone quote character stays as it is.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public String getSsid() {
        return getCurrentSsid();
    }

    public String getWifiSsid() {
        return getCurrentSsid();
    }

    public String getWifiName() {
        return getCurrentSsid();
    }

    /** The network the phone is on, by its Wi-Fi name. */
    public String getUsername() {
        return getCurrentSsid();
    }

    @SuppressWarnings("deprecation")
    private NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    @SuppressWarnings("deprecation")
    public boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        // Only the active network counts, so Wi-Fi that is up alongside another active network
        // gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @SuppressWarnings("deprecation")
    public boolean isMobileConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    @SuppressWarnings("deprecation")
    public boolean isNetworkReady() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public boolean isNetworkValid() {
        return isNetworkReady();
    }

    public boolean isDataConnected() {
        return isNetworkReady();
    }

    /** A camera's video can start only with a network. */
    public boolean canStart() {
        return isNetworkReady();
    }
}
