/*
 * Joins and leaves a camera's open access point on Android 10 and later through
 * ConnectivityManager network requests. The singleton keeps the current callback, the network it
 * delivered and the latch a running connect waits on, all guarded by the instance monitor. connect
 * registers a fresh callback and blocks on its latch. onAvailable binds the process and counts the
 * latch down, onUnavailable only counts it down, and disconnect can count it down from outside.
 * Each callback checks that it is still the current one, so a request from an earlier connect
 * cannot change the state.
 */
package app.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;

import androidx.annotation.RequiresApi;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Joins a camera's open access point on Android 10 (Q) and later, where apps can no longer switch
 * the system Wi-Fi themselves: the network is requested through a {@link WifiNetworkSpecifier}
 * and, once the user's system dialog accepts it, bound to this process so the bind traffic goes
 * to the camera. {@link LegacyWifiConnector} does the same on older releases.
 * <p>
 * Call order used by the bind screens: {@link #connect} (blocking, off the main thread), then
 * {@link #disconnect} to end the attempt; when binding is over {@link #disconnect} and
 * {@link #reconnect} hand the phone back to its own Wi-Fi.
 */
public class WifiConnector {

    /** How long the system may take to find and join the access point. */
    private static final int CONNECT_TIMEOUT_MS = 30 * 1000;

    private static volatile WifiConnector instance;

    public static WifiConnector getInstance() {
        if (instance == null) {
            synchronized (WifiConnector.class) {
                if (instance == null) {
                    instance = new WifiConnector();
                }
            }
        }
        return instance;
    }

    /** Whether the phone's Wi-Fi is switched on. */
    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * Saved by connect, so reconnect and releaseRequest can act without a Context.
     */
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Non-null only while the current request's network is up and bound; connect reports success
     * from it.
     */
    private Network joinedNetwork;
    /**
     * The latch the running connect waits on, or null; disconnect counts it down to end the wait.
     */
    private CountDownLatch pendingConnect;

    private WifiConnector() {
    }

    /**
     * Requests the open access point {@code ssid} and waits until it is joined, refused or the
     * timeout passes. Blocks, so it must not run on the main thread. A request still held from an
     * earlier call is withdrawn first.
     *
     * @return whether the access point was joined
     */
    @RequiresApi(29)
    public boolean connect(Context context, String ssid) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null || ssid == null || ssid.isEmpty()) {
            return false;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                synchronized (WifiConnector.this) {
                    // A callback whose request was replaced or released ignores the network, so it
                    // cannot rebind the process.
                    if (networkCallback != this) {
                        return;
                    }
                    joinedNetwork = network;
                    // Binding sends this process's traffic over the camera network, even though
                    // the system default network stays elsewhere.
                    cm.bindProcessToNetwork(network);
                }
                latch.countDown();
            }

            @Override
            public void onUnavailable() {
                // Called when the timeout passes or the user declines the dialog; joinedNetwork
                // stays null, so connect returns false.
                latch.countDown();
            }

            @Override
            public void onLost(Network network) {
                synchronized (WifiConnector.this) {
                    // Unbinds only the network this callback bound, and only while the callback is
                    // still current.
                    if (networkCallback == this && network.equals(joinedNetwork)) {
                        joinedNetwork = null;
                        cm.bindProcessToNetwork(null);
                    }
                }
            }
        };

        WifiNetworkSpecifier specifier = new WifiNetworkSpecifier.Builder()
                .setSsid(ssid)
                .build();
        // The camera's access point has no internet; without removing the capability the request
        // would never match it.
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifier)
                .build();

        synchronized (this) {
            // The earlier request is withdrawn before the new callback becomes current, which
            // makes the old callbacks stale.
            releaseRequest();
            connectivityManager = cm;
            networkCallback = callback;
            pendingConnect = latch;
        }
        // The timeout form makes the system call onUnavailable when nothing matches in time.
        cm.requestNetwork(request, callback, CONNECT_TIMEOUT_MS);
        try {
            // The extra second lets the system's own timeout reach onUnavailable first; the
            // await's result is ignored because the state read below decides.
            latch.await(CONNECT_TIMEOUT_MS + 1000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (this) {
            // Clears the latch only if no newer connect has installed its own.
            if (pendingConnect == latch) {
                pendingConnect = null;
            }
            // Gives false if another connect or a reconnect replaced the callback in the meantime,
            // even when this request had joined.
            return networkCallback == callback && joinedNetwork != null;
        }
    }

    /**
     * Ends the connect attempt: a waiting {@link #connect} returns, and a request the system has
     * not answered is withdrawn. An access point already joined stays joined until
     * {@link #reconnect}.
     */
    public synchronized void disconnect() {
        if (pendingConnect != null) {
            pendingConnect.countDown();
            pendingConnect = null;
        }
        // When a network is already joined the request stays registered, because unregistering the
        // callback would also release the network.
        if (joinedNetwork == null) {
            releaseRequest();
        }
    }

    /**
     * Leaves the camera's access point: the request is withdrawn and the process is no longer
     * bound to it, so the phone goes back to the Wi-Fi the system picks (the user's own).
     */
    public synchronized void reconnect() {
        if (connectivityManager != null) {
            // Unbinds before releasing, so the process stops using the camera network even if
            // onLost comes later.
            connectivityManager.bindProcessToNetwork(null);
        }
        releaseRequest();
    }

    private void releaseRequest() {
        if (connectivityManager != null && networkCallback != null) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (IllegalArgumentException e) {
                // Already unregistered.
            }
        }
        // Clearing the callback makes any later callback from the released request stale.
        networkCallback = null;
        joinedNetwork = null;
    }
}
