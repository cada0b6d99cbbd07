/*
 * Stores and reads the last signed-in account's name, its login type and the auto-login flag in
 * one private preferences file. loadLastAccount rebuilds an AccountInfo from the name and type,
 * with null for the two other values.
 */
package com.pelrelio.myutil.account.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelrelio.base.AppConstants;
import com.pelrelio.model.AccountInfo;

/**
 * The account signed in last, kept in the app's preferences (SHAREDPERENCES_NAME): its name
 * (AppConstants.KEY_USER_NAME), how it signed in (0 with a name and password) and whether the app
 * signs it in again by itself. Its password is kept with the account's row (DbXmAccount).
 */
public class AccountInfoLoader {
    private static final String PREFS = "SHAREDPERENCES_NAME";
    private static final String KEY_LOGIN_TYPE = "key_login_type";
    private static final String KEY_AUTO_LOGIN = "key_auto_login";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Keeps the account that has just signed in. */
    public static void save(Context context, String account, int loginType) {
        // commit writes before returning, so a read straight after sees the new account and login
        // type.
        prefs(context).edit().putString(AppConstants.KEY_USER_NAME, account).putInt(KEY_LOGIN_TYPE, loginType).commit();
    }

    /** The account signed in last, or null when none has signed in on this phone. */
    public static AccountInfo loadLastAccount(Context context) {
        String account = prefs(context).getString(AppConstants.KEY_USER_NAME, null);
        // An empty name counts as no account, the same as a missing one.
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        // A type never saved reads as 0. This method never fills the last two values.
        return new AccountInfo(prefs(context).getInt(KEY_LOGIN_TYPE, 0), account, null, null);
    }

    public static AccountInfo load(Context context) {
        return loadLastAccount(context);
    }

    public static void setAutoLogin(Context context, boolean autoLogin) {
        prefs(context).edit().putBoolean(KEY_AUTO_LOGIN, autoLogin).commit();
    }

    public static boolean isAutoLogin(Context context) {
        // Auto-login stays off until setAutoLogin(true) has been called.
        return prefs(context).getBoolean(KEY_AUTO_LOGIN, false);
    }
}
