/*
 * Handles the tap on a push notification posted by PwBaiDuPushMessageReceiver. If the app is
 * running and a task is found, that task is brought to the front; otherwise the app is launched.
 * Either way the detail extra is saved under "xgpush" in the "INTENT_KEY_PUSH" preferences, as
 * "xgpush" for an alarm and "call" otherwise.
 */
package com.pelrelio.xgreceicer;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrelio.activity.base.event.ActivityEvent;
import com.pelrelio.activity.launch.ActivityLauncher;
import com.pelrelio.activity.main.V2MainActivity;
import com.nordaren.utils.AppInfoUtil;
import com.nordaren.utils.log.Logger;

public class XgReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("AAAAAEEEEE", "===XgReceiver===onReceive===");
        final Context appContext = context.getApplicationContext();
        ActivityManager mg = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Intents with any other action are ignored.
        if (intent.getAction().equals(context.getPackageName() + ".xg.staticreceiver")) {
            String detail = intent.getStringExtra("detail");
            if (AppInfoUtil.isAppRunning(context)) {
                ActivityManager.RunningTaskInfo top = AppInfoUtil.getAppTask(context);
                if (top != null) {
                    mg.moveTaskToFront(top.id, ActivityManager.MOVE_TASK_WITH_HOME);
                    // Any detail other than "alarm" is handled as a call.
                    if (detail.equals("alarm")) {
                        if (AppInfoUtil.isActivityRunning(context, V2MainActivity.class)) {
                            // The alarm broadcast goes out only when V2MainActivity is already
                            // running.
                            context.sendBroadcast(new Intent("com.xm.XmAlarmAction"));
                        }
                        context.getSharedPreferences("INTENT_KEY_PUSH", 0).edit().putString("xgpush", "xgpush").commit();
                    } else {
                        context.getSharedPreferences("INTENT_KEY_PUSH", 0).edit().putString("xgpush", "call").commit();
                    }
                    return;
                }
            }

            // Reached when the app is not running or no task was found; commit writes the
            // preference synchronously before the receiver returns.
            ActivityLauncher.launch(appContext, new ActivityEvent(true));
            if (detail.equals("alarm")) {
                context.getSharedPreferences("INTENT_KEY_PUSH", 0).edit().putString("xgpush", "xgpush").commit();
            } else {
                context.getSharedPreferences("INTENT_KEY_PUSH", 0).edit().putString("xgpush", "call").commit();
            }
        }
    }

}
