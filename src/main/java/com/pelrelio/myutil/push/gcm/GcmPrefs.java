/*
 * Keeps push registration state in the shared preferences file: the token from Google's push
 * service, the user and channel ids from the second push service's bind, the settings screen's
 * push switch and a signed-in flag. Each getter opens the file and reads one key with a default.
 * Each setter commits synchronously, so any later call reads the new value at once.
 */
package com.pelrelio.myutil.push.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * What the push services gave this phone and the push switches, kept in the app's preferences
 * (SHAREDPERENCES_NAME, the file the settings screen writes its push switch to).
 */
public class GcmPrefs {
    private static final String PREFS = "SHAREDPERENCES_NAME";
    /** The push switch of the message settings screen (on unless the user turned it off). */
    private static final String KEY_PUSH_SWITCH = "xg_push_switch";
    private static final String KEY_GCM_TOKEN = "gcm_token";
    private static final String KEY_BAIDU_USER_ID = "baidu_push_user_id";
    private static final String KEY_BAIDU_CHANNEL_ID = "baidu_push_channel_id";
    private static final String KEY_LOGINED = "push_logined";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The token Google's push service (Firebase) issued. */
    public static void saveToken(Context context, String token) {
        prefs(context).edit().putString(KEY_GCM_TOKEN, token).commit();
    }

    public static String getToken(Context context) {
        // Returns "" until saveToken has run; isRegistered relies on this empty default.
        return prefs(context).getString(KEY_GCM_TOKEN, "");
    }

    /** Whether Google's push service has issued this phone a token. */
    public static boolean isRegistered(Context context) {
        return !TextUtils.isEmpty(getToken(context));
    }

    /** Baidu push bound this phone: its user id and the channel id alarms are sent to. */
    public static void saveBindInfo(Context context, String userId, String channelId) {
        // Both ids go in one edit, so they are committed together.
        prefs(context).edit().putString(KEY_BAIDU_USER_ID, userId).putString(KEY_BAIDU_CHANNEL_ID, channelId).commit();
    }

    /** The Baidu push token (its channel id), or "" before Baidu push has bound. */
    public static String getPushToken(Context context) {
        return prefs(context).getString(KEY_BAIDU_CHANNEL_ID, "");
    }

    public static boolean isPushEnabled(Context context) {
        // Defaults to true, so push is on until the switch has been stored as off.
        return prefs(context).getBoolean(KEY_PUSH_SWITCH, true);
    }

    /** Whether an account is signed in; pushes that arrive while none is are dropped. */
    public static boolean isLogined(Context context) {
        // Defaults to false, so before any setLogined(true) call every push counts as arriving
        // with no account signed in.
        return prefs(context).getBoolean(KEY_LOGINED, false);
    }

    public static void setLogined(Context context, boolean logined) {
        prefs(context).edit().putBoolean(KEY_LOGINED, logined).commit();
    }
}
