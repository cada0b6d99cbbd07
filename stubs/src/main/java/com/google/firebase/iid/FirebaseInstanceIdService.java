// Stand-in for Firebase Instance ID's service (com.google.firebase.iid; the versions that still
// have it need Google Play services artifacts no reachable registry serves). The host starts the
// app's service with INSTANCE_ID_EVENT when it issues the app a token (FirebaseInstanceId.issue);
// the callback is what the app overrides.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** The action the app's service is declared for and started with when its token changes. */
    static final String ACTION_TOKEN_REFRESH = "com.google.firebase.INSTANCE_ID_EVENT";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_TOKEN_REFRESH.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Called when the app's token changes. */
    public void onTokenRefresh() {
    }
}
