/*
 * Runs two asynchronous steps in sequence: LocationHelper finds the phone's country, then the SDK
 * maps that country to a server code, which is compared with the server the SDK currently uses.
 * The listener gets onSessionValid, onRelocateNeeded or onSessionError from inside those
 * callbacks.
 */
package com.pelrelio.logic.session;

import android.content.Context;

import com.pelrelio.myutil.location.LocationHelper;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.core.sysInterface.IXmSystem;
import com.nordaren.core.sysInterface.OnXmListener;

/**
 * Whether the signed-in session still fits where the phone is: the country the phone is in is
 * found, and the server of that country compared with the server the account signed in on.
 */
public class SessionChecker {

    public static void check(final Context context, final SessionListener listener) {
        final IXmSystem xmSystem = XmSystemManager.getSystem();
        LocationHelper.locate(context, new LocationHelper.LocationCallback() {
            @Override
            public void onSuccess(String country) {
                xmSystem.xmParseCountryCodeToServerCode(context, country, new OnXmListener<String>() {
                    @Override
                    public void onSuc(String serverCode) {
                        // A null code counts as valid, so a country with no mapped server never
                        // forces a new sign-in; the comparison ignores case, so codes differing
                        // only in case match.
                        if (serverCode == null || serverCode.equalsIgnoreCase(xmSystem.xmGetServerCode())) {
                            listener.onSessionValid();
                        } else {
                            listener.onRelocateNeeded(serverCode);
                        }
                    }

                    @Override
                    public void onErr(XmErrInfo errInfo) {
                        listener.onSessionError(errInfo.discribe);
                    }
                });
            }

            @Override
            public void onError(int errorCode) {
                // Location failures reach the listener as text with the numeric error code
                // appended.
                listener.onSessionError("location error " + errorCode);
            }
        });
    }
}
