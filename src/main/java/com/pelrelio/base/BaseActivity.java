/*
 * Base screen class that gives every activity the same shared services: a static registry of
 * lifecycle states, a counted loading dialog, an error dispatcher, an alarm broadcast receiver,
 * shared-preference helpers, title-bar and transition helpers, and permission routing. Each
 * lifecycle callback writes the instance's state into the static record list, and
 * isAnyActivityVisible scans that list. onStop also posts a delayed check that broadcasts when the
 * app has gone to the background. Loading-dialog calls made on other threads are reposted to the
 * main-thread LifecycleHandler, so the counter and the dialog are only touched on the main thread.
 * Incoming alarm broadcasts go to the registered listeners, and alarms of type 40 can open a
 * dialog that leads to the device play screen.
 */
package com.pelrelio.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelio.R;
import com.pelrelio.activity.main.AlarmChangeListener;
import com.pelrelio.activity.play.V2DevicePlayActivity;
import com.pelrelio.base.callback.AuthErrorCallback;
import com.pelrelio.base.callback.ErrorCallback;
import com.pelrelio.base.callback.ErrorDispatcher;
import com.pelrelio.base.callback.NetworkErrorCallback;
import com.pelrelio.base.callback.ServerErrorCallback;
import com.pelrelio.base.callback.TimeoutErrorCallback;
import com.pelrelio.monitor.DeviceMonitor;
import com.pelrelio.monitor.TagRegistry;
import com.pelrelio.db.model.DbXmAlarm;
import com.pelrelio.model.DeviceItem;
import com.pelrelio.myutil.anim.ActivityAnimator;
import com.pelrelio.myutil.log.AppLog;
import com.pelrelio.myutil.permission.PermissionCallback;
import com.pelrelio.myutil.permission.PermissionUtils;
import com.pelrelio.myutil.permission.permissiongen.PermissionGen;
import com.pelrelio.myview.drawable.BitmapBackgroundDrawable;
import com.pelrelio.widget.HighLight.HighLight;
import com.pelrelio.widget.dialog.BackKeyDialog;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmMgrBaseConnect;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.core.sysInterface.IXmSystem;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.AppInfoUtil;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.handler.HandlerFactory;
import com.nordaren.utils.handler.HandlerOwner;
import com.nordaren.utils.handler.WeakHandler;
import com.nordaren.utils.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Activity基类
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener, HandlerOwner {

    /**
     * Built on first use by getHighLight and cached there.
     */
    HighLight highLight;
    /**
     * One list shared by every BaseActivity instance. An entry is dropped only when a scan finds
     * its activity already collected, not when the activity is destroyed.
     */
    private static List<ActivityRecord> activityRecords = new ArrayList<ActivityRecord>();
    /**
     * Set at the start of onDestroy. From then on the loading dialog is not shown, dispatchError
     * returns false and isActive reports false.
     */
    protected boolean destroyed = false;
    /**
     * Counts showLoadingDialog calls not yet matched by dismissLoadingDialog. The dialog is shown
     * when the count goes from 0 to 1 and closed when it goes from 1 to 0.
     */
    private AtomicInteger loadingCount = new AtomicInteger(0);
    /**
     * Assigned in onCreate, so it is null before that.
     */
    public BaseActivity self;
    protected SharedPreferences preferences;
    protected BackKeyDialog loadingDialog;
    /**
     * Listeners are keyed by their hashCode and cancelLoading notifies each one. Two listeners
     * with equal hash codes keep only the later one.
     */
    private SparseArray<BackKeyDialog.BackKeyListener> loadingDialogs = new SparseArray<BackKeyDialog.BackKeyListener>();
    private LoadingDialogListener loadingListener = new LoadingDialogListener();
    /**
     * Message codes read by LifecycleHandler. This one starts the background check posted from
     * onStop.
     */
    private static int MSG_APP_BACKGROUND = 0;
    //用于关闭对话框
    private static int MSG_DISMISS_DIALOG = 1;
    //用于弹出对话框
    private static int MSG_SHOW_DIALOG = 2;
    /**
     * Receives the background check and the loading-dialog requests reposted from other threads.
     */
    protected Handler handler = new LifecycleHandler(this);
    /**
     * Set by startWorkerThread. onDestroy clears its queue and quits its looper.
     */
    protected Handler workerHandler = null;

    /**
     * Updates the first record whose activity matches and prunes collected records along the way.
     * The i-- keeps the index on the element that shifted into the removed slot. An activity with
     * no record is ignored.
     */
    private static void setActivityState(BaseActivity activity, int state) {
        for (int i = 0; i < activityRecords.size(); i++) {
            ActivityRecord record = activityRecords.get(i);
            if (record.activityRef.get() == null) {
                activityRecords.remove(i);
                i--;
            } else if (record.activityRef.get() == activity) {
                record.state = state;
                break;
            }
        }
    }

    /**
     * An activity counts as visible when its last recorded state is started, resumed or paused.
     * Created, stopped, destroyed and the initial -1 do not count. For example, one stopped
     * activity plus one paused activity gives true.
     */
    public static boolean isAnyActivityVisible() {
        if (activityRecords.size() == 0)
            return false;
        for (int i = 0; i < activityRecords.size(); i++) {
            ActivityRecord record = activityRecords.get(i);
            if (record.activityRef.get() == null) {
                activityRecords.remove(i);
                i--;
            } else if (record.state == ActivityRecord.STATE_PAUSED ||//onPause
                    record.state == ActivityRecord.STATE_RESUMED || //onResume
                    record.state == ActivityRecord.STATE_STARTED)//onStart
                return true;
        }
        return false;
    }

    protected IXmSystem xmSystem;
    protected PermissionUtils permissionHelper;

    protected PelrelioApplication app;

    /**
     * Field initializers run before this body, so eventDispatcher already exists when the four
     * error callbacks are registered with it.
     */
    public BaseActivity() {
        eventDispatcher.register(new NetworkErrorCallback(this));
        eventDispatcher.register(new ServerErrorCallback(this));
        eventDispatcher.register(new TimeoutErrorCallback(this));
        eventDispatcher.register(new AuthErrorCallback(this));
        app = PelrelioApplication.getInstance();
        xmSystem = XmSystemManager.getInstance();
        permissionHelper = new PermissionUtils();
    }


    /**
     * destroyed is set first so that loading requests arriving during teardown are not shown. The
     * worker queue is cleared before its looper quits. The record is marked destroyed rather than
     * removed.
     */
    @Override
    protected void onDestroy() {
        Logger.info("ActivityLife", "ondestory " + getClass().getName());
        destroyed = true;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
            workerHandler.getLooper().quit();
            workerHandler = null;
        }
        // Exceptions from the framework's destroy are logged and swallowed, so the receiver below
        // is still unregistered.
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setActivityState(this, ActivityRecord.STATE_DESTROYED);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and that case is caught here.
        try {
            unregisterReceiver(alarmReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Part of HandlerOwner. Reports false once onDestroy has begun.
     */
    @Override
    public boolean isActive() {
        return !destroyed;
    }

    public boolean isPageDestroyed() {
        return destroyed;
    }

    /**
     * Single callback slot used by onActivityResult; see setActivityResultCallback.
     */
    public interface ActivityResultCallback {
        void onResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * The back key on the loading dialog runs the same cancel path as its cancel button.
     */
    public class LoadingDialogListener implements BackKeyDialog.BackKeyListener {
        @Override
        public void onBackKey(BackKeyDialog dialog) {
            cancelLoading();
        }
    }

    private AlarmReceiver alarmReceiver;
    /**
     * Reused for every call-request alarm. showCallRequestDialog rewrites its title, message and
     * buttons each time.
     */
    private ConfirmDialog alarmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The decoded bitmap is kept in a static field, so it is decoded once and shared by every
        // activity window.
        if (backgroundDrawable == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_background_melmero_light);
            backgroundDrawable = new BitmapBackgroundDrawable(null, bitmap);
        }
        Logger.debug("MelmeRoTheme", "===setBackgroundDrawable===");
        getWindow().setBackgroundDrawable(backgroundDrawable);
        self = this;
        // The same file that getPreferences opens. The preference helpers below read and write
        // through this field, so they need onCreate to have run.
        preferences = this.getSharedPreferences("SHAREDPERENCES_NAME", MODE_PRIVATE);
        // The record is added before its state is set, so that setActivityState finds it and marks
        // it created.
        activityRecords.add(new ActivityRecord(this));
        setActivityState(this, ActivityRecord.STATE_CREATED);
        // Registered here and unregistered in onDestroy.
        registerAlarmReceiver();
        // Returning false removes the idle handler after its first run. onIdle is therefore called
        // once, the first time this thread's queue goes idle after onCreate.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                onIdle();
                return false;
            }
        });
    }

    private static Drawable backgroundDrawable;

    /**
     * Only the new-alarm action is registered. It goes through registerLocalReceiver, so it is not
     * exported from API 33 on.
     */
    private void registerAlarmReceiver() {
        alarmReceiver = new AlarmReceiver();
        IntentFilter intentFilter = new IntentFilter("com.xm.NewAlarmAction");
        registerLocalReceiver(alarmReceiver, intentFilter);

        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction(AppConstants.ALARM_ACTION);
    }


    /**
     * Registers a receiver of the app's own broadcasts: from API 33 it is registered as not
     * exported, as apps targeting API 34 must say.
     */
    public void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Acts only while AppInfoUtil reports this activity class as active. It passes each alarm to
     * every registered listener. For alarm type 40, when the device monitor knows the camera, it
     * also shows the call-request dialog.
     */
    private class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.xm.NewAlarmAction")) {
                if (AppInfoUtil.isActivityActive(BaseActivity.this, BaseActivity.this.getClass())) {
                    // The play button is offered only on V2MainActivity; on other screens the
                    // dialog only acknowledges the alarm.
                    boolean isDevListActivity = BaseActivity.this.getClass().getName().equals("com.pelrelio.activity.main.V2MainActivity");
                    DbXmAlarm dbXmAlarm = (DbXmAlarm) intent.getSerializableExtra("ActionData");
                    if (dbXmAlarm != null) {
                        // Iterates a copy, so a listener may register or unregister during the
                        // callback without a ConcurrentModificationException.
                        for (AlarmChangeListener listener : new ArrayList<AlarmChangeListener>(alarmListeners)) {
                            listener.onAlarmUpdated(true, dbXmAlarm);
                        }
                    }
                    if (dbXmAlarm != null && dbXmAlarm.getAlarmType() == 40) {
                        AppLog.log("onReceieve call alarm cameraId:" + dbXmAlarm.getCameraId());
                        // The monitor is fetched by tag. If there is no monitor, or it has no
                        // device for the camera id, no dialog appears.
                        DeviceMonitor deviceMonitor = (DeviceMonitor) TagRegistry.get("TAG_DEV_MONITOR");
                        if (deviceMonitor != null) {
                            DeviceItem device = deviceMonitor.getDevice(dbXmAlarm.getCameraId());
                            if (device != null) {
                                showCallRequestDialog(device, isDevListActivity);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Listeners are notified in the order they were registered.
     */
    private final List<AlarmChangeListener> alarmListeners = new ArrayList<AlarmChangeListener>();

    /** The listener is told of each new alarm this screen receives (com.xm.NewAlarmAction). */
    public void registerAlarmListener(AlarmChangeListener listener) {
        // Duplicates, judged by equals, are ignored, so each listener hears an alarm only once.
        if (!alarmListeners.contains(listener)) {
            alarmListeners.add(listener);
        }
    }

    public void unregisterAlarmListener(AlarmChangeListener listener) {
        alarmListeners.remove(listener);
    }

    /**
     * Overload without a mode argument. It opens the same private file as the preferences field
     * and also works before onCreate.
     */
    public SharedPreferences getPreferences() {
        return this.getSharedPreferences("SHAREDPERENCES_NAME", MODE_PRIVATE);
    }

    /**
     * 插入值
     */
    public void putString2(String key, String value) {
        // commit writes synchronously on the calling thread before returning.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 写入boolean值
     */
    public void putBoolean2(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Alias of putBoolean2.
     */
    public void putBooleanPref(String key, boolean value) {
        putBoolean2(key, value);
    }

    /**
     * Alias of getBoolean2.
     */
    public boolean getBooleanPref(String key, boolean defaultValue) {
        return getBoolean2(key, defaultValue);
    }

    /**
     * get bool value
     */
    public boolean getBoolean2(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * 得到值
     */
    public String getString2(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * 删除值
     */
    public void removePreference(String key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }


    protected void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // A null view is ignored.
        if (v != null)
            imm.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }


    protected void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Ratio of the current music-stream volume to its maximum; for example, 6 of 15 gives 0.4.
     */
    public float getVolumeRatio() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float percent = (float) current / (float) max;
        return percent;
    }

    /**
     * The callback passed to the dispatcher's constructor shows a generic unknown-error toast and
     * reports the error as handled.
     */
    private ErrorDispatcher eventDispatcher = new ErrorDispatcher(new ErrorCallback() {
        @Override
        public boolean handleError(int msgCode, int errorCode) {
            ToastUtil.show(getDialogContext(), R.string.unkown_err);
            return true;
        }
    });

    public void addErrorHandler(ErrorCallback model) {
        eventDispatcher.register(model);
    }

    /**
     * Returns false without dispatching once the activity is destroyed. Both codes are narrowed to
     * int, which keeps the low 32 bits, so 4294967297L becomes 1.
     */
    public boolean dispatchError(long msgCode, long errorCode) {
        if (destroyed) {
            return false;
        }
        return eventDispatcher.handleError((int) msgCode, (int) errorCode);
    }

    public boolean handleXmError(int errId, int errCode) {
        return dispatchError(errId, errCode);
    }

    /**
     * Exposes the dispatcher as a plain ErrorCallback, so other code can feed errors into this
     * activity's callback chain.
     */
    public ErrorCallback getEventDispatcher() {
        return eventDispatcher;
    }

    public void animateIn() {
        ActivityAnimator.enter(this);
    }

    /**
     * Starts the activity first, then applies the enter transition.
     */
    public void startActivityWithAnimation(Class activity) {
        startActivityPlain(activity);
        animateIn();
    }

    public void playOpenTransition() {
        animateIn();
    }

    public void animateOut() {
        ActivityAnimator.exit(this);
    }

    /**
     * Uses the exit transition instead of the enter one.
     */
    public void startActivityWithExitAnimation(Class activityClass) {
        startActivityPlain(activityClass);
        animateOut();
    }

    public void startActivityPlain(Class activity) {
        Intent intent = new Intent(this, activity);
        startActivity(intent);
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Each registration also counts one showLoadingDialog with a cancel button, so it must be
     * paired with unregisterLoadingDialog. Registering the same listener twice stores it once but
     * counts two shows.
     */
    public void registerLoadingDialog(BackKeyDialog.BackKeyListener listener) {
        AppLog.log("====deviceplayActivity==showLoadingDialog== " + listener.hashCode());
        loadingDialogs.put(listener.hashCode(), listener);
        showLoadingDialog(R.string.loading, true, R.string.canceling);
    }

    /**
     * Removes the listener by hashCode and counts down one show. The dialog closes only when the
     * count reaches zero.
     */
    public void unregisterLoadingDialog(BackKeyDialog.BackKeyListener listener) {
        AppLog.log("====deviceplayActivity==closeLoadingDialog==　" + listener.hashCode() + " isDestoryed " + destroyed);
        loadingDialogs.remove(listener.hashCode());
        dismissLoadingDialog();
    }

    /**
     * Runs from both the cancel button and the back key. While the dialog is showing with
     * listeners registered, it switches to the canceling text, then calls every listener with the
     * dialog. An exception from one listener stops the rest, and it is swallowed without a trace.
     */
    private void cancelLoading() {
        AppLog.log("====deviceplayActivity==onLoadCancel== ");
        try {
            if (loadingDialog != null && loadingDialog.isShowing() && loadingDialogs.size() > 0) {
                loadingDialog.setMessage(getDialogContext().getString(R.string.canceling));
                loadingDialog.reset();
            }
            for (int i = 0; i < loadingDialogs.size(); i++) {
                int key = loadingDialogs.keyAt(i);
                BackKeyDialog.BackKeyListener listener = loadingDialogs.get(key);
                listener.onBackKey(loadingDialog);
            }
        } catch (Exception e) {

        }
    }

    public void hideLoading() {
        dismissLoadingDialog();
    }

    /**
     * Does nothing while the dialog is showing, so in that case it does not add to the count. Two
     * showLoading calls followed by one hideLoading therefore close the dialog.
     */
    public void showLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        } else {
            showLoadingDialog(R.string.loading, false, 0);
        }
    }

    //msg:loading_text,hasCancelButton,cancelString

    public void showLoadingDialog(int loadingText, boolean hasCancel, int cancelText) {
        // Off the main thread the request is packed into a message: hasCancel goes in obj and the
        // two text ids in arg1 and arg2. LifecycleHandler then replays it on the main thread.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            Message msg = handler.obtainMessage(MSG_SHOW_DIALOG);
            msg.obj = hasCancel;
            msg.arg1 = cancelText;
            msg.arg2 = loadingText;
            handler.sendMessage(msg);
            return;
        }
        try {
            // Only the first of several overlapping calls shows the dialog; later calls just
            // count. After two shows, one dismiss leaves the dialog open and the second closes it.
            if (loadingCount.get() > 0) {
                loadingCount.addAndGet(1);
                return;
            } else {
                loadingCount.addAndGet(1);
            }
            if (loadingDialog == null)
                loadingDialog = new BackKeyDialog(this, R.style.style_load_dialog);
            if (hasCancel) {
                loadingDialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelLoading();
                    }
                });
            }
            loadingDialog.setMessage(loadingText);
            loadingDialog.setCancelable(false);
            // After onDestroy the dialog is not shown, though the count still rises.
            if (!destroyed) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only on the call that opened the dialog, or after an exception. The early return
        // for an already counted call skips it.
        loadingDialog.setBackKeyListener(loadingListener);
    }

    /**
     * Built with its display options on first use and reused after that.
     */
    public HighLight getHighLight() {
        if (highLight != null) {
            return highLight;
        }
        highLight = new HighLight(this);
        highLight.autoRemove(true).intercept(true).shadow(true).lineType(HighLight.LineType.FULL_LINE).lineWidth(0.5f).lineColor(getResources().getColor(R.color.color_red));
        return highLight;
    }

    /**
     * Mirror of showLoadingDialog. Off the main thread it reposts itself. On the main thread it
     * counts down, and it closes the dialog only when the count was at most one.
     */
    public void dismissLoadingDialog() {

        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
            return;
        }
        try {
            if (loadingCount.get() > 1) {
                loadingCount.decrementAndGet();
                return;
            } else {
                loadingCount.decrementAndGet();
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * hintName labels the positive button and btnName labels the negative one.
     */
    public ConfirmDialog createDialog(int titleRes, int dialogRes, String hintName, String btnName, ConfirmListener listener, DialogCancelListener cancelListener) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessageRes(dialogRes).setTitleRes(titleRes).setNegativeButton(btnName, cancelListener).setPositiveButton(hintName, listener);
        return dialog;
    }

    /**
     * 设置标题
     */
    protected void setTitleRes(int resid) {
        ((TextView) findViewById(R.id.tv_bar_title)).setText(resid);
        // The back button is bound to onClick, so a press reaches onPageAction with btn_bar_back.
        // The default onPageAction does nothing with it.
        bindClickById(R.id.btn_bar_back);
    }

    protected void setTitleText(String title) {
        setBarTitle(title);
    }

    protected void setBarTitle(String title) {
        ((TextView) findViewById(R.id.tv_bar_title)).setText(title);
        bindClickById(R.id.btn_bar_back);
    }

    /**
     * 设置标题，返回按钮调用onBackPressed
     */
    protected void setTitleWithBack(String title) {
        ((TextView) findViewById(R.id.tv_bar_title)).setText(title);
        // Unlike setBarTitle, here the back button calls onBackPressed directly.
        findViewById(R.id.btn_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    protected void setTitleWithBackRes(int resid) {
        setTitleWithBack(getString(resid));
    }

    /**
     * Routes clicks on the view to onClick and from there to onPageAction. Returns null without
     * binding when the id is not in the layout.
     */
    public View bindClickById(int ViewId) {
        View view = findViewById(ViewId);
        if (view == null) return null;
        view.setOnClickListener(this);
        return view;
    }

    /**
     * Closes this activity and plays the exit transition.
     */
    @Override
    public void onBackPressed() {
        finish();
        animateOut();
    }

    /**
     * Every key-up returns true, so all key-up events are consumed here. The back key runs
     * onBackPressed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return true;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        onPageAction(v.getId());
    }

    /**
     * Subclasses override this to act on clicks; the default ignores the id.
     */
    protected void onPageAction(int actionId) {}

    /**
     * The default background action broadcasts an appbackground intent.
     */
    protected void onAppBackground() {sendBroadcast(new Intent("appbackground"));}

    /**
     * Any previous worker's looper is quit before the handler is replaced, so only one worker
     * handler is kept per activity.
     */
    public void startWorkerThread() {
        if (workerHandler != null)
            workerHandler.getLooper().quit();
        workerHandler = HandlerFactory.create(this);
    }

    public void startWorkerThread(HandlerFactory.WorkerCallback callback) {
        if (workerHandler != null)
            workerHandler.getLooper().quit();
        workerHandler = HandlerFactory.create(this, callback);
    }

    /**
     * Runs once, when the main queue first goes idle after onCreate.
     */
    protected void onIdle() {}

    /**
     * Context used for the generic error toast and the canceling text. Subclasses can override it.
     */
    protected Context getDialogContext() {
        return this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        setActivityState(this, ActivityRecord.STATE_PAUSED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setActivityState(this, ActivityRecord.STATE_RESUMED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setActivityState(this, ActivityRecord.STATE_STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the pending message first restarts the one-second wait, so repeated stops lead
        // to a single check.
        handler.removeMessages(MSG_APP_BACKGROUND);
        handler.sendEmptyMessageDelayed(MSG_APP_BACKGROUND, 1000);
        setActivityState(this, ActivityRecord.STATE_STOPPED);
    }


    /**
     * A static class holds no implicit reference to the activity; WeakHandler supplies the
     * activity to handleMessage.
     */
    private static class LifecycleHandler extends WeakHandler<BaseActivity> {

        private LifecycleHandler(BaseActivity runner) {
            super(runner);
        }

        @Override
        public void handleMessage(BaseActivity activity, Message msg) {

            // Acts only if the app is still in the background when the delayed message runs.
            if (msg.what == MSG_APP_BACKGROUND) {
                if (AppInfoUtil.isAppInBackground(activity)) {
                    activity.onAppBackground();
                }
                return;
            } else if (msg.what == MSG_DISMISS_DIALOG) {
                activity.dismissLoadingDialog();
            } else if (msg.what == MSG_SHOW_DIALOG) {
                // Unpacks the message in the order showLoadingDialog packed it: arg2 is the
                // loading text, obj the cancel flag and arg1 the cancel text.
                activity.showLoadingDialog(msg.arg2, (Boolean) msg.obj, msg.arg1);
            }

        }

    }

    /**
     * State of one activity in the static registry. The values follow lifecycle order, with -1
     * before the first update.
     */
    public static class ActivityRecord {
        /**
         * Has no initializer, so its value is 0.
         */
        public static int STATE_DESTROYED;
        public static int STATE_CREATED = 1;
        public static int STATE_STARTED = 2; //onStart后
        public static int STATE_RESUMED = 3;//onResume后
        public static int STATE_PAUSED = 4;//onPause后
        public static int STATE_STOPPED = 5;

        /**
         * Weak, so the registry never keeps a finished activity alive.
         */
        WeakReference<BaseActivity> activityRef;
        int state = -1;

        ActivityRecord(BaseActivity activity) {
            activityRef = new WeakReference<BaseActivity>(activity);
        }
    }

    protected void setFullScreen(boolean fullScreen) {
        if (!fullScreen) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }


    /**
     * Only the latest requester is kept. onRequestPermissionsResult routes the result to it.
     */
    private Object permissionCaller;

    /**
     * Creates the helper if it is missing, then records caller so the result can be delivered back
     * to it.
     */
    public void requestPermissions(Object caller, PermissionUtils.PermissionType permissionType, int requestCode) {
        if (permissionHelper == null) {
            permissionHelper = new PermissionUtils();
        }
        this.permissionCaller = caller;
        permissionHelper.request(caller, permissionType, requestCode);
    }

    /**
     * Objects that are not a PermissionCallback are ignored.
     */
    public void addPermissionCallback(Object object) {
        if (object instanceof PermissionCallback) {
            PermissionUtils.addCallback((PermissionCallback) object);
        }
    }

    public void removePermissionCallback(Object object) {
        if (object instanceof PermissionCallback) {
            PermissionUtils.removeCallback((PermissionCallback) object);
        }
    }

    /**
     * Routes by the caller's type. An activity or fragment caller gets the result directly; any
     * other caller, including null, goes to the generic overload.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissionCaller instanceof Activity) {
            PermissionGen.onRequestPermissionsResult((Activity) permissionCaller, requestCode, permissions, grantResults);
        } else if (permissionCaller instanceof Fragment) {
            PermissionGen.onRequestPermissionsResult((Fragment) permissionCaller, requestCode, permissions, grantResults);
        } else {
            PermissionGen.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * With isShowPlayBtn, the positive button opens the device's play screen. Otherwise the
     * negative button is hidden and the positive one only dismisses. The dialog is built once;
     * later calls rewrite it and show it again.
     */
    private void showCallRequestDialog(final DeviceItem device, boolean isShowPlayBtn) {
        if (alarmDialog == null) {
            alarmDialog = new ConfirmDialog(this);
            alarmDialog.setCancelable(false);
            alarmDialog.setTitle(getString(R.string.device_name) + device.getDevice().getmName());
            if (isShowPlayBtn) {
                alarmDialog.setMessageRes(R.string.call_request);
                alarmDialog.setPositiveButton(R.string.record_goto_look, new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        playAlarmCamera(device);
                    }
                });
            } else {
                alarmDialog.setMessageRes(R.string.call_request_know);
                alarmDialog.hideNegativeButton();
                alarmDialog.setPositiveButton(R.string.app_msg_ok, new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        alarmDialog.dismiss();
                    }
                });
            }
        } else {
            alarmDialog.setTitle(getString(R.string.device_name) + device.getDevice().getmName());
            if (isShowPlayBtn) {
                alarmDialog.setMessageRes(R.string.call_request);
                alarmDialog.setPositiveButton(R.string.record_goto_look, new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        playAlarmCamera(device);
                    }
                });
            } else {
                alarmDialog.setMessageRes(R.string.call_request_know);
                alarmDialog.hideNegativeButton();
                alarmDialog.setPositiveButton(R.string.app_msg_ok, new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        alarmDialog.dismiss();
                    }
                });
            }
        }
        alarmDialog.show();
    }

    /**
     * Fetches the device again by camera id from the monitor and returns silently if the monitor
     * or the device is missing. The online check uses the item passed in.
     */
    private void playAlarmCamera(final DeviceItem device) {
        DeviceMonitor deviceMonitor = (DeviceMonitor) TagRegistry.get("TAG_DEV_MONITOR");
        if (deviceMonitor == null) {
            return;
        }
        final DeviceItem deviceItem = deviceMonitor.getDevice(device.getDevice().getmCameraId());
        if (deviceItem == null) {
            return;
        }
        AppLog.log("onReceieve call alarm goToPlay:" + deviceItem.isOnline() + "===" + deviceItem.getDevice().getmCameraId());
        if (device.isOnline()) {
            // Devices with owner type 3 first get a management connection to their IPC address and
            // TCP port. The loading dialog covers the wait, and both outcomes close it before the
            // toast or the play screen.
            if (deviceItem.getDevice().getmOwnerType() == 3) {
                XmDevice xmDevice = deviceItem.getDevice();
                XmMgrBaseConnect mgrBaseConnect = new XmMgrBaseConnect(2, xmDevice.getmIpcIp(),
                        xmDevice.getmIpcTcpPort(), xmDevice.getmCameraId());
                showLoading();
                xmSystem.xmSetMgrConnect(mgrBaseConnect, new OnXmSimpleListener() {
                    @Override
                    public void onErr(XmErrInfo err) {
                        dismissLoadingDialog();
                        ToastUtil.show(BaseActivity.this, R.string.communication_failed);
                    }

                    @Override
                    public void onSuc() {
                        dismissLoadingDialog();
                        startPlayActivity(deviceItem);
                    }
                });
            } else {
                startPlayActivity(deviceItem);
            }

        } else {
            ToastUtil.show(this, R.string.camera_is_not_online);
        }
    }

    /**
     * The play screen receives only the camera id, under the key ID.
     */
    private void startPlayActivity(DeviceItem deviceItem) {
        Intent intent = new Intent(BaseActivity.this, V2DevicePlayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("ID", deviceItem.getDevice().getmCameraId());
        intent.putExtras(bundle);
        startActivity(intent);
        animateIn();
    }


    /**
     * Single slot: each setActivityResultCallback call replaces the previous callback.
     */
    ActivityResultCallback activityResultCallback;

    public void setActivityResultCallback(ActivityResultCallback callback) {
        activityResultCallback = callback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The framework handles the result first. Then the callback, if one is set, sees every
        // request code.
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultCallback != null) {
            activityResultCallback.onResult(requestCode, resultCode, data);
        }
    }
}
