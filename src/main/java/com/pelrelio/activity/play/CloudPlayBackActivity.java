/*
 * Runs the playback screen for one camera, driving two sources into one GL decoder view:
 * device-side recorded playback through playbackCtrl and cloud clip playback through filePlayCtrl.
 * onCreate resolves the account, camera and device, stops any realtime or playback session still
 * running, builds the views and the two fragments, and registers listeners. The timeline fragment
 * starts playback through the PlayInterface methods, where a one-permit semaphore admits one start
 * at a time and each completion callback releases it. Controller callbacks post their UI work to
 * uiHandler or handler, and leaving goes through exitPlaybackPage, which sets finishing and
 * cancelStart before stopping playback and finishing.
 */
package com.pelrelio.activity.play;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelrelio.R;
import com.pelrelio.activity.addDevice.WifiStateBroadcastReciever;
import com.pelrelio.activity.device.ShareDeviceActivity;
import com.pelrelio.activity.photo.GotoUnionActivity;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.base.callback.ErrorCallback;
import com.pelrelio.db.DaoProvider;
import com.pelrelio.db.dao.idao.IDeviceDao;
import com.pelrelio.db.model.DbXmDevice;
import com.pelrelio.myutil.log.AppLog;
import com.pelrelio.myutil.permission.PermissionUtils;
import com.pelrelio.myutil.storage.StoragePathUtil;
import com.pelrelio.widget.dialog.BackKeyDialog;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.editview.AutoScrollTextView;
import com.xm.logger_lib.LogModule;
import com.xm.logger_lib.LogParam;
import com.xm.logger_lib.XmEventLogger;
import com.nordaren.core.event.XmSysEvent;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmFileReadEvent;
import com.nordaren.core.model.XmPermissonAction;
import com.nordaren.core.model.XmRemoteFile;
import com.nordaren.core.model.XmRenameDev;
import com.nordaren.core.model.XmSecurityEvent;
import com.nordaren.core.model.XmStreamMode;
import com.nordaren.core.model.XmSysDataDef;
import com.nordaren.core.sysInterface.INordaRenCtrl;
import com.nordaren.core.sysInterface.INordaRenRecordCtrl;
import com.nordaren.core.sysInterface.IXmFilePlayCtrl;
import com.nordaren.core.sysInterface.IXmPlaybackCameraCtrl;
import com.nordaren.core.sysInterface.IXmRealplayCameraCtrl;
import com.nordaren.core.sysInterface.IXmSecurityPlayCtrl;
import com.nordaren.core.sysInterface.IXmSysEventDistributor;
import com.nordaren.core.sysInterface.OnGetDetailStreamListener;
import com.nordaren.core.sysInterface.OnSecurityListener;
import com.nordaren.core.sysInterface.OnStreamRateListener;
import com.nordaren.core.sysInterface.OnXmFileReadListener;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmMgrConnectStateChangeListener;
import com.nordaren.core.sysInterface.OnXmRecordEventListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.core.view.decoderView.DecoderControl;
import com.nordaren.core.view.decoderView.OnGlModelEnableListener;
import com.nordaren.core.view.decoderView.XmGlView;
import com.nordaren.utils.AppConfig;
import com.nordaren.utils.AppInfoUtil;
import com.nordaren.utils.MediaScanUtil;
import com.nordaren.utils.ScreenUtil;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.handler.WeakHandler;
import com.nordaren.utils.log.Logger;
import com.nordaren.utils.timer.AsyncTimer;

import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * @Description 云录像回放界面
 */
