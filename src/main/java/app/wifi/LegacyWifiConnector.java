/*
 * Joins and leaves a camera's open Wi-Fi access point through the WifiManager APIs used before
 * Android 10. One process-wide instance keeps the WifiManager, the network to return to and any
 * configuration it added, all guarded by one lock. connect sets these up, asks for the switch,
 * then polls under the lock until the access point is joined, the deadline passes or disconnect
 * wakes it. reconnect later undoes what connect changed.
 */
package app.wifi;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Joins a camera's open access point before Android 10 (Q), by switching the system Wi-Fi to it
 * through {@link WifiManager}; {@link WifiConnector} does the same on Q and later. The network
 * the phone was on is remembered so {@link #reconnect} can go back to it.
 * <p>
 * Call order used by the bind screens: {@link #connect} (blocking, off the main thread), then
 * {@link #disconnect} to end the attempt; when binding is over {@link #disconnect} and
 * {@link #reconnect} hand the phone back to its own Wi-Fi.
 */
@SuppressWarnings("deprecation")
public class LegacyWifiConnector {

    /** How long joining the access point may take. */
    private static final long CONNECT_TIMEOUT_MS = 30 * 1000;
    /**
     * Length of each wait slice; wait releases the lock, so disconnect and reconnect can run in
     * between.
     */
    private static final long POLL_INTERVAL_MS = 500;

    private static volatile LegacyWifiConnector instance;

    public static LegacyWifiConnector getInstance() {
        if (instance == null) {
            synchronized (LegacyWifiConnector.class) {
                if (instance == null) {
                    instance = new LegacyWifiConnector();
                }
            }
        }
        return instance;
    }

    private final Object lock = new Object();
    private WifiManager wifiManager;
    /** Network the phone was on before connect, -1 if none. */
    private int previousNetworkId = -1;
    /** Configuration connect added for the access point, -1 if it already existed. */
    private int addedNetworkId = -1;
    /**
     * True from the switch request until connect returns; disconnect clears it to end the wait
     * early.
     */
    private boolean connecting;

    private LegacyWifiConnector() {
    }

    /**
     * Switches the Wi-Fi to the open access point {@code ssid} and waits until it is joined or the
     * timeout passes. Blocks, so it must not run on the main thread.
     *
     * @return whether the access point was joined
     */
    public boolean connect(Context context, String ssid) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null || ssid == null || ssid.isEmpty()) {
            return false;
        }
        // WifiInfo and WifiConfiguration keep SSIDs in double quotes, so every comparison uses the
        // quoted form.
        String quotedSsid = "\"" + ssid + "\"";
        if (!wm.isWifiEnabled()) {
            // The call does not wait for the radio to come up; the poll loop below absorbs that
            // delay.
            wm.setWifiEnabled(true);
        }

        synchronized (lock) {
            wifiManager = wm;
            WifiInfo current = wm.getConnectionInfo();
            // Only a network other than the target is remembered, so a repeated connect while
            // already on the camera keeps the earlier previous id.
            if (current != null && !quotedSsid.equals(current.getSSID())) {
                previousNetworkId = current.getNetworkId();
            }

            int networkId = -1;
            // A saved configuration for the SSID is reused, so it is neither duplicated nor
            // removed later.
            List<WifiConfiguration> configured = wm.getConfiguredNetworks();
            if (configured != null) {
                for (WifiConfiguration config : configured) {
                    if (quotedSsid.equals(config.SSID)) {
                        networkId = config.networkId;
                        break;
                    }
                }
            }
            if (networkId == -1) {
                WifiConfiguration config = new WifiConfiguration();
                config.SSID = quotedSsid;
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                // addNetwork gives -1 on failure, which the next check turns into false.
                networkId = wm.addNetwork(config);
                addedNetworkId = networkId;
            }
            if (networkId == -1) {
                return false;
            }
            // Enabling with disableOthers makes the access point the only network to join.
            wm.enableNetwork(networkId, true);
            // Asks the supplicant to associate now rather than at its next scan.
            wm.reconnect();
            connecting = true;
        }

        // The deadline is computed once, so the whole wait is capped at 30 seconds, not each
        // slice.
        long deadline = System.currentTimeMillis() + CONNECT_TIMEOUT_MS;
        synchronized (lock) {
            try {
                // Example: if the access point is ready 1.2 s in, the checks at 0, 0.5 and 1.0 s
                // fail and the one near 1.5 s returns true.
                while (connecting) {
                    if (isJoined(wm, quotedSsid)) {
                        return true;
                    }
                    long left = deadline - System.currentTimeMillis();
                    if (left <= 0) {
                        return false;
                    }
                    lock.wait(Math.min(left, POLL_INTERVAL_MS));
                }
                // Reached after disconnect cleared the flag; one last check still reports a join
                // that happened in the meantime.
                return isJoined(wm, quotedSsid);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            } finally {
                // Runs on every exit, so a later disconnect finds no attempt left to stop.
                connecting = false;
            }
        }
    }

    /**
     * Ends the connect attempt: a waiting {@link #connect} returns. An access point already joined
     * stays joined until {@link #reconnect}.
     */
    public void disconnect() {
        synchronized (lock) {
            connecting = false;
            // notifyAll wakes the waiting connect at once instead of after its current slice.
            lock.notifyAll();
        }
    }

    /**
     * Leaves the camera's access point: the configuration connect added is removed, the other
     * saved networks are enabled again and the phone rejoins the network it was on before.
     */
    public void reconnect() {
        synchronized (lock) {
            WifiManager wm = wifiManager;
            if (wm == null) {
                return;
            }
            if (addedNetworkId != -1) {
                // Only the configuration connect created is removed; one the user saved earlier
                // stays.
                wm.removeNetwork(addedNetworkId);
                addedNetworkId = -1;
            }
            List<WifiConfiguration> configured = wm.getConfiguredNetworks();
            if (configured != null) {
                for (WifiConfiguration config : configured) {
                    // connect enabled the access point with disableOthers, which left the other
                    // saved networks disabled; enabling them here without disabling others
                    // restores them.
                    wm.enableNetwork(config.networkId, false);
                }
            }
            if (previousNetworkId != -1) {
                wm.enableNetwork(previousNetworkId, true);
                previousNetworkId = -1;
            }
            wm.reconnect();
        }
    }

    /**
     * Joined means the right SSID, a completed supplicant handshake and an assigned IP, so an
     * association still waiting for DHCP does not count.
     */
    private static boolean isJoined(WifiManager wm, String quotedSsid) {
        WifiInfo info = wm.getConnectionInfo();
        return info != null
                && quotedSsid.equals(info.getSSID())
                && info.getSupplicantState() == SupplicantState.COMPLETED
                && info.getIpAddress() != 0;
    }
}
