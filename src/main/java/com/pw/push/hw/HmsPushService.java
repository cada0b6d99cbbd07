/*
 * Takes Huawei HMS push callbacks; each new token is logged and passed to one static
 * HmsTokenListener, while messages go straight to the base class.
 */
package com.pw.push.hw;

import android.util.Log;

public class HmsPushService extends com.huawei.hms.push.HmsMessageService {
    private static HmsTokenListener tokenListener;

    public static void setTokenListener(HmsTokenListener tokenLis) {
        tokenListener = tokenLis;
    }
    public HmsPushService() {
    }

    @Override
    public void onMessageReceived(com.huawei.hms.push.RemoteMessage message) {
        super.onMessageReceived(message);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d("PwLog", "hw token=%s" + s);
        // The listener gets a null Context, since onNewToken supplies none.
        if (tokenListener != null)
            tokenListener.onToken(null, s);
    }
}
