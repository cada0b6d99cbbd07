// Stand-in for Firebase Instance ID (com.google.firebase.iid; the versions that still have it need
// Google Play services artifacts no reachable registry serves). The messaging service is a host that
// is not rebuilt here: it keeps the token the host issued this app (issue), none until then.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private volatile String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The token the messaging service issued to this app, or null before it issued one. */
    public String getToken() {
        return token;
    }

    /**
     * The messaging service (the host) issues this app a token; as on a phone, it then calls the
     * app's FirebaseInstanceIdService.onTokenRefresh.
     */
    public static void issue(String token) {
        INSTANCE.token = token;
    }
}
