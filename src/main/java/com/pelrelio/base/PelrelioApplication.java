/*
 * Sets up process-wide state when the app starts. attachBaseContext runs first: it stores the base
 * context in a static field, registers the push notification callback in the main process,
 * installs a crash handler in every process and installs MultiDex. onCreate then uses that context
 * to configure toasts, logging and storage. In the main process it also sets log paths, registers
 * system event listeners and creates the push settings and alarm manager. A static instance and
 * plain fields hold shared session values such as the login account, tokens and the reset uuid,
 * which other screens read through the getters.
 */
package com.pelrelio.base;

import android.app.Activity;
import android.app.Application;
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
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;

import com.pelrelio.R;
import com.pelrelio.myutil.log.AppLog;
import com.nordaren.core.event.XmSysEvent;
import com.nordaren.utils.AppConfig;
import com.nordaren.utils.AppInfoUtil;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.log.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class PelrelioApplication extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null until the application's onCreate has run.
     */
    private static PelrelioApplication instance;
    /**
     * Holds the base context passed to attachBaseContext, not the application object; onCreate
     * depends on it because the framework calls attachBaseContext first.
     */
    private static Context appContext;
    private boolean loading;
    private List<Activity> activities;
    private String token;
    private int pendingCount;
    /**
     * Created only in the main process during onCreate; in other processes this and alarmManager
     * stay null.
     */
    private AppSettings pushManager;
    /**
     * AlarmManager is not imported, so the name resolves to a class in this package, not
     * android.app.AlarmManager.
     */
    private AlarmManager alarmManager;
    public static PelrelioApplication getInstance() {
        return instance;
    }

    /**
     * Ends the process at once without running any other uncaught-exception handler; CrashHandler
     * calls this after logging.
     */
    public void exitApp() {
        System.exit(0);
    }

    /**
     * Bound to the main looper at field initialisation, so it is ready before attachBaseContext
     * posts to it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Both listeners are made here because onCreate registers them with the system event
     * distributor and needs them to be non-null.
     */
    public PelrelioApplication(){
        this.nativeCrashListener = new NativeCrashListener();
        this.sessionListener = new SessionListener();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("bugly","@onCreate in=");
        activities = new ArrayList<>();
        instance = this;
        ToastUtil.setDefaultLayout(R.layout.toast_default);
        Logger.setDebugMode(false);
        // Uses appContext, which attachBaseContext has already set by this point.
        com.pelrelio.myutil.storage.StoragePathUtil.init(appContext);
        com.xm.logger_lib.XmEventLogger.setAdapter(new com.pelrelio.logging.LogAdapter(appContext));
        // Only the process named after the package does the logger, listener and manager setup
        // below; secondary processes stop after the common steps.
        if (com.nordaren.utils.AppInfoUtil.isInProcess(appContext, getPackageName())) {
            Logger.info("bugly","@onCreate isInProcess=");
            String applogPath = com.pelrelio.myutil.storage.StoragePathUtil.getLogDir() + java.io.File.separator + "applog.log";
            String nordarenLoggerPath = com.pelrelio.myutil.storage.StoragePathUtil.getLogDir() + java.io.File.separator + "nordaren.log";
            com.pelrelio.myutil.log.AppLog.init(applogPath, "PwLog", true);
            com.nordaren.core.sysInterface.IXmSystem iXmSystem = com.nordaren.core.sys.XmSystemManager.getSystem();
            iXmSystem.xmGetLoggerConfiger().setLogPath(nordarenLoggerPath).setLogListener(new com.nordaren.core.log.OnLogListener() {
                @Override
                public void onLog(String msg) {
                }
            });
            // Once the system reports it has finished initialising, XmPersistentMsgDealService is
            // started with the stored context.
            iXmSystem.xmGetSysEventDistributor().registerOnInitedListener(new com.nordaren.core.event.XmSysEvent.OnInitedListener() {
                @Override
                public void onInited() {
                    appContext.startService(new Intent(appContext, com.pelrelio.service.XmPersistentMsgDealService.class));
                }
            });
            // One SessionListener receives login, password-change and logout events, and also the
            // inited event registered below.
            iXmSystem.xmGetSysEventDistributor().registerOnLoginedListener(sessionListener);
            iXmSystem.xmGetSysEventDistributor().registerOnPswModifyListener(sessionListener);
            iXmSystem.xmGetSysEventDistributor().registerOnLogoutedListener(sessionListener);

            pushManager = new AppSettings(appContext);
            alarmManager = new AlarmManager(appContext);
            // pushManager and alarmManager are constructed first and then initialised in this
            // order, both with the base context.
            pushManager.init();
            alarmManager.init();
            iXmSystem.xmGetSysEventDistributor().registerOnInitedListener(sessionListener);
            iXmSystem.xmGetSysEventDistributor().registerOnNativeCrashListener(nativeCrashListener);
        }

        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        appContext = base;
        if (AppInfoUtil.isInProcess(base, getPackageName())) {
            // initPushCallback repeats the main-process check itself, so the callback is
            // registered only once per main process.
            initPushCallback();
        }
        // Installed in every process, before MultiDex, so failures during the rest of startup are
        // also caught.
        installCrashHandler();
        androidx.multidex.MultiDex.install(appContext);
    }
    /**
     * Sets the default handler for threads that die, then posts a runnable that runs a nested
     * Looper.loop() on the main thread. Messages handled inside that loop throw into the try
     * block, so main-thread exceptions reach the crash handler as well. Because the handler always
     * exits the process, the loop never resumes after a catch.
     */
    private void installCrashHandler(){
        final PelrelioApplication.CrashHandler crashHandler= new PelrelioApplication.CrashHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try{
                    Looper.loop();
                }catch (Throwable e){
                    e.printStackTrace();
                    crashHandler.uncaughtException(Thread.currentThread(),e);
                }
            }
        });
    }
    /**
     * Writes the stack trace into a string and prepends the SDK level and device model. For SDK 30
     * and model X1 it logs "user is:version code is 30\nModel is X1\n" followed by the trace. It
     * then exits the process.
     */
    public class CrashHandler implements Thread.UncaughtExceptionHandler{
        @Override
        public void uncaughtException(Thread t, Throwable e){
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            // The tag passed to AppLog.log is a fixed string; no time value is put into it.
            final String time = "---exception---{}";
            String user = "user is:";
            String androidVersion = Build.VERSION.SDK_INT+"\n";
            String phoneModel = Build.MODEL+ "\n";
            String msg = user+ "version code is " +
                    androidVersion + "Model is " + phoneModel + sw.toString();
            AppLog.log(time,msg);
            e.printStackTrace();
            exitApp();
        }
    };

    /**
     * Set in the constructor. onCreate registers it only in the main process.
     */
    private SessionListener sessionListener;
    /**
     * Written by onLogined and read by getLoginAccount; nothing in the shown code clears it on
     * logout.
     */
    private String loginAccount;

    /**
     * Of its four callbacks, only onLogined stores state. onLogouted writes a log line, and the
     * inited and password callbacks do nothing.
     */
    private class SessionListener implements XmSysEvent.OnInitedListener,
            XmSysEvent.OnLoginedListener, XmSysEvent.OnLogoutedListener, XmSysEvent.OnPswModifyListener {


        @Override
        public void onLogined(String uid, String account) {
            loginAccount = account;
        }

        @Override
        public void onInited() {
        }

        @Override
        public void onPswModified(String account) {
        }

        @Override
        public void onLogouted(String uid, String account) {
            Logger.info("ActivityLife", "--------relocate---onLogouted---1------" + account);
        }
    }

    private NativeCrashListener nativeCrashListener;

    /**
     * Native crashes reported by the system are logged to both Logger and AppLog; unlike
     * CrashHandler, this listener does not end the process.
     */
    public class NativeCrashListener implements com.nordaren.core.event.XmSysEvent.OnNativeCrashListener {

        @Override
        public void onNativeCrash(String msg) {
            Logger.info("Crash","----"+msg);
            AppLog.log("--native crash catch--", msg);
        }
    }


    /**
     * Registers a callback that turns an incoming push into a local notification. A push is
     * dropped if the user is not logged in or if the app is not in the background. The message
     * type parsed from the custom content chooses the channel, the sound, the receiver extra and
     * the notification id.
     */
    public void initPushCallback() {
        if (com.nordaren.utils.AppInfoUtil.isInProcess(appContext, getPackageName())) {

            com.tencent.android.tpush.XGPushManager.setNotifactionCallback(new com.tencent.android.tpush.XGPushNotifactionCallback() {
                @Override
                public void handleNotify(com.tencent.android.tpush.XGNotifaction notifaction) {
                    // The login state comes from GcmPrefs in stored preferences, not from
                    // loginAccount.
                    boolean loginFlag = com.pelrelio.myutil.push.gcm.GcmPrefs.isLogined(appContext);
                    if (!loginFlag) {
                        com.pelrelio.myutil.log.AppLog.log("PwPush Not Login");
                        return;
                    }
                    com.pelrelio.myutil.log.AppLog.log("PwPush Handle Notify");
                    String title = notifaction.getTitle();
                    String msgContent = notifaction.getContent();
                    String customContent = notifaction.getCustomContent();
                    // Type stays 0 when customContent is null or not valid JSON, or when
                    // messageType is missing or null. For {"messageType":"1"} type becomes 1; for
                    // {"messageType":"x"} Integer.valueOf throws, the catch swallows it, and type
                    // stays 0.
                    int type = 0;
                    try {
                        org.json.JSONObject json = new org.json.JSONObject(customContent);
                        if (!json.isNull("messageType")) {
                            type = Integer.valueOf(json.getString("messageType"));
                        } else {
                            type = 0;
                        }
                        if (!json.isNull("key")) {
                            String key = json.getString("key");
                            if (key.equals("tip")) {
                            }
                        }
                    } catch (Exception e) {

                    }

                    // A push that arrives while the app is in the foreground posts no notification
                    // here.
                    boolean appFlag = com.nordaren.utils.AppInfoUtil.isAppInBackground(appContext);
                    if (appFlag) {
                        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (android.os.Build.VERSION.SDK_INT >= 26) {
                            // On API 26 and above, call pushes (type 1) use a high-importance
                            // channel with a custom sound. All other types use a
                            // default-importance channel. Creating an existing channel again does
                            // not change its settings.
                            if (type == 1) {
                                String appName = getString(R.string.pelrelio_app_name);
                                // The channel ids here must match the ids passed to
                                // Notification.Builder below, or an API 26+ notification has no
                                // channel.
                                NotificationChannel notificationChanel = new NotificationChannel("my_channal_1", appName, NotificationManager.IMPORTANCE_HIGH);
                                notificationChanel.enableLights(true);
                                notificationChanel.setLightColor(Color.RED);
                                notificationChanel.enableVibration(true);
                                notificationChanel.setSound(Uri.parse("android.resource://" + PelrelioApplication.this.getPackageName() + "/" + R.raw.pw),
                                        Notification.AUDIO_ATTRIBUTES_DEFAULT);
                                notificationManager.createNotificationChannel(notificationChanel);
                            } else {
                                String appName = getString(R.string.pelrelio_app_name);
                                NotificationChannel notificationChanel = new NotificationChannel("my_channal_2", appName, NotificationManager.IMPORTANCE_DEFAULT);
                                notificationChanel.enableLights(true);
                                notificationChanel.setLightColor(Color.RED);
                                notificationChanel.enableVibration(true);
                                notificationManager.createNotificationChannel(notificationChanel);
                            }
                        }
                        // The tap broadcast goes to XgReceiver with the action built from the
                        // package name. The detail extra is "call" for type 1, absent for type 8,
                        // and "alarm" for every other type.
                        Intent registrationNotifyIntent = new Intent(appContext, com.pelrelio.xgreceicer.XgReceiver.class);
                        registrationNotifyIntent.setAction(PelrelioApplication.this.getPackageName() + ".xg.staticreceiver");
                        if (type == 1) {
                            registrationNotifyIntent.putExtra("detail", "call");
                        } else if (type == 8) {
                            Logger.warn("AAAAA", "alarnType==8 share");
                        } else {
                            registrationNotifyIntent.putExtra("detail", "alarm");
                        }
                        // The message type is the request code, so pushes of one type share one
                        // PendingIntent. The newest push's extras replace the older ones.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, type, registrationNotifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        Notification notification;
                        // The launcher bitmap is decoded again for every push and used as the
                        // large icon.
                        Bitmap bitmap = BitmapFactory.decodeResource(appContext.getResources(), R.mipmap.ic_launcher);
                        // API 26+ needs a channel id on the builder. API 21 to 25 use the builder
                        // without a channel. Below 21 the launcher icon serves as the small icon.
                        // Each branch sets the small icon with level 100.
                        if (android.os.Build.VERSION.SDK_INT >= 21) {
                            if (android.os.Build.VERSION.SDK_INT >= 26) {
                                if (type == 1) {
                                    notification = new Notification.Builder(appContext, "my_channal_1").setContentTitle(title).setSmallIcon(R.drawable.notification_small_iron, 100).setLargeIcon(bitmap)
                                            .setContentText(msgContent).setAutoCancel(true).setContentIntent(pendingIntent).setWhen(System.currentTimeMillis())
                                            .build();
                                } else {
                                    notification = new Notification.Builder(appContext, "my_channal_2").setContentTitle(title).setSmallIcon(R.drawable.notification_small_iron, 100).setLargeIcon(bitmap)
                                            .setContentText(msgContent).setAutoCancel(true).setContentIntent(pendingIntent).setWhen(System.currentTimeMillis())
                                            .build();
                                }
                            } else {
                                notification = new Notification.Builder(appContext).setContentTitle(title).setSmallIcon(R.drawable.notification_small_iron, 100).setLargeIcon(bitmap)
                                        .setContentText(msgContent).setAutoCancel(true).setContentIntent(pendingIntent).setWhen(System.currentTimeMillis())
                                        .build();
                            }
                        } else {
                            notification = new Notification.Builder(appContext).setContentTitle(title).setSmallIcon(R.mipmap.ic_launcher, 100).setLargeIcon(bitmap)
                                    .setContentText(msgContent).setAutoCancel(true).setContentIntent(pendingIntent).setWhen(System.currentTimeMillis())
                                    .build();
                        }
                        // Type 1 gets the raw pw sound and other types the default sound; from API
                        // 26 the channel's sound applies instead of these fields.
                        if (type == 1) {
                            notification.sound = Uri.parse("android.resource://" + PelrelioApplication.this.getPackageName() + "/" + R.raw.pw);
                        } else {
                            notification.defaults |= Notification.DEFAULT_SOUND;
                        }

                        // The type doubles as the notification id, so a new push of one type
                        // replaces the visible notification of that type, for example every type-1
                        // push uses id 1.
                        notificationManager.cancel(type);
                        notificationManager.notify(type, notification);
                    }
                }
            });
        }
    }

    /**
     * Null outside the main process, where onCreate does not create the alarm manager.
     */
    public AlarmManager getAlarmManager() {
        return this.alarmManager;
    }

    /** The push settings the splash starts; null outside the main process, where none is made. */
    public AppSettings getContentCtrl() {
        return this.pushManager;
    }

    /**
     * Reset mode: the user resets a camera that is already on the account, to bind it again; the
     * add screens then bind only that camera (its uuid, set by setResetUuid).
     */
    public void setResetMode(boolean resetMode) {
        // The flag is stored in AppConfig, not on this object; isFilterEnabled and isReconnect
        // both read this same flag back.
        AppConfig.setReconnectEnabled(resetMode);
    }

    /**
     * This one field is returned by getFilteredUuid, getLastUid and getReconnectUuid.
     */
    public void setResetUuid(String uuid) {
        this.resetUuid = uuid;
    }

    public boolean isFilterEnabled() {
        return AppConfig.isReconnectEnabled();
    }

    public boolean isReconnect() {
        return AppConfig.isReconnectEnabled();
    }

    public String getFilteredUuid() {
        return resetUuid;
    }

    public String getLastUid() {
        return resetUuid;
    }

    public String getReconnectUuid() {
        return resetUuid;
    }

    public String getLoginAccount() {
        return this.loginAccount;
    }

    /**
     * Starts a new, unpooled thread on each call and keeps no reference to it.
     */
    public void runInBackground(Runnable runnable) {
        new Thread(runnable).start();
    }

    public boolean isLoading() {

        return loading;
    }

    public void setLoading(boolean loading) {

        this.loading = loading;
    }

    public void setToken(String token) {

        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    /**
     * The push token and region are only stored here; the shown code has no getter for them.
     */
    public void setPushToken(String token) {
        this.pushToken = token;
    }

    public void setPushRegion(String region) {
        this.pushRegion = region;
    }

    private String pushToken;
    private String pushRegion;
    private String resetUuid;
    private Semaphore semaphore = new Semaphore(1);

}
