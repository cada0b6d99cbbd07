/*
 * Drives one XmGlView through three kinds of play for a camera: live view by the realplay
 * controller, card recordings by the playback controller and cloud recordings through the timeline
 * fragment. The timeline calls the PlayInterface methods. Each start first stops what plays, card
 * and cloud starts take turns through a semaphore, and live and card starts retry on a worker
 * thread. Controller results reach the views through uiHandler, and MSG_REFRESH redraws the title,
 * controls and audio icon. exitPlayPage sets finishing and cancelStart before stopping every
 * stream on the worker thread, so start results that arrive late stop their own streams.
 */
package com.pelrelio.activity.play;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelrelio.R;
import com.pelrelio.activity.device.DeviceSettingActivity;
import com.pelrelio.activity.device.ShareDeviceActivity;
import com.pelrelio.activity.photo.GotoUnionActivity;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.db.DaoProvider;
import com.pelrelio.db.model.DbXmDevice;
import com.pelrelio.myutil.permission.PermissionUtils;
import com.pelrelio.myutil.storage.StoragePathUtil;
import com.pelrelio.widget.dialog.BackKeyDialog;
import com.xm.logger_lib.LogModule;
import com.xm.logger_lib.LogParam;
import com.xm.logger_lib.XmEventLogger;
import com.nordaren.core.event.XmSysEvent;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmFeatureAction;
import com.nordaren.core.model.XmPermissonAction;
import com.nordaren.core.model.XmRemoteFile;
import com.nordaren.core.model.XmRenameDev;
import com.nordaren.core.model.XmSecurityEvent;
import com.nordaren.core.model.XmStreamMode;
import com.nordaren.core.model.XmSysDataDef;
import com.nordaren.core.sysInterface.INordaRenRecordCtrl;
import com.nordaren.core.sysInterface.IXmFilePlayCtrl;
import com.nordaren.core.sysInterface.IXmPlaybackCameraCtrl;
import com.nordaren.core.sysInterface.IXmRealplayCameraCtrl;
import com.nordaren.core.sysInterface.IXmSecurityPlayCtrl;
import com.nordaren.core.sysInterface.IXmSysEventDistributor;
import com.nordaren.core.sysInterface.OnSecurityListener;
import com.nordaren.core.sysInterface.OnStreamRateListener;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmMgrConnectStateChangeListener;
import com.nordaren.core.sysInterface.OnXmRecordEventListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.core.sysInterface.OnXmStartResultListener;
import com.nordaren.core.view.decoderView.OnGlModelEnableListener;
import com.nordaren.core.view.decoderView.XmGlView;
import com.nordaren.utils.AppConfig;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.handler.WeakHandler;

import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * Live view of one camera (extra "ID"), with the play controls and the timeline of its recordings
 * below. Dragging the timeline into the past plays the recordings on the camera's card or in the
 * cloud; reaching the present again comes back to live view. Opened with "NeedPlayBack" (and
 * "RemoteBeginTime" / "RemoteEndTime", which the timeline reads) it plays that recording instead.
 */
