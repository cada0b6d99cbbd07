/*
 * Receives vivo push broadcasts through OpenClientPushMessageReceiver and logs each registration
 * id before passing it on.
 */
package com.pw.push.vivo;

import android.content.Context;
import android.util.Log;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.vivo.push.model.UPSNotificationMessage;

/**
 * Forwards tokens from the onReceiveRegId callback to one static listener; notification callbacks
 * are ignored.
 */
public class VivoPushReceiver extends OpenClientPushMessageReceiver {
    /**
     * Shared by every receiver instance; an id that arrives while it is null is only logged, so
     * set it before registration.
     */
    private static VivoTokenListener tokenListener;

    public static void setTokenListener(VivoTokenListener tokenLis) {
        tokenListener = tokenLis;
    }

    public VivoPushReceiver() {
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage uPSNotificationMessage) {
    }

    @Override
    public void onReceiveRegId(Context context, String s) {
        Log.i("PwLog", "vivo token=" + s);
        if (tokenListener != null)
            tokenListener.onToken(context, s);
    }
}
