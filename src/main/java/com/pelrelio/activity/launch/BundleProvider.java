/*
 * Turns an argument object into a Bundle for an intent's extras.
 */
package com.pelrelio.activity.launch;

import android.os.Bundle;

/**
 * Arguments that travel to a screen as the extras of its intent.
 */
public interface BundleProvider {
    Bundle toBundle();
}
