/*
 * Application class that, when the process starts, sets up bug reporting, log submission, a
 * cache-clean timer, module initialization, a chained uncaught-exception handler, SDK logging,
 * notification channels and push listeners. It then tracks activities through lifecycle callbacks
 * in two static counters, which haveActivity and haveForegoundActivity read, and exits the process
 * once the last activity is destroyed. The application context is kept in a static field for
 * getContext.
 */
package com.pw.app.ipcpro.component.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import app.application.BaseApplication;
import app.audio.capture.ReportLauncher;
import app.audio.capture.ToastUtil;
import app.audio.capture.layout.ModuleInitializer;
import lib.log.core.Logger;
import app.notify.NotificationUtils;
import app.resources2.ResourceUtils;
import app.storage.CacheCleaner;
import app.util.BugReporter;
import app.util.ToggleHelper;

import com.pw.app.ipcpro.push.PushHelper;
import com.pw.sdk.android.PwSdk;
import com.melmero.R;

public class AppProject extends BaseApplication {

    /**
     * Assigned in onCreate; getContext returns null until then.
     */
    private static Context context;
    /**
     * Counts activities created and not yet destroyed. foregroundActivityCount counts activities
     * started and not yet stopped.
     */
    private static int activityCount = 0;
    private static int foregroundActivityCount = 0;
    /**
     * Both channels are created with lock-screen visibility 1 (public). Because
     * onConfigurationChanged calls this again, the channel names and descriptions are refreshed
     * after a locale change.
     */
    private void createNotifyChannel() {
        NotificationUtils.createChannel(this,
                ResourceUtils.getString2(this, R.string.notify_channel_id_alarms),
                ResourceUtils.getString2(this, R.string.str_alarm),
                ResourceUtils.getString2(this, R.string.str_notify_channel_des_alarm),
                1);
        NotificationUtils.createChannel(this,
                ResourceUtils.getString2(this, R.string.notify_channel_id_reverse_call),
                ResourceUtils.getString2(this, R.string.str_alarm_type_call),
                ResourceUtils.getString2(this, R.string.str_notify_channel_des_call),
                1);

    }

    private void initBugReporter() {
        ToggleHelper.apply(true);
        BugReporter.doOnInit(this, "YOUR_BUG_REPORTER_APP_ID");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        createNotifyChannel();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        initBugReporter();
        ReportLauncher.submitReport("PwLog");
        CacheCleaner.getInstance().startCleanTimer(this);
        ModuleInitializer.init();
        // This wraps whatever default handler is installed at this point, including any set by the
        // calls above, so crashes still reach it.
        Thread.setDefaultUncaughtExceptionHandler(new AppUncaughtHandler(Thread.getDefaultUncaughtExceptionHandler()));
        ToastUtil.hideFloatingView();
        PwSdk.PwModuleSystem.showSdkLog(true);
        createNotifyChannel();
        PushHelper.registerPushListeners();

        // The counters are changed only in these callbacks, which Android calls on the main
        // thread.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Logger.i("[Lifecycle]%s:onCreated", activity.getClass().getSimpleName());
                activityCount++;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Logger.i("[Lifecycle]%s:onStarted", activity.getClass().getSimpleName());
                // Android starts the next activity before stopping the previous one, so moving
                // between two screens takes this from 1 to 2 and back to 1, never touching 0.
                foregroundActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Logger.i("[Lifecycle]%s:onResumed", activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Logger.i("[Lifecycle]%s:onPaused", activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Logger.i("[Lifecycle]%s:onStopped", activity.getClass().getSimpleName());
                foregroundActivityCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Logger.i("[Lifecycle]%s:onDestroyed", activity.getClass().getSimpleName());
                // Rotation example: the old instance takes the count from 1 to 0 with
                // isChangingConfigurations true, so there is no exit, and the new instance takes
                // it back to 1.
                activityCount--;
                // When the last activity is destroyed, other than for a configuration change, the
                // whole process exits. Any background work or services in this process end with it.
                if (activityCount == 0 && !activity.isChangingConfigurations()) {
                    System.exit(0);
                }
            }
        });

    }

    public static boolean haveActivity() {
        return activityCount > 0;
    }

    /**
     * True while at least one activity is between onStarted and onStopped.
     */
    public static boolean haveForegoundActivity() {
        return foregroundActivityCount > 0;
    }

    public static Context getContext() {
        return context;
    }

    static class AppUncaughtHandler implements Thread.UncaughtExceptionHandler {

        /**
         * The handler that was the default before this one was installed.
         */
        Thread.UncaughtExceptionHandler mDefaultHandler;

        public AppUncaughtHandler(Thread.UncaughtExceptionHandler defaultHandler) {
            mDefaultHandler = defaultHandler;
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            Logger.d(e.toString());
            mDefaultHandler.uncaughtException(t, e);
            // Killing the process afterwards makes sure it ends even if the delegated handler
            // returns.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }


}