@ContentView(R.layout.activity_cloud_play_back)
public class CloudPlayBackActivity extends BaseActivity implements PlayInterface, ErrorCallback, XmSysEvent.DebugEventListener,
        XmSysDataDef.XmPlaybackPosCallback, OnGetDetailStreamListener,
        OnStreamRateListener, OnXmRecordEventListener {
    private XmPlayCtrlFragment playCtrlFragment; // 工具栏切换画面比例，观看模式，云台控制
    private XmTimeLineFragment timeLineFragment; // 下面的时间线
    private RelativeLayout.LayoutParams fullscreenParams;//全屏的播放画面容器布局
    private RelativeLayout.LayoutParams portraitParams;//竖屏时的画面容器布局
    private AppConfig netUtil; // 网络准备相关
    private XmAccount account; // 当前账号
    private FragmentManager fragmentManager; // fragment管理器
    private IXmPlaybackCameraCtrl playbackCtrl; // 播放控制
    private IXmFilePlayCtrl filePlayCtrl; // 文件播放模块
    /**
     * Created in initViews and added to playContainer. It is passed to xmStartPlayback and to the
     * timeline's cloud clip play as the render target, paused and resumed with the activity, and
     * released in onDestroy.
     */
    private DecoderControl glView;
    /**
     * Read from preferences key "screen_band_switch" in onCreate, defaulting to true. updateGlView
     * pushes it to glView on create, on a matching database update and after each configuration
     * change.
     */
    private boolean screenBandSwitch;
    private WifiStateBroadcastReciever wifiReceiver; // wifi变化广播接收器
    private String lastWifiName; // 上一次的wifi名
    private TextView playModeText; // 播放模式显示
    private ImageView mute_img; // 静音按钮图标

    /**
     * Shown or hidden by modelListener whenever the GL view reports whether model switching is
     * currently possible; clicks on it go to sWitchModelFunction.
     */
    @ViewInject(R.id.play_model_ly)
    private FrameLayout playModelLy;
    /**
     * Its click listener is replaced each time showSecurityInput runs, so a press always targets
     * the controller and owner-check mode of the most recent password request.
     */
    @ViewInject(R.id.security_psw_sure)
    private ImageButton securityPswSure;;
    @ViewInject(R.id.play_security_input)
    private EditText securityInput; // 密码输入
    @ViewInject(R.id.play_security_input_layout)
    private ViewGroup securityInputLayout;
    @ViewInject(R.id.play_root_container)
    private PlayRootFrameLayout playRootContainer; // 画面根容器
    @ViewInject(R.id.fm_encryptionTip)
    private FrameLayout encryptionTip; // 加密提示布局
    @ViewInject(R.id.tv_encryption)
    private AutoScrollTextView encryptionText; // 加密提示文本
    @ViewInject(R.id.btn_play_model_switch)
    private ImageButton playModelSwitch; // 播放模式切换按钮
    @ViewInject(R.id.fl_main_streamrate)
    private LinearLayout streamRateLayout; // 码率显示布局
    private ImageView exitFullscreenIcon; // 全屏 x
    private View exitFullIcon; // 全屏 <
    private ConfirmDialog permissionDialog;
    private ConfirmDialog wifiChangeDialog;
    /**
     * Set to true inside the runnable posted by startCountdown and never cleared in this class, so
     * the encryption tip shows at most once for the life of the activity.
     */
    boolean tipShown;
    /**
     * Created in startCountdown, stops itself after its tenth tick, and is also stopped in
     * onDestroy if it exists.
     */
    PlaybackCountdownTimer2 countdownTimer; // 加密提示更新
    private int cameraId; // 摄像头id
    private XmDevice device; // 设备对象
    private DbXmDevice dbDevice; // 数据库设备对象
    private IDeviceDao deviceDao; // 設備數據庫操作

    @ViewInject(R.id.play_playcontainer_outer)
    private FrameLayout playContainerOuter; // 播放器父容器
    @ViewInject(R.id.play_playcontainer)
    private FrameLayout playContainer; // 播放器容器
    @ViewInject(R.id.play_ctrlcontainer)
    private FrameLayout ctrlContainer; // 控制按钮容器
    @ViewInject(R.id.play_timelinecontainner)
    private FrameLayout timelineContainer; // 播放时间线容器
    @ViewInject(R.id.tv_main_streamrate)
    private TextView mainStreamRateText; // 画面码率文本显示
    @ViewInject(R.id.tv_audio_main_streamrate)
    private TextView audioStreamRateText; // 音频码率文本显示
    @ViewInject(R.id.play_titlebar)
    private RelativeLayout titleBar; // 顶部栏
    @ViewInject(R.id.play_capture_ly)
    private FrameLayout captureLayout; // 拍照区域


    /**
     * Starts at 1 and grows by one per switch, so successive switches request models 1, 2, 3, 4,
     * 0, then 1 again.
     */
    int modelIndex = 1;

    /**
     * Called from onPageAction for both model-switch controls; the view argument is not read.
     * Example: a third press has modelIndex 3, so switchModel(3) runs and modelIndex becomes 4.
     */
    public void sWitchModelFunction(View view) {
        glView.switchModel(modelIndex % 5);
        modelIndex++;
    };

    @Override
    public void stopPlay() {
        // 停止播放
        stopPlayback();
    }

    /**
     * Called through PlayInterface when timeline control begins, closing any open stream popup in
     * the control fragment.
     */
    @Override
    public void onTimelineCtrlBegin() {
        playCtrlFragment.hideStreamPopup();
    }

    /**
     * Runs on the main thread. Message 100 forces portrait and is sent by stopPlayback. Message
     * 101 releases the orientation lock and is sent two seconds after a stream starts. Message 102
     * refreshes the title and re-initialises the control fragment's view after a start, stop or
     * network change.
     */
    private static class PlaybackHandler extends WeakHandler<CloudPlayBackActivity>
    {
        PlaybackHandler(CloudPlayBackActivity obj) {
            super(obj);
        }

        @Override
        public void onHandleMessage(CloudPlayBackActivity dev, Message msg) {
            switch (msg.what) {
                case 100:
                    dev.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case 101:
                    dev.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    break;
                case 102:
                    // While the slow-decode warning occupies the title bar, the title is left
                    // alone so the warning is not overwritten by the device name.
                    if(!dev.showingSlowDecode){
                        dev.setTitle(dev.getDeviceName());
                    }
                    dev.playCtrlFragment.initView();
                    break;
            }
        }
    }
    /**
     * Used both to post Runnables and to send the numbered messages that PlaybackHandler handles;
     * the activity's separate handler field is used for the encryption tip and dialogs.
     */
    private Handler uiHandler = new PlaybackHandler(this);

    /**
     * Password events from device playback are handled with ownerCheck false, so this path always
     * prompts with the default-password hint rather than the decryption-failure hint.
     */
    private OnSecurityListener securityListener = new OnSecurityListener() {
        @Override
        public void onSecurityNotify(XmSecurityEvent event) {
            handleSecurityEvent(playbackCtrl, event, false);
        }
    };
    /**
     * Password events from cloud file playback go through handleFileReadEvent, which uses its own
     * event type numbers and passes filePlayCtrl as the controller to unlock.
     */
    private OnXmFileReadListener fileReadListener = new OnXmFileReadListener() {
        @Override
        public void onFileReadEvent(XmFileReadEvent event) {
            handleFileReadEvent(filePlayCtrl, event);
        }
    };
    /**
     * Set to true by every security or file-read event and cleared only by an event of type 0.
     * While it is true, the record action shows a failure toast and stops any recording on both
     * controllers.
     */
    private boolean fileEncrypted = false; // 云存储文件是否加密

    /**
     * Written only by adjustPlayLayoutSize on the non-fullscreen path, as the outer container's
     * width times height; for example, 1080 by 607 gives 655560.
     */
    private int playArea = 0; // 播放区域面积
    /**
     * Posts to uiHandler so the visibility change runs on the handler's thread whichever thread
     * the GL view reports from; INVISIBLE rather than GONE keeps the layout space of playModelLy.
     */
    private OnGlModelEnableListener modelListener = new
            OnGlModelEnableListener() {
                @Override
                public void onGlModelEnable(final boolean enable) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (enable) {
                                playModelLy.setVisibility(View.VISIBLE);
                            } else {
                                playModelLy.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }
            };
    /**
     * Registered on playContainer in initViews and removed in onDestroy before glView is released,
     * so every layout pass of the container re-applies adjustPlayLayout.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver
            .OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            adjustPlayLayout();
        }
    };

    /**
     * Set to true by playFile and playCloudFiles. The first detail-stream callback of type 0
     * clears it and schedules message 101, so the orientation lock is released only once per
     * start.
     */
    private boolean waitingStream = false; // 是否在等待首个码流

    /**
     * Once the first decode error sets it, nothing in this class clears it. It then blocks title
     * changes from message 102, onPlaybackPos and device rename.
     */
    private boolean showingSlowDecode = false;
    /**
     * Only the first decode error acts, replacing the title bar text with a small red warning;
     * later errors return at the flag check without posting.
     */
    private XmSysEvent.FFmpegDecodeErrListener decodeErrListener = new XmSysEvent.FFmpegDecodeErrListener() {
        @Override
        public void onDecodeErr(int decoderId, int errCode) {
            if(showingSlowDecode){
                return;
            }
            showingSlowDecode = true;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    TextView barTitle = (TextView) findViewById(R.id.tv_bar_title);
                    barTitle.setTextSize(12);
                    barTitle.setText(R.string.decode_too_slow);
                    barTitle.setTextColor(Color.RED);
                }
            });
        }
    };

    /**
     * 设备数据库发生变化
     */
    IDeviceDao.OnDevDbChangeListener dbChangeListener = new IDeviceDao
            .OnDevDbChangeListener() {
        // Inserts are ignored because this screen only follows the database row of an already
        // known camera.
        @Override
        public void onDbInsert(DbXmDevice dbDevice) {

        }

        // Acts only for this screen's camera and only once glView exists; it keeps the new row in
        // dbDevice and re-applies the screen band setting.
        @Override
        public void onDbUpdate(DbXmDevice dev) {
            if (dev.getCameraId() == cameraId && glView != null) {
                dbDevice = dev;
                updateGlView();
            }
        }

        // Deleting this camera's row leaves the page through the normal exit path, which stops
        // playback first.
        @Override
        public void onDbDelete(DbXmDevice dev) {
            if (dev.getCameraId() == cameraId) {
                exitPlayback();
            }
        }
    };

    /**
     * Ring buffer of the last three video rate samples, filled by onStreamRate and zeroed by
     * cancelLoading; rateSamplesB holds the matching audio samples at the same index.
     */
    private long[] rateSamples = new long[3]; // 视频播放码率取样
    private long[] rateSamplesB = new long[3]; // 音频播放码率取样
    /**
     * Counts every sample since the last reset, without limit; onStreamRate compares it with the
     * buffer length only to choose the divisor while the buffer is still filling.
     */
    private int sampleCount = 0; // 取样次数
    private int sampleIndex = 0; // 取样索引

    // 监听网络环境变化，设备断开变化
    private SysEventListener sysEventListener = new SysEventListener(); // 监听设备信息变化

    /**
     * Updated by MgrConnectListener, which is registered only for cloud accounts; the start paths
     * ask xmSystem.isXmMgrConnected directly.
     */
    private boolean mgrConnected = true; // 连接管理服务器状态
    private MgrConnectListener mgrListener = new MgrConnectListener();

    private class MgrConnectListener implements OnXmMgrConnectStateChangeListener {
        @Override
        public void onChange(boolean isConnected) {
            mgrConnected = isConnected;
            Logger.log("MGRSTATE","--playactivity--onChange-- "+mgrConnected);
        }
    }

    private boolean capturing = false; // 是否正在截屏

    /**
     * One permit. playFile, playNextFile and playCloudFiles drop a request when tryAcquire fails.
     * Each start path must release exactly once: in its success or error callback, or at an early
     * return inside startPlayback.
     */
    Semaphore playSemaphore = new Semaphore(1); // 每次播放只能有一个线程执行

    /**
     * Reset to 0 by playFile and raised once per device-offline error in startPlayback. Offline
     * errors are retried while it is 3 or less; the fifth consecutive one (count 4) exits, which
     * allows four retries.
     */
    private int retryCount = 0;


    /**
     * 监听返回键按下事件
     */
    private class BackKeyPressListener2 implements BackKeyDialog.BackKeyListener
    {

        /**
         * Registered with addPermissionCallback while a start is in progress and removed when the
         * start settles; a back press only sets cancelStart, and the start error path or the next
         * entry check then stops.
         */
        @Override
        public void onBackKeyPress(BackKeyDialog dlg) {
            AppLog.log("====deviceplayActivity==onBackKeyPress==");
            Logger.log("PlayIpc","====deviceplayActivity==onBackKeyPress==");
            cancelStart = true;
        }
    }
    private BackKeyPressListener2 backKeyListener = new BackKeyPressListener2();

    /**
     * Set by the back-key listener and by exitPlaybackPage. Every play entry point returns early
     * while it is true, and a start error while it is set exits the page instead of retrying.
     */
    private boolean cancelStart = false; // 是否取消播放
    /**
     * Stays -1 until a device playback starts successfully. It is then the id given to xmStop in
     * stopPlayback and to xmContinewPlayback when the next file continues the same session.
     */
    private int playbackId = -1; // 播放默认id
    /**
     * Set once by exitPlaybackPage and never cleared. It makes the play entry points return early
     * and makes a late start success stop the stream it just opened.
     */
    private boolean finishing = false; // 是否正在退出页面

    /**
     * 跳转360联合页面回调
     */
    private class PlayActionHandler implements PlayActionListener {
        /**
         * The control fragment's 360 union action leaves through exitPlaybackPage(true), which
         * stops playback and then opens GotoUnionActivity instead of just finishing.
         */
        @Override
        public void onUnion360() {
            exitPlaybackPage(true);
        }
    }

    /**
     * 录像回调
     */
    private class RecordActionHandler implements RecordCallback {
        @Override
        public void onRecord() {
            // Encrypted content cannot be recorded: the action shows a failure toast and stops any
            // recording already running on either controller, then returns.
            if(fileEncrypted){
                ToastUtil.show(CloudPlayBackActivity.this, R.string.recording_fail);
                stopRecordIfStarted(playbackCtrl);
                stopRecordIfStarted(filePlayCtrl);
                return;
            }
            // A fresh account lookup is used because the record directory is built from the
            // current user name.
            XmAccount account = xmSystem.xmGetCurAccount();
            if (account == null) {
                return;}
            String filename = StoragePathUtil.recordFileName(cameraId);
            // A cloud clip takes precedence over device playback. Each branch toggles: it starts
            // recording when idle and stops through stopRecordIfStarted when already recording.
            // With neither source playing nothing happens.
            if (filePlayCtrl.isCloudFileplaying()) {
                if (!filePlayCtrl.isRecording()) {
                    String path = StoragePathUtil.recordDir(account.getmUsername());
                    // xmRecord reports failure through its return value; the details are then read
                    // from xmSystem.xmGetErrInfo and handed to handleXmError.
                    if (!filePlayCtrl.xmRecord(path, filename)) {
                        XmErrInfo err = xmSystem.xmGetErrInfo();
                        handleXmError(err.errId, err.errCode);
                    }
                } else {
                    stopRecordIfStarted(filePlayCtrl);
                }
            } else if (playbackCtrl.isPlaying()) {
                if (!playbackCtrl.isRecording()) {
                    String path = StoragePathUtil.recordDir(account.getmUsername());
                    if (!playbackCtrl.xmRecord(path, filename)) {
                        XmErrInfo err = xmSystem.xmGetErrInfo();
                        handleXmError(err.errId, err.errCode);
                    }
                } else {
                    stopRecordIfStarted(playbackCtrl);
                }
            }
        }
    }
    /**
     * 截屏回调
     */
    private class CaptureActionHandler implements CaptureCallback {
        @Override
        public void onCapture() {
            // Capture starts from the control fragment's callback; permission checks and the busy
            // flag are handled in capturePicture.
            Logger.log("OnCapture", "------OnCapture-------------");
            capturePicture();
        }
    }
    /**
     * 显示播放信息
     */
    private class PlayStreamHandler implements PlayErrorListener {
        @Override
        public void onPlayError(XmErrInfo err) {
            // Playback errors reported by the control fragment go to handleXmError, the same
            // handler the record and capture paths use.
            handleXmError(err.errId, err.errCode);
        }

        @Override
        public void onStreamModeChanged(XmStreamMode sm) {
            // A toast is shown only for the three listed modes; any other mode value changes
            // nothing on screen.
            switch (sm) {
                case ModeAdapter:
                    ToastUtil.show(getDialogContext(), R.string.ap_mode);
                    break;
                case ModeHd:
                    ToastUtil.show(getDialogContext(), R.string.hd_mode);
                    break;
                case ModeFluency:
                    ToastUtil.show(getDialogContext(), R.string.sd_mode);
                    break;
            }
        }
    }

    /**
     * 设置播放参数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Account, device and camera must all resolve or the activity finishes at once; the null
        // checks in onDestroy and unregisterListeners cover that early return.
        super.onCreate(savedInstanceState);
        // 得到当前账号
        account = xmSystem.xmGetCurAccount();
        if (null == account) {
            Logger.log("relocate", "----mCurAccount==null--- ");
            finish();
            return;
        }
        // 监听wifi变化
        wifiReceiver = new WifiStateBroadcastReciever(this);
        // The callback shows the Wi-Fi change dialog when Wi-Fi drops with no mobile data, or when
        // the Wi-Fi name changes.
        wifiReceiver.setCallback(new WifiStateListener2());
        Logger.log("StopReal", " onCreateonCreate " + hashCode());
        Logger.log("PlayBug", "-----### playactivity oncreate");

        // Started before anything can post to workerHandler, which exitPlaybackPage and the retry
        // path in startPlayback rely on.
        startWorkerThread();
        netUtil = new AppConfig(this);
        // The name is kept so WifiStateListener2 can tell a change of network from a repeat
        // notification about the same one.
        lastWifiName = netUtil.getWifiName();
        ViewUtils.inject(this);
        // The camera id comes from the "ID" intent extra, defaulting to 0. It is used as the key
        // for the device, the database row, the controllers and the fragments.
        cameraId = getIntent().getIntExtra("ID", 0);
        screenBandSwitch = preferences.getBoolean("screen_band_switch", true);
        device = xmSystem.xmFindDevice(cameraId);
        deviceDao = DaoProvider.getDeviceDao(this);
        // The account is read again after injection, and the check below covers both it and the
        // device before any controller is touched.
        account = xmSystem.xmGetCurAccount();
        // 若设备信息不齐全退出
        if (null == account || null == device) {
            Logger.log("relocate", "----mCurAccount==null--- mCameraId:" + cameraId);
            finish();
            return;
        }
        dbDevice = deviceDao.queryByKey(account.getmUserId(), cameraId);
        // With no stored row, a default device object is built in memory with screen band on; it
        // is not inserted into the DAO here.
        if (null == dbDevice) {
            dbDevice = new DbXmDevice(account.getmUserId(), cameraId, "", 1);
            dbDevice.setScreenBand(true);
        }
        fragmentManager = getSupportFragmentManager();
        playbackCtrl = xmSystem.xmGetPlaybackController(); // 设备回放
        filePlayCtrl = xmSystem.xmGetFilePlayController(); // 播放云录像
        // filePlayCtrl is bound to this camera before the fragments and listeners that use it are
        // set up.
        filePlayCtrl.setCurCameraId(cameraId);
        AppLog.log("==V2CloudPlayActivity onCreate " + hashCode() + " savedInstanceState " + savedInstanceState + " mPlaybackCtrl "
                + playbackCtrl.isPlaying());
        // Any realtime or playback session still running is stopped with the "playid" intent extra
        // before this screen starts its own.
        checkIsOnRealPlay(xmSystem.xmGetRealplayController());

        // initViews must run first: it creates glView, which registerListeners, updateGlView and
        // the offset calls below all use, and initFragments hands callbacks that refer to these
        // views.
        initViews();
        initFragments();
        addErrorHandler(this);
        registerListeners();
        addPermissionCallback(this);
        updateGlView();
        keepScreenOn();

        // Devices whose type is 2 get no vertical offset; every other type gets 25 dp converted to
        // pixels by ScreenUtil.
        if (device.getmDevType() == 2) {
            glView.setOffsetHeight(0);
        } else {
            int offHei = ScreenUtil.dip2px(getDialogContext(), 25.0F);
            glView.setOffsetHeight(offHei);
        }
        // Panorama switching with the PTZ control is turned off on this screen whatever the device
        // type.
        glView.setPTZPanoEnable(false); // 关闭全景切换
        ToastUtil.showHint(this, R.string.scroll_time_to_play);
    }

    /**
     * Only one session is stopped: a running realtime session takes precedence, and a running
     * playback is stopped only when no realtime session is playing. Both use the same "playid"
     * extra, defaulting to 0.
     */
    private void checkIsOnRealPlay(IXmRealplayCameraCtrl mRealplayCtrl) {
        if(mRealplayCtrl.isPlaying()){
            Logger.log("checkIsOnRealPlay", "realplay:"+getIntent().getIntExtra("playid", 0));
            mRealplayCtrl.xmStop(getIntent().getIntExtra("playid", 0));
        }else if (playbackCtrl.isPlaying()){
            Logger.log("checkIsOnRealPlay", "playback:"+getIntent().getIntExtra("playid", 0));
            playbackCtrl.xmStop(getIntent().getIntExtra("playid", 0));
        }
    }

    /**
     * 处理文件播放事件
     */
    private void handleFileReadEvent(final IXmFilePlayCtrl ctrl, XmFileReadEvent event) {
        // Set before branching, so even an event type not handled below marks the content as
        // encrypted.
        fileEncrypted = true;
        int hint = 0;
        if (event.getmEventType() == 6) { // 默认密码错误
            if (securityInputLayout.getVisibility() != View.VISIBLE) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cloud accounts see the decryption-failure hint and local accounts the
                        // default-password hint; both open the panel in owner-check mode.
                        if (!account.isLocal()) {
                            showSecurityInput(ctrl, R.string.decryption_fail, true);
                        } else {
                            showSecurityInput(ctrl, R.string.play_file_default_psw_err, true);
                        }
                    }
                });
            } else {
                // Comparing with the current hint avoids re-posting the same text while the panel
                // stays open; only a different message replaces it.
                if (!securityInput.getHint().equals(getString(R.string.play_file_default_psw_err))) {
                    if (!account.isLocal()) { // 是否本地账号
                        hint = R.string.decryption_fail;
                    } else {
                        hint = R.string.play_file_default_psw_err;
                    }
                }
            }
        } else if (event.getmEventType() == 7) { // 密码提示
            if (securityInputLayout.getVisibility() != View.VISIBLE) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showSecurityInput(ctrl, R.string.device_encryption_enter_psw, false);
                    }
                });
            } else {
                if (!securityInput.getHint().equals(getString(R.string.device_encryption_enter_psw))) {
                    hint = R.string.device_encryption_enter_psw;
                }
            }
        } else if (event.getmEventType() == 8) { // 密码错误
            if (securityInputLayout.getVisibility() != View.VISIBLE) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showSecurityInput(ctrl, R.string.incorrect_password, false);
                    }
                });
            } else {
                if (!securityInput.getHint().equals(getString(R.string.incorrect_password))) {
                    hint = R.string.incorrect_password;
                }
            }
        } else if (event.getmEventType() == 0) { // 密码通过
            fileEncrypted = false;
            if (securityInputLayout.getVisibility() == View.VISIBLE) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (securityInputLayout != null) { // 密码正确消失密码提示
                            securityInputLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
            // Returning here skips the hint update below, since the panel is being hidden.
            return; // 直接返回
        }
        // hint is still 0 when the panel was hidden (a post already shows it) or already showed
        // that text, so nothing more is posted.
        if (hint != 0) {
            showPswHint(hint);
        }
    }

    /**
     * 处理密码事件
     */
    private void handleSecurityEvent(final INordaRenCtrl ctrl, XmSecurityEvent event, final boolean ownerCheck) {
        fileEncrypted = true;
        int hint = 0;
        if (event.getmEventType() == 2) { // 默认密码
            if (securityInputLayout.getVisibility() != View.VISIBLE) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The decryption-failure hint needs both owner checking and a cloud
                        // account; the only caller passes false, so the default-password hint is
                        // used.
                        if (ownerCheck && !account.isLocal()) { // 根据配置显示输入框
                            showSecurityInput(ctrl, R.string.decryption_fail, true);
                        } else {
                            showSecurityInput(ctrl, R.string.play_file_default_psw_err, true);
                        }
                    }
                });
            } else {
                if (!securityInput.getHint().equals(getString(R.string.play_file_default_psw_err))) {
                    if (ownerCheck && !account.isLocal()) {
                        hint = R.string.decryption_fail;
                    } else {
                        hint = R.string.play_file_default_psw_err;
                    }
                }
            }
        } else if (event.getmEventType() == 3) {
            if (securityInputLayout.getVisibility() != View.VISIBLE) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showSecurityInput(ctrl, R.string.device_encryption_enter_psw, false);
                    }
                });
            } else {
                if (!securityInput.getHint().equals(getString(R.string.device_encryption_enter_psw))) {
                    hint = R.string.device_encryption_enter_psw;
                }
            }
        } else if (event.getmEventType() == 4) {
            if (securityInputLayout.getVisibility() != View.VISIBLE) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showSecurityInput(ctrl, R.string.incorrect_password, false);
                    }
                });
            } else {
                if (!securityInput.getHint().equals(getString(R.string.incorrect_password))) {
                    hint = R.string.incorrect_password;
                }
            }
        } else if (event.getmEventType() == 0) {
            fileEncrypted = false;
            if (securityInputLayout.getVisibility() == View.VISIBLE) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (securityInputLayout != null) { // 密码正确消失密码提示
                            securityInputLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
            // Returning here skips the hint update below, since the panel is being hidden.
            return;
        }
        if (hint != 0) {
            showPswHint(hint);
        }
    }

    /**
     * 密码有效判断
     */
    private boolean isPswValid(String psw) {
        return StringUtil.isValidPsw(psw);
    }

    /**
     * Posts the change so callers running on controller callback threads can set the hint without
     * touching the view directly.
     */
    private void showPswHint(final int id) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                securityInput.setHint(id);
            }
        });
    }

    private void hideSecurityDialogLater() {
        handler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }


    private void showSlowStreamHint() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Must run on the main thread; every caller posts it through uiHandler. It clears any previous
     * text and rebinds the confirm button to this request's controller and mode.
     */
    private void showSecurityInput(final IXmSecurityPlayCtrl ctrl, int hintId, final boolean ownerCheck) {
        securityInputLayout.setVisibility(View.VISIBLE);
        securityInput.setHint(hintId);
        securityInput.setText("");
        securityPswSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String psw = securityInput.getText().toString();
                // An invalid format leaves the panel open with a toast. A valid one is sent as the
                // owner account for this camera or as the security password, then the keyboard and
                // panel are hidden.
                if (isPswValid(psw)) {
                    if (ownerCheck) {
                        ctrl.setOwnerAccount(cameraId, psw);
                    } else {
                        ctrl.setSecurityPsw(psw);
                    }
                    hideKeyboard(securityInput);
                    securityInputLayout.setVisibility(View.GONE);
                } else {
                    ToastUtil.show(getDialogContext(), R.string.psw_format_error);
                }
            }
        });
    }


    /**
     * The new intent is not read, so the camera and playback state stay as they were.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    /**
     * Teardown order: listeners are detached first so no callbacks arrive mid-stop, then playback
     * is stopped, then the layout listener is removed before the GL view is released. The null
     * checks cover an onCreate that finished early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.log("==V2DevicePlayActivity onDestroy " + hashCode());
        unregisterListeners();
        Logger.log("StopReal", " cameraStop onDestroy " + hashCode());
        stopPlayback(); // 停止播放
        if(glView != null) { // 取消布局变化监听
            playContainer.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            glView.release();
        }
        if (playbackCtrl != null) {
            playbackCtrl.xmRemoveSecurityListener(securityListener);
        }
        if (filePlayCtrl != null) {
            filePlayCtrl.unregisterFileReadListener(fileReadListener); // 取消密码监听
            // unregisterListeners clears the detail-stream listener only on playbackCtrl, so the
            // one on filePlayCtrl is cleared here.
            filePlayCtrl.setOnGetDetailStreamListener(null); // 取消码流监听
            filePlayCtrl.unregisterOnXmRecordEventListener(this); // 取消录像事件监听
        }
        if (countdownTimer != null) {
            countdownTimer.stop(); // 取消加密提示计时器
        }
        removePermissionCallback(this);
        Logger.log("PlayBug", "-----### playactivity ondestory");
    }

    /**
     * 停止opengl渲染
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (null != glView) {
            glView.onPause();
        }
    }

    /**
     * 启动opengl渲染
     */
    @Override
    protected void onResume() {
        // Resumes GL rendering paused in onPause.
        super.onResume();
        if (null != glView) {
            glView.onResume();
        }
    }

    /**
     * 获得设备名
     */
    private String getDeviceName() {
        if (null != device) {
            if (device.getmOwnerType() == 3) {
                if (null != dbDevice) {
                    return dbDevice.getName();
                }
            } else {
                String result = device.getmName();
                if (device.getmOwnerType() == 1) { // 截取@之前的名称
                    int index = 0;
                    for (; index < result.length(); index++) {
                        if ('@' == result.charAt(index)) {
                            break;
                        }
                    }
                    if (0 != index) {
                        return result.substring(0, index);
                    }
                }
                return device.getmName();
            }
        }
        return "";
    }
    /**
     * 调整播放图像
     */
    private void adjustPlayLayout() {
        if (playContainer.getWidth() > 0 && playContainer.getHeight() > 0) {
            try {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) (((View) glView)
                        .getLayoutParams());
                int gravityTemp = lp.gravity;
                int widthTemp = lp.width;
                int heightTemp = lp.height;
                int orientation = getResources().getConfiguration().orientation;
                if (17 != lp.gravity|| -1 != lp.width || -1 != lp.height) {
                    lp.gravity = Gravity.CENTER;
                    lp.width = -1;
                    lp.height = -1;
                    ((View) glView).setLayoutParams(lp);
                    playContainerOuter.requestLayout();
                }
            } catch (Exception e) {
                // 类型转化失败
            }
        }
    }

    /**
     * Called from onPageAction right after setRequestedOrientation, so the sizes it reads are the
     * pre-rotation ones. Leaving fullscreen records playArea; both paths then apply the same
     * centred, fill-parent rule as adjustPlayLayout.
     */
    private void adjustPlayLayoutSize(boolean isFullScreen) {
        if (playContainer.getWidth() > 0 && playContainer.getHeight() > 0) {
            try {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) (((View) glView)
                        .getLayoutParams());
                int gravityTemp = lp.gravity;
                int widthTemp = lp.width;
                int heightTemp = lp.height;
                if(isFullScreen){
                    Logger.logDebug("AAAAAAAAAA","mPlayContainer_outer.getWidth:"+playContainerOuter.getWidth()+",mPlayContainer_outer.getHeight:"+playContainerOuter.getHeight());

                }else{
                    int targetWid = playContainerOuter.getWidth() > playContainerOuter.getHeight() ? playContainerOuter
                            .getWidth() : playContainerOuter.getHeight() * 2;
                    playArea = playContainerOuter.getWidth() * playContainerOuter.getHeight();
                }
                if (17 != lp.gravity || -1 != lp.width || -1 != lp.height) {
                    lp.gravity = Gravity.CENTER;
                    lp.width = -1;
                    lp.height = -1;
                    ((View) glView).setLayoutParams(lp);
                    playContainerOuter.requestLayout();
                    Logger.log("AAAAAAAAAAPlayArea", "==targetWid:" + (-1) + " mPlayContainer.wid:" + playContainer.getWidth());
                }
            } catch (Exception e) {
                // 类型转化失败
            }
        }
    }
    /**
     * 初始化界面元素
     *
     */
    private void initViews() {
        // Sets the title from getDeviceName before any playback, so it shows the resolved name.
        setTitle(getDeviceName());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;

        // The GL view is created here and added with -1 by -1, which makes it fill playContainer.
        glView = new XmGlView(this, null);
        bindClickById(R.id.btn_play_model_switch);
        bindClickById(R.id.play_model_ly);
        bindClickById(R.id.btn_calibrate);
        bindClickById(R.id.btn_ptzangel);
        bindClickById(R.id.ipc_calibrate_ly);
        bindClickById(R.id.btn_light);
        findViewById(R.id.img_share).setVisibility(View.GONE);
        bindClickById(R.id.img_menu);
        bindClickById(R.id.tv_video_mode);
        bindClickById(R.id.tv_play_mode);
        // 声音键
        bindClickById(R.id.img_mute);
        bindClickById(R.id.img_update);
        bindClickById(R.id.img_fullscreen);

        // bindClickById returns the bound view, which is kept for later icon and visibility
        // updates.
        mute_img = (ImageView) bindClickById(R.id.img_mute);
        playModeText = (TextView) findViewById(R.id.tv_play_mode);
        playModeText.setText(R.string.play_mode_back);
        exitFullscreenIcon = (ImageView) bindClickById(R.id.img_exit_fullscreen);
        exitFullIcon = bindClickById(R.id.img_exitfull);
        glView.setOnGLModelEnableListener(modelListener);

        // 开启窗口硬件加速
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager
                .LayoutParams.FLAG_HARDWARE_ACCELERATED);
        playContainer.addView((View) glView, -1, -1);
        playContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        ViewGroup.LayoutParams params = playContainerOuter
                .getLayoutParams();
        params.width = screenWidth;
        // Portrait height keeps a 16:9 frame from the screen width; a 1080 px wide screen gives
        // 1080 * 9 / 16 = 607 after integer division.
        params.height = screenWidth * 9 / 16; // 宽高比为16：9
        playContainerOuter.setLayoutParams(params);
        // Keeps this parameter object so onConfigurationChanged can restore the portrait frame
        // when returning from landscape.
        portraitParams = (RelativeLayout.LayoutParams) playContainerOuter
                .getLayoutParams();
        fullscreenParams = new RelativeLayout.LayoutParams(-1, -1);
        bindClickById(R.id.play_capture_ly);
        bindClickById(R.id.btn_land_play_capture); // 使用监听事件
    }

    /**
     * 初始化碎片
     *
     */
    private void initFragments() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        playCtrlFragment = (XmPlayCtrlFragment) fragmentManager.findFragmentByTag("playctrl");
        if (null == playCtrlFragment) {
            playCtrlFragment = new XmPlayCtrlFragment();
            ft.add(R.id.play_ctrlcontainer, playCtrlFragment, "playctrl");
        }
        timeLineFragment = (XmTimeLineFragment) fragmentManager.findFragmentByTag("TimeLine");
        if (null == timeLineFragment) {
            timeLineFragment = new XmTimeLineFragment();
            ft.add(R.id.play_timelinecontainner, timeLineFragment, "TimeLine");
        }
        ft.commit();
        timeLineFragment.setCameraId(cameraId);
        playCtrlFragment.setCameraIndex(cameraId);
        // The activity itself is the timeline's PlayInterface, so scrolling the timeline comes
        // back here as playFile, playNextFile, playCloudFiles or stopPlay.
        timeLineFragment.setPlaybackListener(this);
        playCtrlFragment.setPopupListener(new PlayStreamHandler());
        playCtrlFragment.setCaptureCallback(new CaptureActionHandler());
        playCtrlFragment.setRecordCallback(new RecordActionHandler());
        playCtrlFragment.setUnion360Callback(new PlayActionHandler());
    }
    /**
     * Returns false for every error and claims none.
     */
    @Override
    public boolean handleError(int errId, int errCode) {
        return false;
    }

    public void onCommonError() {

    }

    /**
     * The first type-0 stream after a start clears waitingStream and schedules message 101 two
     * seconds later. States 1 and 2 both start the encryption tip countdown; state 0 and other
     * states start nothing.
     */
    @Override
    public void onGetDetailStream(int type, int state, int cacheSize) {
        if (type == 0 && waitingStream) {
            waitingStream = false;
            uiHandler.sendEmptyMessageDelayed(101, 2000); // 2秒后不再强制竖屏
        }
        switch (state) {
            case 0:
                hideSecurityDialogLater();
                break;
            case 1:
                showSlowStreamHint();
                startCountdown();
                break;
            case 2:
                showSlowStreamHint();
                startCountdown();
                break;
            default:
                break;
        }
    }

    /**
     * Returns at once after the tip has been shown. Otherwise it posts the setup, which marks the
     * tip shown, makes it visible and starts a PlaybackCountdownTimer2 that scrolls and later
     * hides it.
     */
    private void startCountdown() {
        if (tipShown) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                encryptionText.init(getWindowManager());
                tipShown = true;
                encryptionTip.setVisibility(View.VISIBLE);
                countdownTimer = new PlaybackCountdownTimer2();
                countdownTimer.start(1000, true); // 添加计时器
            }
        });
    }
    /**
     * 注册监听器
     *
     */
    private void registerListeners() {
        IXmSysEventDistributor sysEventDistributor = xmSystem.xmGetSysEventDistributor(); // 获得事件分发器
        sysEventDistributor.registerOnDevDeleteListener(sysEventListener); // 添加设备删除监听
        sysEventDistributor.registerOnDevRenameListener(sysEventListener); // 设备重命名监听
        sysEventDistributor.registerOnPlayDisconnectListener(sysEventListener); // 设备断开监听
        sysEventDistributor.registerOnDebugListener(this); // 添加调试监听
        sysEventDistributor.registerOnRealPlayWanToLanListener(sysEventListener); // 外网切换局域网监听
        sysEventDistributor.registerOnXmFFmpegDecodeErrListener(decodeErrListener); // 注册软解错误事件
        playbackCtrl.xmSetPlaybackCachePosListener(this); // 设置播放缓存监听，观察缓冲区大小
        playbackCtrl.setOnGetDetailStreamListener(this); // 设置详细码流
        filePlayCtrl.setOnGetDetailStreamListener(this); // 设置详细码流
        playbackCtrl.registerOnStreamRateListener(this); // 设置码率监听
        playbackCtrl.reigsterOnXmRecordEventListener(this); // 设置录像事件监听
        filePlayCtrl.reigsterOnXmRecordEventListener(this); // 监听录像事件
        deviceDao.registerOnDbChangeListener(dbChangeListener);
        playbackCtrl.xmAddSecurityListener(securityListener);
        filePlayCtrl.registerFileReadListener(fileReadListener);
        // Local accounts skip the manager connection listener; unregisterListeners applies the
        // same condition.
        if (null == account || account.isLocal()) { // 仅处理云账号
            return;
        }
        xmSystem.registerOnMgrConnectChangeListener(mgrListener);
    }

    /**
     * Mirrors registerListeners, with null checks because onDestroy can call it after an early
     * return from onCreate left controllers or the DAO unset.
     */
    private void unregisterListeners() {
        IXmSysEventDistributor sysEventDistributor = xmSystem.xmGetSysEventDistributor();
        sysEventDistributor.unregisterOnDevDeleteListener(sysEventListener);
        sysEventDistributor.unregisterOnDevRenameListener(sysEventListener);
        sysEventDistributor.unregisterOnPlayDisconnectListener(sysEventListener);
        sysEventDistributor.unregisterRealPlayWanToLanListener(sysEventListener);
        sysEventDistributor.unregisterOnXmFFmpegDecodeErrListener(decodeErrListener);
        sysEventDistributor.unregisterOnDebugListener(this);
        if (null != account && !account.isLocal()) {
            xmSystem.unregisterOnMgrConnectChangeListener(mgrListener);
        }
        if (playbackCtrl != null) {
            playbackCtrl.xmSetPlaybackCachePosListener(null);
            playbackCtrl.unregisterOnStreamRateListener(this);
            playbackCtrl.unregisterOnXmRecordEventListener(this);
            playbackCtrl.xmRemoveSecurityListener(securityListener);
            playbackCtrl.setOnGetDetailStreamListener(null);
        }
        if (filePlayCtrl != null) {
            filePlayCtrl.unregisterFileReadListener(fileReadListener);
        }
        if (deviceDao != null) {
            deviceDao.unregisterOnDbChangeListener(dbChangeListener);
        }
    }

    /**
     * Clears both ring buffers and their counters, so the next rate shown averages only samples
     * from the new stream. Called after a successful start and on every stop.
     */
    public void cancelLoading() {
        // 重置码率取样
        for (int i = 0; i < rateSamples.length; i++) {
            rateSamples[i] = 0;
            rateSamplesB[i] = 0;
        }
        sampleCount = 0;
        sampleIndex = 0;
    }

    /**
     * 码流通知
     */
    @Override
    public void onStreamRate(final long streamRatetemp,final long streamRatetempB) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                long streamRate = 0;
                rateSamples[sampleIndex] = streamRatetemp;
                rateSamplesB[sampleIndex] = streamRatetempB;
                sampleIndex++;
                sampleCount++;
                int total2 = rateSamples.length;
                long totalTemp = 0;
                long totalTempAudio = 0;
                for (int i = 0; i < rateSamples.length; i++) {
                    totalTemp += rateSamples[i]; // 取值
                    totalTempAudio += rateSamplesB[i];
                }
                // While fewer than three samples exist, unused slots hold 0, so dividing by the
                // sample count instead of the length keeps them out of the average.
                if (sampleCount <= rateSamples.length) {
                    total2 = (int) sampleCount;
                }
                streamRate = totalTemp / total2;
                long localRate = totalTempAudio / total2;
                // The index wraps to 0 after the third slot, making the array a ring buffer.
                if (sampleIndex >= rateSamples.length) {
                    sampleIndex = 0; // 重置
                }
                mainStreamRateText.setText(streamRate + " KB/S");
                audioStreamRateText.setText(localRate + " KB/S");
            }
        });
    }

    /**
     * 播放缓存进度显示
     */
    @Override
    public void onPlaybackPos(final int pro) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!showingSlowDecode) {
                    if (pro < 0) {
                        setTitle(getDeviceName());
                    } else {
                        setTitle(pro + "%");
                    }
                }
            }
        });
    }
    @Override
    public void onRecordFormatChange() {
        Logger.log("RecordFormat", "------onRecordFormatChange----");
        stopRecordIfStarted(playbackCtrl);
    }

    /**
     * Without storage permission it requests it with code 109 and returns. capturing blocks
     * overlapping captures and is cleared by CaptureResultListener, or at once when nothing is
     * playing. Device playback takes precedence over a cloud clip here.
     */
    private void capturePicture() {
        if (!PermissionUtils.hasPermission(this, PermissionUtils.PermissionType.Storage)) {
            requestPermissions(CloudPlayBackActivity.this, PermissionUtils.PermissionType.Storage, 109);
            return;
        }
        if (capturing) {
            return; // 正在截屏
        }
        final Time t = new Time();
        t.setToNow();
        String filename = StoragePathUtil.captureFileName(cameraId, t);
        XmAccount account = this.xmSystem.xmGetCurAccount();
        // Returns before capturing is set, so a missing account does not block later captures.
        if (null == account) return;
        String path = StoragePathUtil.captureDir(account.getmUsername());
        capturing = true;
        Logger.log("PlaySem", "------mRealplayCtrl.isPlaying()6--------");

        if (playbackCtrl.isPlaying()) { // 播放中
            playbackCtrl.xmCapture(path, filename, new CaptureResultListener());
        } else if (filePlayCtrl.isCloudFileplaying()){
            filePlayCtrl.xmCapture(path, filename, new CaptureResultListener());
        } else {
            capturing = false; // 没有播放，不截屏
        }
    }

    /**
     * 停止当前播放
     */
    @Override
    public void switchToRealplay() {
        if (destroyed || finishing || cancelStart || !xmSystem.isXmMgrConnected())
        {
            return;
        }
        stopPlayback(); // 停止播放
        uiHandler.sendEmptyMessage(102);
    }

    @Override
    public void playNextFile(final XmRemoteFile file, final int from) {
        if (destroyed || finishing || cancelStart || !xmSystem.isXmMgrConnected()) {
            return;
        }
        if (playbackCtrl.isPlayProcessing()) { // 播放中
            return;
        }
        if (!xmSystem.xmCheckPermisson(XmPermissonAction.Ctrl_Playback, cameraId)) {
            ToastUtil.show(this, R.string.you_do_not_have_this_permission);
            return;
        }
        if (!playSemaphore.tryAcquire()) { // 视频播放或者加载过程中不允许操作
            return;
        }
        timeLineFragment.setTimelineTouchable(false); // 播放界面时间线不可拖动
        addPermissionCallback(backKeyListener); // 允许返回时取消
        Logger.log("ContinuePlayback", "==xmContinewPlayback begin======");

        playbackCtrl.xmContinewPlayback(playbackId, file, from, new OnXmListener<Integer>() {
            @Override
            public void onSuc(Integer integer) {
                Logger.log("ContinuePlayback", "==xmContinewPlayback onSuc:" + integer);
                playSemaphore.release();
                timeLineFragment.setTimelineTouchable(true);
                dismissLoadingDialog();
            }

            @Override
            public void onErr(XmErrInfo err) {
                Logger.log("ContinuePlayback", "==xmContinewPlayback onErr:" + err.errCode);
                playSemaphore.release();
                timeLineFragment.setTimelineTouchable(true);
                dismissLoadingDialog();
                // Falls back to a full start of the same file and position; this only proceeds if
                // the permit released above is still free.
                playFile(file, from);
            }
        });
    }

    @Override
    public synchronized void playFile(final XmRemoteFile file, final int from) {
        if (destroyed || finishing || cancelStart || !xmSystem.isXmMgrConnected()) {
            return;
        }
        if (playbackCtrl.isPlayProcessing()) { // 播放中
            return;
        }
        if (!xmSystem.xmCheckPermisson(XmPermissonAction.Ctrl_Playback, cameraId)) {
            ToastUtil.show(this, R.string.you_do_not_have_this_permission);
            return;
        }
        if (!playSemaphore.tryAcquire()) { // 视频播放或者加载过程中不允许操作
            return;
        }
        timeLineFragment.setTimelineTouchable(false); // 播放界面时间线不可拖动

        // Any running device or cloud playback is stopped first, so only one source renders into
        // glView.
        stopPlayback(); // 停止播放
        cancelStart = false;
        AppLog.log("====deviceplayActivity==onPlayback===");
        addPermissionCallback(backKeyListener); // 允许返回时取消
        // Each new file starts with a fresh offline-retry budget; retries inside startPlayback do
        // not reset it.
        retryCount = 0;
        if (null != device) {
            XmEventLogger.logStart(LogModule.Playback, new LogParam("cameraid",device.getmCameraId() + ""),new LogParam("mac",""+device.getmUuid()),new LogParam("name",""+device.getmName()),new LogParam("filename",file.getFileName()),new LogParam("filelen",file.getFileSize()+""),new LogParam("playpos",from+""),new LogParam("username",account == null ? "" : account.getmUsername()),new LogParam("userid",account == null ? "-1" : account.getmUserId() + ""),new LogParam("countryCode",xmSystem.xmGetUserLoginCountry()));
        }

        // Marks that the next type-0 detail stream should schedule message 101 to release the
        // orientation lock.
        waitingStream = true;
        startPlayback(file, from);
    }

    @Override
    public void playCloudFiles(List<XmRemoteFile> clips) {
        if (destroyed || finishing || cancelStart || !xmSystem.isXmMgrConnected()) {
            return;
        }
        if (playbackCtrl.isPlayProcessing()) { // 播放中
            return;
        }
        if (!playSemaphore.tryAcquire()) { // 视频播放或者加载过程中不允许操作
            return;
        }
        stopPlayback(); // 停止播放
        AppLog.log("====deviceplayActivity==onPlayback===");
        if (null != device) {
            XmEventLogger.logStart(LogModule.CloudPlayback, new LogParam("cameraid",device.getmCameraId() + ""),new LogParam("mac",""+device.getmUuid()),new LogParam("name",""+device.getmName()),new LogParam("filelen",clips.size()+""),new LogParam("username",account == null ? "" : account.getmUsername()),new LogParam("userid",account == null ? "-1" : account.getmUserId() + ""),new LogParam("countryCode",xmSystem.xmGetUserLoginCountry()));
        }
        waitingStream = true;
        timeLineFragment.startCloudFilePlay(clips, glView, cameraId, new OnXmSimpleListener() {
            @Override
            public void onSuc() {
                uiHandler.sendEmptyMessageDelayed(101, 2000);
                uiHandler.sendEmptyMessage(102);
                // The rate panel is hidden during cloud clip play, since onStreamRate is
                // registered only on playbackCtrl.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        streamRateLayout.setVisibility(View.INVISIBLE);
                    }
                });
                playSemaphore.release();
            }

            @Override
            public void onErr(XmErrInfo arg0) {
                playSemaphore.release();
            }
        });
    }

    /**
     * Holds the permit taken by playFile through every retry and releases it exactly once when it
     * stops. Re-entry comes from the retry Runnable posted to workerHandler, so the first guards
     * run again on each attempt.
     */
    private void startPlayback(final XmRemoteFile file, final int from) {
        final long startTime = System.currentTimeMillis(); // 记录开始播放时间
        // If device playback is already running, no new session is opened; the attempt ends and
        // the permit is released.
        if (playbackCtrl.isPlaying()) {
            removePermissionCallback(backKeyListener);
            XmEventLogger.logEnd(LogModule.Playback,true, new LogParam
                    ("log", "#mPlaybackCtrl.isPlaying!! end play"));
            playSemaphore.release();
            return;
        }
        if (!netUtil.isNetworkValid()) { // 网络断开
            removePermissionCallback(backKeyListener); // 移除返回取消监听
            ToastUtil.show(getDialogContext(), R.string.your_phone_have_no_net);
            XmEventLogger.logEnd(LogModule.Playback,true, new LogParam
                    ("log", "#no network valid!! end play"));
            exitPlayback();
            playSemaphore.release();
            return;
        }
        playbackCtrl.xmStartPlayback(glView, cameraId, file, from, new OnXmListener<Integer>() {
            @Override
            public void onSuc(Integer integer) {
                // A start that succeeds after the page began leaving is closed at once with the id
                // just returned, so no stream outlives the activity.
                if (destroyed||finishing) {
                    playbackCtrl.xmStop(integer); // 关闭播放
                    playSemaphore.release();
                    return;
                }
                XmEventLogger.logEvent(LogModule.Playback, new LogParam
                        ("playsuc", ""));
                cancelLoading(); // 重置码率取样
                // 移除取消加载监听
                removePermissionCallback(backKeyListener);
                uiHandler.sendEmptyMessageDelayed(101, 2000); // 2 秒后不再强制竖屏
                timeLineFragment.setTimelineTouchable(true);
                timeLineFragment.setCenterTimeUpdate(true);
                timeLineFragment.showTip(R.string.playback); // 显示文字提示
                uiHandler.sendEmptyMessage(102);
                // The id is kept for stopPlayback and for continuing with playNextFile.
                playbackId = integer; // 记录播放id
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        streamRateLayout.setVisibility(View.VISIBLE);
                    }
                });
                playSemaphore.release();
            }

            @Override
            public void onErr(XmErrInfo xmErrInfo) {
                XmEventLogger.logEvent(LogModule.Playback, new LogParam
                        ("errcode", "" + xmErrInfo.errCode));
                // A back press or a lost manager connection ends the attempt and leaves the page
                // instead of retrying; only the lost connection also shows a toast.
                if (cancelStart || !xmSystem.isXmMgrConnected()) {
                    if (!xmSystem.isXmMgrConnected()) {
                        ToastUtil.show(getDialogContext(), R.string
                                .communication_failed); // 服务器连接失败
                    }
                    removePermissionCallback(backKeyListener); // 移除返回取消监听
                    exitPlayback();
                    XmEventLogger.logEnd(LogModule.Playback, true, new
                            LogParam("log", "#mbCalcelStartCamera：" + cancelStart +
                            "isMgrConnected:" + xmSystem.isXmMgrConnected() + " end play"));
                    playSemaphore.release();
                    return;
                }
                // This code stops the attempt without leaving the page or retrying, releasing the
                // permit.
                if (xmErrInfo.errCode == 500001L) // ERR_NO_TASK_ALREADY_RUNNING
                {
                    AppLog.log("====deviceplayActivity realPlayback ERR_NO_TASK_ALREADY_RUNNING==");
                    removePermissionCallback(backKeyListener); // 移除返回取消监听
                    XmEventLogger.logEnd(LogModule.Playback, true, new LogParam("log","" +
                            "XmErrInfo.ERR_NO_TASK_ALREADY_RUNNING!! end play"));
                    playSemaphore.release();
                    return;
                } else if (xmErrInfo.errCode == 12005L) { // ERR_NO_DEVICE_OFFLINE
                    if (retryCount > 3) { // 处理设备离线
                        ToastUtil.show(CloudPlayBackActivity.this.getDialogContext(), R.string.camera_is_not_online);
                        removePermissionCallback(backKeyListener); // 移除返回取消监听
                        AppLog.log("xmStartPlayback ERR_NO_DEVICE_OFFLINE");
                        exitPlayback();
                        XmEventLogger.logEnd(LogModule.Playback, true, new LogParam("log", "" +
                                "XmErrInfo.ERR_NO_DEVICE_OFFLINE!! end play"));
                        playSemaphore.release();
                        return;
                    }
                    retryCount++;
                }
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        startPlayback(file, from);
                    }
                };
                // Spaces attempts at least one second apart, measured from when this attempt
                // began. An error after 300 ms waits 700 ms, and one after 1500 ms waits 100 ms.
                long now2 = System.currentTimeMillis();
                if (now2 - startTime < 1000) {
                    workerHandler.postDelayed(r, 1000 - now2 + startTime); //延迟一定时间再发送请求
                } else {
                    workerHandler.postDelayed(r, 100);
                }
            }
        });
    }

    /**
     * Does nothing unless the controller is recording. While the stop is pending a loading dialog
     * shows. On success the saved path is broadcast with the same action CaptureResultListener
     * uses and handed to the media scanner.
     */
    private void stopRecordIfStarted(INordaRenRecordCtrl rcCtrl)
    {
        Logger.log("RecordFormat", "------stopRecordIfStarted----  " + rcCtrl.isRecording());
        if (rcCtrl.isRecording()) {
            showLoading();

            rcCtrl.xmStopRecord(new OnXmListener<String>() {
                @Override
                public void onSuc(final String path) {
                    dismissLoadingDialog();
                    ToastUtil.show(CloudPlayBackActivity.this, R.string
                            .save_video_success);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(
                                    "com.MelmeRo.new_capture");
                            intent.putExtra("camera_capture_path", path);
                            sendBroadcast(intent);
                            playCtrlFragment.updateRecordButton();
                            MediaScanUtil.scanFile(getDialogContext(),path);
                        }
                    });
                }

                @Override
                public void onErr(XmErrInfo err) { // 停止失败
                    dismissLoadingDialog();
                    if (!handleXmError(err.errId, err.errCode)) {
                        // Reached only when handleXmError did not consume the error; code 600012
                        // gets the too-short toast and a record button refresh, other codes only
                        // close the loading dialog.
                        if (err.errCode == 600012L) { // 录像时间太短
                            ToastUtil.show(CloudPlayBackActivity.this, R
                                    .string.recording_time_is_too_short);
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    playCtrlFragment.updateRecordButton();
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns when playbackCtrl was never set, which happens when onCreate finished early. Each
     * source's recording is stopped before that source is closed. Message 100 then forces
     * portrait, and the rate text and password panel are reset.
     */
    private synchronized void stopPlayback() {
        if (playbackCtrl == null) return;// 尚未初始化
        if (playbackCtrl.isPlaying()) { // 设备回放停止
            stopRecordIfStarted(playbackCtrl);
            // The timeline's centre time stops following playback only if the close succeeded.
            boolean closeOk = playbackCtrl.xmStop(playbackId);
            XmEventLogger.logEnd(LogModule.Playback, closeOk, new LogParam[]{});
            if (closeOk && timeLineFragment != null) {
                timeLineFragment.setCenterTimeUpdate(false);
            }
        }
        if (filePlayCtrl.isCloudFileplaying()) { // 云录回放停止
            stopRecordIfStarted(filePlayCtrl);
            if (timeLineFragment != null) { // 停止云录文件播放
                boolean closeOK = timeLineFragment.checkAndStopCloudFilePlay();
                if (closeOK) {
                    timeLineFragment.setCenterTimeUpdate(false);
                }
            }
        }
        uiHandler.sendEmptyMessage(100);
        if (timeLineFragment != null) { // 避免报错
            timeLineFragment.clearTip();
        }
        cancelLoading();
        uiHandler.post(new Runnable() { // 重置界面
            @Override
            public void run() {
                mainStreamRateText.setText("0KB/s");
                audioStreamRateText.setText("0KB/s");
                if (securityInputLayout != null) {
                    securityInputLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Only the preference-level screen band switch is applied; dbDevice is not read here.
     */
    private void updateGlView() {

        glView.setScreenBand(screenBandSwitch);
    }

    /**
     * Drives the Wi-Fi change dialog. Losing Wi-Fi counts only when mobile data is also down. A
     * network change counts only when the Wi-Fi name differs from lastWifiName, which is updated
     * inside the posted runnable.
     */
    class WifiStateListener2 implements WifiStateBroadcastReciever.WifiStateCallback
    {

        @Override
        public void onWifiStateChanged(boolean enable)
        {
            if (!enable) {
                if (!netUtil.isDataConnected()) {
                    Logger.log("onWifiEnableChanged","onWifiEnableChanged");
                    AppLog.log("==onWifiEnableChanged");
                    CloudPlayBackActivity.this.handler.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            showWifiChangedDialog();
                        }
                    });
                }
            }
        }

        @Override
        public void onNetworkStateChanged(boolean isWifi){
            if (!netUtil.getWifiName().equals(lastWifiName)) {
                Logger.log("onWifiConnectivityChanged","==onWifiEnableChanged changewifi");
                AppLog.log("==onWifiEnableChanged changewifi");
                CloudPlayBackActivity.this.handler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        lastWifiName = netUtil.getWifiName();
                        showWifiChangedDialog();
                    }
                });
            }
        }
    }

    /**
     * Landscape hides the title bar, timeline and controls and lets the player fill the screen
     * with the capture and exit controls shown. Portrait restores portraitParams and the hidden
     * views. glView's band setting is re-applied after the change either way.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横竖屏切换
            titleBar.setVisibility(View.GONE);
            timelineContainer.setVisibility(View.GONE);
            ctrlContainer.setVisibility(View.GONE);
            fullscreenParams = new RelativeLayout.LayoutParams(-1, -1);
            playContainerOuter.setLayoutParams(fullscreenParams);
            setFullScreen(false);
            captureLayout.setVisibility(View.VISIBLE);
            exitFullIcon.setVisibility(View.VISIBLE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleBar.setVisibility(View.VISIBLE);
            timelineContainer.setVisibility(View.VISIBLE);
            ctrlContainer.setVisibility(View.VISIBLE);
            playContainerOuter.setLayoutParams(portraitParams);
            setFullScreen(true);
            captureLayout.setVisibility(View.GONE);
            exitFullIcon.setVisibility(View.GONE);
        }
        super.onConfigurationChanged(newConfig);
        updateGlView();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AppLog.log("==V2DevicePlayActivity--onSaveInstanceState--");
    }
    @Override
    protected void onAppBackground() {
        // Leaving for the background goes through onBackPressed.
        super.onAppBackground();
        Logger.log("PlayAc", "======");
        onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) { // 处理返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPlayback();
        }
        return true;
    }

    private void exitPlayback() {
        exitPlaybackPage(false);
    }

    /**
     * finishing and cancelStart are set first, so start callbacks still in flight stop instead of
     * retrying. The stop and finish are posted to workerHandler; the 360 path then posts the next
     * activity start and finish to handler.
     */
    private void exitPlaybackPage(final boolean isTo360Union) {
        finishing = true;
        cancelStart = true;
        if (timeLineFragment != null) {
            timeLineFragment.unregisterTimeViewListener();
        }
        showLoading();
        AppLog.log("==V2DevicePlayActivity onBackPress");
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                AppLog.logFormat("==V2DevicePlayActivity finish post isTo360Union:{}", isTo360Union);
                Logger.log("StopReal", " cameraStop onBackPress " + hashCode());
                stopPlayback(); // 停止播放
                dismissLoadingDialog();
                if (isTo360Union) {
                    CloudPlayBackActivity.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(CloudPlayBackActivity.this, GotoUnionActivity.class);
                            intent.putExtra("device_camera_id", cameraId);
                            startActivity(intent);
                            finish();
                            animateIn();
                        }
                    });
                    return;
                }
                finish();
                animateOut();
            }
        });
    }

    /**
     * Handles page clicks. Fullscreen buttons request an orientation and then refit glView.
     * Capture without permission opens settings or requests permission with code 100. Mute toggles
     * audio on both controllers together.
     */
    @Override
    protected void onPageAction(int id) {
        super.onPageAction(id);
        switch (id) {
            case R.id.btn_bar_back:
                exitPlayback();
                break;
            case R.id.img_fullscreen:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                adjustPlayLayoutSize(true);
                break;
            case R.id.img_exitfull:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                adjustPlayLayoutSize(false);
                break;
            case R.id.btn_play_model_switch:
            case R.id.play_model_ly: { // 切换播放页面模式
                Logger.log("Capture", "play_model_ly");
                sWitchModelFunction(playModelSwitch);
                break;
            }
            case R.id.img_exit_fullscreen:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                adjustPlayLayoutSize(false);
                break;
            case R.id.btn_land_play_capture:
            case R.id.play_capture_ly: {
                if (PermissionUtils.hasPermission(this, PermissionUtils.PermissionType.Storage))
                {
                    capturePicture();
                }
                else {
                    if (AppInfoUtil.shouldOpenSettings()) {
                        showStoragePermissionDialog();
                    } else {
                        requestPermissions(CloudPlayBackActivity.this, PermissionUtils.PermissionType.Storage, 100);
                    }
                }
                break;
            }
            case R.id.img_mute:
                // 设备播放中 或者 云录 都需要置为静音关闭播放
                if ((playbackCtrl.isPlaying() && playbackCtrl.isPlayAudioOpen())||
                        (filePlayCtrl.isCloudFileplaying() && filePlayCtrl.isPlayAudioOpen())) {
                    playbackCtrl.closePlayAudio();
                    filePlayCtrl.closePlayAudio();
                } else {
                    playbackCtrl.openPlayAudio();
                    filePlayCtrl.openPlayAudio();
                }
                updateAudioIcon();
                break;
            case R.id.img_share: {
                Intent intent = new Intent(this, ShareDeviceActivity.class);
                intent.putExtra("cameraid", cameraId);
                intent.putExtra("uuid", xmSystem.xmFindDevice(cameraId).getmUuid());
                startActivity(intent);
                animateIn();
                break;
            }
        }
    }
    /**
     * The icon shows sound open only when an active source, device or cloud, has audio open; an
     * idle controller counts as closed.
     */
    private void updateAudioIcon() {
        if ((playbackCtrl.isPlaying() && playbackCtrl.isPlayAudioOpen()) ||
                (filePlayCtrl.isCloudFileplaying()&& filePlayCtrl.isPlayAudioOpen())) {
            playCtrlFragment.setAudioOpen(true);
            mute_img.setImageResource(R.drawable.soundopen);
        } else {
            mute_img.setImageResource(R.drawable.soundclose);
            playCtrlFragment.setAudioOpen(false);
        }
    }

    /**
     * Created once and reused. It has a single button that opens the app's settings page and
     * cannot be dismissed by touching outside.
     */
    private void showStoragePermissionDialog() {
        if (null == permissionDialog) {
            permissionDialog = new ConfirmDialog(this);
            permissionDialog.setMessage(R.string.permission_storage);
            permissionDialog.setConfirmButton(R.string.go_to_settings, new ConfirmListener() {
                @Override
                public void onConfirm() {
                    AppInfoUtil.openAppSettings(CloudPlayBackActivity.this);
                }
            });
            permissionDialog.setSingleButtonMode();
            permissionDialog.setCanceledOnTouchOutside(false);
        }
        permissionDialog.show();
    }

    /**
     * Created once and reused. Its only button leaves the page, and touching outside does not
     * dismiss it.
     */
    private void showWifiChangedDialog() {
        if (null == wifiChangeDialog) {
            wifiChangeDialog = new ConfirmDialog(this);
            wifiChangeDialog.setSingleButtonMode();
            wifiChangeDialog.setCanceledOnTouchOutside(false);
            wifiChangeDialog.setMessage(R.string.wifi_state_change_when_play);
            wifiChangeDialog.setConfirmButton(R.string.confirm, new ConfirmListener() {
                @Override
                public void onConfirm() {
                    exitPlayback();
                }
            });
        }
        wifiChangeDialog.show();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes 1001 and 1002 for request 1 leave the page; all other results are ignored
        // here.
        if (requestCode == 1) {
            if(resultCode == 1001|| resultCode==1002){
                exitPlayback();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDebugEvent(XmSysEvent.XmSysDebugEventInfo arg0) {
    }
    @Override
    public void onGetStream() {

    }

    /**
     * Clears capturing on both outcomes so the next capture can run. On success the file is
     * scanned into the media store and its path broadcast; errors that handleXmError does not
     * consume get a failure toast unless the code is 500001.
     */
    private class CaptureResultListener implements OnXmListener<String> {
        @Override
        public void onSuc(final String fullFileName) {
            capturing = false;
            ToastUtil.show(getDialogContext(), R.string.save_picture_success);
            MediaScanUtil.scanFile(getDialogContext(),fullFileName);
            Intent intent = new Intent("com.MelmeRo.new_capture");
            intent.putExtra("camera_capture_path", fullFileName);
            sendBroadcast(intent);

        }

        @Override
        public void onErr(XmErrInfo err) {
            capturing = false;
            if (handleXmError(err.errId, err.errCode)) {
                return;
            }
            if (err.errCode != 500001L) {
                ToastUtil.show(getDialogContext(), R.string
                        .save_picture_failed);
            }
        }
    }
    /**
     * 系统事件监听：设备删除、重命名、播放断开、外网切换局域网
     */
    private class SysEventListener implements XmSysEvent.DevDeleteListener, XmSysEvent.DevRenameListener,
            XmSysEvent.PlayDisconnectListener, XmSysEvent.RealPlayWanToLanListener {
        @Override
        public void onDevDelete(int cameraId) {
            if (cameraId == CloudPlayBackActivity.this.cameraId) {
                exitPlayback();
            }
        }

        @Override
        public void onWanToLan() {
            playbackCtrl.closePlayAudio();
            uiHandler.sendEmptyMessage(102);
            XmEventLogger.logEvent(LogModule.Realplay, new LogParam("local",""+true));
        }

        @Override
        public void onDevRename(XmRenameDev dev) {
            if (dev.getCameraId() == cameraId) {
                device.setmName(dev.getNewName());
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(!showingSlowDecode){
                            setTitle(getDeviceName());
                        }
                    }
                });
            }
        }
        @Override
        public void onDisconnect() {
            long interVal = System.currentTimeMillis() - playRootContainer.getLastTouchTime();
            boolean stopToReal = false;
            XmEventLogger.logEvent(LogModule.Playback, new LogParam("log","#onDisconnect stream"));
            XmEventLogger.logEvent(LogModule.Realplay, new LogParam("log","#onDisconnect stream"));
            if (isPageDestroyed()) {
                exitPlayback();
                return;
            }
            if (interVal > 299000) {
                Logger.log("Disconnect", "==========Disconnect====onBackPress===");
                exitPlayback();
                return;
            }

            AppLog.logFormat("====cloudplayactivity==onDisconnect===mPlaybackCtrl.isPlaying:{} mPlaybackCtrl.isPlayProcessing:{}", playbackCtrl.isPlaying(), playbackCtrl.isPlayProcessing());
            stopToReal = playbackCtrl.isPlaying()&&!timeLineFragment.onPlaybackDisconnect();
            AppLog.log("====deviceplayActivity==onDisconnect===stopToReal:" + stopToReal);
            if (stopToReal) {
                timeLineFragment.setTimelineTouchable(false); // 播放界面时间线不可拖动
                stopPlayback(); // 停止播放
            }

        }
    }

    /**
     * Each tick posts to the main thread. The second tick starts scrolling the encryption text;
     * the eleventh (tickCount above 10) stops it, hides the tip and stops the timer.
     */
    private class PlaybackCountdownTimer2 extends AsyncTimer
    {
        int tickCount;
        public PlaybackCountdownTimer2()
        {
            super(true);
        }

        @Override
        public void countdown()
        {
            CloudPlayBackActivity.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    tickCount++;
                    if(tickCount == 2){
                        encryptionText.startScroll();
                    }
                    if(tickCount > 10) { // 约10秒后隐藏加密提示
                        encryptionText.stopScroll();
                        encryptionTip.setVisibility(View.GONE);
                        stop();
                    }
                }
            });

        }
    }
}
