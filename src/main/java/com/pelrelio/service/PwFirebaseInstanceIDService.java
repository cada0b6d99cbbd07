/*
 * Handles Firebase instance-ID token refreshes: onTokenRefresh fetches the current token and hands
 * it to sendRegistrationToServer, which only stores it in GcmPrefs under the application context.
 */
package com.pelrelio.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.pelrelio.myutil.push.gcm.GcmPrefs;
import com.pelrelio.myutil.log.AppLog;

public class PwFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        AppLog.log("GCM Refreshed token");

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
        GcmPrefs.saveToken(getApplicationContext(), token);
    }
}
