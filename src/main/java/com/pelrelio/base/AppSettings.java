/*
 * Keeps the push state for one run. init or initFallback picks the service, load reads the switch
 * and the stored token from GcmPrefs, and start then acts on both. The order matters: a start
 * before load finds pushEnabled false and does nothing. With Google's service, start fetches the
 * Firebase token and stores it only when it differs from the one loaded.
 */
package com.pelrelio.base;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.pelrelio.myutil.log.AppLog;
import com.pelrelio.myutil.push.gcm.GcmPrefs;

/**
 * The app's push settings (the application's pushManager, handed out by getContentCtrl): which
 * push service brings alarm notifications to this phone, Google's or, where Google's gave no
 * token, the fallback (XG) one, and the token it gave. The splash starts it.
 */
public class AppSettings {
    /** False once the user has exited the app: push is not started again in that run. */
    private static volatile boolean exitFlag = true;

    private final Context context;
    /**
     * Set by init or initFallback; it stays false until one of them runs.
     */
    private boolean fallback;
    private boolean pushEnabled;
    private String token;

    public AppSettings(Context context) {
        this.context = context;
    }

    /**
     * The field is static and volatile, so a value set from any thread or instance is seen by
     * every later start.
     */
    public static void setExitFlag(boolean flag) {
        exitFlag = flag;
    }

    /** Starts from Google's push service; the splash switches to the fallback when it has no token. */
    public void init() {
        fallback = false;
    }

    public void initFallback() {
        fallback = true;
    }

    /** Reads the push switch and the token kept from an earlier run. */
    public void load() {
        pushEnabled = GcmPrefs.isPushEnabled(context);
        token = GcmPrefs.getToken(context);
    }

    /**
     * Asks the chosen push service for this phone's token, while the push switch is on. Google's
     * token is kept for the alarm registration (AlarmManager); the fallback service calls the
     * app's notification callback, set when the app starts, and needs nothing more here.
     */
    public void start() {
        if (!exitFlag || !pushEnabled) {
            return;
        }
        if (fallback) {
            AppLog.log("PwPush start fallback push");
            return;
        }
        // getToken can answer null while Firebase has issued no token yet; nothing is stored then.
        String issued = FirebaseInstanceId.getInstance().getToken();
        // Example: with "a" loaded, an issued "a" writes nothing, while an issued "b" replaces
        // both the field and the stored value.
        if (issued != null && !issued.equals(token)) {
            token = issued;
            GcmPrefs.saveToken(context, issued);
        }
    }
}
