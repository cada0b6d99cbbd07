/*
 * Runs the controls of a device live and playback screen for the current playback channel. It
 * wires views found in the activity's decor view to touch and click handlers, and observes
 * LiveData in the shared VmPlay view model, the per-device TaskRunner and the PlaybackManager
 * singleton to update time, bitrate, definition, battery, recording, talk, volume and PTZ
 * overlays. User actions are forwarded to PwSdk for the channel taken from PlaybackManager: drag,
 * pinch, PTZ moves, capture, recording, rotation and tab switches. Blocking SDK work mostly runs
 * on ThreadExeUtil global threads. The subclass-supplied handlerCleanScreen receives delayed
 * "clean" messages and immediate "show" or "switch" messages that hide or reveal controls.
 */
package com.pw.app.ipcpro.presenter.device.play;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.ui.dialog.ConfirmCancelDialog;
import app.ui.dialog.ProgressDialog;
import app.ui.dialog.SingleButtonDialog;
import app.cache.client.ClientInfoCache;
import app.device.cache.DeviceManager;
import app.device.cache.PlaybackManager;
import app.mapping.DefinitionMapper;
import app.model.PlaybackInfo;
import app.task2.TaskRunner;
import app.task2.TaskRunnerPool;
import app.file.StoragePaths;
import app.prefs.AppPrefs;
import app.audio.capture.ToastUtil;
import lib.log.core.Logger;
import app.navigation.ActivityNavigator;
import app.activity.ActivityResultCallback;
import app.activity.ActivityResultHost;
import app.click.ThrottleClickListener;
import app.display.Density;
import app.gallery.MediaStoreFacade;
import app.resources2.ResourceUtils;
import app.ipc.common.base.util.VersionUtil;
import app.device2.VersionUtils;
import app.lifecycle.NonNullObserver;
import app.files.FileUtils2;
import app.callback.ResponseResult;
import app.date.DateFormatUtils;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.pw.app.ipcpro.component.device.play.DialogVideoDefinitionSelect;
import com.pw.app.ipcpro.component.device.setting.cloud.ActivityCloud;
import com.pw.app.ipcpro.component.main.appsetting.ActivityAppSettingMall;
import com.pw.app.ipcpro.presenter.base.LifecycleEventObserverBase;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewmodel.device.play.VmPlay;
import com.pw.app.ipcpro.widget.drawable.LayeredIcons;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.player.PwSdkPlayerBind;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.constant.setting.ConstantSupportTimezone;
import com.pw.sdk.core.model.PwDevice;
import com.pw.sdk.core.model.PwModCloudInfo;
import com.pw.sdk.core.model.PwModGPoint;
import com.pw.sdk.core.model.PwModGuardCFG;
import com.pw.sdk.core.model.PwModLowPowerState;
import com.pw.sdk.core.model.PwModPointInFrame;
import com.pw.sdk.core.model.PwModPtzGuard;
import com.pw.sdk.core.model.PwModRect;
import com.pw.sdk.core.model.PwModSize;
import com.pw.sdk.core.model.PwModTfState;
import com.pw.sdk.core.model.PwModTimeZone;
import com.pw.sdk.core.model.common.PwModelCommonVectorInt2;
import com.pw.sdk.core.param.response.ResponseObject;
import com.melmero.R;
import com.un.componentax.widget.tablayout.LinearLayoutTab;
import com.un.componentax.widget.tablayout.OnTabChangeNotify;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PresenterRealPlayBase extends PresenterAndroidBase {
    /**
     * Scoped to mFragmentActivity in initData, so every fragment of the same activity shares one
     * instance. It stays null until initData runs, and the click handlers and observers below
     * dereference it.
     */
    VmPlay vm;

    /**
     * Looked up in onInitView; the talk-data observer skips updates while either of these views is
     * null.
     */
    ProgressBar vTalkIcon;
    LinearLayout vTalkLayout;

    /**
     * Shown briefly by the volume observer, which calls setVolumeImage to pick the icon in
     * vIVVolume.
     */
    LinearLayout vVolumeLayout;
    AppCompatImageView vIVVolume;

    /**
     * Read only when recordState turns 1: when true the idle record icon is tinted white instead
     * of the theme's primary content color. It is protected so a subclass can set it.
     */
    protected boolean isDark = false;
    /**
     * Never assigned in this class, so every send, cancel and remove helper below does nothing
     * until a subclass assigns a handler. What each message code does is decided by that handler.
     */
    protected Handler handlerCleanScreen;
    /**
     * Consecutive message codes 1 to 5; handlerCleanScreen tells them apart by Message.what.
     */
    public static final int MSG_CLEAN = 1;
    public static final int MSG_SHOW_OTHER = MSG_CLEAN + 1;
    public static final int MSG_SHOW_PTZ = MSG_SHOW_OTHER + 1;
    public static final int MSG_SWITCH_OTHER = MSG_SHOW_PTZ + 1;
    public static final int MSG_SWITCH_PTZ = MSG_SWITCH_OTHER + 1;
    /**
     * Delay in milliseconds before MSG_CLEAN is delivered, so controls stay up for 3 s after the
     * last touch or PTZ tick.
     */
    public static final int CLEAN_DELAY_MILLI = 3000;


    /**
     * Posts one delayed MSG_CLEAN without removing earlier ones, so two calls in a row queue two
     * messages. Callers that want the countdown restarted use resendCleanMsg instead.
     */
    protected void sendCleanMsg() {
        if (null != handlerCleanScreen) {
            Message message = Message.obtain();
            message.what = MSG_CLEAN;
            handlerCleanScreen.sendMessageDelayed(message, CLEAN_DELAY_MILLI);
        }
    }


    /**
     * Removes only pending MSG_CLEAN messages; queued show and switch messages are left in place.
     */
    protected void cancelCleanMsg() {
        if (null != handlerCleanScreen) {
            handlerCleanScreen.removeMessages(MSG_CLEAN);
        }
    }

    /**
     * Called when EventTouch detects a single tap. MSG_SWITCH_OTHER is posted first, and
     * MSG_SWITCH_PTZ follows only when PlaybackManager reports playback info whose type is 1. When
     * the info is null or the lookup throws, only the first message goes out.
     */
    protected void sendSwitchMsg() {
        if (null != handlerCleanScreen) {
            Message message = Message.obtain();
            message.what = MSG_SWITCH_OTHER;
            handlerCleanScreen.sendMessage(message);
        }

        PlaybackInfo stateData = null;
        // Any exception from the lookup is swallowed and stateData stays null, so a failed lookup
        // is handled like missing data.
        try {
            stateData = PlaybackManager.getInstance().playbackInfo.getValue();
        } catch (Exception exc) {

        }
        if (null == stateData) {
            return;
        } else if (stateData.getType() != 1) {
            return;
        }

        //如果有云台操作，显示另外一个标志
        if (null != handlerCleanScreen) {
            Message message = Message.obtain();
            message.what = MSG_SWITCH_PTZ;
            handlerCleanScreen.sendMessage(message);
        }
    }

    /**
     * Same two-step pattern as sendSwitchMsg, but with the SHOW codes: MSG_SHOW_OTHER is always
     * posted, and MSG_SHOW_PTZ only when the playback type is 1.
     */
    protected void sendShowMsg() {
        if (null != handlerCleanScreen) {
            Message message = Message.obtain();
            message.what = MSG_SHOW_OTHER;
            handlerCleanScreen.sendMessage(message);
        }

        PlaybackInfo stateData = null;
        try {
            stateData = PlaybackManager.getInstance().playbackInfo.getValue();
        } catch (Exception exc) {

        }
        if (null == stateData) {
            return;
        } else if (stateData.getType() != 1) {
            return;
        }

        //如果有云台操作，显示另外一个标志
        if (null != handlerCleanScreen) {
            Message message = Message.obtain();
            message.what = MSG_SHOW_PTZ;
            handlerCleanScreen.sendMessage(message);
        }
    }

    /**
     * Restarts the 3 s countdown by dropping pending MSG_CLEAN messages before posting a new one.
     * PtzTouch calls this on every repeat tick from its Timer thread; Handler message calls may be
     * made from any thread.
     */
    protected void resendCleanMsg() {
        cancelCleanMsg();
        sendCleanMsg();
    }

    /**
     * Called from the lifecycle observer's onDestroy; clears pending clean, show-other and
     * show-PTZ messages.
     */
    protected void destroyCleanHandler() {
        if (null != handlerCleanScreen) {
            handlerCleanScreen.removeMessages(MSG_CLEAN);
            handlerCleanScreen.removeMessages(MSG_SHOW_OTHER);
            handlerCleanScreen.removeMessages(MSG_SHOW_PTZ);
        }
    }

    /**
     * Player binding shared by the drag and pinch handling, the rotation observer and the zoom
     * reset. bindPlayer binds it to the current channel each time the fragment starts.
     */
    PwSdkPlayerBind paramPlayer = new PwSdkPlayerBind();

    /**
     * Holds the security-prompt slide animation; the tip observer checks isStarted on it so a
     * second slide is not started while one is running.
     */
    ObjectAnimator anim = null;


    /**
     * Stops an active recording quietly, with isManual false and so no toasts, when recordState is
     * 2; a null or other state does nothing. It runs before a tab switch, when
     * liveDataSwitchPlayBackStopRecord reports 1, and in goBack.
     */
    protected void checkStopRecord() {

        //判断退出前有没有停止录像
        Integer datRecordState = vm.recordState.getValue();
        if (null == datRecordState)
            return;

        if (datRecordState == 2) {
            stopRecord(false);
        }
    }

    /**
     * Takes a snapshot of the current channel into an app path from StoragePaths and toasts the
     * result. On success it copies the file into the gallery under Pictures/<app name>/<account>/
     * and then deletes the temporary file.
     */
    private void capture() {
        int cameraId = PlaybackManager.getInstance().getPlaybackChannel();
        final String account = ClientInfoCache.getInstance().clientInfoHolder.getValue().getAccount();
        final String path = StoragePaths.capturePath(mFragmentActivity, account, cameraId);
        boolean suc = PwSdk.PwModuleMedia.capture(cameraId, path);
        ToastUtil.showToastById(mFragmentActivity, suc ? R.string.str_success : R.string.str_failed);
        if (suc) {
            // The gallery folder is relative, e.g. "Pictures/<app name>/<account>/"; the trailing
            // slash is part of the format.
            final String path2 = String.format("%s/%s/%s/", Environment.DIRECTORY_PICTURES, VersionUtil.getAppName(mFragmentActivity), account);
            MediaStoreFacade.saveToGallery(mFragmentActivity, path, path2);
            FileUtils2.deleteRecursively(path);
        }
    }

    /**
     * Toggles recording. State 0 or 1 starts a recording to a new path and sets state 2, while
     * state 2 stops it as a manual stop. A null state, or any other value, does nothing. The
     * recordState observer redraws the record icon after each change.
     */
    protected void record() {
        Integer datRecordState = vm.recordState.getValue();
        if (null == datRecordState) {
            return;
        }
        int type = PlaybackManager.getInstance().getPlaybackChannel();
        if (datRecordState == 1 || datRecordState == 0) {
            final String account = ClientInfoCache.getInstance().clientInfoHolder.getValue().getAccount();
            final String path = StoragePaths.recordPath(mFragmentActivity, account, type);
            // Stored in the shared view model before recording starts, because stopRecord reads
            // the path later from another handler.
            vm.recordPath = path;
            PwSdk.PwModuleMedia.startRecord(type, path);
            vm.recordState.setValue(2);
        } else if (datRecordState == 2) {
            stopRecord(true);
        }
    }

    /**
     * The SDK stop result decides the outcome. A result of 0 or less means nothing is saved, with
     * a "too short" toast only for manual stops. A positive result copies vm.recordPath into
     * Movies/<app name>/<account>/ and deletes the source. In every branch, including a caught
     * save error, recordState ends at 1.
     */
    protected void stopRecord(final boolean isManual) {
        int type = PlaybackManager.getInstance().getPlaybackChannel();
        int res = PwSdk.PwModuleMedia.stopRecord(type);
        if (res <= 0) {
            if (isManual) {
                ToastUtil.showToastById(mFragmentActivity, R.string.str_recording_time_is_too_short);
            }
        } else {
            try {
                final String account = ClientInfoCache.getInstance().clientInfoHolder.getValue().getAccount();
                final String path2 = String.format("%s/%s/%s/", Environment.DIRECTORY_MOVIES, VersionUtil.getAppName(mFragmentActivity), account);
                // When the recorded file does not exist nothing is copied, and no success toast is
                // shown even for a manual stop.
                if (FileUtils2.exists2(vm.recordPath)) {
                    MediaStoreFacade.saveToGallery(mFragmentActivity, vm.recordPath, path2);
                    FileUtils2.deleteRecursively(vm.recordPath);

                    if (isManual) {
                        ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                    }
                }
            } catch (Exception e) {
                // Save errors are only logged; the state is still reset to 1 below, so the UI
                // returns to idle.
                Logger.error("[PresenterRealPlayBase]stopRecord saveFile has error=%s", e.getMessage());
            }

        }
        // Runs after both branches, so a failed or too-short recording still ends in the idle
        // state.
        vm.recordState.setValue(1);
    }

    /**
     * Picks the purchase flow from the use_cloud_plan boolean resource. When true it opens the
     * mall page with the device MAC as page_uuid. Otherwise it opens ActivityCloud for a result
     * and, once that returns, syncs the cloud order for the current channel on a global thread.
     * The cast requires the hosting activity to implement ActivityResultHost, or a
     * ClassCastException is thrown.
     */
    private void toBuyCloud() {
        if (ResourceUtils.getBool(mFragmentActivity, R.bool.use_cloud_plan)) {
            int deviceId = PlaybackManager.getInstance().getPlaybackChannel();
            PwDevice device = DeviceManager.getInstance().getDeviceById(deviceId);
            Intent intent = new Intent(mFragmentActivity, ActivityAppSettingMall.class);
            intent.putExtra("pageSign", 0);
            intent.putExtra("page_url", "");
            intent.putExtra("page_uuid", device.getMac());
            mFragmentActivity.startActivity(intent);
        } else {
            Intent intent = new Intent(mFragmentActivity, ActivityCloud.class);
            intent.putExtra("pageSign", 0);
            intent.putExtra("needGuide", false);
            ActivityNavigator.startActivityForResult((ActivityResultHost) mFragmentActivity, intent, new ActivityResultCallback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    ThreadExeUtil.execGlobal("OnActResult", new Runnable() {
                        @Override
                        public void run() {
                            PwSdk.PwModuleDevice.syncCloudOrder(PlaybackManager.getInstance().getPlaybackChannel());
                        }
                    });
                }
            });
        }
    }


    /**
     * Registered on the fragment lifecycle in onBeforeInit. onStart rebinds the player every time
     * the fragment starts, including on return from the background, and onDestroy drops pending
     * screen messages.
     */
    private LifecycleEventObserverBase lifecycleEventObserver = new LifecycleEventObserverBase() {
        @Override
        public void onDestroy() {
            super.onDestroy();
            destroyCleanHandler();
        }

        @Override
        public void onStart() {
            bindPlayer();
        }
    };


    /**
     * Binds paramPlayer to whatever channel PlaybackManager reports at call time.
     */
    public void bindPlayer() {
        int playType = PlaybackManager.getInstance().getPlaybackChannel();
        paramPlayer.bindDevice(playType);
    }

    /**
     * The observer is added before the other init steps, so the first onStart already rebinds the
     * player.
     */
    @Override
    public void onBeforeInit() {
        mFragment.getLifecycle().addObserver(lifecycleEventObserver);
    }

    /**
     * Touch handling for a video view. One finger drags the image through paramPlayer pan deltas,
     * two fingers pinch-zoom around the centre where the pinch began, and a release without drag
     * or pinch sends the switch messages. Each touch cancels the auto-hide on down and restarts it
     * on release. TYPE_UNION adds a GestureDetector whose confirmed single tap sends a PTZ goto
     * through OnUnionControl.
     */
    class EventTouch implements View.OnTouchListener {
        static final int TYPE_VIDEO = 0;
        static final int TYPE_UNION = 1;

        int mType = TYPE_VIDEO;
        static final float MUILTY = 0.2f;

        public EventTouch(int type) {
            mType = type;
            if (mType == TYPE_UNION) {
                onUnionControl = new OnUnionControl();
                gd = new GestureDetector(mFragmentActivity, onUnionControl);
            }
        }

        /**
         * Previous single-finger position; each move sends only the change since the last applied
         * event, so the deltas are incremental.
         */
        int lastX = 0;
        int lastY = 0;

        /**
         * Where the first finger went down; the 12 px tap test measures from here, not from the
         * last event.
         */
        int downX = 0;
        int downY = 0;

        /**
         * Previous positions of pointers 0 and 1, used to work out the change in their distance on
         * each move.
         */
        int lastX0 = 0;
        int lastX1 = 0;

        int lastY0 = 0;
        int lastY1 = 0;

        /**
         * Pinch centre fixed when the second finger lands; every zoom step of that gesture is
         * anchored here, even if the fingers drift.
         */
        int downCenterX = 0;
        int downCenterY = 0;

        /**
         * isZoom stays true until the next ACTION_DOWN. So after a pinch, moving the one remaining
         * finger does not pan, and lifting it does not count as a tap.
         */
        boolean isZoom = false;
        boolean isSingleTap = true;

        OnUnionControl onUnionControl;


        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Masking with 0xff drops the pointer-index bits, so ACTION_POINTER_DOWN matches no
            // matter which pointer was added.
            int type = motionEvent.getAction() & 0xff;
            switch (type) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) motionEvent.getX();
                    lastY = (int) motionEvent.getY();

                    downX = lastX;
                    downY = lastY;
                    isZoom = false;
                    isSingleTap = true;

                    cancelCleanMsg();

                    break;
                case MotionEvent.ACTION_POINTER_DOWN: {
                    // Only the second finger sets the pinch baseline; a third finger reports a
                    // count of 3 and leaves the baseline untouched.
                    if (motionEvent.getPointerCount() == 2) {
                        //放大
                        lastX0 = (int) motionEvent.getX(0);
                        lastX1 = (int) motionEvent.getX(1);
                        lastY0 = (int) motionEvent.getY(0);
                        lastY1 = (int) motionEvent.getY(1);

                        // Integer midpoint of the two fingers, e.g. x values of 100 and 300 give a
                        // centre x of 200.
                        downCenterX = Math.abs((lastX0 + lastX1) / 2);
                        downCenterY = Math.abs((lastY0 + lastY1) / 2);

                        isZoom = true;
                        isSingleTap = false;
                    }
                }
                break;
                case MotionEvent.ACTION_MOVE:
                    if (motionEvent.getPointerCount() == 1) {
                        if (!isZoom) {
                            int currentX = (int) motionEvent.getX();
                            int currentY = (int) motionEvent.getY();
                            // The delta is last minus current and is then negated, so the player
                            // receives current minus last: a drag from x=100 to x=110 gives deltaX
                            // -10 and setDeltaX(10).
                            int deltaX = lastX - currentX;
                            int deltaY = lastY - currentY;
                            // Moves with no change skip both the player call and the baseline
                            // update.
                            if (deltaX != 0 || deltaY != 0) {
                                paramPlayer.setDeltaX(-deltaX);
                                paramPlayer.setDeltaY(-deltaY);
                                lastX = (int) motionEvent.getX();
                                lastY = (int) motionEvent.getY();
                            }

                            // Once the finger is more than 12 px from the down point on either
                            // axis, the gesture stops being a tap. E.g. a down at (50,50) and a
                            // move to (63,50) gives 13 > 12, so no switch message is sent on
                            // release.
                            if (Math.abs(downX - currentX) > 12 || Math.abs(downY - currentY) > 12) {
                                //区别双击
                                isSingleTap = false;
                            }
                        }
                    } else {
                        //放大
                        int currentX0 = (int) motionEvent.getX(0);
                        int currentX1 = (int) motionEvent.getX(1);
                        int currentY0 = (int) motionEvent.getY(0);
                        int currentY1 = (int) motionEvent.getY(1);

                        // Straight-line distance between the two pointers now and at the last
                        // event. The difference is the zoom step: fingers spreading from 100 px to
                        // 130 px apart send +30, and pinching in sends a negative value.
                        int currentDistance = (int) Math.sqrt((currentX0 - currentX1) * (currentX0 - currentX1) + (currentY0 - currentY1) * (currentY0 - currentY1));
                        int lastDistance = (int) Math.sqrt((lastX0 - lastX1) * (lastX0 - lastX1) + (lastY0 - lastY1) * (lastY0 - lastY1));
                        paramPlayer.setDeltaZoom(currentDistance - lastDistance, downCenterX, downCenterY);

                        // The baseline moves with every event, so the next step measures only the
                        // new change.
                        lastX0 = (int) motionEvent.getX(0);
                        lastX1 = (int) motionEvent.getX(1);
                        lastY0 = (int) motionEvent.getY(0);
                        lastY1 = (int) motionEvent.getY(1);

                        isSingleTap = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!isZoom) {
                        PlaybackManager.getInstance().getPlaybackChannel();
                        if (isSingleTap) {
                            sendSwitchMsg();
                        }
                    }
                    // Every release restarts the 3 s hide countdown that ACTION_DOWN cancelled,
                    // tap or not.
                    sendCleanMsg();
                    break;
            }

            // The touched view is handed over on every event so the tap handler knows its current
            // size when a tap is confirmed.
            if (mType == TYPE_UNION) {
                onUnionControl.setView(view);
            }

            // With a detector, its result is returned. Because OnUnionControl.onDown returns true,
            // the down event is consumed and the view keeps delivering the rest of the gesture.
            // Without a detector every event is consumed.
            if (null != gd) {
                return gd.onTouchEvent(motionEvent);
            } else {
                return true;
            }
        }

        /**
         * Created only in the TYPE_UNION constructor branch, so it stays null for TYPE_VIDEO.
         */
        GestureDetector gd;
    }

    /**
     * Turns a confirmed single tap into a PTZ goto. Screen, image and region of interest are all
     * set to the view's size, so the point is in view pixels over the whole frame. E.g. a tap at
     * (320,180) on a 640x360 view sends point (320,180) inside a 640x360 frame.
     */
    static class OnUnionControl extends GestureDetector.SimpleOnGestureListener {
        View v;


        public void setView(View v) {
            this.v = v;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown is needed for GestureDetector to keep tracking the
            // gesture and report taps.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent ev) {
            int type = PlaybackManager.getInstance().getPlaybackChannel();
            // The view is set by EventTouch before each event reaches the detector; if it is still
            // null, no goto is sent.
            if (null != v) {
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                int w = v.getWidth();
                int h = v.getHeight();
                PwModPointInFrame frame = new PwModPointInFrame();
                frame.setmScreen(new PwModSize(w, h));
                frame.setmImage(new PwModSize(w, h));
                frame.setmPoint(new PwModGPoint(x, y));
                frame.setmShowRoi(new PwModRect(0, 0, w, h));
                PwSdk.PwModuleDevice.unionPtzGoto(type, frame);
            }
            return super.onSingleTapConfirmed(ev);

        }

    }


    /**
     * On a global thread, reads the device time zone and compares its name, ignoring case, with
     * the app's GMT display name; equal names end the check. When they differ and the app zone
     * maps to a number above 0, a confirm dialog is offered, unless the user ignored it within the
     * last 24 hours. Ignore records the current time. Confirm sets the zone number on another
     * global thread behind a progress dialog and toasts the result.
     */
    public void asyncTimeZone(final int deviceId) {
        ThreadExeUtil.execGlobal("Timezone", new Runnable() {
            @Override
            public void run() {
                PwModTimeZone zone = PwSdk.PwModuleDevice.getTimeZone(deviceId);
                final String timezoneSettedString = ConstantSupportTimezone.getGmtDisplayName();
                if (timezoneSettedString.equalsIgnoreCase(zone.getmTimeName())) {
                    return;
                }
                final int timezoneNumber = ConstantSupportTimezone.getTimezoneNumber(timezoneSettedString);
                // A zone number of 0 or less means no dialog is shown.
                if (timezoneNumber > 0) {
                    //检测时间忽略
                    long lastIgnoreTime = AppPrefs.getTimeZoneSyncIgnoreTime(mFragmentActivity);
                    long currentTime = System.currentTimeMillis();
                    long intervalTime = currentTime - lastIgnoreTime;
                    // 24 * 3600 * 1000 = 86,400,000 ms, which fits in an int. E.g. an ignore 10
                    // hours ago gives 36,000,000, which is less, so the dialog is skipped.
                    if (intervalTime < 24 * 3600 * 1000) {
                        return;
                    }

                    ConfirmCancelDialog.getInstance()
                            .setContentText(ResourceUtils.getString2(mFragmentActivity, R.string.str_need_check_time_zone))
                            .setConfirmText(ResourceUtils.getString2(mFragmentActivity, R.string.str_confirm))
                            .setCancelText(ResourceUtils.getString2(mFragmentActivity, R.string.str_ignore))
                            .setOnCancelEvent(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //忽略24个小时
                                    AppPrefs.saveTimeZoneSyncIgnoreTime(mFragmentActivity, System.currentTimeMillis());
                                }
                            })
                            .setOnConfirmEvent(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ProgressDialog.getInstance().show(mFragmentActivity);
                                    ThreadExeUtil.execGlobal("SetTimeZone", new Runnable() {
                                        @Override
                                        public void run() {
                                            boolean isSet = PwSdk.PwModuleDevice.setTimeZoneNo(deviceId, timezoneNumber);
                                            ProgressDialog.getInstance().close();
                                            if (isSet) {
                                                //判断设置是否成功
                                                ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                                            } else {
                                                ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                                            }
                                        }
                                    });
                                }
                            }).show(mFragmentActivity);
                }
            }
        });
    }

    /**
     * Activity-scoped, so the fragment gets the same VmPlay instance as any other fragment of the
     * activity.
     */
    @Override
    public void initData(Fragment fragment) {
        vm = new ViewModelProvider(mFragmentActivity).get(VmPlay.class);
    }

    /**
     * Every view is looked up optionally in the decor view; a layout without a given control just
     * skips its wiring.
     */
    @Override
    public void initViewEvent() {
        View vDecor = mFragmentActivity.getWindow().getDecorView();
        //分辨率
        View vDefinitionLayout = vDecor.findViewById(R.id.vDefinitionLayout);
        if (null != vDefinitionLayout) {
            int cameraId = PlaybackManager.getInstance().getPlaybackChannel();
            PwDevice device = DeviceManager.getInstance().getDeviceById(cameraId);
            // Low-power devices get a null listener, which leaves the definition control without a
            // click action; onInitView also hides its arrow for them.
            if (device != null && device.isLowPower()) { //低功耗设备直接不让点击切换分辨率
                vDefinitionLayout.setOnClickListener(null);
            } else {
                vDefinitionLayout.setOnClickListener(new ThrottleClickListener() {
                    @Override
                    public void onThrottleClick(View view) {
                        DialogVideoDefinitionSelect.getInstance().show(mFragmentActivity);
                    }
                });
            }
        }

        //图联模式
        View vPicUnion = vDecor.findViewById(R.id.vPicUnion);
        if (null != vPicUnion) {
            // The union view gets tap-to-goto as well as drag and pinch.
            vPicUnion.setOnTouchListener(new EventTouch(EventTouch.TYPE_UNION));
        }


        //声音切换
        View vSwitchVoice = vDecor.findViewById(R.id.vSwitchVoice);
        if (null != vSwitchVoice) {
            vSwitchVoice.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onThrottleClick(View view) {
                    // The click only flips the LiveData; the isVoiceEnable observer then applies
                    // the setting to the SDK and swaps the icon. A null value means no toggle.
                    Boolean isVoiceEnable = vm.isVoiceEnable.getValue();
                    if (null == isVoiceEnable) {
                        return;
                    }
                    vm.isVoiceEnable.setValue(!isVoiceEnable);
                }
            });
        }

        //截屏
        View vCapture = vDecor.findViewById(R.id.vCapture);
        if (null != vCapture) {
            vCapture.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onThrottleClick(View view) {
                    // From Android Q on, capture runs directly. On earlier versions STORAGE
                    // permission is requested first, and capture runs only when it is granted; a
                    // denial does nothing.
                    if (VersionUtils.isAndroidQOrLater()) {
                        capture();
                    } else {
                        PermissionUtils permission = PermissionUtils.permission(PermissionConstants.STORAGE);
                        permission.callback(new PermissionUtils.FullCallback() {
                            @Override
                            public void onGranted(List<String> permissions) {
                                capture();
                            }

                            @Override
                            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

                            }
                        });
                        permission.request();
                    }

                }
            });
        }

        //录像
        View vRecord = vDecor.findViewById(R.id.vRecord);
        if (null != vRecord) {
            vRecord.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onThrottleClick(View view) {
                    // Same permission gate as capture: direct from Android Q on, otherwise record
                    // runs only after STORAGE is granted.
                    if (VersionUtils.isAndroidQOrLater()) {
                        record();
                    } else {
                        PermissionUtils permission = PermissionUtils.permission(PermissionConstants.STORAGE);
                        permission.callback(new PermissionUtils.FullCallback() {
                            @Override
                            public void onGranted(List<String> permissions) {
                                record();
                            }

                            @Override
                            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

                            }
                        });
                        permission.request();
                    }

                }
            });
        }

        //全屏
        View vFullScreen = vDecor.findViewById(R.id.vFullScreen);
        if (null != vFullScreen) {
            vFullScreen.setOnClickListener(new ThrottleClickListener() {
                @SuppressLint("SourceLockedOrientationActivity")
                @Override
                public void onThrottleClick(View view) {
                    // Only requests landscape orientation; nothing in this class requests portrait
                    // again.
                    mFragmentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            });
        }
        //云台
        ImageView vPtzLeft = vDecor.findViewById(R.id.vPtzLeft);
        // Each arrow gets its own PtzTouch carrying its direction; arrows missing from the layout
        // are skipped.
        if (null != vPtzLeft) {
            vPtzLeft.setOnTouchListener(new PtzTouch(PtzTouch.VIEW_LEFT));
        }
        ImageView vPtzRight = vDecor.findViewById(R.id.vPtzRight);
        if (null != vPtzRight) {
            vPtzRight.setOnTouchListener(new PtzTouch(PtzTouch.VIEW_RIGHT));
        }
        ImageView vPtzTop = vDecor.findViewById(R.id.vPtzTop);
        if (null != vPtzTop) {
            vPtzTop.setOnTouchListener(new PtzTouch(PtzTouch.VIEW_TOP));
        }
        ImageView vPtzBottom = vDecor.findViewById(R.id.vPtzBottom);
        if (null != vPtzBottom) {
            vPtzBottom.setOnTouchListener(new PtzTouch(PtzTouch.VIEW_BOTTOM));
        }


        //切换cloud TF
        final LinearLayoutTab vTabLayout = vDecor.findViewById(R.id.vTabLayout);
        // Tab tags are compared as strings: onAfter maps "0" to setLivePlayback, "1" to
        // setTfPlaybackNow and "2" to setCloudPlaybackNow.
        if (null != vTabLayout) {
            vTabLayout.setOnTabChangeNotify(new OnTabChangeNotify() {
                @Override
                public boolean onBefore(Object oldTag, final Object newTag) {
                    //判断离线状态
                    if (newTag.equals(String.valueOf(0)) || newTag.equals(String.valueOf(1))) {
                        int type = PlaybackManager.getInstance().getPlaybackChannel();
                        PwDevice device = DeviceManager.getInstance().getDeviceById(type);
                        if (!device.isOnline()) {
                            if (newTag.equals("0")) {
                                ToastUtil.showToastById(mFragmentActivity, R.string.str_deivce_offline_cannot_realplay);
                            } else {
                                ToastUtil.showToastById(mFragmentActivity, R.string.str_deivce_offline_cannot_tf_playback);
                            }
                            return true;
                        }
                    }
                    // A change to a different tab is refused with a toast for shared devices. An
                    // allowed change sets the recording flag, which the observer in initDataEvent
                    // consumes to reset zoom.
                    if (!newTag.equals(oldTag)) {
                        int type = PlaybackManager.getInstance().getPlaybackChannel();
                        PwDevice device = DeviceManager.getInstance().getDeviceById(type);
                        if (device != null && device.isShared()) {
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_you_do_not_have_this_permission);
                            return true;
                        }

                        PlaybackManager.getInstance().recording.setValue(Boolean.TRUE);
                    }
                    // false is returned when neither refusal applied, including when the same tab
                    // is chosen again.
                    return false;
                }

                @Override
                public void onAfter(Object lastTag, final Object newTag) {
                    // The first report (no tab before) is the bar taking the mode the screen was
                    // opened in, which keeps its playback time; only a change of tab switches.
                    if (lastTag != null && !newTag.equals(lastTag)) {
                        // The progress dialog is shown before the switch is handed to a global
                        // thread, and closed at the end of that thread's run.
                        ProgressDialog.getInstance().show(mFragmentActivity);
                        ThreadExeUtil.execGlobal("SwitchPlayTab", new Runnable() {
                            @Override
                            public void run() {

                                // Recording is stopped and saved, the manager's recording stopped
                                // and the media cache cleared before the new source is chosen, so
                                // the saved recording ends at the switch.
                                checkStopRecord();
                                PlaybackManager.getInstance().stopRecord();

                                PwSdk.PwModuleMedia.clearMediaCache(PlaybackManager.getInstance().getPlaybackChannel());
                                // Each branch uses the same order: choose the source, clear the
                                // old playback, then start.
                                if (newTag.equals("0")) {
                                    PlaybackManager.getInstance().setLivePlayback();
                                    PlaybackManager.getInstance().clearPlayback();
                                    PlaybackManager.getInstance().startPlayback();
                                } else if (newTag.equals("1")) {
                                    PlaybackManager.getInstance().setTfPlaybackNow();
                                    PlaybackManager.getInstance().clearPlayback();
                                    PlaybackManager.getInstance().startPlayback();
                                } else if (newTag.equals("2")) {
                                    PlaybackManager.getInstance().setCloudPlaybackNow();
                                    PlaybackManager.getInstance().clearPlayback();
                                    PlaybackManager.getInstance().startPlayback();
                                }

                                //如果有云录像引导服务开通
                                if (newTag.equals("1") || newTag.equals("2")) {
                                    ThreadExeUtil.execGlobal("onAfterCheckTfState", new Runnable() {
                                        @Override
                                        public void run() {
                                            boolean isCloudServiceAlive = false;
                                            int channel = PlaybackManager.getInstance().getPlaybackChannel();
                                            ResponseObject respCloud = PwSdk.PwModuleDevice.getCloudOrder(channel);
                                            if (respCloud.isSuc()) {
                                                //判断是否有云服务，并且有效
                                                PwModCloudInfo info = (PwModCloudInfo) respCloud.getResponseObject0();
                                                // Any nonzero remaining-days value counts as an
                                                // active service: 30 and -1 both count, and 0 does
                                                // not. A failed request or null info also counts as
                                                // inactive.
                                                if (null != info && (info.getmDayRemain() > 0 || info.getmDayRemain() < 0)) {
                                                    isCloudServiceAlive = true;
                                                }
                                            }

                                            if (newTag.equals("1")) {
                                                boolean showHint = true;
                                                boolean hasTfCardRead = false;
                                                PwModTfState tfState = PwSdk.PwModuleDevice.getTfState(channel);
                                                if (null != tfState) {
                                                    // Only TF status 1 counts as a readable card; a null
                                                    // state counts as not readable.
                                                    hasTfCardRead = tfState.getmStatus() == 1;
                                                }

                                                //TF已经读取成功，或者开通了云
                                                showHint = !hasTfCardRead;

                                                // For the TF tab: a readable card shows nothing, an
                                                // unreadable card without cloud suggests buying
                                                // cloud, and an unreadable card with cloud offers to
                                                // switch to the cloud tab.
                                                if (showHint && !isCloudServiceAlive) { //没有开通
                                                    ConfirmCancelDialog.getInstance()
                                                            .setContentText(ResourceUtils.getString2(mFragmentActivity, R.string.str_no_tf_card_suggest_buy_cloud))
                                                            .setOnConfirmEvent(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    toBuyCloud();
                                                                }
                                                            }).show(mFragmentActivity);
                                                } else if (showHint && isCloudServiceAlive) {
                                                    ConfirmCancelDialog.getInstance()
                                                            .setContentText(ResourceUtils.getString2(mFragmentActivity, R.string.no_tf_card_use_cloud))
                                                            .setOnConfirmEvent(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    // Moves the tab bar to "2" and sets the manager to
                                                                    // cloud playback with the old playback cleared.
                                                                    vTabLayout.selectTab("2");
                                                                    PlaybackManager.getInstance().setCloudPlaybackNow();
                                                                    PlaybackManager.getInstance().clearPlayback();
                                                                }
                                                            }).show(mFragmentActivity);
                                                }
                                            } else {
                                                //没有开通
                                                if (!isCloudServiceAlive) {
                                                    toBuyCloud();
                                                }
                                            }
                                        }
                                    });
                                }
                                ProgressDialog.getInstance().close();
                            }
                        });

                    }
                }
            });
        }
    }

    /**
     * Maps volume to one of eleven icons in steps of 10: 0 or less gives volume0, 1–10 gives
     * volume1, up to 91–100 giving volume10, and values above 100 also use volume10. E.g. 35 falls
     * in 31–40 and shows volume4.
     */
    private void setVolumeImage(int volume) {
        if (null == vIVVolume) {
            return;
        }

        if (volume <= 0) {
            vIVVolume.setBackgroundResource(R.mipmap.volume0);
        } else if (volume > 0 && volume <= 10) {
            vIVVolume.setBackgroundResource(R.mipmap.volume1);
        } else if (volume > 10 && volume <= 20) {
            vIVVolume.setBackgroundResource(R.mipmap.volume2);
        } else if (volume > 20 && volume <= 30) {
            vIVVolume.setBackgroundResource(R.mipmap.volume3);
        } else if (volume > 30 && volume <= 40) {
            vIVVolume.setBackgroundResource(R.mipmap.volume4);
        } else if (volume > 40 && volume <= 50) {
            vIVVolume.setBackgroundResource(R.mipmap.volume5);
        } else if (volume > 50 && volume <= 60) {
            vIVVolume.setBackgroundResource(R.mipmap.volume6);
        } else if (volume > 60 && volume <= 70) {
            vIVVolume.setBackgroundResource(R.mipmap.volume7);
        } else if (volume > 70 && volume <= 80) {
            vIVVolume.setBackgroundResource(R.mipmap.volume8);
        } else if (volume > 80 && volume <= 90) {
            vIVVolume.setBackgroundResource(R.mipmap.volume9);
        } else if (volume > 90 && volume <= 100) {
            vIVVolume.setBackgroundResource(R.mipmap.volume10);
        } else if (volume > 100) {
            vIVVolume.setBackgroundResource(R.mipmap.volume10);
        }
    }


    /**
     * Observers are tied to lifecycleOwner, so LiveData stops delivering to them when it is
     * destroyed. deviceId and the runner are taken once here, so the battery observer keeps
     * working on the channel current at setup.
     */
    @Override
    public void initDataEvent(LifecycleOwner lifecycleOwner) {
        final int deviceId = PlaybackManager.getInstance().getPlaybackChannel();
        final TaskRunner repoDeviceSetting = TaskRunnerPool.getRunner(deviceId);

        vm.isSecurity.observe(lifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSecurity) {
                if (null == isSecurity) {
                    return;
                }
                View vDecor = mFragmentActivity.getWindow().getDecorView();
                AppCompatImageView v = vDecor.findViewById(R.id.vSecurity);
                if (null != v) {
                    if (isSecurity) {
                        v.setVisibility(View.VISIBLE);
                    } else {
                        v.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });


        //时间
        vm.streamTime.observe(lifecycleOwner, new Observer<Long>() {
            // Bounds of the whole second last drawn, as [lastTimeInSecond, lastTimeInSecond1).
            // Both start at 0, so any first value of 0 or more passes the check below.
            long lastTimeInSecond = 0;
            long lastTimeInSecond1 = 0;

            @Override
            public void onChanged(Long time) {
                if (null == time) {
                    return;
                }
                // The label is redrawn only when the time leaves the cached second. E.g. 12,345
                // sets the window 12,000 to 13,000, so 12,900 is skipped and 13,001 redraws. Going
                // back in time also redraws.
                if (time < lastTimeInSecond || time >= lastTimeInSecond1) {
                    lastTimeInSecond = time / 1000 * 1000;
                    lastTimeInSecond1 = lastTimeInSecond + 1000;
                } else {
                    return;
                }
                String label = DateFormatUtils.formatLocalDateTime(time);
                View vDecor = mFragmentActivity.getWindow().getDecorView();
                AppCompatTextView v = vDecor.findViewById(R.id.vTime);
                if (null != v) {
                    // A negative time clears the label, while exactly 0 leaves the previous text
                    // unchanged.
                    if (time < 0) {
                        v.setText("");
                    } else if (time != 0) {
                        v.setText(label);
                    }
                }
            }
        });

        //码流
        vm.bps.observe(lifecycleOwner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer bps) {
                // Negative rates are shown as 0.
                if (bps < 0) {
                    bps = 0;
                }

                View vDecor = mFragmentActivity.getWindow().getDecorView();
                AppCompatTextView v = vDecor.findViewById(R.id.vBps);
                if (null != v) {
                    v.setText(String.valueOf(bps));
                }
            }
        });


        //分辨率
        vm.defination.observe(lifecycleOwner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer defination) {
                if (null == defination) {
                    return;
                }

                // The current playback info supplies the channel; without it the change is
                // ignored.
                PlaybackInfo playbackInfo = PlaybackManager.getInstance().playbackInfo.getValue();
                if (null == playbackInfo) {
                    return;
                }
                int type = playbackInfo.getChannel();
                PwDevice device = DeviceManager.getInstance().getDeviceById(type);

                // Only playback type 1 pushes the definition to the SDK. The label is updated for
                // every type, using the device's supported HD level.
                if (playbackInfo.getType() == 1) {
                    PwSdk.PwModuleMedia.setDefinition(type, defination);
                }

                View vDecor = mFragmentActivity.getWindow().getDecorView();
                AppCompatTextView v = vDecor.findViewById(R.id.vDefinition);
                if (null != v) {
                    // The label depends on both the definition value and the device's supported HD
                    // level.
                    v.setText(DefinitionMapper.getDefinitionLabel(defination, device.getSupportHDLevel()));
                }
            }
        });


        //电量
        repoDeviceSetting.connectionCallbacks.observe(lifecycleOwner, new NonNullObserver<ResponseResult<ResponseObject>>() {
            // Battery state comes from the per-device runner. State 3 carries a low-power state:
            // its percent is kept for the dialog check, and the dialog runs when not charging.
            // State 2 starts task 2002 again. Any other state keeps percent and charging at 0, so
            // the bar and text show 0 and the charging image is hidden.
            @Override
            public void onChangeWithCheck(ResponseResult<ResponseObject> response) {
                View vDecor = mFragmentActivity.getWindow().getDecorView();
                int powerPercent = 0;
                int chargeing = 0;
                int vis = response.getState();
                if (vis == 3) {
                    PwModLowPowerState state = (PwModLowPowerState) response.getData().getResponseObject0();
                    powerPercent = state.getBatteryPersent();
                    chargeing = state.getBatteryIsCharging();
                    lowPowerBatteryPersent = powerPercent;// 保存状态
                    // A charging value of 0 or less counts as not charging.
                    if (chargeing <= 0) {
                        showLowPowerBattaryPercentDialog();
                    }
                } else if (vis == 2) {
                    Logger.info("低功耗设备id=%d获取电量失败，再次发起请求", deviceId);
                    repoDeviceSetting.startTask(2002);
                }

                // While charging, the level bar is hidden and the charging image shown. Otherwise
                // the percent goes into both the bar and the text.
                if (chargeing > 0) {
                    ProgressBar vProgress = vDecor.findViewById(R.id.vBatteryIcon);
                    if (null != vProgress) {
                        vProgress.setVisibility(View.GONE);
                    }
                    //充电中
                    ImageView vbatteryCharging = vDecor.findViewById(R.id.vBatteryChargeingImg);
                    if (null != vbatteryCharging) {
                        vbatteryCharging.setVisibility(View.VISIBLE);
                    }

                } else {
                    ProgressBar vProgress = vDecor.findViewById(R.id.vBatteryIcon);
                    if (null != vProgress) {
                        vProgress.setProgress(powerPercent);
                    }
                    TextView vBatteryPersent = vDecor.findViewById(R.id.vBatteryPersent);
                    if (null != vBatteryPersent) {
                        vBatteryPersent.setText("" + powerPercent);
                    }
                    //停止充电
                    ImageView vbatteryCharging = vDecor.findViewById(R.id.vBatteryChargeingImg);
                    if (null != vbatteryCharging) {
                        vbatteryCharging.setVisibility(View.GONE);
                    }
                }
            }
        });

        //声音设置
        vm.isVoiceEnable.observe(lifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isVoiceEnable) {
                if (null == isVoiceEnable) {
                    return;
                }

                int type = PlaybackManager.getInstance().getPlaybackChannel();
                PwSdk.PwModuleMedia.setAudioEnable(type, isVoiceEnable);

                View vDecor = mFragmentActivity.getWindow().getDecorView();
                AppCompatImageView v = vDecor.findViewById(R.id.vIconSwitchVoice);
                if (null != v) {
                    //判断音频状态
                    if (isVoiceEnable) {
                        v.setImageResource(R.drawable.vector_voice_on);
                    } else {
                        v.setImageResource(R.drawable.vector_voice_off);
                    }
                }
            }
        });

        //录像
        vm.recordState.observe(lifecycleOwner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer recordState) {
                if (null == recordState) {
                    return;
                }
                View vDecor = mFragmentActivity.getWindow().getDecorView();
                AppCompatImageView v = vDecor.findViewById(R.id.vIconRecord);
                // State 1 shows the idle icon, tinted white when isDark or in the theme's primary
                // content color otherwise. State 2 shows the recording icon in the accent color.
                // Other values, such as 0, leave the icon as it is.
                if (null != v) {
                    //判断录像状态
                    if (recordState == 1) {
                        //未开始录像
                        v.setImageTintList(isDark ? ColorStateList.valueOf(Color.WHITE) : ColorStateList.valueOf(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_primary)));
                        v.setImageResource(R.drawable.vector_record);
                    } else if (recordState == 2) {
                        //录像
                        v.setImageTintList(ColorStateList.valueOf(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_accent)));
                        v.setImageResource(R.drawable.vector_recording);
                    }
                }
            }
        });


        //旋转
        vm.rotation.observe(lifecycleOwner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer rotation) {
                if (null == rotation) {
                    return;
                }

                // Rotation is applied both to the local player binding and to the SDK stream of
                // the current channel.
                paramPlayer.setRotation(rotation);
                int type = PlaybackManager.getInstance().getPlaybackChannel();
                PwSdk.PwModuleMedia.setStreamRotation(type, rotation);
            }
        });


        //预置位控制
        vm.liveDataPtzGuard.observe(lifecycleOwner, new NonNullObserver<PwModPtzGuard>() {
            // Draws one numbered red marker per guard point. Each is a d x d square placed across
            // by pan/360 of the layout's width, held in containerHeight, centred on that point,
            // and stacked down by index.
            @Override
            public void onChangeWithCheck(PwModPtzGuard ptzGuard) {
                View vDecor = mFragmentActivity.getWindow().getDecorView();
                FrameLayout vPlanLayout = vDecor.findViewById(R.id.vPlanLayout);
                if (null == vPlanLayout) {
                    return;
                }
                // Old markers are removed first, so repeated updates do not stack; a count of 0 or
                // less leaves the layout empty.
                vPlanLayout.removeAllViews();
                int size = ptzGuard.getmNum();
                if (size <= 0) {
                    return;
                }
                int containerHeight = vPlanLayout.getWidth();
                int containerWidth = vPlanLayout.getHeight();
                // A zero size means the layout has not been measured yet; refreshing the LiveData
                // after 200 ms delivers the value again, and this repeats until the layout has a
                // size.
                if (containerHeight == 0 || containerWidth == 0) { //没有初始化
                    Logger.info("ptz guard container view not init width=%s,height=%s", containerHeight, containerWidth);
                    vPlanLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            vm.liveDataPtzGuard.refresh();
                        }
                    }, 200);
                    return;
                }
                // 15 dp in pixels, e.g. density 3.0 gives 45 px.
                int d = (int) (Density.getDisplayMetrics(mFragmentActivity).density * 15);
                for (int i = 0; i < size; i++) {
                    // Reads the first getmNum entries of the guard list by index.
                    PwModGuardCFG model = ptzGuard.getmGuard().get(i);
                    final int pan = model.getmPan();
                    //设置水平角
                    LinearLayout container = new LinearLayout(mFragmentActivity);
                    container.setOrientation(LinearLayout.HORIZONTAL);
                    container.setGravity(Gravity.CENTER);
                    container.setBackgroundResource(R.drawable.shape_oval_red);

                    AppCompatTextView textView = new AppCompatTextView(mFragmentActivity);
                    androidx.core.widget.TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, 1);

                    textView.setText(i + 1 + "");
                    textView.setTextColor(Color.WHITE);
                    textView.setGravity(Gravity.CENTER);


                    container.addView(textView, new LinearLayout.LayoutParams(d, d));

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(d, d);
                    vPlanLayout.addView(container, params);
                    //调整位置
                    container.setTranslationX((int) (pan / 360.0F * containerHeight) - d / 2);
                    // Marker i sits i*d pixels down, so markers never overlap even at equal pan
                    // angles.
                    container.setTranslationY(i * d);
                }
            }
        });
        vm.liveDataPanTilt.observe(lifecycleOwner, new NonNullObserver<PwModelCommonVectorInt2>() {
            @Override
            public void onChangeWithCheck(PwModelCommonVectorInt2 model) {
                // V0 is used as the pan angle in degrees over a 360 range, matching the guard
                // markers.
                int pan = model.getV0();

                View vDecor = mFragmentActivity.getWindow().getDecorView();
                FrameLayout vPTZGuard = vDecor.findViewById(R.id.vPtzGuard);
                if (null == vPTZGuard) {
                    return;
                }
                int containerWidth = vPTZGuard.getWidth();
                int containerHeight = vPTZGuard.getHeight();
                // Only the height is checked; a zero height means the layout is not ready and the
                // update is dropped.
                if (containerHeight == 0) {
                    //未初始化
                    return;
                }
                // The pointer is created once as child 0 and reused; it is a square whose side is
                // the container height.
                View vPointer = vPTZGuard.getChildAt(0);
                if (vPointer == null) {
                    vPointer = new AppCompatImageView(mFragmentActivity);
                    ((AppCompatImageView) vPointer).setImageResource(R.drawable.shape_rect_stroke);
                    vPTZGuard.addView(vPointer, new FrameLayout.LayoutParams(containerHeight, containerHeight));
                }
                // E.g. pan 180, width 600, height 40 gives 180/360*600 - 20 = 280, so the pointer
                // spans x 280 to 320.
                int left = (int) (pan / 360.0F * containerWidth) - containerHeight / 2;
                vPointer.layout(left, 0, left + containerHeight, containerHeight);
            }
        });


        //对讲数据
        vm.liveDataTalkData.observe(lifecycleOwner, new NonNullObserver<Integer>() {
            @Override
            public void onChangeWithCheck(Integer talkData) {
                // Both views come from onInitView; before then, updates are ignored.
                if (vTalkLayout == null || vTalkIcon == null) {
                    return;
                }
                Logger.info("talk data=%d", talkData);
                // A negative value hides the talk indicator. Any other value shows it as a level,
                // with the maximum set to 100 in onInitView.
                if (talkData < 0) {
                    vTalkLayout.setVisibility(View.GONE);
                } else {
                    vTalkLayout.setVisibility(View.VISIBLE);
                    vTalkIcon.setProgress(talkData);
                }
            }
        });
        // Each value shows the volume layout with the matching icon and schedules a hide 300 ms
        // later on a new Timer. The hide runs on the Timer's own thread, so it is posted back to
        // the UI thread before touching the view.
        vm.liveDataVolumeData.observe(lifecycleOwner, new NonNullObserver<Integer>() {
            @Override
            public void onChangeWithCheck(final Integer muticastData) {
                if (muticastData == null) {
                    return;
                }
                final Timer tt = new Timer();
                if (vVolumeLayout != null) vVolumeLayout.setVisibility(View.VISIBLE);
                setVolumeImage(muticastData);
                tt.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mFragmentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (vVolumeLayout != null)
                                    vVolumeLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                }, 300);
            }
        });


        // On true, slides the security prompt from the right edge of the video surface to just
        // past its left edge. It waits for the surface to be laid out, and if the prompt still has
        // no width, waits for the prompt's own layout too. The duration is (surface width + prompt
        // width) / 100 whole seconds, e.g. 1080 + 420 = 1500 gives 15,000 ms.
        vm.liveDataShowSecurityTip.observe(lifecycleOwner, new NonNullObserver<Boolean>() {
            @Override
            public void onChangeWithCheck(Boolean isSpeeked) {
                if (!isSpeeked) {
                    return;
                }

                View vDecor = mFragmentActivity.getWindow().getDecorView();
                final View vSecurityPrompt = vDecor.findViewById(R.id.vSecurityPrompt);
                final View vVideoSurface = vDecor.findViewById(R.id.vVideoSurface);
                if (null == vSecurityPrompt || null == vVideoSurface) {
                    return;
                }

                // A running slide is not restarted by another true value.
                if (null != anim && anim.isStarted()) {
                    return;
                }

                vVideoSurface.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int startAnim = vVideoSurface.getWidth();
                        int endAnim = -vSecurityPrompt.getWidth();

                        // With a zero surface width the listener is left registered, so it runs
                        // again on the next layout pass.
                        if (startAnim == 0)
                            return;

                        Logger.info("%d,%d", startAnim, endAnim);
                        // Starts the prompt just off the right edge before making it visible, so
                        // it does not flash at its layout position.
                        vSecurityPrompt.setTranslationX(startAnim);
                        if (null != vSecurityPrompt) {
                            vSecurityPrompt.setVisibility(View.VISIBLE);
                        }

                        if (endAnim == 0) {
                            //文字内容没有初始化
                            vSecurityPrompt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    int startAnim1 = vVideoSurface.getWidth();
                                    int endAnim1 = -vSecurityPrompt.getWidth();

                                    anim = ObjectAnimator.ofFloat(vSecurityPrompt, "translationX", startAnim1, endAnim1);
                                    //速度
                                    int time = (vVideoSurface.getWidth() + vSecurityPrompt.getWidth()) / 100;
                                    anim.setDuration(time * 1000);
                                    anim.start();

                                    // Each layout listener removes itself after starting the
                                    // slide, so one value starts one slide.
                                    vSecurityPrompt.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            });
                        } else {
                            anim = ObjectAnimator.ofFloat(vSecurityPrompt, "translationX", startAnim, endAnim);
                            //速度
                            int time = (vVideoSurface.getWidth() + vSecurityPrompt.getWidth()) / 100;
                            anim.setDuration(time * 1000);
                            anim.start();

                        }
                        // Removed even when the slide is left to the prompt's own listener, so a
                        // later layout does not start a second slide.
                        vVideoSurface.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        });

        vm.liveDataSwitchPlayBackStopRecord.observe(lifecycleOwner, new NonNullObserver<Integer>() {
            @Override
            public void onChangeWithCheck(Integer playbackType) {
                if (playbackType == null) {
                    return;
                }

                // A value of 1 stops any active recording quietly; other values do nothing.
                if (playbackType == 1) { //切换到回播
                    checkStopRecord();
                }
            }
        });


        // Used as a one-shot signal: it is reset to false before goBack runs, so one true value
        // triggers one exit.
        PlaybackManager.getInstance().playing.observe(lifecycleOwner, new NonNullObserver<Boolean>() {
            @Override
            public void onChangeWithCheck(Boolean isPlaying) {
                if (null != isPlaying && isPlaying) {
                    PlaybackManager.getInstance().playing.setValue(false);
                    goBack();
                }
            }
        });
        // One-shot signal set by the tab bar's onBefore: the flag is reset to false and the zoom
        // returned to its default.
        PlaybackManager.getInstance().recording.observe(lifecycleOwner, new NonNullObserver<Boolean>() {
            @Override
            public void onChangeWithCheck(Boolean isRecording) {
                if (isRecording != null && isRecording) {
                    PlaybackManager.getInstance().recording.setValue(false);

                    //重置缩放
                    paramPlayer.resetZoom();
                }
            }
        });
    }

    /**
     * Shows the progress dialog, then on a global thread stops any view-model recording and the
     * SDK recording of the channel, closes the dialog, stops the manager's recording and finishes
     * the activity.
     */
    public void goBack() {
        ProgressDialog.getInstance().show(mFragmentActivity);
        ThreadExeUtil.execGlobal("StopPlay", new Runnable() {
            @Override
            public void run() {
                int cameraId = PlaybackManager.getInstance().getPlaybackChannel();

                checkStopRecord();

                PwSdk.PwModuleMedia.stopRecord(cameraId);
                ProgressDialog.getInstance().close();

                PlaybackManager.getInstance().stopRecord();
                mFragmentActivity.finish();
            }
        });
    }

    /**
     * Shows the low-battery dialog only when a percent has been received (0 or more, starting from
     * -1), the playback type is not 11 and the percent is at most alertLowPowerPercent. E.g. 2
     * shows it and 3 does not. Its button leads to goBack, and the percent is logged in every
     * case.
     */
    @SuppressLint("LongLogTag")
    public void showLowPowerBattaryPercentDialog() {
        if (lowPowerBatteryPersent >= 0) {
            PlaybackInfo playbackInfo = PlaybackManager.getInstance().playbackInfo.getValue();
            if (playbackInfo != null) {
                if (playbackInfo.getType() != 11 && lowPowerBatteryPersent <= alertLowPowerPercent) {
                    //弹出提示
                    SingleButtonDialog dialog = SingleButtonDialog.create();
                    dialog.setContentText(ResourceUtils.getString2(mFragmentActivity, R.string.power_is_low_watch_video_after_charging));
                    dialog.setButtonText(ResourceUtils.getString2(mFragmentActivity, R.string.str_confirm));
                    dialog.setOnButtonClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ProgressDialog.getInstance().show(mFragmentActivity);
                            ThreadExeUtil.execGlobal("StopPlay", new Runnable() {
                                @Override
                                public void run() {
                                    PresenterRealPlayBase.this.goBack();
                                }
                            });
                        }
                    });
                    dialog.show(mFragmentActivity);
                }
            }
        }
        Log.d("showLowPowerBattaryPercentDialog", "showLowPowerBattaryPercentDialog:lowPowerBatteryPersent= " + lowPowerBatteryPersent);
    }


    /**
     * Inclusive threshold in percent for the low-battery dialog.
     */
    private int alertLowPowerPercent = 2;
    /**
     * -1 until the first battery report, which keeps the dialog from showing before any data
     * arrives.
     */
    private int lowPowerBatteryPersent = -1;

    /**
     * Caches the talk and volume views and sets up their drawables. It also hides the definition
     * arrow for low-power devices, the left and right arrows when the device lacks pan, and the up
     * and down arrows when it lacks tilt.
     */
    @Override
    public void onInitView() {
        super.onInitView();
        int type = PlaybackManager.getInstance().getPlaybackChannel();
        PwDevice device = DeviceManager.getInstance().getDeviceById(type);

        View vDecor = mFragmentActivity.getWindow().getDecorView();

        vTalkLayout = vDecor.findViewById(R.id.vTalkLayout);
        vTalkIcon = vDecor.findViewById(R.id.vTalkIcon);

        vVolumeLayout = vDecor.findViewById(R.id.vVolumeLayout);
        vIVVolume = vDecor.findViewById(R.id.vIVVolume);

        if (null != vTalkIcon) {
            Drawable drawable = LayeredIcons.talkIcon(mFragmentActivity);
            vTalkIcon.setProgressDrawable(drawable);
            // With a maximum of 100, talk values from 0 to 100 fill the bar directly.
            vTalkIcon.setMax(100);
        }

        //分辨率
        final View vDefinitionArrow = vDecor.findViewById(R.id.vDefinitionArrow);
        if (null != vDefinitionArrow) {
            if (device.isLowPower()) {
                vDefinitionArrow.setVisibility(View.GONE);
            } else {
                vDefinitionArrow.setVisibility(View.VISIBLE);
            }
        }

        ProgressBar vBatteryIcon = vDecor.findViewById(R.id.vBatteryIcon);
        if (null != vBatteryIcon) {
            Drawable drawableBattary = LayeredIcons.lowBatteryIcon(mFragmentActivity);
            vBatteryIcon.setProgressDrawable(drawableBattary);
        }

        if (!device.isPan()) {
            ImageView vPtzLeft = vDecor.findViewById(R.id.vPtzLeft);
            if (null != vPtzLeft) {
                vPtzLeft.setVisibility(View.GONE);
            }
            ImageView vPtzRight = vDecor.findViewById(R.id.vPtzRight);
            if (null != vPtzRight) {
                vPtzRight.setVisibility(View.GONE);
            }
        }


        if (!device.isTilt()) {
            ImageView vPtzTop = vDecor.findViewById(R.id.vPtzTop);
            if (null != vPtzTop) {
                vPtzTop.setVisibility(View.GONE);
            }
            ImageView vPtzBottom = vDecor.findViewById(R.id.vPtzBottom);
            if (null != vPtzBottom) {
                vPtzBottom.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Press-and-hold PTZ for one arrow. On down, the pressed image is shown and a Timer fires
     * every 500 ms after an initial 500 ms. Each tick hides the other arrows, restarts the hide
     * countdown and sends one ptzMove with this arrow's unit vector. Up or cancel restores the
     * image, stops the timer, sends one move if no tick ran, and shows the other arrows again.
     */
    class PtzTouch implements View.OnTouchListener {
        public static final int VIEW_LEFT = 0;
        public static final int VIEW_TOP = 1;
        public static final int VIEW_RIGHT = 2;
        public static final int VIEW_BOTTOM = 3;

        /**
         * Direction index used as the key into both image maps.
         */
        int mState = -1;

        /**
         * Normal and pressed images per direction, both keyed by the VIEW_ constants.
         */
        public final Map<Integer, Integer> MAP_RES = new HashMap<Integer, Integer>() {{
            put(VIEW_LEFT, R.mipmap.ptz_left);
            put(VIEW_TOP, R.mipmap.ptz_up);
            put(VIEW_RIGHT, R.mipmap.ptz_right);
            put(VIEW_BOTTOM, R.mipmap.ptz_down);
        }};

        public final Map<Integer, Integer> MAP_RES_PRESS = new HashMap<Integer, Integer>() {{
            put(VIEW_LEFT, R.mipmap.ptz_left_press);
            put(VIEW_TOP, R.mipmap.ptz_up_press);
            put(VIEW_RIGHT, R.mipmap.ptz_right_press);
            put(VIEW_BOTTOM, R.mipmap.ptz_down_press);
        }};

        /**
         * One timer per press, cancelled and cleared on up or cancel.
         */
        Timer mTimer;
        /**
         * Unit move vector: left is (-1,0), up (0,1), right (1,0) and down (0,-1), so positive y
         * means up.
         */
        int mX, mY;
        /**
         * Number of ticks sent during the current press; reset on each down.
         */
        int exeCount = 0;

        public PtzTouch(int state) {
            mState = state;
            switch (mState) {
                case VIEW_LEFT:
                    mX = -1;
                    mY = 0;
                    break;
                case VIEW_TOP:
                    mX = 0;
                    mY = 1;
                    break;
                case VIEW_RIGHT:
                    mX = 1;
                    mY = 0;
                    break;
                case VIEW_BOTTOM:
                    mX = 0;
                    mY = -1;
                    break;
                default:
                    break;
            }

            // The arrows used for hiding are gathered at construction from the device's
            // capabilities, e.g. a pan-only device holds just left and right.
            int channel = PlaybackManager.getInstance().getPlaybackChannel();
            PwDevice device = DeviceManager.getInstance().getDeviceById(channel);
            //组建控制对象
            View vDecor = mFragmentActivity.getWindow().getDecorView();
            if (device.isPan()) {
                vPtzLeft = vDecor.findViewById(R.id.vPtzLeft);
                vPtzRight = vDecor.findViewById(R.id.vPtzRight);
                listArrow.add(vPtzLeft);
                listArrow.add(vPtzRight);
            }
            if (device.isTilt()) {
                vPtzTop = vDecor.findViewById(R.id.vPtzTop);
                vPtzBottom = vDecor.findViewById(R.id.vPtzBottom);
                listArrow.add(vPtzTop);
                listArrow.add(vPtzBottom);
            }
        }

        /**
         * Arrow references used only to build listArrow; they are filled in the constructor.
         */
        AppCompatImageView vPtzLeft, vPtzTop, vPtzRight, vPtzBottom;
        List<AppCompatImageView> listArrow = new ArrayList<>();

        @Override
        public boolean onTouch(final View v, MotionEvent motionEvent) {
            // Masking with 0xff gives the action code without pointer-index bits.
            int type = motionEvent.getAction() & 0xff;
            switch (type) {
                case MotionEvent.ACTION_DOWN: {
                    ((AppCompatImageView) v).setImageResource(MAP_RES_PRESS.get(mState));

                    exeCount = 0;
                    mTimer = new Timer();
                    // Ticks run on the Timer thread: arrow visibility is posted to the UI thread,
                    // while ptzMove and resendCleanMsg are called directly from the timer thread.
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            exeCount++;
                            resendCleanMsg();
                            //执行
                            mFragmentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    for (AppCompatImageView vArrow : listArrow) {
                                        // Compared by identity, so the pressed arrow stays visible
                                        // while the others hide.
                                        if (vArrow != v) {
                                            if (null != vArrow) {
                                                vArrow.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            });
                            PwSdk.PwModuleDevice.ptzMove(PlaybackManager.getInstance().getPlaybackChannel(), new PwModGPoint(mX, mY));
                        }
                    }, 500, 500);
                }
                break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    ((AppCompatImageView) v).setImageResource(MAP_RES.get(mState));

                    if (null != mTimer) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    // No tick ran means the press was shorter than 500 ms, so one move is sent
                    // now. E.g. a 300 ms press sends one move on release, while a 1.2 s press
                    // sends moves at 500 and 1000 ms and none on release.
                    if (exeCount == 0) {
                        //结束
                        resendCleanMsg();
                        PwSdk.PwModuleDevice.ptzMove(PlaybackManager.getInstance().getPlaybackChannel(), new PwModGPoint(mX, mY));
                    }
                    for (AppCompatImageView vArrow : listArrow) {
                        if (vArrow != v) {
                            if (null != vArrow) {
                                vArrow.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                break;
            }
            // Consuming every event keeps the whole press routed to this listener.
            return true;
        }
    }
}
