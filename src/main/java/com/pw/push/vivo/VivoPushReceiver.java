package com.pw.push.vivo;

import android.content.Context;
import android.util.Log;

import b.k.a.q.b_2;

/**
 * Forwards tokens from the a callback to one static listener; notification callbacks are ignored.
 */
public class VivoPushReceiver extends b_2 {
    private static VivoTokenListener tokenListener;

    public static void setTokenListener(VivoTokenListener tokenLis) {
        tokenListener = tokenLis;
    }

    public VivoPushReceiver() {
    }

    @Override
    public void f(Context context, b.k.a.p.b_2 uPSNotificationMessage) {
    }

    @Override
    public void a(Context context, String s) {
        Log.i("PwLog", "vivo token=" + s);
        // A token is dropped if no listener is set yet.
        if (tokenListener != null)
            tokenListener.onToken(context, s);
    }
}
