package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Xiaomi push SDK's message receiver. The push service is a host that is not
 * rebuilt here: nothing delivers messages, the callbacks are what the app overrides.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    /**
     * Ignores broadcasts here; the Xiaomi SDK's receiver passes them to these callbacks.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
