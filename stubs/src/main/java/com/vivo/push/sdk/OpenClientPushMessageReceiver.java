package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

/**
 * Stand-in for the vivo push SDK's message receiver. The push service is a host that is not
 * rebuilt here: nothing delivers messages, the callbacks are what the app overrides.
 */
public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    /**
     * Ignores broadcasts here; the SDK's receiver dispatches them to callbacks.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
