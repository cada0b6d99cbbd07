/*
 * Keeps the latest push token reported by any of four push receivers and forwards it to the SDK's
 * user module while a user is logged in. Tokens come in through onPushToken, login through
 * registerPush and logout through clearPushToken. All three read and write the same static state
 * under one lock, so a token that arrives during login or logout is never sent after the account
 * was cleared. Login and token arrival may come in either order, because whichever comes second
 * triggers the setPushToken call.
 */
package com.pw.app.ipcpro.push;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.pw.push.getui.GeTuiIntentService;
import com.pw.push.getui.GeTuiTokenListener;
import com.pw.push.hw.HmsPushService;
import com.pw.push.hw.HmsTokenListener;
import com.pw.push.mi.MiPushReceiver;
import com.pw.push.mi.MiTokenListener;
import com.pw.push.vivo.VivoPushReceiver;
import com.pw.push.vivo.VivoTokenListener;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.core.constant.PwConstPushType.PwConstPushWay;

/**
 * Hands the push token reported by a push service to the account, so the server can send alarm
 * and call notifications to this phone. The push services themselves are hosts outside this
 * program: no push SDK is started here, a token only arrives through the services' receivers.
 */
public class PushHelper {

    /**
     * Guards pushType, pushToken and loggedIn as one unit, so the test of loggedIn and the SDK
     * call that follows it happen as a single step.
     */
    private static final Object lock = new Object();

    /**
     * The last token a push service reported and its PwConstPushWay type; -1 while none arrived.
     */
    private static int pushType = -1;
    /**
     * Null until the first non-empty token arrives. A later token from any service overwrites both
     * fields, so only the most recent token and its type are kept.
     */
    private static String pushToken;

    /**
     * True between a successful login and the next logout: only then is a token sent to the SDK.
     */
    private static boolean loggedIn;

    /**
     * Listens to the token callbacks of every push receiver. Called once from the Application.
     */
    public static void registerPushListeners() {
        // Each listener tags the token with its own service's push type before passing it on; the
        // Context argument is not used.
        GeTuiIntentService.setTokenListener(new GeTuiTokenListener() {
            @Override
            public void onToken(Context ctx, String token) {
                onPushToken(PwConstPushWay.PUSH_TYPE_GETUI, token);
            }
        });
        HmsPushService.setTokenListener(new HmsTokenListener() {
            @Override
            public void onToken(Context ctx, String token) {
                onPushToken(PwConstPushWay.PUSH_TYPE_HW, token);
            }
        });
        MiPushReceiver.setTokenListener(new MiTokenListener() {
            @Override
            public void onToken(Context ctx, String token) {
                onPushToken(PwConstPushWay.PUSH_TYPE_XIAOMI, token);
            }
        });
        VivoPushReceiver.setTokenListener(new VivoTokenListener() {
            @Override
            public void onToken(Context ctx, String token) {
                onPushToken(PwConstPushWay.PUSH_TYPE_VIVO, token);
            }
        });
    }

    /**
     * Called after a successful login: the token reported so far, if any, is bound to the account
     * now, and later tokens are sent as they arrive.
     */
    public static void registerPush(FragmentActivity activity) {
        synchronized (lock) {
            loggedIn = true;
            if (pushToken != null) {
                // The stored type goes along with the token, so the SDK is told which service the
                // token belongs to.
                PwSdk.PwModuleUser.setPushToken(pushType, pushToken);
            }
        }
    }

    /**
     * Called before logout: the account's token is cleared so the phone gets no more notifications
     * for it. The token itself is kept and bound again at the next login.
     */
    public static void clearPushToken() {
        synchronized (lock) {
            loggedIn = false;
            if (pushToken != null) {
                // An empty string is sent with the last known type. If no token ever arrived, no
                // call is made at all.
                PwSdk.PwModuleUser.setPushToken(pushType, "");
            }
        }
    }

    /**
     * Empty or null tokens (the Xiaomi receiver reports one for every command that is not a
     * successful registration) are ignored.
     */
    private static void onPushToken(int type, String token) {
        if (token == null || token.isEmpty()) {
            return;
        }
        // The null and empty check above runs outside the lock because it reads only the argument.
        synchronized (lock) {
            pushType = type;
            pushToken = token;
            if (loggedIn) {
                PwSdk.PwModuleUser.setPushToken(type, token);
            }
        }
    }
}
