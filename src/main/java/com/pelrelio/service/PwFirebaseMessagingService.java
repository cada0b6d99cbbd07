/*
 * Turns incoming Firebase data messages into a local notification that opens XgReceiver.
 * onMessageReceived first appends a timestamp to a private file, then stops if GcmPrefs says
 * pushes are off, otherwise calls sendNotification and logs the payload. sendNotification picks
 * call or alarm handling from the messageType field and, on Android O and later, creates the
 * matching channel before posting.
 */
package com.pelrelio.service;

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

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.myutil.push.gcm.GcmPrefs;
import com.pelrelio.myutil.log.AppLog;
import com.pelrelio.xgreceicer.XgReceiver;
import com.nordaren.utils.log.Logger;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PwFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        AppLog.log("GCM MESSAGE RECEIEVE");

        // Runs before the push-enabled check, so every received message adds a line to the file
        // even when pushes are turned off.
        writeReceiveLog();

        if (!GcmPrefs.isPushEnabled(getApplicationContext())) {
            return;
        }

        sendNotification(message);

        Logger.info("MyFirebaseMsgService", "From: " + message.getFrom());

        if (message.getData().size() > 0) {
            Logger.debug("MyFirebaseMsgService", "Message data payload: " + message.getData());
        }

        if (message.getNotification() != null) {
            Logger.debug("MyFirebaseMsgService", "Message Notification Body: " + message.getNotification().getBody());
        }
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *  @param message GCM message received.
     */
    private void sendNotification(RemoteMessage message) {
        Logger.debug("AAAAAEEEEE", "PwFireBase===sendNotification===");

        // While an activity of the app is on screen no notification is shown; the payload logging
        // in onMessageReceived still runs afterwards.
        if (BaseActivity.isAnyActivityVisible()) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context
                .NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(PwFirebaseMessagingService.this, XgReceiver.class);
        notificationIntent.setAction(getPackageName() + ".xg.staticreceiver");
        // value stays 0 when messageType is absent; a present value goes through Integer.valueOf,
        // so a non-numeric string throws NumberFormatException out of this method and nothing is
        // posted.
        int value = 0;
        if (message.getData().get("messageType") != null) {
            value = Integer.valueOf(message.getData().get("messageType"));
        }
        // Only messageType 1 counts as a call: "1" gives detail "call" and channel my_channal_1,
        // while an absent field, "0" or "2" all give detail "alarm" and my_channal_2.
        if (value == 1) {
            notificationIntent.putExtra("detail", "call");
        } else {
            notificationIntent.putExtra("detail", "alarm");
        }
        // On Android O and later, a notification must belong to a channel. Once a channel with
        // this id exists, recreating it does not change its lights or vibration settings, so edits
        // here only affect fresh installs.
        // Calls use the app's call channel (same as PelrelioApplication), whose sound is the call
        // ring; a channel's sound overrides notification.sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = getString(R.string.app_name);
            NotificationChannel notificationChannel = new NotificationChannel(value == 1 ? "my_channal_1" : "my_channal_2",
                    channelName, value == 1 ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            if (value == 1) {
                notificationChannel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.pw),
                        Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The message type is the request code, so pushes of one type share one PendingIntent.
        // The newest push's extras replace the older ones.
        PendingIntent intent = PendingIntent.getBroadcast(this, value, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        int small;
        // Lollipop and later use the dedicated small notification drawable; older versions fall
        // back to the launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            small = R.drawable.notification_small_iron;
        } else {
            small = R.mipmap.ic_launcher;
        }
        Notification notification;
        // setDefaults(-1) sets every default bit (sound, vibration, lights); the channel id here
        // must match the one created above.
        notification = new NotificationCompat.Builder(this, value == 1 ? "my_channal_1" : "my_channal_2")
                .setPriority(Notification.PRIORITY_MAX)
                .setDefaults(-1)
                .setContentTitle(message.getData().get("title"))
                .setSmallIcon(small, 100)
                .setLargeIcon(bitmap)
                .setContentText(message.getData().get("message"))
                .setAutoCancel(true)
                .setContentIntent(intent)
                .setWhen(System.currentTimeMillis())
                .build();
        if (value == 1) {
            // For calls the default-sound bit is cleared so the custom pw sound is used instead,
            // which matters below Android O where the notification's own sound applies.
            notification.defaults &= ~Notification.DEFAULT_SOUND;
            notification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R
                    .raw.pw);
        } else {
            // Alarms keep the system default sound, which setDefaults(-1) already includes.
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        // A fixed id of 0 means each new push replaces the previous notification rather than
        // stacking.
        notificationManager.notify(0, notification);
    }

    /**
     * Appends one timestamp line, with year, month and day markers, to the app-private file
     * "data"; I/O errors are only printed.
     */
    private void writeReceiveLog() {
        BufferedWriter writer = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
            String dateString = format.format(new Date(System.currentTimeMillis())) + "\n";
            // MODE_APPEND keeps earlier lines, so the file grows by one line per received message
            // and is never trimmed here.
            FileOutputStream outputStream = openFileOutput("data", Context.MODE_APPEND);
            writer = new BufferedWriter(new OutputStreamWriter(outputStream));
            writer.write(dateString);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // writer stays null if openFileOutput throws, in which case nothing is closed;
                // closing the writer also closes the underlying stream.
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
