/*
 * Finds the country on a new background thread. The newest last-known fix among the enabled
 * providers is reverse-geocoded in English; if that yields nothing, the mobile network's country
 * is used. The result or an error code is posted to the main looper, where both the old and the
 * new pair of callback methods are called. No fresh location is requested, so a phone with no
 * stored fix falls back to the network.
 */
package com.pelrelio.myutil.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

/**
 * The country the phone is in (its ISO code, e.g. "CN"): from its last known location through
 * the geocoder, else from the mobile network it is on. The answer comes on the main thread.
 */
public class LocationHelper {
    /** No location and no mobile network tell the country. */
    public static final int ERROR_NO_COUNTRY = 1;
    /** The app may not read the location. */
    public static final int ERROR_NO_PERMISSION = 2;

    /** Told the country found, or why none was. */
    public interface LocationCallback {
        /**
         * All four methods do nothing by default, so a caller overrides only the pair it uses.
         */
        default void onGetCountry(String country) {
        }

        default void onLocationError(int errorCode) {
        }

        default void onSuccess(String country) {
        }

        default void onError(int errorCode) {
        }
    }

    public static void startLocation(Context context, LocationCallback callback) {
        locate(context, callback);
    }

    public static void locate(final Context context, final LocationCallback callback) {
        // The application context is kept so that the thread does not hold on to an activity until
        // it finishes.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String country = null;
                // The reason stays NO_COUNTRY unless reading locations throws SecurityException.
                // In that case NO_PERMISSION is kept even if the network also gives nothing.
                int error = ERROR_NO_COUNTRY;
                try {
                    country = fromLocation(app);
                } catch (SecurityException e) {
                    error = ERROR_NO_PERMISSION;
                }
                if (TextUtils.isEmpty(country)) {
                    // Runs whenever the location path gave null or empty, including after a
                    // missing permission; a country found here is reported as success.
                    country = fromNetwork(app);
                }
                final String found = country;
                final int reason = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Exactly one pair runs for each result: onLocationError then onError, or
                        // onGetCountry then onSuccess.
                        if (TextUtils.isEmpty(found)) {
                            callback.onLocationError(reason);
                            callback.onError(reason);
                        } else {
                            callback.onGetCountry(found);
                            callback.onSuccess(found);
                        }
                    }
                });
            }
        }, "LocationHelper").start();
    }

    private static String fromLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without a geocoder backend, coordinates cannot give a country, so the location path is
        // skipped.
        if (manager == null || !Geocoder.isPresent()) {
            return null;
        }
        Location best = null;
        // getProviders(true) lists only enabled providers. The newest cached fix by time wins, so
        // a GPS fix from an hour ago loses to a network fix from a minute ago.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best == null) {
            return null;
        }
        try {
            // The geocoder call blocks and may use the network, which is why it runs on the worker
            // thread. One address is asked for, and its country code is returned as given.
            List<Address> addresses = new Geocoder(context, Locale.ENGLISH).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getCountryCode();
            }
        } catch (java.io.IOException e) {
            return null;
        }
        return null;
    }

    private static String fromNetwork(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = telephony == null ? null : telephony.getNetworkCountryIso();
        // The network's ISO code comes in lower case, such as cn, and is upper-cased to match the
        // geocoder's CN. An empty answer becomes null.
        return TextUtils.isEmpty(iso) ? null : iso.toUpperCase(Locale.ROOT);
    }
}
