/*
 * Wraps the single fromCaller flag for the country picker's intent extras.
 */
package com.pelrelio.activity.launch.args;

import android.os.Bundle;

import com.pelrelio.activity.launch.BundleProvider;

/**
 * Opens the country picker; fromCaller tells it the choice goes back to the screen that asked.
 */
public class CountryChoiceArgs implements BundleProvider {

    private static final String KEY_FROM_CALLER = "from_caller";

    public boolean fromCaller;

    public CountryChoiceArgs(boolean fromCaller) {
        this.fromCaller = fromCaller;
    }

    public CountryChoiceArgs(Bundle extras) {
        // A null bundle or a missing key reads as false.
        fromCaller = extras != null && extras.getBoolean(KEY_FROM_CALLER);
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_FROM_CALLER, fromCaller);
        return bundle;
    }
}
