/*
 * Receives Xiaomi push broadcasts through PushMessageReceiver; message callbacks only defer to the
 * base class, while each command result is turned into a token and sent to one static
 * MiTokenListener.
 */
package com.pw.push.mi;

import android.content.Context;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushReceiver extends PushMessageReceiver {
    /**
     * Shared by all receiver instances; when it is null, tokens are only logged.
     */
    private static MiTokenListener tokenListener;

    public static void setTokenListener(MiTokenListener tokenLis) {
        tokenListener = tokenLis;
    }

    public MiPushReceiver() {
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing or short argument lists give null instead of throwing, so a successful register
        // with no arguments yields a null token, not an empty one.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Only a successful register result carries the token; anything else reports an empty one
        String token = "";
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                token = cmdArg1;
            }
        }
        Log.d("PwLog", "Mi token=" + token);
        // Called for every command result, not only register ones, so the listener must accept
        // empty tokens, such as from a register with a nonzero result code.
        if (tokenListener != null)
            tokenListener.onToken(context, token);
    }
}
