/*
 * Callback for the token MiPushReceiver derives from each command result.
 */
package com.pw.push.mi;

import android.content.Context;

public interface MiTokenListener {
    void onToken(Context ctx, String token);
}
