/*
 * One shared instance answers only from the stored token, so support means a token was saved, not
 * that the service can be reached now.
 */
package com.pelrelio.push;

import android.content.Context;

import com.pelrelio.myutil.push.gcm.GcmPrefs;

/**
 * Whether Google's push service serves this phone: it has issued a token. Then alarms reach the
 * phone even when the app is not running; otherwise the fallback push needs the app kept alive.
 */
public class GcmSupport {
    private static final GcmSupport INSTANCE = new GcmSupport();

    public static GcmSupport getInstance() {
        return INSTANCE;
    }

    public boolean isSupported(Context context) {
        return GcmPrefs.isRegistered(context);
    }
}
