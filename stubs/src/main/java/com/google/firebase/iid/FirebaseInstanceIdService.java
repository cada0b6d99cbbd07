// Stand-in for Firebase Instance ID's service (com.google.firebase.iid; the versions that still
// have it need Google Play services artifacts no reachable registry serves). The messaging service
// is a host that is not rebuilt here: no token is refreshed, the callback is what the app overrides.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called when the app's token changes. */
    public void onTokenRefresh() {
    }
}
