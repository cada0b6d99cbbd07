/*
 * Takes callbacks from the GeTui SDK through GTIntentService and uses only the client id, which it
 * logs and hands to one static GeTuiTokenListener; every other callback is empty.
 */
package com.pw.push.getui;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GeTuiIntentService extends GTIntentService {
    /**
     * Shared by all instances, so it must be set before the SDK delivers the client id; ids
     * delivered earlier are not replayed.
     */
    private static GeTuiTokenListener tokenListener;

    public static void setTokenListener(GeTuiTokenListener tokenLis) {
        tokenListener = tokenLis;
    }

    public GeTuiIntentService() {
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.d("PwLog", "GeTui token=" + clientid);
        // With no listener set, the id reaches only the log.
        if (tokenListener != null)
            tokenListener.onToken(context, clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }

}
