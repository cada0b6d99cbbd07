/*
 * Main screen after login: a four-tab host whose tabs are the device list, photos, alarms and user
 * center, plus the alarm pipeline behind the alarm badge. On creation it fills TagRegistry's
 * "TAG_DEV_MONITOR" entry, either synchronously with a LocalMonitor or asynchronously from the
 * remote device list. It then registers broadcast receivers, a logout listener and an alarm
 * listener. Alarms from the system event distributor are copied into DbXmAlarm rows and handed to
 * a private looper thread, which inserts them under a shared lock and rebroadcasts
 * "com.xm.NewAlarmAction". The receiver for that broadcast recounts the badge, plays a sound and
 * notifies the alarm fragment. Flags in the "INTENT_KEY_PUSH" preferences decide whether startup
 * jumps to the alarm tab or shows a call dialog.
 */
package com.pelrelio.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelrelio.R;
import com.pelrelio.activity.login.LoginActivity;
import com.pelrelio.activity.login.V2SpalshActivity;
import com.pelrelio.activity.more.ActivityAbout;
import com.pelrelio.activity.play.V2DevicePlayActivity;
import com.pelrelio.base.AppConstants;
import com.pelrelio.base.AppSettings;
import com.pelrelio.base.PelrelioApplication;
import com.pelrelio.db.DaoProvider;
import com.pelrelio.db.dao.idao.IAccountDao;
import com.pelrelio.db.dao.idao.IAlarmDao;
import com.pelrelio.db.dao.idao.INewAlarmDao;
import com.pelrelio.db.model.DbXmAccount;
import com.pelrelio.db.model.DbXmAlarm;
import com.pelrelio.db.model.DbXmNewAlarm;
import com.pelrelio.model.DeviceItem;
import com.pelrelio.monitor.DeviceListProvider;
import com.pelrelio.monitor.DeviceMonitor;
import com.pelrelio.monitor.LocalDeviceMonitor;
import com.pelrelio.monitor.LocalMonitor;
import com.pelrelio.monitor.Monitor;
import com.pelrelio.monitor.TagRegistry;
import com.pelrelio.myutil.TimezoneUtil;
import com.pelrelio.myutil.account.info.AccountInfoLoader;
import com.pelrelio.myutil.log.AppLog;
import com.pelrelio.myutil.permission.PermissionCallback;
import com.pelrelio.myutil.permission.PermissionUtils;
import com.pelrelio.myutil.storage.StoragePathUtil;
import com.pelrelio.push.GcmSupport;
import com.pelrelio.country.CountryChecker;
import com.pelrelio.country.CountryCheckerFactory;
import com.pelrelio.service.XmInitMsgService;
import com.pelrelio.service.XmMgrServerConnectService;
import com.pelrelio.service.XmPersistentMsgDealService;
import com.pelrelio.widget.count.AlarmCountIv;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.pelrelio.widget.tabfragment.PwFragmentTabHost;
import com.nordaren.core.event.XmSysEvent;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmAlarm;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmMgrBaseConnect;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.AppInfoUtil;
import com.nordaren.utils.SoundPlayer;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.handler.WeakHandler;
import com.nordaren.utils.log.Logger;
import com.nordaren.utils.timer.AsyncTimer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * The layout is bound through the xUtils ContentView annotation. Annotated fields stay unset until
 * ViewUtils.inject runs in onCreate, so any code that touches tabHost has to run after that call.
 */
