/*
 * Passes a station id to the device search screen. The sender sets stationId and calls toBundle,
 * and the receiver creates an empty instance and calls readBundle.
 */
package com.pelrelio.activity.launch.args;

import android.os.Bundle;

import com.pelrelio.activity.launch.BundleProvider;

/**
 * The base station whose devices are searched for.
 */
public class SearchParams implements BundleProvider {

    private static final String KEY_STATION_ID = "station_id";

    public int stationId;

    public SearchParams() {
    }

    public void readBundle(Bundle extras) {
        if (extras != null) {
            stationId = extras.getInt(KEY_STATION_ID);
        }
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_STATION_ID, stationId);
        return bundle;
    }
}
