package com.pw.push.vivo;

import android.content.Context;

/**
 * Called with the token passed to VivoPushReceiver.a.
 */
public interface VivoTokenListener {
    void onToken(Context ctx, String token);
}