@ContentView(value = R.layout.activity_v2_main)
public class V2MainActivity extends MgrConnectFocusActivity implements HostCallback,
        INewAlarmDao.OnDataDeletedListener, PermissionCallback {

    /**
     * Injected from the layout by ViewUtils.inject. It is null before that call and also when
     * onCreate returns early, which is why the receivers check it before use.
     */
    @ViewInject(android.R.id.tabhost)
    private PwFragmentTabHost tabHost;
    /**
     * Cached in setupTabs so that TabChangeListener can reach the alarm tab's view.
     */
    private TabWidget tabWidget;

    private boolean flag = false;
    private LocationReceiver locationReceiver;
    private NewAlarmReceiver newAlarmReceiver;
    private AlarmActionReceiver alarmActionReceiver;
    /**
     * Assigned in onCreate. It is read from the worker threads started by refreshAlarmCount and is
     * also the source of onNewAlarmDbDeleted callbacks.
     */
    private INewAlarmDao newAlarmDao;

    /**
     * Built from the login country, with "CN" used when the stored code is null or empty.
     */
    private CountryChecker countryChecker;
    /**
     * Badge on the alarm tab, captured by createTabView(2). refreshAlarmCount does nothing while
     * this is null.
     */
    private AlarmCountIv alarmCountView = null;
    /**
     * Set only when tab 2 is selected and its fragment implements AlarmChangeListener. While it
     * stays null, the alarm receivers skip notifying the fragment.
     */
    private AlarmChangeListener alarmFragment;
    /**
     * Start and end of today from TimezoneUtil, narrowed to int for the DAO queries. It stays null
     * if parsing fails, and both count queries then return without doing anything.
     */
    private long[] timeRange;

    /**
     * The tags are decimal tab positions, so TabChangeListener can turn a tag back into an index
     * with Integer.decode. The arrays below are parallel and are indexed by that same position.
     */
    private final String[] tabTags = new String[]{"0", "1", "2", "3"};

    /**
     * highlightTab and createTabView draw every tab from these icons and show the selection by
     * tinting the icon, not by swapping it.
     */
    private final int[] tabIconsOff = new int[]{
            R.drawable.mycamera_off,
            R.drawable.ablum_off,
            R.drawable.alarm_off,
            R.drawable.setting_off,
    };

    private final int[] tabIconsOn = new int[]{
            R.drawable.mycamera_on,
            R.drawable.ablum_on,
            R.drawable.alarm_on,
            R.drawable.setting_on,
    };

    /**
     * Title string resources for tabs 0 to 3, in tag order.
     */
    private final int[] tabTitles = new int[]{
            R.string.my_camera,
            R.string.ablum,
            R.string.alarm,
            R.string.setting
    };


    /**
     * A new dialog is built and stored here on every showReLoginDialog call.
     */
    private static ConfirmDialog reLoginDialog;
    /**
     * Built on the first call to showCallDialog and reused after that. The builder is not called
     * again.
     */
    private ConfirmDialog callDialog;
    /**
     * Holds whichever dialog showDialog built last. Its buttons set it back to null when pressed.
     */
    private ConfirmDialog upgradeDialog;

    /**
     * Routes what codes to actions: 3 opens the login screen, 1 shows the upgrade tip, 0 shows an
     * upgrade dialog with text, and 2 shows a plain message.
     */
    private DialogHandler dialogHandler;

    /**
     * Selected by DialogHandler: what 0 gives DIALOG_SHOWWEB_YES, 1 gives DIALOG_SHOWWEB_NO and 2
     * gives DIALOG_SHOWMSG.
     */
    public enum DialogType {
        DIALOG_SHOWWEB_YES,
        DIALOG_SHOWWEB_NO,
        DIALOG_SHOWMSG
    }

    /**
     * Title and message carried in Message.obj for what codes 0 and 2. showDialog reads both
     * fields for those two types.
     */
    private class DialogInfo {
        String title;
        String message;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Logger.debug("AAAAAEEEEE", "======onPostResume=====");
        // Tells the tab host that the activity has resumed. This runs in onPostResume, which comes
        // after onResume has finished.
        tabHost.onHostResumed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If the state holds "DevList" and the monitor is still in TagRegistry, the registry
        // survived, so no reload is done. The saved list is only checked for null here.
        if (savedInstanceState != null) {
            ArrayList<?> devList = (ArrayList<?>) savedInstanceState.getSerializable("DevList");
            if (devList != null) {
                DeviceMonitor monitor = (DeviceMonitor) TagRegistry.get("TAG_DEV_MONITOR");
                if (monitor == null) {
                    loadDeviceList();
                }
            } else {
                loadDeviceList();
            }
        } else {
            loadDeviceList();
        }
        super.onCreate(savedInstanceState);
        // With no current account there is nothing to show, so the activity closes before any
        // views or receivers are set up.
        if (xmSystem.xmGetCurAccount() == null) {
            finish();
            return;
        }
        String countryCode = xmSystem.xmGetUserLoginCountry();
        countryChecker = CountryCheckerFactory.create(this, TextUtils.isEmpty(countryCode) ? "CN" : countryCode);
        if (!hasLoggedInAccount()) {
            Logger.info("MainLifeIp", "---onCreate gotoSplashActivity----");
            gotoSplash();
            return;
        }
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        // Storage access is requested with code 109. The request does not hold back the setup
        // steps below.
        if (! PermissionUtils.hasPermission(this, PermissionUtils.PermissionType.Storage)) {
            requestPermissions(this, PermissionUtils.PermissionType.Storage, 109);
        }

        dialogHandler = new DialogHandler(this);
        // Must run before setupTabs and the receivers, because those read the injected tabHost.
        ViewUtils.inject(this);
        newAlarmDao = DaoProvider.newAlarmDao(this);
        // Loaded before setupTabs. createTabView(2) triggers the first badge count, which needs
        // timeRange.
        loadAlarmTimeRange();
        // Registers the new-alarm delete listener on newAlarmDao, so the DAO has to be assigned
        // first.
        registerReceivers();
        setupTabs();
        checkPushFromIntent();
        // Loaded once here and released in onDestroy. playAlarmSound plays it.
        SoundPlayer.load(getDialogContext(), R.raw.alarmbeep);
        // Runs on a plain thread because it walks external storage directories.
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteDemoFiles();
            }
        }).start();
        // Blocks until alarmHandler exists. The alarm listener is registered right after it, so
        // onAlarm always finds a handler to post to.
        startHandlerThread();
        xmSystem.xmGetSysEventDistributor()
                .registerOnAlarmListener(alarmListener);
        // Stopped again in onDestroy.
        startService(new Intent(this, XmMgrServerConnectService.class));
    }

    /**
     * One-time cleanup guarded by the "deletedemoshakeptz" flag. In every subdirectory of the
     * capture folder it deletes three fixed image paths. If the folder is missing, or any
     * exception is thrown, the flag stays unset and the cleanup runs again on a later launch.
     */
    private void deleteDemoFiles() {
        boolean deleteDemoFile = getBoolean2("deletedemoshakeptz", false);
        if (deleteDemoFile) {
            return;
        }

        // Builds the capture folder path under the app's storage root.
        String rootPath1 = StoragePathUtil.getStoragePath();
        rootPath1 += File.separator + "MelmeRo" + "/Capture/";
        try{
            File rootFile1 = new File(rootPath1);
            if (!rootFile1.exists()) {
                return;
            }
            File[] rootFiles1 = rootFile1.listFiles();
            for (int i = 0; i < rootFiles1.length; i++) {
                if (rootFiles1[i].isDirectory()) {
                    File file_533725 = new File(rootFiles1[i].getPath() + "/533725/533725.jpg");
                    if (file_533725.exists()) {
                        file_533725.delete();
                    }

                    File file_535391 = new File(rootFiles1[i].getPath() + "/535391/535391.jpg");
                    if (file_535391.exists()) {
                        file_535391.delete();
                    }

                    File file_535394 = new File(rootFiles1[i].getPath() + "/535394/535394.jpg");
                    if (file_535394.exists()) {
                        file_535394.delete();
                    }
                }
            }
            // Set only after the whole loop has finished, so a pass cut short by an error is
            // retried next time.
            putBoolean2("deletedemoshakeptz", true);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Handler bound to the private looper thread. That thread assigns it, and the main thread
     * reads it. handlerLock guards the handoff between the two.
     */
    private Handler alarmHandler;

    private final Object handlerLock = new Object();

    /**
     * Starts a thread that prepares a Looper, creates the handler and then loops forever. The
     * caller waits on handlerLock until the field is set. A second call returns at once because
     * the handler already exists.
     */
    private void startHandlerThread() {
        if (alarmHandler != null) {
            return;
        }
        Runnable r = new Runnable() {

            public void run() {
                Looper.prepare();
                alarmHandler = new AlarmMessageHandler(V2MainActivity.this);
                // notifyAll is sent under the lock after the field is assigned, so a waiter that
                // wakes up sees a non-null handler.
                synchronized (handlerLock) {
                    handlerLock.notifyAll();
                }
                Looper.loop();
            }
        };

        new Thread(r).start();
        // Wait until the handler thread has created its Handler.
        if (alarmHandler == null) {
            synchronized (handlerLock) {
                try {
                    // The field is checked again inside the loop. If the new thread has already
                    // assigned it and notified before this point, no wait happens, so an early
                    // notify cannot leave the caller blocked.
                    while (alarmHandler == null) {
                        handlerLock.wait();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Static, and holds the activity weakly, so queued messages do not keep a destroyed activity
     * alive. It runs on the private looper thread, which keeps database inserts off the thread
     * that delivered the alarm.
     */
    private static class AlarmMessageHandler extends Handler {

        private WeakReference<V2MainActivity> activityRef;

        public AlarmMessageHandler(V2MainActivity activity) {
            activityRef = new WeakReference<V2MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity has been collected, the message is dropped without writing anything.
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                // Value 10 is the what code that AlarmListener.onAlarm sends.
                case 10: {
                    DbXmAlarm alarm = (DbXmAlarm) msg.obj;
                    // The new-alarm row keeps a subset of the alarm's fields. Its user id comes
                    // from the alarm's client id.
                    DbXmNewAlarm newAlarm = new DbXmNewAlarm();
                    newAlarm.setUserId(alarm.getClientId());
                    newAlarm.setCameraId(alarm.getCameraId());
                    newAlarm.setBeginTime(alarm.getBeginTime());
                    newAlarm.setEndTime(alarm.getEndTime());
                    newAlarm.setRecordId(alarm.getRecordId());

                    AppLog.log("PwPush ALARM_MSG");

                    IAlarmDao alarmDao = DaoProvider.alarmDao(activityRef.get().self);
                    INewAlarmDao newAlarmDao = DaoProvider.newAlarmDao(activityRef.get().self);

                    int alarmRowId;
                    int newAlarmRowId = 0;
                    // Both inserts run under XmPersistentMsgDealService.dbLock, so they are
                    // serialized with any other code that holds that lock. The new-alarm row is
                    // written only if the alarm insert returned a positive row id.
                    synchronized (XmPersistentMsgDealService.dbLock) {
                        alarmRowId = alarmDao.insert(alarm);
                        if (alarmRowId > 0) {
                            newAlarmRowId = newAlarmDao.insert(newAlarm);
                        }
                    }
                    // Only when both inserts succeed is the broadcast sent. For example, an alarm
                    // insert returning 0 skips the second insert, and no listener hears about that
                    // alarm.
                    if (alarmRowId > 0 && newAlarmRowId > 0) {
                        // Received by NewAlarmReceiver, which registerReceivers registers as not
                        // exported.
                        Intent intent = new Intent("com.xm.NewAlarmAction");
                        intent.putExtra("ActionData", alarm);
                        activityRef.get().sendBroadcast(intent);
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onCreate. The same listener instance must be passed for
        // the unregister to match.
        xmSystem.xmGetSysEventDistributor()
                .unregisterOnAlarmListener(alarmListener);
        unregisterReceivers();
        stopService(new Intent(this, XmMgrServerConnectService.class));
        AppLog.log("AirkissBindActivity destroy destoryMonitor");
        // Pairs with the SoundPlayer.load call in onCreate.
        SoundPlayer.release(R.raw.alarmbeep, null);
    }

    private boolean hasLoggedInAccount() {
        return xmSystem.xmGetCurAccount() != null;
    }

    private void gotoSplash() {
        // Starts the splash screen and finishes this activity, so back does not return here.
        startActivityWithAnimation(V2SpalshActivity.class);
        finish();
    }

    private void restoreState(Bundle state) {

    }

    /**
     * Adds the tabs in tag order: device list, photos, alarms (FragmentAlarmV3) and user center.
     * createTabView(2) also captures the alarm badge. Tab 0 is highlighted directly, so its
     * colours are set without waiting for a tab change event.
     */
    private void setupTabs() {

        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        tabWidget = tabHost.getTabWidget();
        tabHost.addTab(tabHost.newTabSpec(tabTags[0]).setIndicator(createTabView(0)), V2DeviceListFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabTags[1]).setIndicator(createTabView(1)), V2PhotoFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabTags[2]).setIndicator(createTabView(2)), FragmentAlarmV3.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabTags[3]).setIndicator(createTabView(3)), V2UserCenterFragment.class, null);

        // Set after the tabs are added, so adding them does not drive highlight or alarm-fragment
        // logic.
        tabHost.setOnTabChangedListener(new TabChangeListener());

        tabHost.setCurrentTab(0);
        highlightTab(0);
        // 本地模式下隐藏告警
        if (xmSystem.xmGetCurAccount().isLocal()) {
            tabHost.getTabWidget().getChildAt(2).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a LocalDeviceMonitor is paused. Other monitor types are left running.
        Monitor monitor = TagRegistry.get("TAG_DEV_MONITOR");
        if (monitor instanceof LocalDeviceMonitor) {
            ((LocalDeviceMonitor) monitor).pause();
        }
    }

    /**
     * A local account registers a LocalMonitor at once. Otherwise the device list is fetched
     * asynchronously, wrapped in DeviceListProvider and registered under "TAG_DEV_MONITOR". The
     * call-dialog check then follows, and it exists only on this remote path. On error only the
     * loading dialog is closed, so the monitor stays unset and the code that needs it returns
     * early.
     */
    private void loadDeviceList() {
        showLoading();
        final XmAccount account = xmSystem.xmGetCurAccount();
        if(account == null){
            dismissLoadingDialog();
            gotoSplash();
            return;
        }
        if (account.isLocal()) {
            dismissLoadingDialog();
            TagRegistry.put("TAG_DEV_MONITOR", new LocalMonitor(getDialogContext()));
        } else {
            xmSystem.xmGetDeviceList(new OnXmListener() {
                @Override
                public void onSuc(Object data) {
                    onDeviceList((List<XmDevice>) data);
                }

                public void onDeviceList(List<XmDevice> cameraList) {
                    dismissLoadingDialog();
                    List<DeviceItem> deviceList = DeviceListProvider.buildDeviceItems(
                            V2MainActivity.this.getDialogContext(), cameraList);
                    TagRegistry.put("TAG_DEV_MONITOR",
                            new DeviceListProvider(deviceList, V2MainActivity.this.getDialogContext()));
                    AppLog.log("-----xmGetDeviceList onSuc build ");
                    // Posted through the activity's handler because handleCallPushOrAlarm may
                    // build and show a dialog. It runs only after the monitor has been registered
                    // just above.
                    V2MainActivity.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleCallPushOrAlarm();
                        }
                    });
                }

                @Override
                public void onErr(XmErrInfo error) {
                    dismissLoadingDialog();
                }
            });
        }
    }

    private void loadAlarmTimeRange() {
        try {
            // If parsing fails, timeRange stays null and the later count queries skip themselves.
            timeRange = TimezoneUtil.getTodayRange();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receivers for location change, new alarm and alarm action, plus the logout and DB-delete
     * listeners. unregisterReceivers undoes each of them.
     */
    private void registerReceivers() {
        locationReceiver = new LocationReceiver();
        newAlarmReceiver = new NewAlarmReceiver();
        alarmActionReceiver = new AlarmActionReceiver();
        IntentFilter filter = new IntentFilter("LOCATION_CHANGE_ACTION");
        registerAppReceiver(locationReceiver, filter);
        IntentFilter filterNewAlarm = new IntentFilter("com.xm.NewAlarmAction");
        registerAppReceiver(newAlarmReceiver, filterNewAlarm);
        IntentFilter filterAlarmAction = new IntentFilter("com.xm.XmAlarmAction");
        registerAppReceiver(alarmActionReceiver, filterAlarmAction);
        xmSystem.xmGetSysEventDistributor().registerOnLogoutedListener(logoutListener);
        newAlarmDao.registerOnDataDeleteListener(this);
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // API 33 and above require an explicit export flag. RECEIVER_NOT_EXPORTED limits delivery
        // to broadcasts from this app. On older versions the four-argument call uses no permission
        // and the main thread.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, null, null);
        }
    }

    private void unregisterReceivers() {
        // The receivers may be null if onCreate returned early. The try/catch lets teardown go on
        // if this receiver is not registered.
        if (newAlarmReceiver != null) {
            try {
                unregisterReceiver(newAlarmReceiver);
            } catch (Exception e) {
                // just ignore 
            }
        }
        if (locationReceiver != null) {
            try {
                unregisterReceiver(locationReceiver);
            } catch (Exception e) {
            }
        }
        if (alarmActionReceiver != null) {
            unregisterReceiver(alarmActionReceiver);
            try {
                unregisterReceiver(alarmActionReceiver);
            } catch (Exception e) {
            }
        }
        try{
        xmSystem.xmGetSysEventDistributor().unregisterOnLogoutedListener(logoutListener);
        } catch (Exception e) {
        }
        // newAlarmDao is still null when onCreate finished early, yet onDestroy runs anyway.
        if (newAlarmDao != null) {
            newAlarmDao.unregisterOnDataDeleteListener(this);
        }

    }

    @Override
    public void onNewAlarmDbDeleted(int deletedCount) {
        // Rows removed from the new-alarm table lower today's count, so the badge is recomputed.
        refreshAlarmCount();
    }

    /**
     * Drops both monitors at once, then on the activity's handler turns off auto-login and blanks
     * the stored password. It then opens LoginActivity with EXTRA_LOGOUTED and closes this screen.
     */
    private XmSysEvent.OnLogoutedListener logoutListener = new XmSysEvent.OnLogoutedListener() {
        @Override
        public void onLogouted(String userName, String info) {
            TagRegistry.remove("TAG_DEV_MONITOR");
            TagRegistry.remove("TAG_Media_MONITOR");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.info("ActivityLife", "--------relocate---onLogouted---------");
                    // The saved user name is read from this preferences file with mode 0, which is
                    // private.
                    SharedPreferences sharedPreferences = getSharedPreferences("SHAREDPERENCES_NAME", 0);
                    AccountInfoLoader.setAutoLogin(self, false);
                    clearSavedPassword(sharedPreferences);
                    Intent intent = new Intent();
                    intent.setClass(V2MainActivity.this, LoginActivity.class);
                    intent.putExtra(AppConstants.EXTRA_LOGOUTED, true);
                    startActivity(intent);
                    finish();
                    animateOut();
                }
            });

        }
    };

    private AlarmListener alarmListener = new AlarmListener();

    /**
     * Copies each incoming XmAlarm into a DbXmAlarm and posts it as what 10 to the private looper
     * thread. For type 40, the camera id is also stored in the application, where
     * handleCallPushOrAlarm reads it back through getPendingCount.
     */
    private class AlarmListener implements XmSysEvent.OnAlarmListener {

        @Override
        public void onAlarm(XmAlarm alarm) {
            AppLog.log("PwPush V2MainActivity onAlarm");
            if (alarm.getmAlarmType() == 40) {
                PelrelioApplication.getInstance().setPendingCount(alarm.getmCameraId());
                AppLog.log("service onAlarm:" + alarm.getmCameraId());
            }

            DbXmAlarm alarmMy = new DbXmAlarm();
            alarmMy.setAlarmCode(alarm.getmAlarmCode());
            alarmMy.setAlarmMode(alarm.getmAlarmMode());
            alarmMy.setAlarmType(alarm.getmAlarmType());
            alarmMy.setBeginTime(alarm.getmBeginTime());
            alarmMy.setEndTime(alarm.getmEndTime());
            alarmMy.setCameraId(alarm.getmCameraId());
            alarmMy.setCcid(alarm.getmCcid());
            alarmMy.setClientId(alarm.getmClientId());
            alarmMy.setDeviceId(alarm.getmDeviceId());
            alarmMy.setRecordId(alarm.getmRecordId());
            alarmMy.setTfState(alarm.getmTfState());
            // alarmHandler is guaranteed set here, because onCreate starts the handler thread
            // before registering this listener.
            Message msg = alarmHandler.obtainMessage(10);
            msg.obj = alarmMy;
            msg.sendToTarget();
        }
    }

    private void clearSavedPassword(SharedPreferences sharedPreferences) {
        IAccountDao dao = DaoProvider.accountDao(this);
        // Looks up the account named in preferences. The row is kept with an empty password rather
        // than deleted, so the user name stays known.
        DbXmAccount account = dao.queryByName(sharedPreferences.getString(AppConstants.KEY_USER_NAME, null));
        if (account != null) {
            account.setPassword("");
            dao.updateAccount(account);
        }
    }

    private void highlightTab(int highLightPosition) {
        TabWidget tabWidget = tabHost.getTabWidget();
        // Every tab child is reset to its off icon, then tinted: the selected one with the primary
        // icon colour, the others with grey. The child index also indexes tabIconsOff, so there
        // can be at most four children. A hidden tab still counts.
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            View view = tabHost.getTabWidget().getChildAt(i);

            ImageView img = (ImageView) view.findViewById(R.id.tab_item_img);
            TextView tv = (TextView) view.findViewById(R.id.tab_item_name);
            img.setImageResource(tabIconsOff[i]);
            if (i == highLightPosition) {
                img.setColorFilter(getResources().getColor(R.color.color_other_icon_primary));
                tv.setTextColor(getResources().getColor(R.color.color_other_icon_primary));
            } else {
                img.setColorFilter(getResources().getColor(R.color.color_primary_grey));
                tv.setTextColor(getResources().getColor(R.color.color_primary_grey));
            }
        }
    }

    private View createTabView(final int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.v2_main_tab_item, null);
        ImageView img = (ImageView) view.findViewById(R.id.tab_item_img);
        TextView tv = (TextView) view.findViewById(R.id.tab_item_name);
        // Only the alarm tab has a badge. The count is started here so the badge is filled as soon
        // as the tab exists.
        if (position == 2) {
            alarmCountView = (AlarmCountIv) view.findViewById(R.id.tab_item_count);
            refreshAlarmCount();
        }
        img.setImageResource(tabIconsOff[position]);
        tv.setText(tabTitles[position]);
        return view;
    }

    private class TabChangeListener implements TabHost.OnTabChangeListener {
        @Override
        public void onTabChanged(String tabId) {

            // Tags are decimal strings, so "2" decodes to position 2.
            final int pos = Integer.decode(tabId);
            highlightTab(pos);
            if (pos == 2) {
                // Replaces the alarm tab's click handling: a tap switches tabs only when another
                // tab is current, so tapping it while it is already shown does nothing.
                tabWidget.getChildTabViewAt(2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tabHost.getCurrentTab() != pos) {
                            tabHost.setCurrentTab(pos);
                            highlightTab(pos);
                        }
                    }
                });

                // The fragment is looked up on each switch to tab 2. It is kept only if it can
                // receive alarm updates.
                Fragment fragment = tabHost.getFragmentByTag(tabTags[2]);
                if (fragment != null && fragment instanceof AlarmChangeListener) {
                    alarmFragment = (AlarmChangeListener) fragment;
                }
            }
        }
    }

    /**
     * Runs on a new thread. It queries today's new-alarm rows for the user and drops rows whose
     * camera is unknown to the monitor or has owner type 1, then posts the count to the badge. For
     * example, five rows with one unknown camera and one owner-type-1 camera show 3. A count of 0
     * hides the badge.
     */
    private void refreshAlarmCount() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (alarmCountView == null) {
                    return;
                }
                XmAccount account = xmSystem.xmGetCurAccount();
                // Without an account or a two-value time range the badge keeps its current state.
                if (account == null || timeRange == null || timeRange.length < 2) {
                    return;
                }
                List<DbXmNewAlarm> data = newAlarmDao.queryAllByTime(
                        account.getmUserId(), (int) timeRange[0], (int) timeRange[1]);
                if (data != null) {
                    DeviceMonitor monitor = (DeviceMonitor) TagRegistry.get("TAG_DEV_MONITOR");
                    // Without a monitor the filter cannot run, so the badge is left unchanged.
                    if (monitor == null) {
                        return;
                    }
                    for (int i = 0, size = data.size(); i < size; i++) {
                        DeviceItem tmp = monitor.getDeviceItem(data.get(i).getCameraId());
                        if (tmp == null || tmp.getXmDevice().getmOwnerType() == 1) {
                            // Removing at i and stepping i and size back by one keeps the scan on
                            // the element that moved into slot i. The query result is modified in
                            // place.
                            data.remove(i--);
                            size--;
                        }
                    }
                    final int count = data.size();
                    // The view update is posted because this code runs on a worker thread.
                    alarmCountView.post(new Runnable() {
                        @Override
                        public void run() {
                            alarmCountView.setText(String.valueOf(count));
                            alarmCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                        }
                    });
                }
            }
        }).start();
    }

    private void showCallDialog(int cameraId) {
        // Needs the monitor and a known device for the id. If either is missing, no dialog
        // appears.
        DeviceMonitor monitor = (DeviceMonitor) TagRegistry.get("TAG_DEV_MONITOR");
        if (monitor == null) {
            return;
        }
        final DeviceItem item = monitor.getDeviceItem(cameraId);
        if (item == null) {
            return;
        }
        // The dialog is built once and reused; later calls only update the title and the target
        // device. The title is the label followed by the name.
        if (callDialog == null) {
            callDialog = new ConfirmDialog(this);
            callDialog.setCancelable(false);
            callDialog.setTitle(getString(R.string.device_name)
                    + item.getXmDevice().getmName());
            callDialog.setMessage(R.string.call_request);
            callDialog.setPositiveButton(R.string.record_goto_look, new ConfirmListener() {
                @Override
                public void onConfirm() {
                    openDeviceForAlarm(item);
                }
            });
        } else {
            callDialog.setTitle(getString(R.string.device_name)
                    + item.getXmDevice().getmName());
            // The listener is replaced on each call so that confirm opens the device from the
            // latest call.
            callDialog.setPositiveButton(R.string.record_goto_look, new ConfirmListener() {
                @Override
                public void onConfirm() {
                    openDeviceForAlarm(item);
                }
            });
        }
        callDialog.show();
    }

    /**
     * Owner type 3 first needs a manager connection, opened with mode 2 and the device's IPC
     * address, port and camera id. Playback starts only after onSuc, and a failure shows a toast
     * instead. Every other owner type plays at once.
     */
    private void openDeviceForAlarm(final DeviceItem device) {
        if (device.getXmDevice().getmOwnerType() == 3) {
            XmDevice dev = device.getXmDevice();
            XmMgrBaseConnect connectParam = new XmMgrBaseConnect(2,
                    dev.getmIpcIp(), dev.getmIpcTcpPort(), dev.getmCameraId());
            showLoading();
            xmSystem.xmSetMgrConnect(connectParam, new OnXmSimpleListener() {
                @Override
                public void onErr(XmErrInfo error) {
                    dismissLoadingDialog();
                    ToastUtil.show(V2MainActivity.this, R.string.communication_failed);
                }

                @Override
                public void onSuc() {
                    dismissLoadingDialog();
                    playDevice(device);
                }
            });
        } else {
            playDevice(device);
        }
    }

    private void playDevice(DeviceItem device) {
        Intent intent = new Intent(this, V2DevicePlayActivity.class);
        Bundle data = new Bundle();
        // The player reads the camera id from the "ID" extra.
        data.putInt("ID", device.getXmDevice().getmCameraId());
        intent.putExtras(data);
        startActivity(intent);
        animateIn();
    }

    /**
     * Re-locates using the country code stored under "keyCountryPolitical", with "" as the
     * default. Success sends what 3, which opens the login screen. Errors go to dispatchError. If
     * the call returns false, the loading dialog is closed here.
     */
    private void reLocateCountry() {
        showLoading();

        final String countryCodeFile = getString2("keyCountryPolitical", "");

        if (!xmSystem.xmReLocateCountry(countryCodeFile, new OnXmListener() {

                    @Override
                    public void onErr(XmErrInfo error) {
                        int errId = error.errId;
                        int errCode = error.errCode;
                        dispatchError(errId, errCode);
                        dismissLoadingDialog();
                    }

                    public void onCountryResult(String result) {
                        dismissLoadingDialog();
                        dialogHandler.sendEmptyMessage(3);
                    }

                    @Override
                    public void onSuc(Object object) {
                        onCountryResult((String) object);
                    }
                })) {
            dismissLoadingDialog();
        }
    }

    public void showReLoginDialog() {
        // Not cancelable, so the user has to confirm. The field is replaced by a new dialog on
        // every broadcast.
        reLoginDialog = new ConfirmDialog(this);
        reLoginDialog.setCancelable(false);
        reLoginDialog
                .withTitle(R.string.dialog_title)
                .setMessage(R.string.position_change_remind_add)
                .setPositiveButton(R.string.login_again, new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Sets the re-login flag before the asynchronous relocate starts. The
                        // stored server code is cleared only when it is non-empty and the new init
                        // flow is on.
                        putBoolean2("NeedReLogin", true);
                        reLocateCountry();
                        if (!TextUtils.isEmpty(getString2("keyServerCodeDev", "")) && XmInitMsgService.useNewInitFlow) {
                            putString2("keyServerCodeDev", "");
                        }
                    }
                });
        reLoginDialog.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the device list before super, so onCreate can tell that a list existed. onCreate
        // only checks that "DevList" is there.
        DeviceMonitor monitor = (DeviceMonitor) TagRegistry.get("TAG_DEV_MONITOR");
        if (monitor != null) {
            outState.putSerializable("DevList", (ArrayList) monitor.getDeviceList());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("AAAAAEEEEE", "=====onResume=====");
    }

    private class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("LOCATION_CHANGE_ACTION")) {
                // Each location-change broadcast shows a new re-login dialog.
                showReLoginDialog();
            }
        }
    }

    /**
     * Any alarm carried in the broadcast triggers a badge recount. The sound and the fragment
     * update follow only when the alarm's camera is in the current monitor.
     */
    private class NewAlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getAction().equals("com.xm.NewAlarmAction")) {
                return;
            }
            DbXmAlarm alarm = (DbXmAlarm) intent.getSerializableExtra("ActionData");
            if (alarm != null) {
                refreshAlarmCount();
                DeviceMonitor monitor = (DeviceMonitor) TagRegistry.get("TAG_DEV_MONITOR");
                if (monitor == null) {
                    return;
                }
                if (monitor.getDeviceItem(alarm.getCameraId()) == null) {
                    return;
                }
                playAlarmSound();
                if (alarmFragment != null) {
                    alarmFragment.onAlarmUpdated(true, alarm);
                }
            }
        }
    }

    /**
     * Posted through the handler. It clears the push flag, switches to the alarm tab and recounts.
     * Putting null for "xgpush" removes the key, so later reads fall back to their defaults.
     */
    private class AlarmActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getAction().equals("com.xm.XmAlarmAction")) {
                return;
            }
            if (tabHost != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getSharedPreferences("INTENT_KEY_PUSH", 0).edit().putString("xgpush", null).commit();
                        tabHost.setCurrentTab(2);
                        highlightTab(2);
                        refreshAlarmCount();
                    }
                });
            }
        }
    }

    private void checkPushFromIntent() {
        // The value "xgpush" under the "xgpush" key means a push asked for the alarm tab. The flag
        // is cleared after use, so the jump happens once.
        if (getSharedPreferences("INTENT_KEY_PUSH", 0).getString("xgpush", "").equals("xgpush")) {
            if (tabHost != null) {
                tabHost.setCurrentTab(2);
                highlightTab(2);
                getSharedPreferences("INTENT_KEY_PUSH", 0).edit().putString("xgpush", null).commit();
                if (alarmFragment != null) {
                    alarmFragment.onAlarmUpdated(false, null);
                }
            }
        }
    }

    /**
     * The push value "call" is cleared, then shows a call dialog for the camera id saved by
     * AlarmListener. Otherwise, the first type-40 alarm of today is checked. It gets a dialog only
     * if its record id is still among today's new-alarm rows. For example, record 77 with
     * new-alarm ids [12, 77] shows the dialog, and ids [12] show nothing.
     */
    private void handleCallPushOrAlarm() {
        if (getSharedPreferences("INTENT_KEY_PUSH", 0).getString("xgpush", "").equals("call")) {
            getSharedPreferences("INTENT_KEY_PUSH", 0).edit().putString("xgpush", null).commit();
            showCallDialog(app.getPendingCount());
            return;
        }

        XmAccount account = xmSystem.xmGetCurAccount();
        if (account == null || timeRange == null || timeRange.length < 2) {
            return;
        }

        IAlarmDao alarmDao = DaoProvider.alarmDao(self);
        INewAlarmDao newAlarmDao = DaoProvider.newAlarmDao(self);

        List<DbXmAlarm> alarmList = alarmDao.queryByTimeAndType(account.getmUserId(),
                (int) timeRange[0], (int) timeRange[1], 40);

        List<DbXmNewAlarm> newAlarmList = newAlarmDao.queryAllByTime(account.getmUserId(),
                (int) timeRange[0], (int) timeRange[1]);

        if (alarmList != null && !alarmList.isEmpty() && newAlarmList != null && !newAlarmList.isEmpty()) {
            List<Integer> list = new ArrayList<Integer>();
            for (DbXmNewAlarm alarm : newAlarmList) {
                list.add(alarm.getRecordId());
            }

            DbXmAlarm alarm = alarmList.get(0);
            if (list.contains(alarm.getRecordId())) {
                showCallDialog(alarm.getCameraId());
            }
        }
    }

    /**
     * Holds the activity through WeakHandler, which passes the activity into onHandleMessage for
     * each message.
     */
    private static class DialogHandler extends WeakHandler<V2MainActivity> {

        DialogHandler(V2MainActivity activity) {
            super(activity);
        }

        @Override
        public void onHandleMessage(V2MainActivity activity, Message msg) {
            switch (msg.what) {
                case 3:
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    activity.animateOut();
                    activity.finish();
                    break;
                case 1:
                    activity.showDialog(DialogType.DIALOG_SHOWWEB_NO, null);
                    break;
                case 0:
                    activity.showDialog(DialogType.DIALOG_SHOWWEB_YES, (DialogInfo) msg.obj);
                    break;
                case 2:
                    activity.showDialog(DialogType.DIALOG_SHOWMSG, (DialogInfo) msg.obj);
                    break;
            }
        }

    }

    /**
     * Builds a fresh dialog on every call and stores it in upgradeDialog. DIALOG_SHOWWEB_YES and
     * DIALOG_SHOWMSG read info.title and info.message, so info must be non-null for those types.
     * "Not remind again" stores UPGRADE_APP as true.
     */
    public void showDialog(DialogType type, V2MainActivity.DialogInfo info) {
        switch (type) {
            case DIALOG_SHOWWEB_YES: {
                upgradeDialog = new ConfirmDialog(this);
                upgradeDialog.setMessage(info.message)
                        .withTitle(info.title)
                        .setPositiveButton(getResources().getString(R.string.goto_upgrade),
                                new ConfirmListener() {

                                    @Override
                                    public void onConfirm() {
                                        openAbout();
                                    }
                                })
                        .setNegativeButton(getResources().getString(R.string.not_remind_again),
                                new DialogCancelListener() {

                                    @Override
                                    public void onCancel() {
                                        upgradeDialog = null;
                                        putBoolean2("UPGRADE_APP", true);
                                    }
                                });
                upgradeDialog.show();
                break;
            }
            case DIALOG_SHOWWEB_NO: {
                upgradeDialog = new ConfirmDialog(this);
                upgradeDialog.setMessage(R.string.upgrade_tip)
                        .setPositiveButton(getResources().getString(R.string.goto_upgrade),
                                new ConfirmListener() {

                                    @Override
                                    public void onConfirm() {
                                        openAbout();
                                    }
                                })
                        .setNegativeButton(getResources().getString(R.string.not_remind_again),
                                new DialogCancelListener() {

                                    @Override
                                    public void onCancel() {
                                        upgradeDialog = null;
                                        putBoolean2("UPGRADE_APP", true);
                                    }
                                });
                upgradeDialog.show();
                break;
            }
            case DIALOG_SHOWMSG: {
                upgradeDialog = new ConfirmDialog(this);
                upgradeDialog.setMessage(info.message)
                        .withTitle(info.title)
                        .setPositiveButton(getResources().getString(R.string.app_msg_ok),
                                new ConfirmListener() {

                                    @Override
                                    public void onConfirm() {
                                        upgradeDialog = null;
                                    }
                                }).build();
                upgradeDialog.show();
                break;
            }
        }
    }

    /**
     * Back must be pressed twice within 2500 ms. The first press shows a toast and restarts the
     * timer. The second press either logs out fully and exits, when push is supported and the
     * token type is not 1, or moves the task to the back. Every key is consumed because the method
     * returns true.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (exitPending) {
                    boolean isSupport = GcmSupport.getInstance()
                            .isSupported(this);
                    AppLog.log("Pw Support Gcm:" + isSupport);
                    int uidTokenType = 0;
                    try {
                        // If there is no current account the exception is swallowed and the token
                        // type stays 0.
                        uidTokenType = xmSystem.xmGetCurAccount().getmTokenType() == 1 ? 1 : 0;
                    } catch (Exception e) {

                    }
                    if(isSupport && uidTokenType == 0){
                        AppLog.log("Pw exit");
                        AppSettings.setExitFlag(false);
                        xmSystem.xmLogout();
                        xmSystem.xmIotLogout();
                        app.exitApp();
                    }else{
                        moveTaskToBack(true);
                    }
                    return true;
                }
                ToastUtil.show(this,
                        getResources().getString(R.string.exit_warn));

                exitPending = true;
                // The timer is cancelled before it starts, so every first press gets the full 2500
                // ms window.
                exitTimer.cancel();
                exitTimer.start(2500L, false);

                break;
            default:
                break;
        }
        return true;
    }

    private void openAbout() {
        Intent intent = new Intent(this, ActivityAbout.class);
        // Tells ActivityAbout that it was opened from the main screen's upgrade prompt.
        intent.putExtra("Upgrade_FROM_MAIN", 1);
        startActivity(intent);
        animateIn();
    }

    /**
     * True between a first back press and the timer timeout.
     */
    private boolean exitPending = false;

    AsyncTimer exitTimer = new AsyncTimer(false) {

        @Override
        public void onTimeout() {
            // Ends the double-press window, so the next back press only shows the toast again.
            exitPending = false;
        }
    };

    @Override
    public void onHostReady() {

    }

    /**
     * No sound while the app is in the background. The "sound_play_switch" preference defaults to
     * on when unset.
     */
    private void playAlarmSound() {
        if (AppInfoUtil.isBackground(getDialogContext())) {
            return;
        }
        if (preferences.getBoolean("sound_play_switch", true)) {
            SoundPlayer.play(R.raw.alarmbeep, 500, null);
        }
    }

    @Override
    public void onPermissionResult(boolean granted, int reqCode) {
    }

}
