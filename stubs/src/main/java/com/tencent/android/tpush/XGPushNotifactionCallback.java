// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush, not served by any Maven
// registry): the app's handler of arriving notifications.
package com.tencent.android.tpush;

public interface XGPushNotifactionCallback {
    void handleNotify(XGNotifaction notifaction);
}
