// Stand-in for Firebase Instance ID (com.google.firebase.iid; the versions that still have it need
// Google Play services artifacts no reachable registry serves). The messaging service is a host that
// is not rebuilt here: it keeps the token the host issued this app (issue), none until then.
package com.google.firebase.iid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private volatile String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The token the messaging service issued to this app, or null before it issued one. */
    public String getToken() {
        // Only reads what issue stored; the Firebase getToken also starts fetching a token when
        // none exists.
        return token;
    }

    /**
     * The messaging service (the host) issues the app of this context a token; as on a phone, it
     * then starts the app's service declared for INSTANCE_ID_EVENT, whose onTokenRefresh reads it.
     */
    public static void issue(Context context, String token) {
        INSTANCE.token = token;
        Intent intent = new Intent(FirebaseInstanceIdService.ACTION_TOKEN_REFRESH).setPackage(context.getPackageName());
        ResolveInfo service = context.getPackageManager().resolveService(intent, 0);
        if (service != null) {
            context.startService(intent.setComponent(new ComponentName(service.serviceInfo.packageName, service.serviceInfo.name)));
        }
    }
}