public class V2DevicePlayActivity extends BaseActivity implements PlayInterface,
        XmSysDataDef.XmPlaybackPosCallback, OnStreamRateListener, OnXmRecordEventListener {
    /** Request code of the settings page, which answers 1001 (rebooted), 1002 (gone) or 1003 (storage changed). */
    private static final int REQUEST_SETTING = 1;
    /**
     * Sent after a start succeeds, a recording ends, a rename or a switch to LAN; PlayHandler
     * answers it by redrawing the title, the play controls and the audio icon.
     */
    private static final int MSG_REFRESH = 102;
    /** A live or card start is tried again this many times before the page gives up. */
    private static final int MAX_RETRY = 3;
    /** No touch for this long: a lost stream closes the page rather than reconnecting. */
    private static final long IDLE_CLOSE_MS = 299000;

    private XmPlayCtrlFragment playCtrlFragment;
    private XmTimeLineFragment timeLineFragment;
    /**
     * Null until the first light press adds the fragment, unless the fragment manager restored one
     * under the tag light.
     */
    private XmLightCtrlFragment lightFragment;
    private XmVolumDisplayFragment volumFragment;
    private FragmentManager fragmentManager;

    /**
     * All three controllers come from xmSystem in onCreate; realplayCtrl left null marks a page
     * that closed early, which exitPlayPage and onDestroy test for.
     */
    private IXmRealplayCameraCtrl realplayCtrl;
    private IXmPlaybackCameraCtrl playbackCtrl;
    private IXmFilePlayCtrl filePlayCtrl;
    private XmGlView glView;
    /**
     * Only asked whether the phone has a usable network before live view starts.
     */
    private AppConfig netUtil;
    private PlayActivityHelper helper;

    private XmAccount account;
    private XmDevice device;
    private DbXmDevice dbDevice;
    private int cameraId;
    /**
     * Minus one until a live start succeeds; stopRealplay stops this id and the settings page
     * receives it.
     */
    private int realplayId = -1;
    /**
     * Minus one until a card playback start succeeds; playNextFile continues this id.
     */
    private int playbackId = -1;
    /**
     * Shared by live and card starts; reset at each fresh start and on every success.
     */
    private int retryCount = 0;
    /**
     * Counts presses; modelIndex % 5 gives the model, so successive presses give 1, 2, 3, 4, 0, 1
     * and so on.
     */
    private int modelIndex = 1;

    /**
     * Set by the loading dialog's back key and by exitPlayPage, and cleared only by startRealplay;
     * start callbacks read it to drop or stop their result.
     */
    private boolean cancelStart = false;
    /**
     * Set once by exitPlayPage and never cleared: after that, no start begins and a second exit
     * does nothing.
     */
    private boolean finishing = false;
    /**
     * Keeps a press from starting a second capture while one runs; cleared in both of its
     * callbacks.
     */
    private boolean capturing = false;
    /**
     * What this page last managed to set; false each time the page opens.
     */
    private boolean guardMarked = false;
    /**
     * Only mgrListener changes it, and that listener is registered for cloud accounts only, so a
     * local account keeps true.
     */
    private boolean mgrConnected = true;
    /**
     * Set by the first decode error and never cleared here; while true, nothing overwrites the red
     * warning in the title.
     */
    private boolean showingSlowDecode = false;
    /** One card or cloud playback start at a time; each start releases it in exactly one callback. */
    private final Semaphore playSemaphore = new Semaphore(1);

    private PlayRootFrameLayout playRootContainer;
    private View titleBar, playContainerOuter, ctrlContainer, timelineContainer, lightContainer,
            volumContainer, streamRateLayout, playModelLayout, captureLayout, exitFullIcon,
            securityInputLayout;
    private FrameLayout playContainer;
    /**
     * The outer container's own params with the 16:9 height; landscape swaps in full-size params
     * and portrait puts these back.
     */
    private ViewGroup.LayoutParams portraitParams;
    private TextView titleText, playModeText, mainStreamRateText, audioStreamRateText;
    private ImageView muteImage;
    private EditText securityInput;

    /**
     * Controller callbacks post their view changes through it.
     */
    private final PlayHandler uiHandler = new PlayHandler(this);
    /**
     * One instance, registered for five system events and unregistered as the same object.
     */
    private final SysEventListener sysEventListener = new SysEventListener();
    /**
     * One instance for every loading dialog, so register and unregister name the same listener.
     */
    private final StartCancelListener startCancelListener = new StartCancelListener();

    private static class PlayHandler extends WeakHandler<V2DevicePlayActivity> {
        PlayHandler(V2DevicePlayActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(V2DevicePlayActivity act, Message msg) {
            // The fragment's view may not exist yet, since the commit in initFragments is not
            // immediate; the refresh is skipped then.
            if (msg.what == MSG_REFRESH && act.playCtrlFragment.getView() != null) {
                // The title keeps the slow-decode warning once it is shown.
                if (!act.showingSlowDecode) {
                    act.titleText.setText(act.helper.deviceName(act.device, act.dbDevice));
                }
                act.playCtrlFragment.initView();
                act.updateAudioIcon();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = xmSystem.xmGetCurAccount();
        cameraId = getIntent().getIntExtra("ID", 0);
        device = xmSystem.xmFindDevice(cameraId);
        // Without account or device nothing can play: the page closes before any controller is
        // fetched, which leaves realplayCtrl null.
        if (account == null || device == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_device_play);
        helper = new PlayActivityHelper(this);
        netUtil = new AppConfig(this);
        // May be null; for a LAN camera the title is then empty.
        dbDevice = DaoProvider.getDeviceDao(this).queryByKey(account.getmUserId(), cameraId);
        realplayCtrl = xmSystem.xmGetRealplayController();
        playbackCtrl = xmSystem.xmGetPlaybackController();
        filePlayCtrl = xmSystem.xmGetFilePlayController();
        // The file-play controller learns the camera before the timeline can start cloud play.
        filePlayCtrl.setCurCameraId(cameraId);
        fragmentManager = getSupportFragmentManager();
        startWorkerThread();

        // initViews needs helper for the title and must come before startRealplay, which draws
        // into the glView it creates; the fragments need the cameraId read above.
        initViews();
        initFragments();
        registerListeners();
        keepScreenOn();
        // Opened on a recording, the timeline starts its playback itself once it has found it.
        if (!getIntent().getBooleanExtra("NeedPlayBack", false)) {
            startRealplay();
        }
    }

    private void initViews() {
        playRootContainer = (PlayRootFrameLayout) findViewById(R.id.play_root_container);
        titleBar = findViewById(R.id.play_titlebar);
        titleText = (TextView) findViewById(R.id.tv_bar_title);
        playContainerOuter = findViewById(R.id.play_playcontainer_outer);
        playContainer = (FrameLayout) findViewById(R.id.play_playcontainer);
        streamRateLayout = findViewById(R.id.fl_main_streamrate);
        mainStreamRateText = (TextView) findViewById(R.id.tv_main_streamrate);
        audioStreamRateText = (TextView) findViewById(R.id.tv_audio_main_streamrate);
        volumContainer = findViewById(R.id.play_volumcontainer);
        securityInputLayout = findViewById(R.id.play_security_input_layout);
        securityInput = (EditText) findViewById(R.id.play_security_input);
        // Each id bound here has a case in onPageAction.
        playModelLayout = bindClickById(R.id.play_model_ly);
        captureLayout = bindClickById(R.id.play_capture_ly);
        exitFullIcon = bindClickById(R.id.img_exitfull);
        muteImage = (ImageView) bindClickById(R.id.img_mute);
        playModeText = (TextView) findViewById(R.id.tv_play_mode);
        ctrlContainer = findViewById(R.id.play_ctrlcontainer);
        lightContainer = findViewById(R.id.play_lightcontainer);
        timelineContainer = findViewById(R.id.play_timelinecontainner);
        bindClickById(R.id.btn_bar_back);
        bindClickById(R.id.img_menu);
        bindClickById(R.id.img_share);
        bindClickById(R.id.img_fullscreen);
        bindClickById(R.id.btn_play_model_switch);
        bindClickById(R.id.btn_land_play_capture);
        titleText.setText(helper.deviceName(device, dbDevice));

        // One view for all three kinds of play; every start passes it and onDestroy releases it.
        glView = new XmGlView(this, null);
        glView.setOnGLModelEnableListener(new OnGlModelEnableListener() {
            @Override
            public void onGlModelEnable(final boolean enable) {
                // Posted through uiHandler, so the view change runs there whatever thread reports
                // the model support.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // INVISIBLE rather than GONE keeps the space of the model button.
                        playModelLayout.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
                    }
                });
            }
        });
        // Read from the preference screen_band_switch, on when never set.
        glView.setScreenBand(preferences.getBoolean("screen_band_switch", true));
        // -1 for both sizes is MATCH_PARENT: the picture fills its container.
        playContainer.addView(glView, -1, -1);
        // Portrait shows the picture at 16:9 across the screen.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        portraitParams = playContainerOuter.getLayoutParams();
        // Example: a 1080 pixel wide screen gives 1080 * 9 / 16 = 607, the fraction dropped.
        portraitParams.height = screenWidth * 9 / 16;
        playContainerOuter.setLayoutParams(portraitParams);
    }

    private void initFragments() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Looked up by tag first: after recreate the fragment manager brings fragments back, and
        // adding again would stack duplicates.
        playCtrlFragment = (XmPlayCtrlFragment) fragmentManager.findFragmentByTag("playctrl");
        if (playCtrlFragment == null) {
            playCtrlFragment = new XmPlayCtrlFragment();
            ft.add(R.id.play_ctrlcontainer, playCtrlFragment, "playctrl");
        }
        timeLineFragment = (XmTimeLineFragment) fragmentManager.findFragmentByTag("TimeLine");
        if (timeLineFragment == null) {
            timeLineFragment = new XmTimeLineFragment();
            ft.add(R.id.play_timelinecontainner, timeLineFragment, "TimeLine");
        }
        volumFragment = (XmVolumDisplayFragment) fragmentManager.findFragmentByTag("volum");
        if (volumFragment == null) {
            volumFragment = new XmVolumDisplayFragment();
            ft.add(R.id.play_volumcontainer, volumFragment, "volum");
        }
        // The light fragment is not added here; only one the manager restored is told the camera,
        // and toggleLight adds it on first use.
        lightFragment = (XmLightCtrlFragment) fragmentManager.findFragmentByTag("light");
        if (lightFragment != null) {
            lightFragment.setDeviceIndex(cameraId);
        }
        // commit is carried out later on the main thread, so fragment views may not exist yet; the
        // setters below only touch the fragment objects.
        ft.commit();
        playCtrlFragment.setCameraIndex(cameraId);
        playCtrlFragment.setIntercomListener(new IntercomHandler());
        // The volume display receives the talk volume while the intercom is open.
        playCtrlFragment.setTalkVolumeListener(volumFragment);
        playCtrlFragment.setCaptureCallback(new CaptureCallback() {
            @Override
            public void onCapture() {
                capturePicture();
            }
        });
        playCtrlFragment.setRecordCallback(new RecordCallback() {
            @Override
            public void onRecord() {
                toggleRecord();
            }
        });
        playCtrlFragment.setLightCallback(new LightCallback() {
            @Override
            public void onLight() {
                toggleLight();
            }
        });
        playCtrlFragment.setUnion360Callback(new PlayActionListener() {
            @Override
            public void onUnion360() {
                // Checked before leaving, so a user without the permission stays on live view.
                if (!xmSystem.xmCheckPermisson(XmPermissonAction.Ctrl_360Union, cameraId)) {
                    ToastUtil.show(getDialogContext(), R.string.you_do_not_have_this_permission);
                    return;
                }
                // Stops every stream and opens the panorama page instead of just closing.
                exitPlayPage(true);
            }
        });
        // Receives the stream popup's outcome; a switch error goes to dispatchError.
        playCtrlFragment.setPopupListener(new StreamHandler());
        timeLineFragment.setCameraId(cameraId);
        // The timeline drives playback through the PlayInterface methods below.
        timeLineFragment.setPlaybackListener(this);
        timeLineFragment.setPtzGuardListener(new PtzGuardListener() {
            @Override
            public void onPtzGuard() {
                togglePtzGuard();
            }
        });
    }

    private void registerListeners() {
        IXmSysEventDistributor distributor = xmSystem.xmGetSysEventDistributor();
        distributor.registerOnDevDeleteListener(sysEventListener);
        distributor.registerOnDevRenameListener(sysEventListener);
        distributor.registerOnPlayDisconnectListener(sysEventListener);
        distributor.registerOnRealPlayWanToLanListener(sysEventListener);
        distributor.registerOnXmFFmpegDecodeErrListener(sysEventListener);
        // The page itself listens on the live and card controllers alike, and the same two rate
        // texts show whichever one reports.
        realplayCtrl.registerOnStreamRateListener(this);
        realplayCtrl.reigsterOnXmRecordEventListener(this);
        realplayCtrl.xmAddSecurityListener(realplaySecurityListener);
        playbackCtrl.registerOnStreamRateListener(this);
        playbackCtrl.reigsterOnXmRecordEventListener(this);
        playbackCtrl.xmAddSecurityListener(playbackSecurityListener);
        // Card buffering progress arrives in onPlaybackPos.
        playbackCtrl.xmSetPlaybackCachePosListener(this);
        // The cloud player is only registered for record events; it has no rate listener here.
        filePlayCtrl.reigsterOnXmRecordEventListener(this);
        // Only a cloud account depends on the manager server.
        if (!account.isLocal()) {
            xmSystem.registerOnMgrConnectChangeListener(mgrListener);
        }
    }

    /**
     * Mirrors registerListeners call for call, with the same objects; onDestroy calls it before
     * stopping the streams.
     */
    private void unregisterListeners() {
        IXmSysEventDistributor distributor = xmSystem.xmGetSysEventDistributor();
        distributor.unregisterOnDevDeleteListener(sysEventListener);
        distributor.unregisterOnDevRenameListener(sysEventListener);
        distributor.unregisterOnPlayDisconnectListener(sysEventListener);
        distributor.unregisterRealPlayWanToLanListener(sysEventListener);
        distributor.unregisterOnXmFFmpegDecodeErrListener(sysEventListener);
        realplayCtrl.unregisterOnStreamRateListener(this);
        realplayCtrl.unregisterOnXmRecordEventListener(this);
        realplayCtrl.xmRemoveSecurityListener(realplaySecurityListener);
        playbackCtrl.unregisterOnStreamRateListener(this);
        playbackCtrl.unregisterOnXmRecordEventListener(this);
        playbackCtrl.xmRemoveSecurityListener(playbackSecurityListener);
        // The cache position listener is a single slot, cleared by setting null.
        playbackCtrl.xmSetPlaybackCachePosListener(null);
        filePlayCtrl.unregisterOnXmRecordEventListener(this);
        // Same account test as on register, so only a listener that was registered is removed.
        if (!account.isLocal()) {
            xmSystem.unregisterOnMgrConnectChangeListener(mgrListener);
        }
    }

    /**
     * Starts live view, with a loading dialog whose back key cancels the start.
     */
    private void startRealplay() {
        // A page being left, or a live stream already running or starting, makes this do nothing,
        // so repeated calls start one stream.
        if (destroyed || finishing || realplayCtrl.isPlaying() || realplayCtrl.isPlayProcessing()) {
            return;
        }
        // No network closes the page instead of trying.
        if (!netUtil.isNetworkValid()) {
            ToastUtil.show(getDialogContext(), R.string.your_phone_have_no_net);
            exitPlayPage(false);
            return;
        }
        // A fresh start: the cancel flag and retry count left by an earlier start are cleared.
        cancelStart = false;
        retryCount = 0;
        // The loading dialog's back key sets cancelStart; the running start is not interrupted,
        // and its callback sees the flag.
        registerLoadingDialog(startCancelListener);
        XmEventLogger.logStart(LogModule.Realplay, new LogParam("cameraid", "" + cameraId),
                new LogParam("mac", "" + device.getmUuid()), new LogParam("userid", "" + account.getmUserId()));
        // A new listener per attempt, so each one's startTime is when its own attempt began.
        realplayCtrl.xmStart(glView, cameraId, new RealplayStartListener());
    }

    private class RealplayStartListener implements OnXmStartResultListener {
        /**
         * When this attempt began, used by retryDelay.
         */
        private final long startTime = System.currentTimeMillis();

        @Override
        public void onStartSuc(boolean lanPlay, int playCameraId, int playId) {
            if (destroyed || finishing || cancelStart) {
                // The start finished after the page gave it up: the stream must not outlive it.
                realplayCtrl.xmStop(playId);
                unregisterLoadingDialog(startCancelListener);
                return;
            }
            // Kept so stopRealplay and the settings page act on this stream.
            realplayId = playId;
            retryCount = 0;
            XmEventLogger.logEvent(LogModule.Realplay, new LogParam("local", "" + lanPlay));
            unregisterLoadingDialog(startCancelListener);
            // View changes are posted through uiHandler rather than made in the callback.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    glView.setPTZCtrlEnable(true);
                    playModeText.setText(R.string.realTime);
                    streamRateLayout.setVisibility(View.VISIBLE);
                    timeLineFragment.clearTip();
                    timeLineFragment.setCenterTimeUpdate(true);
                }
            });
            uiHandler.sendEmptyMessage(MSG_REFRESH);
        }

        @Override
        public void onStartErr(XmErrInfo err) {
            XmEventLogger.logEvent(LogModule.Realplay, new LogParam("errcode", "" + err.errCode));
            // A lost manager connection ends the page at once, without retries, as does a start
            // the page already gave up.
            if (cancelStart || finishing || destroyed || !mgrConnected) {
                unregisterLoadingDialog(startCancelListener);
                if (!mgrConnected) {
                    ToastUtil.show(getDialogContext(), R.string.communication_failed);
                }
                XmEventLogger.logEnd(LogModule.Realplay, false);
                exitPlayPage(false);
                return;
            }
            // A start already running for this camera answers for itself.
            if (err.errCode == 500001) {
                unregisterLoadingDialog(startCancelListener);
                return;
            }
            // Example: the first failure sees retryCount 0 and retries; the failure seen with
            // retryCount 3, on the fourth attempt, gives up. MAX_RETRY 3 thus means four attempts.
            if (retryCount >= MAX_RETRY) {
                unregisterLoadingDialog(startCancelListener);
                XmEventLogger.logEnd(LogModule.Realplay, false);
                // 12005 gets its own offline message; other codes go to dispatchError.
                if (err.errCode == 12005) {
                    ToastUtil.show(getDialogContext(), R.string.camera_is_not_online);
                } else {
                    dispatchError(err.errId, err.errCode);
                }
                exitPlayPage(false);
                return;
            }
            retryCount++;
            // Retries run from workerHandler after retryDelay, and start again only if the page
            // has not been left in the meantime.
            workerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!cancelStart && !finishing) {
                        realplayCtrl.xmStart(glView, cameraId, new RealplayStartListener());
                    }
                }
            }, retryDelay(startTime));
        }
    }

    /** Tries again at least a second after the attempt began. */
    private static long retryDelay(long startTime) {
        // Example: an attempt that failed after 300 ms waits 700 more; one that took 2500 ms waits
        // only 100.
        long spent = System.currentTimeMillis() - startTime;
        return spent < 1000 ? 1000 - spent : 100;
    }

    /**
     * Only raises the flag; stopping what started is left to the start callbacks.
     */
    private class StartCancelListener implements BackKeyDialog.BackKeyListener {
        @Override
        public void onBackKeyPress(BackKeyDialog dialog) {
            cancelStart = true;
        }
    }

    /**
     * synchronized with stopPlayback on the page, so stops from the worker thread in exitPlayPage
     * and from other callers do not interleave.
     */
    private synchronized void stopRealplay() {
        if (realplayCtrl == null || !realplayCtrl.isPlaying()) {
            return;
        }
        // A running recording is stopped and saved before its stream goes away.
        stopRecordIfStarted(realplayCtrl);
        // The stop's result is only logged; the views are reset either way.
        boolean ok = realplayCtrl.xmStop(realplayId);
        XmEventLogger.logEnd(LogModule.Realplay, ok);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                glView.setPTZCtrlEnable(false);
            }
        });
        resetStreamViews();
    }

    /** Stops the playback of the card's or the cloud's recordings. */
    private synchronized void stopPlayback() {
        if (playbackCtrl == null) {
            return;
        }
        // Card and cloud are checked separately; if both are found playing, both are stopped.
        if (playbackCtrl.isPlaying()) {
            stopRecordIfStarted(playbackCtrl);
            XmEventLogger.logEnd(LogModule.Playback, playbackCtrl.xmStop(playbackId));
        }
        if (filePlayCtrl.isCloudFileplaying()) {
            stopRecordIfStarted(filePlayCtrl);
            // The timeline runs the cloud playback, so it is the one that stops it.
            timeLineFragment.checkAndStopCloudFilePlay();
        }
        // The timeline stops following the played time and drops its playback tip.
        timeLineFragment.setCenterTimeUpdate(false);
        timeLineFragment.clearTip();
        resetStreamViews();
    }

    /**
     * The reset is posted to uiHandler because stops can run on the worker thread.
     */
    private void resetStreamViews() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                mainStreamRateText.setText("0KB/s");
                audioStreamRateText.setText("0KB/s");
                securityInputLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shared precondition of the PlayInterface starts: the page is not being left and no start was
     * cancelled.
     */
    private boolean canPlay() {
        return !destroyed && !finishing && !cancelStart;
    }

    @Override
    public void onTimelineCtrlBegin() {
        // Hides the stream popup as soon as the user drags the timeline.
        playCtrlFragment.hideStreamPopup();
    }

    @Override
    public void playFile(final XmRemoteFile file, final int position) {
        // A card start still in progress makes this drop the request.
        if (!canPlay() || playbackCtrl.isPlayProcessing()) {
            return;
        }
        if (!xmSystem.xmCheckPermisson(XmPermissonAction.Ctrl_Playback, cameraId)) {
            ToastUtil.show(getDialogContext(), R.string.you_do_not_have_this_permission);
            return;
        }
        // Taken after the checks, so a refused request never holds it; while another card or cloud
        // start holds it, this request is dropped, not queued.
        if (!playSemaphore.tryAcquire()) {
            return;
        }
        // The timeline stays locked until startPlayback answers; its success and its final error
        // both unlock it.
        timeLineFragment.setTimelineTouchable(false);
        // Whatever plays, live or recorded, is stopped before the new playback starts.
        stopPlay();
        retryCount = 0;
        XmEventLogger.logStart(LogModule.Playback, new LogParam("cameraid", "" + cameraId),
                new LogParam("filename", file.getFileName()), new LogParam("playpos", "" + position));
        startPlayback(file, position, System.currentTimeMillis());
    }

    /** Holds playSemaphore until its answer, across the retries. */
    private void startPlayback(final XmRemoteFile file, final int position, final long startTime) {
        playbackCtrl.xmStartPlayback(glView, cameraId, file, position, new OnXmListener<Integer>() {
            @Override
            public void onSuc(Integer playId) {
                // The page was left during the start: the new stream is stopped at once and the
                // semaphore given back.
                if (destroyed || finishing) {
                    playbackCtrl.xmStop(playId);
                    playSemaphore.release();
                    return;
                }
                // Kept for stopPlayback and for playNextFile's continuation.
                playbackId = playId;
                retryCount = 0;
                XmEventLogger.logEvent(LogModule.Playback, new LogParam("playsuc", ""));
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        playModeText.setText(R.string.playback);
                        streamRateLayout.setVisibility(View.VISIBLE);
                        timeLineFragment.setTimelineTouchable(true);
                        timeLineFragment.setCenterTimeUpdate(true);
                        timeLineFragment.showTip(R.string.playback);
                    }
                });
                uiHandler.sendEmptyMessage(MSG_REFRESH);
                // Released only after the views are posted, which ends this start.
                playSemaphore.release();
            }

            @Override
            public void onErr(final XmErrInfo err) {
                XmEventLogger.logEvent(LogModule.Playback, new LogParam("errcode", "" + err.errCode));
                // Retrying ends on a page being left, on 500001, or once MAX_RETRY retries are
                // used.
                if (cancelStart || finishing || destroyed || err.errCode == 500001 || retryCount >= MAX_RETRY) {
                    // Only used-up retries on a page still open are reported; a cancel, or 500001
                    // before the retries ran out, ends quietly.
                    final boolean failed = retryCount >= MAX_RETRY && !cancelStart && !finishing;
                    // Reset so the next start has all its retries.
                    retryCount = 0;
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            timeLineFragment.setTimelineTouchable(true);
                            if (failed && err.errCode == 12005) {
                                ToastUtil.show(getDialogContext(), R.string.camera_is_not_online);
                            } else if (failed) {
                                dispatchError(err.errId, err.errCode);
                            }
                        }
                    });
                    // Released on every final error, so the next start can go ahead.
                    playSemaphore.release();
                    return;
                }
                retryCount++;
                // The semaphore stays held across retries; each retry's delay is measured from the
                // start of the attempt that failed.
                workerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startPlayback(file, position, System.currentTimeMillis());
                    }
                }, retryDelay(startTime));
            }
        });
    }

    @Override
    public void playNextFile(final XmRemoteFile file, final int position) {
        if (!canPlay() || playbackCtrl.isPlayProcessing()) {
            return;
        }
        // Continuing needs the semaphore too, so it cannot overlap a card or cloud start.
        if (!playSemaphore.tryAcquire()) {
            return;
        }
        // A playback that cannot go on to the next file starts it afresh.
        playbackCtrl.xmContinewPlayback(playbackId, file, position, new OnXmListener<Integer>() {
            @Override
            public void onSuc(Integer playId) {
                playSemaphore.release();
            }

            @Override
            public void onErr(XmErrInfo err) {
                // Released before playFile, which must take the semaphore itself; still holding it
                // would make playFile drop the request.
                playSemaphore.release();
                playFile(file, position);
            }
        });
    }

    @Override
    public void playCloudFiles(List<XmRemoteFile> files) {
        // The semaphore is taken before stopPlay, so no other card or cloud start begins while the
        // old stream stops.
        if (!canPlay() || !playSemaphore.tryAcquire()) {
            return;
        }
        stopPlay();
        XmEventLogger.logStart(LogModule.CloudPlayback, new LogParam("cameraid", "" + cameraId),
                new LogParam("filelen", "" + files.size()));
        timeLineFragment.startCloudFilePlay(files, glView, cameraId, new OnXmSimpleListener() {
            @Override
            public void onSuc() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        playModeText.setText(R.string.playback);
                        // The rate line is hidden for cloud play, since the cloud player has no
                        // rate listener here.
                        streamRateLayout.setVisibility(View.INVISIBLE);
                        timeLineFragment.setCenterTimeUpdate(true);
                        timeLineFragment.showTip(R.string.playback);
                    }
                });
                uiHandler.sendEmptyMessage(MSG_REFRESH);
                playSemaphore.release();
            }

            @Override
            public void onErr(XmErrInfo err) {
                // A failed cloud start only frees the semaphore; the views stay as they were.
                playSemaphore.release();
            }
        });
    }

    @Override
    public void switchToRealplay() {
        if (!canPlay()) {
            return;
        }
        // Live view starts only after the recorded playback has stopped.
        stopPlayback();
        startRealplay();
    }

    @Override
    public void stopPlay() {
        // Live first, then card and cloud; each stop skips a stream that is not running.
        stopRealplay();
        stopPlayback();
    }

    /** The controller whose stream is on screen, or null. */
    private INordaRenRecordCtrl playingCtrl() {
        // Live wins over card, and card over cloud, when more than one reports playing.
        if (realplayCtrl.isPlaying()) {
            return realplayCtrl;
        }
        if (playbackCtrl.isPlaying()) {
            return playbackCtrl;
        }
        if (filePlayCtrl.isCloudFileplaying()) {
            return filePlayCtrl;
        }
        return null;
    }

    private void capturePicture() {
        INordaRenRecordCtrl ctrl = playingCtrl();
        // With no stream on screen or a capture in progress, the press is ignored.
        if (capturing || ctrl == null) {
            return;
        }
        // The current time goes into the file name.
        Time now = new Time();
        now.setToNow();
        capturing = true;
        ctrl.xmCapture(StoragePathUtil.captureDir(account.getmUsername()), StoragePathUtil.captureFileName(cameraId, now),
                new OnXmListener<String>() {
                    @Override
                    public void onSuc(String path) {
                        capturing = false;
                        // mediaSaved posts to the main thread itself, so it does not depend on
                        // this callback's thread.
                        helper.mediaSaved(path, R.string.save_picture_success);
                    }

                    @Override
                    public void onErr(XmErrInfo err) {
                        capturing = false;
                        // 500001: a capture is already being taken.
                        if (err.errCode != 500001) {
                            ToastUtil.show(getDialogContext(), R.string.save_picture_failed);
                        }
                    }
                });
    }

    private void toggleRecord() {
        INordaRenRecordCtrl ctrl = playingCtrl();
        if (ctrl == null) {
            return;
        }
        // One button both ways: a running recording is stopped and saved, otherwise a new one
        // starts.
        if (ctrl.isRecording()) {
            stopRecordIfStarted(ctrl);
        } else if (!ctrl.xmRecord(StoragePathUtil.recordDir(account.getmUsername()), StoragePathUtil.recordFileName(cameraId))) {
            // xmRecord answers at once; false means the recording did not start.
            ToastUtil.show(getDialogContext(), R.string.recording_fail);
        }
    }

    private void stopRecordIfStarted(INordaRenRecordCtrl ctrl) {
        // Nothing to stop means no callback, so no refresh either.
        if (!ctrl.isRecording()) {
            return;
        }
        ctrl.xmStopRecord(new OnXmListener<String>() {
            @Override
            public void onSuc(String path) {
                helper.mediaSaved(path, R.string.save_video_success);
                // Both outcomes redraw the controls so the record button shows that recording
                // stopped.
                refreshRecordButton();
            }

            @Override
            public void onErr(XmErrInfo err) {
                // 600012: too short to keep.
                if (err.errCode == 600012) {
                    ToastUtil.show(getDialogContext(), R.string.recording_time_is_too_short);
                }
                refreshRecordButton();
            }
        });
    }

    /**
     * Goes through MSG_REFRESH so the redraw happens in PlayHandler.
     */
    private void refreshRecordButton() {
        uiHandler.sendEmptyMessage(MSG_REFRESH);
    }

    @Override
    public void onRecordFormatChange() {
        // The stream's format changed: the recording of the stream on screen is ended and saved.
        INordaRenRecordCtrl ctrl = playingCtrl();
        if (ctrl != null) {
            stopRecordIfStarted(ctrl);
        }
    }

    /** Shows or hides the light's brightness control under the play controls. */
    private void toggleLight() {
        if (!xmSystem.xmCheckFeature(XmFeatureAction.Feature_brightness, cameraId)) {
            ToastUtil.show(getDialogContext(), R.string.can_not_set_led);
            return;
        }
        // A second press hides the control.
        if (lightContainer.getVisibility() == View.VISIBLE) {
            lightContainer.setVisibility(View.GONE);
            return;
        }
        // First use adds the fragment under the tag light, the tag initFragments looks up after
        // recreate; later shows only reload the brightness.
        if (lightFragment == null) {
            lightFragment = new XmLightCtrlFragment();
            lightFragment.setDeviceIndex(cameraId);
            fragmentManager.beginTransaction().add(R.id.play_lightcontainer, lightFragment, "light").commit();
        } else {
            lightFragment.loadBrightness();
        }
        lightContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the panorama's present pan and tilt as the guard position the camera keeps watch on,
     * or takes the mark away again.
     */
    private void togglePtzGuard() {
        if (!xmSystem.xmCheckFeature(XmFeatureAction.Feature_PTZGuard, cameraId)) {
            ToastUtil.show(getDialogContext(), R.string.this_device_does_not_support_this_feature);
            return;
        }
        if (guardMarked) {
            // clearPtzGuardMark reports success, so the mark counts as gone only if clearing
            // worked.
            guardMarked = !glView.clearPtzGuardMark();
            ToastUtil.show(getDialogContext(), guardMarked ? R.string.set_fail : R.string.ptz_guard_cleared);
        } else {
            // Example: pan 30 and tilt 15 give the text 30,15.
            String position = glView.getPanoPosiPan() + "," + glView.getPanoPosiTilt();
            // The container's size goes with the position.
            guardMarked = glView.setPtzGuardMark(position, playContainer.getWidth(), playContainer.getHeight());
            ToastUtil.show(getDialogContext(), guardMarked ? R.string.ptz_guard_set : R.string.set_fail);
        }
    }

    /**
     * Shows the talk volume while the talk is starting or open, and hides it on every kind of end.
     */
    private class IntercomHandler implements IntercomListener {
        @Override
        public void onTalkStart() {
            volumContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTalkSuccess() {
            volumContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTalkError(XmErrInfo errInfo) {
            volumContainer.setVisibility(View.GONE);
            // A null error means the microphone may not be recorded, so the message names that
            // permission.
            ToastUtil.show(getDialogContext(), errInfo == null ? R.string.permission_microphone : R.string.talk_open_failed);
        }

        @Override
        public void onTalkStop() {
            volumContainer.setVisibility(View.GONE);
        }

        @Override
        public void onIPCTalking() {
            volumContainer.setVisibility(View.GONE);
            ToastUtil.show(getDialogContext(), R.string.ipc_is_talking);
        }
    }

    private class StreamHandler implements PlayErrorListener {
        @Override
        public void onPlayError(XmErrInfo err) {
            dispatchError(err.errId, err.errCode);
        }

        @Override
        public void onStreamModeChanged(XmStreamMode mode) {
            // Any mode other than HD and fluency reads as adaptive.
            if (mode == XmStreamMode.ModeHd) {
                ToastUtil.show(getDialogContext(), R.string.hd_mode);
            } else if (mode == XmStreamMode.ModeFluency) {
                ToastUtil.show(getDialogContext(), R.string.sd_mode);
            } else {
                ToastUtil.show(getDialogContext(), R.string.ap_mode);
            }
        }
    }

    /**
     * One listener per controller, so the answer goes back to the controller that asked.
     */
    private final OnSecurityListener realplaySecurityListener = new OnSecurityListener() {
        @Override
        public void onSecurityNotify(XmSecurityEvent event) {
            onSecurityEvent(realplayCtrl, event.getmEventType());
        }
    };

    private final OnSecurityListener playbackSecurityListener = new OnSecurityListener() {
        @Override
        public void onSecurityNotify(XmSecurityEvent event) {
            onSecurityEvent(playbackCtrl, event.getmEventType());
        }
    };

    /**
     * An encrypted stream: 2 the default password did not open it (the owner's account is asked
     * for), 3 it asks for its password, 4 the password given is wrong, 0 it is open.
     */
    private void onSecurityEvent(final IXmSecurityPlayCtrl ctrl, final int type) {
        // Posted because the views change; any type other than 0, 2, 3 and 4 is ignored.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (type == 0) {
                    securityInputLayout.setVisibility(View.GONE);
                } else if (type == 2) {
                    // Type 2 asks for the owner's account; local and cloud accounts differ only in
                    // the hint.
                    showSecurityInput(ctrl, account.isLocal() ? R.string.play_file_default_psw_err : R.string.decryption_fail, true);
                } else if (type == 3) {
                    showSecurityInput(ctrl, R.string.device_encryption_enter_psw, false);
                } else if (type == 4) {
                    showSecurityInput(ctrl, R.string.incorrect_password, false);
                }
            }
        });
    }

    private void showSecurityInput(final IXmSecurityPlayCtrl ctrl, int hint, final boolean owner) {
        // Typed text stays while the same request repeats.
        if (securityInputLayout.getVisibility() != View.VISIBLE) {
            securityInput.setText("");
        }
        securityInputLayout.setVisibility(View.VISIBLE);
        securityInput.setHint(hint);
        // The click listener is replaced on each request, so the latest controller and owner flag
        // are the ones answered.
        findViewById(R.id.security_psw_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String psw = securityInput.getText().toString();
                // A password of the wrong format keeps the input open and sends nothing.
                if (!StringUtil.isValidPsw(psw)) {
                    ToastUtil.show(getDialogContext(), R.string.psw_format_error);
                    return;
                }
                // Type 2 answers through setOwnerAccount for the camera, the other types through
                // setSecurityPsw.
                if (owner) {
                    ctrl.setOwnerAccount(cameraId, psw);
                } else {
                    ctrl.setSecurityPsw(psw);
                }
                hideKeyboard(securityInput);
                securityInputLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onStreamRate(final long rate, final long subRate) {
        // Both rates arrive together and are shown together.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                mainStreamRateText.setText(rate + " KB/S");
                audioStreamRateText.setText(subRate + " KB/S");
            }
        });
    }

    @Override
    public void onPlaybackPos(final int pos) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Buffering of a card recording shows in the title; a negative position ends it.
                if (!showingSlowDecode) {
                    // Example: pos 45 shows 45% as the title.
                    titleText.setText(pos < 0 ? helper.deviceName(device, dbDevice) : pos + "%");
                }
            }
        });
    }

    private final OnXmMgrConnectStateChangeListener mgrListener = new OnXmMgrConnectStateChangeListener() {
        @Override
        public void onChange(boolean connected) {
            // Read by onStartErr: a live start failing while this is false ends the page.
            mgrConnected = connected;
        }
    };

    private class SysEventListener implements XmSysEvent.DevDeleteListener, XmSysEvent.DevRenameListener,
            XmSysEvent.PlayDisconnectListener, XmSysEvent.RealPlayWanToLanListener, XmSysEvent.FFmpegDecodeErrListener {
        @Override
        public void onDevDelete(int id) {
            // Only this page's camera matters.
            if (id == cameraId) {
                exitPlayPage(false);
            }
        }

        @Override
        public void onDevRename(XmRenameDev rename) {
            if (rename.getCameraId() == cameraId) {
                // The device object is renamed in place; PlayHandler builds the title from it
                // again.
                device.setmName(rename.getNewName());
                uiHandler.sendEmptyMessage(MSG_REFRESH);
            }
        }

        @Override
        public void onDisconnect() {
            if (isPageDestroyed() || finishing) {
                return;
            }
            // Example: a last touch 300000 ms ago is over 299000, so the page closes instead of
            // reconnecting.
            if (System.currentTimeMillis() - playRootContainer.getLastTouchTime() > IDLE_CLOSE_MS) {
                exitPlayPage(false);
                return;
            }
            // Live view is restarted; startRealplay only works after stopRealplay, since it does
            // nothing while live plays.
            if (realplayCtrl.isPlaying()) {
                stopRealplay();
                startRealplay();
            } else if (playbackCtrl.isPlaying() && !timeLineFragment.onPlaybackDisconnect()) {
                // The timeline's onPlaybackDisconnect gets the first chance to handle a broken
                // card playback; when it declines, the page falls back to live view. Cloud play is
                // not handled here.
                switchToRealplay();
            }
        }

        @Override
        public void onWanToLan() {
            // Sound is turned off after the switch to the LAN; the refresh shows the muted icon.
            realplayCtrl.closePlayAudio();
            uiHandler.sendEmptyMessage(MSG_REFRESH);
            XmEventLogger.logEvent(LogModule.Realplay, new LogParam("local", "" + true));
        }

        @Override
        public void onDecodeErr(int decoderId, int errCode) {
            // Only the first decode error changes the title.
            if (showingSlowDecode) {
                return;
            }
            showingSlowDecode = true;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    titleText.setTextSize(12);
                    titleText.setText(R.string.decode_too_slow);
                    titleText.setTextColor(Color.RED);
                }
            });
        }
    }

    private void updateAudioIcon() {
        // Open only when a stream plays and its own sound is open.
        boolean open = (realplayCtrl.isPlaying() && realplayCtrl.isPlayAudioOpen())
                || (playbackCtrl.isPlaying() && playbackCtrl.isPlayAudioOpen())
                || (filePlayCtrl.isCloudFileplaying() && filePlayCtrl.isPlayAudioOpen());
        muteImage.setImageResource(open ? R.drawable.soundopen : R.drawable.soundclose);
        playCtrlFragment.setAudioOpen(open);
    }

    private void toggleAudio() {
        if ((realplayCtrl.isPlaying() && realplayCtrl.isPlayAudioOpen())
                || (playbackCtrl.isPlaying() && playbackCtrl.isPlayAudioOpen())
                || (filePlayCtrl.isCloudFileplaying() && filePlayCtrl.isPlayAudioOpen())) {
            // All three controllers are switched together, so whichever plays next is in the same
            // state.
            realplayCtrl.closePlayAudio();
            playbackCtrl.closePlayAudio();
            filePlayCtrl.closePlayAudio();
        } else {
            realplayCtrl.openPlayAudio();
            playbackCtrl.openPlayAudio();
            filePlayCtrl.openPlayAudio();
        }
        updateAudioIcon();
    }

    @Override
    protected void onPageAction(int id) {
        switch (id) {
            case R.id.btn_bar_back:
                exitPlayPage(false);
                break;
            case R.id.img_menu:
                // Settings need the device-settings permission; without it nothing opens.
                if (!xmSystem.xmCheckPermisson(XmPermissonAction.Device_setActions, cameraId)) {
                    ToastUtil.show(getDialogContext(), R.string.you_do_not_have_this_permission);
                    break;
                }
                Intent setting = new Intent(this, DeviceSettingActivity.class);
                setting.putExtra("device_camera_id", cameraId);
                // The settings page hands the live stream's id on, so that cloud playback can stop it.
                setting.putExtra("playid", realplayId);
                setting.putExtra("IsPlayActivity", true);
                // The answer comes back in onActivityResult under REQUEST_SETTING.
                startActivityForResult(setting, REQUEST_SETTING);
                animateIn();
                break;
            case R.id.img_share:
                if (!xmSystem.xmCheckPermisson(XmPermissonAction.Ctrl_Share, cameraId)) {
                    ToastUtil.show(getDialogContext(), R.string.you_do_not_have_this_permission);
                    break;
                }
                Intent share = new Intent(this, ShareDeviceActivity.class);
                share.putExtra("cameraid", cameraId);
                share.putExtra("uuid", device.getmUuid());
                startActivity(share);
                animateIn();
                break;
            case R.id.img_mute:
                toggleAudio();
                break;
            case R.id.img_fullscreen:
                // Only the orientation is asked for; the layout for each orientation is set in
                // onConfigurationChanged.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.img_exitfull:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.play_model_ly:
            case R.id.btn_play_model_switch:
                // Steps through the panorama's five view modes.
                glView.switchModel(modelIndex % 5);
                // Example: modelIndex 1 gives model 1; four presses later it is 5, and 5 % 5 gives
                // 0.
                modelIndex++;
                break;
            case R.id.play_capture_ly:
            case R.id.btn_land_play_capture:
                // Without storage permission, the permission is asked for with request code 100
                // and no capture is taken on this press.
                if (PermissionUtils.hasPermission(this, PermissionUtils.PermissionType.Storage)) {
                    capturePicture();
                } else {
                    requestPermissions(this, PermissionUtils.PermissionType.Storage, 100);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape gives the whole screen to the picture.
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        int portraitOnly = landscape ? View.GONE : View.VISIBLE;
        titleBar.setVisibility(portraitOnly);
        ctrlContainer.setVisibility(portraitOnly);
        timelineContainer.setVisibility(portraitOnly);
        if (landscape) {
            // The light control is hidden in landscape and stays hidden when portrait returns.
            lightContainer.setVisibility(View.GONE);
        }
        captureLayout.setVisibility(landscape ? View.VISIBLE : View.GONE);
        exitFullIcon.setVisibility(landscape ? View.VISIBLE : View.GONE);
        // Portrait puts back the 16:9 params saved in initViews; -1 for both sizes is
        // MATCH_PARENT.
        playContainerOuter.setLayoutParams(landscape ? new RelativeLayout.LayoutParams(-1, -1) : portraitParams);
        setFullScreen(!landscape);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Goes through exitPlayPage instead of the default, so the streams stop before the page
        // closes.
        exitPlayPage(false);
    }

    @Override
    protected void onAppBackground() {
        super.onAppBackground();
        // The page does not stay open behind another app: it stops its streams and closes.
        exitPlayPage(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SETTING) {
            return;
        }
        // 1001 means rebooted and 1002 means gone: nothing is left to play, so the page closes.
        if (resultCode == 1001 || resultCode == 1002) {
            exitPlayPage(false);
        } else if (resultCode == 1003) {
            // The recordings now live elsewhere: the page starts again on the new storage.
            recreate();
        }
    }

    /**
     * Stops every stream on the worker thread, then closes the page, or goes on to the panorama
     * page when toUnion is set.
     */
    private void exitPlayPage(final boolean toUnion) {
        // Nothing plays on a page that closed in onCreate.
        if (finishing || realplayCtrl == null) {
            return;
        }
        // Both flags are set first, so any start result that arrives while the streams stop tears
        // its stream down rather than showing it.
        finishing = true;
        cancelStart = true;
        // The timeline stops calling back into the page before it closes.
        timeLineFragment.unregisterTimeViewListener();
        showLoading();
        // The streams stop on the worker thread; finishing the page is posted back through handler
        // afterwards.
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                stopPlay();
                dismissLoadingDialog();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The panorama page is started before this one finishes.
                        if (toUnion) {
                            Intent intent = new Intent(V2DevicePlayActivity.this, GotoUnionActivity.class);
                            intent.putExtra("device_camera_id", cameraId);
                            startActivity(intent);
                            finish();
                            animateIn();
                        } else {
                            finish();
                            animateOut();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // glView is null when onCreate closed the page early.
        if (glView != null) {
            glView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (glView != null) {
            glView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // realplayCtrl null means onCreate closed early, so nothing was registered or started.
        if (realplayCtrl == null) {
            return;
        }
        // Listeners go first so no callback reaches the dying page; stopPlay then stops any stream
        // of a page destroyed without exitPlayPage.
        unregisterListeners();
        stopPlay();
        // Released last, once nothing draws into it any more.
        glView.release();
    }
}
