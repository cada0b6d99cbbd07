/*
 * Links the SDK's sign-in events to the server's push registration. init subscribes this object to
 * sign-in and sign-out, and must run before any sign-in it should hear. onLogined records the
 * state in GcmPrefs and, when push is switched on, calls registerAlarm, which sends the stored
 * token for the account. Both registerAlarm and unregisterAlarm need the SDK to have a current
 * account, and answer false when it has none.
 */
package com.pelrelio.base;

import android.content.Context;
import android.text.TextUtils;

import com.pelrelio.myutil.log.AppLog;
import com.pelrelio.myutil.push.gcm.GcmPrefs;
import com.nordaren.core.event.XmSysEvent;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmParamPushToken;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.core.sysInterface.IXmSystem;

/**
 * The account's alarm push (not android.app.AlarmManager): the server sends the alarms of the
 * signed-in account to this phone's push token once it is registered. init follows the SDK's
 * sign-in and sign-out; the message settings switch registers and unregisters it.
 */
public class AlarmManager implements XmSysEvent.OnLoginedListener, XmSysEvent.OnLogoutedListener {
    /** Token type of Baidu push, whose token is the channel id it bound. */
    private static final int TOKEN_TYPE_BAIDU = 3;

    private final Context context;
    /**
     * Taken once at construction; every later call goes to that same system object.
     */
    private final IXmSystem xmSystem = XmSystemManager.getSystem();

    public AlarmManager(Context context) {
        this.context = context;
    }

    public void init() {
        xmSystem.xmGetSysEventDistributor().registerOnLoginedListener(this);
        xmSystem.xmGetSysEventDistributor().registerOnLogoutedListener(this);
    }

    @Override
    public void onLogined(String uid, String account) {
        // The signed-in flag is stored before registering, and it is stored even when push is off.
        GcmPrefs.setLogined(context, true);
        if (GcmPrefs.isPushEnabled(context)) {
            // Registers under the account name the event carries, not the current account's
            // username.
            registerAlarm(account);
        }
    }

    @Override
    public void onLogouted(String uid, String account) {
        // Only the flag changes here; the server registration is left as it is.
        GcmPrefs.setLogined(context, false);
    }

    /** Hands the server this phone's push token for the account's alarms. */
    public boolean registerAlarm(String account) {
        XmAccount current = xmSystem.xmGetCurAccount();
        // An empty account name or no current account answers false without asking the server.
        if (TextUtils.isEmpty(account) || current == null) {
            return false;
        }
        int tokenType = current.getmTokenType();
        // Type 3 sends the token GcmPrefs.getPushToken keeps. Every other type sends
        // GcmPrefs.getToken, the one AppSettings saves from Firebase.
        String token = tokenType == TOKEN_TYPE_BAIDU ? GcmPrefs.getPushToken(context) : GcmPrefs.getToken(context);
        AppLog.log("PwPush registerAlarm tokenType:" + tokenType);
        return xmSystem.XmSetPushToken(new XmParamPushToken(account, tokenType, token));
    }

    /** Stops the account's alarms reaching this phone: the server gets an empty token. */
    public boolean unregisterAlarm() {
        XmAccount current = xmSystem.xmGetCurAccount();
        if (current == null) {
            return false;
        }
        // Name and token type come from the current account, so after a switch of account it is
        // the current one that is unregistered.
        return xmSystem.XmSetPushToken(new XmParamPushToken(current.getmUsername(), current.getmTokenType(), ""));
    }
}
