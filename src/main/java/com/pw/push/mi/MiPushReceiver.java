package com.pw.push.mi;

import android.content.Context;
import android.util.Log;

import com.xiaomi.mipush.sdk.o;
import com.xiaomi.mipush.sdk.p;
import com.xiaomi.mipush.sdk.v;

import java.util.List;

/**
 * Reports a token to one static listener on every command result, not only on successful
 * registration.
 */
public class MiPushReceiver extends v {
    private static MiTokenListener tokenListener;

    public static void setTokenListener(MiTokenListener tokenLis) {
        tokenListener = tokenLis;
    }

    public MiPushReceiver() {
    }

    @Override
    public void e(Context context, p message) {
        super.e(context, message);
    }

    @Override
    public void b(Context context, p message) {
        super.b(context, message);
    }

    @Override
    public void c(Context context, p message) {
        super.c(context, message);
    }

    @Override
    public void f(Context context, o message) {
        super.f(context, message);
        String command = message.c();
        List<String> arguments = message.d();
        // A missing or short argument list yields null rather than an exception.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Only a successful register result carries the token; anything else reports an empty one
        String token = "";
        // The listener still fires for other commands, with an empty token.
        if ("register".equals(command)) {
            if (message.g() == 0) {
                // This can be null when a successful register result has no arguments.
                token = cmdArg1;
            }
        }
        Log.d("PwLog", "Mi token=" + token);
        if (tokenListener != null)
            tokenListener.onToken(context, token);
    }
}
