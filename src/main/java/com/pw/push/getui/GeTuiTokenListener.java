/*
 * Callback for the GeTui client id, with the Context of the receiving service.
 */
package com.pw.push.getui;

import android.content.Context;

public interface GeTuiTokenListener {
    void onToken(Context ctx, String token);
}
