// Stand-in for Firebase Instance ID (com.google.firebase.iid; the versions that still have it need
// Google Play services artifacts no reachable registry serves). The messaging service is a host that
// is not rebuilt here: it issues no token.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The token the messaging service issued to this app: null, as none is issued here. */
    public String getToken() {
        return null;
    }
}
