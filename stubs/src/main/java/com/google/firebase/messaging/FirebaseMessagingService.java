// Stand-in for Firebase Cloud Messaging's service (com.google.firebase.messaging; its artifacts need
// Google Play services artifacts no reachable registry serves). The messaging service is a host
// that is not rebuilt here: nothing delivers messages, the callback is what the app overrides.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called for each message that arrives while the app runs. */
    public void onMessageReceived(RemoteMessage message) {
    }
}
