// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush, not served by any Maven
// registry). The push service is a host that is not rebuilt here: the host hands each notification
// to the callback the app set (deliver).
package com.tencent.android.tpush;

import android.content.Context;

/** The SDK's entry point: the app hands it the callback that shows each arriving notification. */
public class XGPushManager {

    private static XGPushNotifactionCallback notifactionCallback;

    private XGPushManager() {
    }

    /** The callback the push service calls for each notification instead of showing it itself. */
    public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
        notifactionCallback = callback;
    }

    /**
     * The push service (the host) hands a notification that arrived to the app's callback; false
     * when the app set none or unregistered, and the notification is dropped.
     */
    public static boolean deliver(XGNotifaction notifaction) {
        XGPushNotifactionCallback callback = notifactionCallback;
        if (callback == null) {
            return false;
        }
        callback.handleNotify(notifaction);
        return true;
    }

    /** Stops push for this device: the callback set by the app gets no more notifications. */
    public static void unregisterPush(Context context) {
        // Here this only drops the callback and ignores context; the XG SDK's unregisterPush also
        // unregisters the device from the push service.
        notifactionCallback = null;
    }
}
