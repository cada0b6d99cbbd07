package com.pw.push.vivo;

import android.content.Context;

/**
 * Called with the token passed to VivoPushReceiver.onReceiveRegId.
 */
public interface VivoTokenListener {
    void onToken(Context ctx, String token);
}
