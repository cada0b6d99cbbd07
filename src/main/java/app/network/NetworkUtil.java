/*
 * Static checks on the active network through ConnectivityManager. Both public methods go through
 * activeNetwork, and both treat a missing service or no active network as not connected.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the connection the app currently uses.
 */
public class NetworkUtil {

    private NetworkUtil() {
    }

    /**
     * True if a network is connected, whatever its kind.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * True if the connected network is a mobile (cellular) one, where video costs the user data.
     */
    public static boolean isCellularNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Wi-Fi, Ethernet and every other type give false, even when they are connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is up; both callers check for that
        // before using it.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
