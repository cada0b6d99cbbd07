/*
 * Handles Baidu push callbacks and turns pushed data into Android notifications. onBind stores the
 * bind info and, for an account whose token type is 3 and a successful bind, sends the saved push
 * token to the system manager. onMessage and onNotificationArrived both end in showNotification,
 * which does nothing while any app activity is visible; otherwise it sets up a channel on Android
 * O and later and posts a notification whose tap broadcasts to XgReceiver with a "call" or "alarm"
 * detail. The tag, unbind and click callbacks only log.
 */
package com.pelrelio.xgreceicer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.myutil.push.gcm.GcmPrefs;
import com.pelrelio.myutil.log.AppLog;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmParamPushToken;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.utils.log.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PwBaiDuPushMessageReceiver extends PushMessageReceiver {
    // 绑定结果回调
    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        // Bind info is saved before the account checks, so it is stored even when no account is
        // current or the token type is not 3.
        GcmPrefs.saveBindInfo(context, userId, channelId);
        XmAccount mAccount = XmSystemManager.getInstance().xmGetCurAccount();
        if (mAccount == null) {
            return;
        }
        int tokenType = mAccount.getmTokenType();
        // 3: 百度推送的token类型
        if (tokenType != 3) {
            return;
        }
        if (errorCode == 0) {
            AppLog.log("BAIDU REGISTER:" + responseString);
            // The token sent is the one GcmPrefs.getPushToken returns, not the userId or channelId
            // passed to this callback.
            String pushtoken = GcmPrefs.getPushToken(context);
            XmParamPushToken param = new XmParamPushToken(
                    mAccount.getmUsername(), tokenType,
                    pushtoken);
            XmSystemManager.getInstance().XmSetPushToken(param);
        }
    }

    // 接收透传消息的函数。
    @Override
    public void onMessage(Context context, String data, String customContentString) {
        String msg = "透传消息 onMessage=\"" + data
                + "\" customContentString=" + customContentString;
        AppLog.log("BAIDU onMessage");
        // With push disabled in GcmPrefs the message is logged but no notification is shown.
        if (!GcmPrefs.isPushEnabled(context)) {
            return;
        }

        // 自定义内容的json串
        if (!TextUtils.isEmpty(customContentString)) {
            try {
                JSONObject json = new JSONObject(customContentString);
                if (!json.isNull("mykey")) {
                    String myvalue = json.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 解析失败时仍以已取得的内容发出通知
        String title = "";
        String message = "";
        int messageType = 0;
        try {
            // Expects data shaped as {"data":{"title":..,"message":..,"messageType":"1"}}. Fields
            // are read in order, so if "message" is missing the title is kept, message stays ""
            // and the type stays 0, which gives an alarm notification. messageType must be a
            // string of digits, because the cast and Integer.valueOf are not covered by the
            // JSONException catch.
            JSONObject jData = new JSONObject(data).getJSONObject("data");
            title = (String) jData.get("title");
            message = (String) jData.get("message");
            messageType = Integer.valueOf((String) jData.get("messageType"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showNotification(context, title, message, messageType);

    }

    // 接收通知到达的函数。
    @Override
    public void onNotificationArrived(Context context, String title,
                                      String description, String customContentString) {
        String notifyString = "通知到达 onNotificationArrived  title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContentString;
        Logger.info("BAIDUPUSHTAG", notifyString);


        // 自定义内容的json串
        if (!TextUtils.isEmpty(customContentString)) {
            try {
                JSONObject json = new JSONObject(customContentString);
                if (!json.isNull("mykey")) {
                    String myvalue = json.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Notifications that arrive through this path always use type 0, so they get the alarm
        // channel and the "alarm" detail.
        showNotification(context, title, description, 0);
    }

    // 接收通知点击的函数。
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        String notifyString = "通知点击 onNotificationClicked title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContentString;
        Logger.info("BAIDUPUSHTAG", notifyString);
        // 自定义内容的json串
        if (!TextUtils.isEmpty(customContentString)) {
            try {
                JSONObject json = new JSONObject(customContentString);
                if (!json.isNull("mykey")) {
                    String myvalue = json.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    // setTags() 的回调函数。
    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Logger.info("BAIDUPUSHTAG", responseString);
    }

    // delTags() 的回调函数。
    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Logger.info("BAIDUPUSHTAG", responseString);
    }

    // listTags() 的回调函数。
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        Logger.info("BAIDUPUSHTAG", responseString);
    }

    // 解绑回调
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        // Unbind results go to both the debug logger and the app log.
        Logger.info("BAIDUPUSHTAG", responseString);
        AppLog.log("BAIDU UNREGISTER:" + responseString);
    }

    private void showNotification(Context context, String title, String message, int type) {

        Logger.debug("AAAAAEEEEE", "=====sendNotification====");
        // While any activity of the app is visible nothing is posted, so pushes only show as
        // notifications when the app is in the background.
        if (BaseActivity.isAnyActivityVisible()) {
            return;
        }
        // 通知管理器
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // 点击通知后跳转
        Intent intent = new Intent(context, XgReceiver.class);
        // XgReceiver acts only on this exact action, the package name plus ".xg.staticreceiver".
        intent.setAction(context.getPackageName() + ".xg.staticreceiver");
        // Type 1 is treated as a call; every other type, including the 0 used when parsing fails,
        // is treated as an alarm.
        if (type == 1) {
            intent.putExtra("detail", "call");
        } else {
            intent.putExtra("detail", "alarm");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Calls use the app's call channel (same as PelrelioApplication), whose sound is the
            // call ring; a channel's sound overrides notification.sound.
            String channelId = type == 1 ? "my_channal_1" : "my_channal_2";//通道的id
            String name = context.getString(R.string.app_name);//设置的通道名字
            // Calls get high importance so they can pop up on screen; alarms get default
            // importance.
            int importance = type == 1 ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT;//通知的重要等级
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            mChannel.enableLights(true);//设置指示灯提示
            mChannel.setLightColor(Color.RED);//指示灯颜色
            mChannel.enableVibration(true);//震动
            // Only the call channel gets the bundled pw sound; the alarm channel keeps the system
            // default sound.
            if (type == 1) {
                mChannel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.pw),
                        Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }
            notificationManager.createNotificationChannel(mChannel);//如果传过来的id不存在，是会给你创建的
        }

        // Request code 0 with FLAG_UPDATE_CURRENT means all these notifications share one
        // PendingIntent, and each new one overwrites the "detail" extra of the last.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 通知的图标
        Bitmap icon = BitmapFactory.decodeResource(
                context.getResources(), R.mipmap.ic_launcher);
        int smallIcon;
        // Lollipop and later use a separate small icon drawable; older versions use the launcher
        // icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            smallIcon = R.drawable.notification_small_iron;
        } else {
            smallIcon = R.mipmap.ic_launcher;
        }
        // The channel id here must equal the one created above for the same type; the 100 passed
        // with the small icon is its drawable level.
        Notification notification = new NotificationCompat.Builder(context, type == 1 ? "my_channal_1" : "my_channal_2")
                .setContentTitle(title)
                .setSmallIcon(smallIcon,100)
                .setLargeIcon(icon)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .build();
        // On versions before O these fields choose the sound: the pw resource for calls, and the
        // default sound added to the defaults for alarms.
        if (type == 1) {
            notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.pw);
        } else {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        // The fixed id 0 makes each new notification replace the previous one, so at most one from
        // this receiver is shown.
        notificationManager.notify(0, notification);
    }
}
