/*
 * Receives Tencent XG push callbacks. Notification shown and clicked results are only logged; the
 * registration result logs its error code and, on success, the push channel name with both tokens.
 * The unregister, pass-through message and tag callbacks do nothing.
 */
package com.pelrelio.xgreceicer;

import android.content.Context;

import com.pelrelio.myutil.log.AppLog;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class MessageReceiver extends XGPushBaseReceiver {


    // 通知展示
    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult notifiShowedRlt) {

        AppLog.log("PwPush onNotifactionShowedResult");
    }

    // 通知点击回调
    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {

        AppLog.log("PwPush onNotifactionClickedResult");
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        // A null context or result ends the callback before anything is logged, including the
        // error code.
        if (context == null || message == null) {
            return;
        }
        int pushChannel = message.getPushChannel();
        String channelName = null;
        // Maps the channel number to a label: 3 gives "xiaomi", 4 gives "huawei", and any other
        // value, such as 5, gives "channel 5".
        if (pushChannel == 3) {
            channelName = "xiaomi";
        } else if (pushChannel == 4) {
            channelName = "huawei";
        } else {
            channelName = "channel " + pushChannel;
        }
        AppLog.log("PwPush onRegisterResult;errorCode:" + errorCode);
        // Tokens are logged only for error code 0, the success case; any other code logs just the
        // code above.
        if (errorCode == 0) {
            AppLog.log("PwPush onRegisterResult;channelName:" + channelName + ";token:" + message.getToken() + ";otherToken:" + message.getOtherPushToken());
        }
    }

    // 反注册回调
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
    }

    // 消息透传
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {

    }

    // 设置标签回调
    @Override
    public void onSetTagResult(final Context context, final int errorCode, String tagName) {
    }

    // 删除标签回调
    @Override
    public void onDeleteTagResult(final Context context, final int errorCode, final String tagName) {
    }
}
