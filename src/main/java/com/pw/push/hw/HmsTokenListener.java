/*
 * Callback for the HMS token; HmsPushService always passes a null Context.
 */
package com.pw.push.hw;

import android.content.Context;

public interface HmsTokenListener {
    void onToken(Context ctx, String token);
}
