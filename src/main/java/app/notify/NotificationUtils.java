/*
 * Creates a notification channel with default importance, the given description and lock screen
 * visibility.
 */
package app.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationUtils{

    public static void createChannel(Context context, String channelId,
                              String channelName, String description,
                              int lockscreenVisibility){
        // Channels exist only from Android O onward, so on older versions the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel info_channel
                    = new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            info_channel.setDescription(description);
            info_channel.setLockscreenVisibility(lockscreenVisibility);
            // getSystemService can return null, so the channel is created only when a manager is
            // available.
            NotificationManager manager = (NotificationManager)context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if(manager != null) {
                // Creating a channel whose ID already exists does not create a duplicate; the
                // system keeps the existing channel and its importance.
                manager.createNotificationChannel(info_channel);
            }
        }
    }
}
