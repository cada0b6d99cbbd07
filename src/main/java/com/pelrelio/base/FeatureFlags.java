/*
 * Answers fixed feature switches and the cloud manual text for the screens that ask for them.
 */
package com.pelrelio.base;

import android.content.Context;

import com.pelrelio.R;

/** Parts of the app this build offers. */
public class FeatureFlags {

    /** The help manual entry of the user centre. */
    public static boolean isManualEnabled() {
        return true;
    }

    /** The guide that shows, once, how to share a camera from the camera list. */
    public static boolean isShareGuideEnabled() {
        return true;
    }

    /** Icons take the tint colours their layouts give them. */
    public static boolean isTintingEnabled() {
        return true;
    }

    /** The cloud storage introduction text. */
    public static String getManualText(Context context) {
        // Read from the resources at each call, so it follows the current language.
        return context.getString(R.string.cloud_manual_text);
    }
}
