/*
 * Shows the snapshot picture attached to one alarm and lets the user open the matching recording.
 * If the alarm's stored path points to an existing file, the file's encryption is checked with
 * filePlayCtrl.checkAlarmJpg and the picture is shown through the XmGlView or a plain ImageView.
 * Otherwise a download is requested from the camera, and its progress and completion arrive
 * through AlarmDownloadListener and a countdown timer. Every outcome becomes a message to
 * DownloadHandler, and the flags downloading, downloadFinished and downloadFailed make late
 * callbacks return early. The play button asks the camera for its version, searches recordings by
 * index file or remote file list, and then offers a dialog that leads to V2DevicePlayActivity for
 * playback or live view.
 */
package com.pelrelio.activity.alarm;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.activity.play.V2DevicePlayActivity;
import com.pelrelio.activity.play.XmTimeLineFragment;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.db.DaoProvider;
import com.pelrelio.db.dao.idao.IAlarmDao;
import com.pelrelio.db.dao.idao.INewAlarmDao;
import com.pelrelio.db.model.DbXmAlarm;
import com.pelrelio.monitor.DeviceMonitor;
import com.pelrelio.monitor.TagRegistry;
import com.pelrelio.model.AlarmHolder;
import com.pelrelio.model.DeviceItem;
import com.pelrelio.myutil.PathUtils;
import com.pelrelio.myutil.TimezoneUtil;
import com.pelrelio.myutil.log.AppLog;
import com.pelrelio.myutil.storage.StoragePathUtil;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.progressbar.PwRoundProgressBar;
import com.nordaren.core.event.XmSysEvent;
import com.nordaren.core.model.XmAlarm;
import com.nordaren.core.model.XmAlarmFile;
import com.nordaren.core.model.XmAllNetTfIndexFile;
import com.nordaren.core.model.XmCloudeOrderInfo;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmJpgCheckAck;
import com.nordaren.core.model.XmNetTfIndexFileInfo;
import com.nordaren.core.model.XmRemoteFile;
import com.nordaren.core.model.XmShmTime;
import com.nordaren.core.model.XmVersionFeature;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.core.sysInterface.IXmFilePlayCtrl;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnJpgDecodedListener;
import com.nordaren.core.sysInterface.OnXmAlarmDownloadListener;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.core.view.decoderView.OnGlModelEnableListener;
import com.nordaren.core.view.decoderView.OnImagePlayListener;
import com.nordaren.core.view.decoderView.XmGlView;
import com.nordaren.utils.ScreenMetrics;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.TimeUtils;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.log.Logger;
import com.nordaren.utils.timer.AsyncTimer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class V2DownPicActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Alarm passed in the "cur_alarm" extra. deleteLocalPic clears the path of its DbXmAlarm and
     * onDownloadSuccess sets it, and each change is written back through alarmDao, so the path is
     * the only record of whether a local picture exists.
     */
    private AlarmHolder curAlarm;
    private RelativeLayout jpgContainer;
    private Button refreshButton;
    private RelativeLayout shareLayout;
    private LinearLayout shareDeleteLayout;
    private ConfirmDialog deleteDialog;
    private ImageView picImageView,defaultImageView;
    private LinearLayout encryptionLayout;
    private RelativeLayout titleBar;
    private ImageButton playButton;

    private long alarmBeginTime, alarmEndTime;
    private int cameraId;
    private XmGlView glView;
    private IXmFilePlayCtrl filePlayCtrl;
    private boolean screenBandEnabled;
    private AlarmDownloadListener alarmDownloadListener;
    /**
     * Carries every download result onto the thread of the looper it was built on; onCreate runs
     * on the main thread, so the UI work in handleMessage lands there.
     */
    private DownloadHandler handler9;
    /**
     * Countdown started by startTimeout once the download request is accepted; its onTick reports
     * a failure if the download does not finish before the count runs out.
     */
    private CountdownTimer timeoutTimer;
    /**
     * True from downloadAlarmPic until success or a failure message is handled; while it is true,
     * the back key and the title-bar back button show the progress popup instead of leaving.
     */
    private boolean downloading = false;
    private java.lang.String picDir;
    private java.lang.String picName;
    private PwRoundProgressBar progressBar;
    private PopupWindow resultPopup;
    private TextView resultText;
    private TextView errorText;
    /**
     * Set only in AlarmDownloadListener.onDownloaded and reset by downloadAlarmPic. Once it is
     * true, the request callbacks, the START message and the timer all return early, so a late
     * error cannot override a finished download.
     */
    private boolean downloadFinished = false;
    /**
     * Set on each failure path and reset by downloadAlarmPic; onDownloaded ignores completion
     * events while it is set.
     */
    private boolean downloadFailed = false;
    private EditText passwordEdit;
    /**
     * Starts at 1 and is replaced by the positive id that playJpg returns; the same id is passed
     * to every stopJpg call.
     */
    private int jpgPlayId = 1;
    /**
     * Chooses in submitPassword between setOwnerAccount and setSecurityPsw. Check error 100002
     * sets it; a passing check or an unencrypted file clears it.
     */
    private boolean ownerAccount = false;
    /**
     * Allows exactly one delete-and-redownload after a local file fails to decode. It is never
     * reset, so in showDecodedPic and JpgDecodedListener a second failure sends
     * HANDLER_DOWNLOAD_ERROR instead of retrying again.
     */
    private boolean picDecodeRetried = false;
    /**
     * Set once the retry has also failed to decode; after that imagePlayListener ignores every
     * callback, so the error state is not replaced by a picture.
     */
    private boolean decodeFailed = false;
    private IAlarmDao alarmDao;
    private INewAlarmDao newAlarmDao;
    /**
     * Set when checkAlarmJpg reports a nonzero security type; after playJpg succeeds it makes
     * playPicFileAlreadyExist run decryptJpg on a worker thread.
     */
    private boolean encrypted;
    /**
     * Time at which the last parsed index-file result arrived. The 5-second watchdog in
     * cancelLoading compares against it to decide whether the search produced nothing.
     */
    private long lastSearchTime = 0;
    /**
     * Stays false until the first password prompt. After that, codes 100002 and 100004 show the
     * incorrect-password hint instead of the enter-password hint.
     */
    private boolean passwordErrorShown;
    private ConfirmDialog goLookDialog;
    private ConfirmDialog realTimeDialog;
    private Time searchTime;
    /**
     * Registered in onCreate and unregistered in onDestroy. It receives the index file that
     * xmSearchRemoteIndexFile asks for in cancelLoading, parses it, and chooses between the
     * go-to-look dialog and the no-result dialog.
     */
    private XmSysEvent.NetTfIndexFileInfoListener netTfIndexListener =
            new XmSysEvent.NetTfIndexFileInfoListener() {
                @Override
                public void onNetTfIndexFileInfo(XmNetTfIndexFileInfo info) {
                    // The index arrives in packets and each packet fires this callback; only the
                    // last one, where the current number equals the total, goes on to parsing.
                    if (info.getCurrentPacketNum() != info.getTotalPacketNum()) {
                        return;
                    }
                    XmAllNetTfIndexFile xmAllNetTfIndexFile = new XmAllNetTfIndexFile();
                    xmAllNetTfIndexFile.setDevice_id(info.getDevice_id());
                    xmAllNetTfIndexFile.setUser_id(info.getUser_id());
                    xmAllNetTfIndexFile.setDayTime(info.getDayTime());
                    Time time = new Time();
                    time.set(info.getDayTime() * 1000L);
                    xmSystem.xmParseAllNetTfIndexFile(xmAllNetTfIndexFile, new OnXmListener() {
                        @Override
                        public void onSuc(Object result) {
                            handleIndexFiles((List<XmAlarmFile>) result);
                        }

                        public void handleIndexFiles(List<XmAlarmFile> info) {
                            // Stamping the arrival time here stops the 5-second watchdog in
                            // cancelLoading from dismissing the dialog and restoring the play
                            // button while this result is being handled.
                            lastSearchTime = System.currentTimeMillis();
                            dismissLoadingDialog();
                            if (info != null) {
                                final List<XmRemoteFile> remoteFiles=toRemoteFiles(info);
                                Calendar calendar = Calendar.getInstance();
                                int utcOffset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
                                // Uses the same seconds-to-millis conversion and local offset
                                // subtraction as cancelLoading, so the times handed to playback
                                // match the times the search was made for.
                                final long beginTime = curAlarm.getAlarm().getBeginTime() * 1000L - utcOffset;
                                final long endTime = curAlarm.getAlarm().getEndTime() * 1000L - utcOffset;
                                Time time = new Time();
                                time.set(beginTime);
                                // Only the alarm's begin time decides whether a recording exists;
                                // the end time is passed on to playback but is never checked here.
                                final XmAlarmFile file=findContainingAlarmFile(info,time);
                                if (file != null) {
                                    // The dialog is shown through a posted Runnable rather than
                                    // directly from the parse callback.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showGoToLookDialog(curAlarm.getAlarm(), remoteFiles, beginTime, endTime);
                                        }
                                    });

                                } else {
                                    AppLog.log("AAAAA V2DownoPicActivity->searchRemoteFileToPlay->mNetTfIndexFileInfoListener->containsXmAlarmFile not contains!");
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showNoResultDialog();
                                        }
                                    });

                                }
                            } else {
                                AppLog.log("AAAAA V2DownoPicActivity->searchRemoteFileToPlay->mNetTfIndexFileInfoListener->info.size()==0");
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showNoResultDialog();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onErr(XmErrInfo errInfo) {
                            // Any parse failure hides the loading dialog and shows the play button
                            // again, so the user can retry the search.
                            dismissLoadingDialog();
                            ToastUtil.show(V2DownPicActivity.this, R.string.record_searching_fail);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    playButton.setVisibility(View.VISIBLE);
                                }
                            });

                        }
                    });
                }
            };

    /**
     * Converts the Time to epoch seconds and returns the first file whose start and end strictly
     * enclose it, or null if none does. A time exactly on a boundary matches nothing; for example,
     * files 100–200 and 200–300 with a time of 200 return null.
     */
    private XmAlarmFile findContainingAlarmFile(List<XmAlarmFile> files, Time time) {
        int siTime = (int) (time.toMillis(false) / 1000);
        for (int i = 0; i < files.size(); i++) {
            if (siTime > files.get(i).getStartTime() && siTime < files.get(i).getEndTime()) {
                return files.get(i);
            }
        }
        return null;
    }

    /**
     * Span length in seconds (1200 / 2 = 600). mergeAlarmFiles closes a merged span once it has
     * reached this length, even if the next file continues it directly.
     */
    private int maxGapSeconds = 1200 / 2;

    /**
     * Merges adjacent index entries first, then turns each merged span's second-based start and
     * end into Time values by multiplying by 1000.
     */
    private List<XmRemoteFile> toRemoteFiles(List<XmAlarmFile> files) {
        List<XmAlarmFile> target = mergeAlarmFiles(files);
        List<XmRemoteFile> rtn = new ArrayList<XmRemoteFile>();
        for (int i = 0; i < target.size(); i++) {

            XmRemoteFile xmRemoteFile = new XmRemoteFile();
            Time startTime = new Time();
            Time endTime = new Time();
            startTime.set(target.get(i).getStartTime() * 1000L);
            endTime.set(target.get(i).getEndTime() * 1000L);
            xmRemoteFile.setStartTime(startTime);
            xmRemoteFile.setEndTime(endTime);
            rtn.add(xmRemoteFile);
        }
        return rtn;
    }

    /**
     * Walks the files in order and joins a file to the current span only when the span's end
     * equals the file's start and the span is still shorter than maxGapSeconds; any other file
     * closes the span and starts a new one. For example, (100,400),(400,700),(700,900) gives
     * (100,700), because 300 < 600 and the ends touch, and then (700,900), because the span
     * reached 600. A start time of 0 is treated as "span not yet set".
     */
    private List<XmAlarmFile> mergeAlarmFiles(List<XmAlarmFile> info) {
        List<XmAlarmFile> target = new ArrayList<XmAlarmFile>();
        XmAlarmFile tmpFile = new XmAlarmFile();
        for (int i = 0; i < info.size(); i++) {
            if (tmpFile.getStartTime() == 0) {//tmp value not set
                tmpFile.setStartTime(info.get(i).getStartTime());
                tmpFile.setEndTime(info.get(i).getEndTime());
            } else {
                if (tmpFile.getEndTime() - tmpFile.getStartTime() >= maxGapSeconds) {
                    target.add(tmpFile);
                    tmpFile = new XmAlarmFile();
                    tmpFile.setStartTime(info.get(i).getStartTime());
                    tmpFile.setEndTime(info.get(i).getEndTime());
                } else if (tmpFile.getEndTime() == info.get(i).getStartTime()) {
                    tmpFile.setEndTime(info.get(i).getEndTime());
                } else {
                    target.add(tmpFile);
                    tmpFile = new XmAlarmFile();
                    tmpFile.setStartTime(info.get(i).getStartTime());
                    tmpFile.setEndTime(info.get(i).getEndTime());
                }
            }
        }
        // The span still open is appended unconditionally, so even an empty input list returns a
        // one-element list holding a freshly built XmAlarmFile.
        target.add(tmpFile);
        return target;
    }


    /**
     * Looks up the device in the monitor registered under "TAG_DEV_MONITOR" and returns without
     * doing anything if the monitor or the device is missing. Otherwise it opens
     * V2DevicePlayActivity in playback mode with the begin and end times in milliseconds, then
     * finishes this activity.
     */
    private void playRemoteFile(DbXmAlarm dbAlarm, List<XmRemoteFile> info, long beginTime, long endTime) {

        final DbXmAlarm alarm = dbAlarm;
        handler.post(new Runnable() {
            @Override
            public void run() {
                DeviceMonitor devMonitor = (DeviceMonitor) TagRegistry.get("TAG_DEV_MONITOR");
                if (devMonitor == null) {
                    return;
                }
                DeviceItem deviceItem = devMonitor.getDevice(alarm.getCameraId());
                if (deviceItem == null) {
                    return;
                }

                Intent intent = new Intent(getDialogContext(), V2DevicePlayActivity.class);
                intent.putExtra("ID", alarm.getCameraId());
                intent.putExtra("RemoteBeginTime", beginTime);
                intent.putExtra("RemoteEndTime", endTime);
                intent.putExtra("NeedPlayBack", true);
                startActivity(intent);
                finish();
                animateIn();

            }
        });

    }

    /**
     * Opens V2DevicePlayActivity with only the "ID" extra (live view, since no playback extras are
     * set) and finishes this activity.
     */
    private void playRealTime() {

        handler.post(new Runnable() {

            @Override
            public void run() {

                Intent intent = new Intent(getDialogContext(), V2DevicePlayActivity.class);
                Bundle bundle = new Bundle();

                bundle.putInt("ID", cameraId);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                animateIn();
            }
        });
    }

    /**
     * The dialog and its listeners are built only on the first call, so later calls show the same
     * dialog, whose confirm action still uses the alarm and times captured on that first call.
     * Cancel shows the play button again.
     */
    private void showGoToLookDialog(DbXmAlarm dbAlarm, List<XmRemoteFile> info, final long beginTime, final long endTime) {
        final DbXmAlarm alarm = dbAlarm;
        if (goLookDialog == null) {
            goLookDialog = new ConfirmDialog(this);

            goLookDialog.setConfirmButton(R.string.record_goto_look, new ConfirmListener() {

                           @Override
                           public void onConfirm() {
                               playRemoteFile(alarm, info, beginTime, endTime);
                           }
                       })
                    .setCancelButton(R.string.cancel, new com.pelrelio.widget.dialog.DialogCancelListener() {

                           @Override
                           public void onCancel() {
                               playButton.setVisibility(View.VISIBLE);
                           }
                       }
                    )
                    .setMessage(R.string.recoed_search_finish_tip);

        }
        goLookDialog.show();

    }

    /**
     * Built once and reused like the go-to-look dialog. Confirm switches to live view; cancel
     * shows the play button again.
     */
    private void showNoResultDialog() {
        if (realTimeDialog == null) {
            realTimeDialog = new ConfirmDialog(this);
            realTimeDialog.setConfirmButton(R.string.realTime, new ConfirmListener() {
                                 @Override
                                 public void onConfirm() {
                                     playRealTime();
                                 }
                             })
                    .setCancelButton(R.string.cancel, new com.pelrelio.widget.dialog.DialogCancelListener() {

                                 @Override
                                 public void onCancel() {
                                     playButton.setVisibility(View.VISIBLE);
                                 }
                             }
                    )
                    .setMessage(R.string.recoed_searching_result_none);

        }
        realTimeDialog.show();

    }

    /**
     * handler9 and timeoutTimer must exist before initViews, because initViews may start a
     * download whose callbacks post to them. The decode listener is registered before initViews
     * for the same reason, since initViews can start playJpg right away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v2_down_pic);
        Intent intent = getIntent();

        curAlarm = (AlarmHolder) intent.getSerializableExtra("cur_alarm");
        alarmBeginTime = intent.getLongExtra("alarm_begin_time", 0);
        alarmEndTime = intent.getLongExtra("alarm_end_time", 0);
        cameraId = intent.getIntExtra("device_camera_id", 0);
        handler9 = new DownloadHandler(this);
        timeoutTimer = new CountdownTimer(false);
        filePlayCtrl = xmSystem.xmGetFilePlayController();
        // Without a file play controller nothing on this screen can work, so the activity closes
        // before any view is set up.
        if (filePlayCtrl == null) {
            finish();
            return;
        }
        filePlayCtrl.setCurCameraId(cameraId);

        // The preference defaults to true when it is unset; the value is passed to glView.showBand
        // here and again on every orientation change.
        screenBandEnabled = preferences.getBoolean("screen_band_switch", true);
        filePlayCtrl.registerOnJpgDecodedListener(jpgDecodedListener);
        initViews();
        initResultPopup();
        registerAlarmListener();
        registerAlarmReceiver();
        XmSystemManager.getInstance().xmGetSysEventDistributor().registerOnNetTfIndexFileInfoListener(netTfIndexListener);
    }

    /**
     * Only makes the share/delete bar visible, and only when the alarm's picture file exists on
     * disk; it runs from onCreate and whenever the screen turns to portrait.
     */
    private void registerAlarmReceiver() {
        if (curAlarm.getAlarm().getPath() != null &&
                new File(curAlarm.getAlarm().getPath()).exists()) {
            shareDeleteLayout.setVisibility(View.VISIBLE);
        }
    }

    private ImageButton switchModelButton;

    /**
     * The GL view reports whether its model switching is available. On true, only the switch
     * button that belongs to the current orientation is shown; on false, both are hidden.
     */
    OnGlModelEnableListener glModelListener = new OnGlModelEnableListener() {
        @Override
        public void onGlModelEnable(boolean b) {
            if (b) {

                handler9.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            switchModelButton.setVisibility(View.VISIBLE);
                        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                            landscapeSwitchButton.setVisibility(View.VISIBLE);
                        }
                    }
                });

            } else {
                handler9.post(new Runnable() {
                    @Override
                    public void run() {
                        switchModelButton.setVisibility(View.INVISIBLE);
                        landscapeSwitchButton.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }
    };

    /**
     * Shared by both switch buttons. Each click passes switchCount % 5, so the modes run 1, 2, 3,
     * 4, 0, 1 and so on, starting from 1.
     */
    int switchCount = 1;

    private FrameLayout playModelLayout;
    private ImageButton landscapeSwitchButton;

    /**
     * Registered with the GL view as its play listener. On true it stops the JPEG playback,
     * releases the renderer and shows either the decoded picture or, if the file is gone, the
     * error text. On false it hides the picture directly, without posting.
     */
    OnImagePlayListener imagePlayListener = new OnImagePlayListener() {
        @Override
        public void onImagePlayed(boolean b) {
            if (decodeFailed) {
                return;
            }
            if (b) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        filePlayCtrl.stopJpg(jpgPlayId);
                        Logger.d("AAAAAEEEEE","==========xmGlView.clearImg();");
                        glView.releaseRender();
                        AppLog.log("====alarm down PtzPlay==");
                        File file = new File(curAlarm.getAlarm().getPath());
                        defaultImageView.setVisibility(View.GONE);
                        if (!file.exists()) {
                            errorText.setVisibility(View.VISIBLE);
                        }else{
                            picImageView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }else{
                picImageView.setVisibility(View.GONE);

            }
        }
    };

    JpgDecodedListener jpgDecodedListener = new JpgDecodedListener();

    /**
     * Adds the views to jpgContainer in order glView, switch button, picImageView, errorText, so
     * later views draw on top of the GL view. It ends by either checking the existing file or
     * starting a download.
     */
    private void initViews() {
        bindClickById(R.id.btn_bar_back);
        bindClickById(R.id.imgbtn_share);
        bindClickById(R.id.imgbtn_delete);
        shareDeleteLayout = (LinearLayout) findViewById(R.id.ll_share_and_delete);
        shareLayout = (RelativeLayout) findViewById(R.id.rl_share);
        shareLayout.setOnClickListener(this);
        refreshButton = (Button) findViewById(R.id.btn_refresh);
        switchModelButton = new ImageButton(this);
        switchModelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // switchCount starts at 1, so the first click selects mode 1 and the fifth click
                // selects mode 0.
                int i = switchCount % 5;
                glView.setSwitchMode(i);
                switchCount++;
            }
        });
        playModelLayout = (FrameLayout) findViewById(R.id.play_model_ly);
        landscapeSwitchButton = (ImageButton) findViewById(R.id.btn_play_model_switch);
        landscapeSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = switchCount % 5;
                glView.setSwitchMode(i);
                switchCount++;
            }
        });
        titleBar = (RelativeLayout) findViewById(R.id.alarm_titlebar);
        defaultImageView = (ImageView) findViewById(R.id.alarm_imageview_def);
        defaultImageView.setBackground(getResources().getDrawable(R.drawable.camera_offline_default));

        picImageView = new ImageView(this);
        picImageView.setVisibility(View.INVISIBLE);
        errorText = new TextView(this);
        errorText.setText(getResources().getString(R.string.mp4_play_err));
        errorText.setTextColor(Color.WHITE);
        errorText.setVisibility(View.INVISIBLE);

        glView = new XmGlView(this, null);
        glView.showBand(screenBandEnabled);
        glView.setVisibility(View.INVISIBLE);
        glView.setOnGLModelEnableListener(glModelListener);
        glView.setOnPtzPlayListener(imagePlayListener);
        jpgContainer = (RelativeLayout) findViewById(R.id.fm_playJpg);
        // The portrait parameters come from the layout file. preDrawListener sets their height,
        // and applyOrientation swaps between them and the full-screen parameters.
        portLayoutParams = (RelativeLayout.LayoutParams) jpgContainer.getLayoutParams();
        fullLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        jpgContainer.addView(glView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        jpgContainer.addView(switchModelButton, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) switchModelButton.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.rightMargin = 20;
        layoutParams.bottomMargin = 20;
        switchModelButton.setLayoutParams(layoutParams);
        switchModelButton.setPadding(10, 10, 10, 10);
        switchModelButton.setImageResource(R.drawable.switch_model);
        switchModelButton.setBackground(getResources().getDrawable(R.drawable.switch_model_background));
        switchModelButton.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
        switchModelButton.setVisibility(View.GONE);
        jpgContainer.addView(picImageView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        jpgContainer.addView(errorText, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) errorText.getLayoutParams();
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        errorText.setLayoutParams(layoutParams1);
        applyOrientation(getResources().getConfiguration());
        newAlarmDao = com.pelrelio.db.DaoProvider.getNewAlarmDao(this);
        alarmDao = DaoProvider.getAlarmDao(this);

        // formatTimeRange expects the "date time" form that TimeUtils.formatTime returns; see its
        // rules below.
        setTitle(formatTimeRange(TimeUtils.formatTime(curAlarm.getAlarm().getBeginTime())));

        progressBar = (PwRoundProgressBar) findViewById(R.id.down_pic_progressbar);
        progressBar.setMax(100);
        progressBar.setProgress(0);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh throws away the local copy, clears the stored path and downloads again.
                deleteLocalPic();
            }
        });

        playButton = (ImageButton) findViewById(R.id.btn_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play button does not play the picture; it starts the recording search in
                // cancelLoading.
                cancelLoading();
            }
        });
        picDir = StoragePathUtil.getAlarmPicDir();
        // The record id names the file, so the picture always lives at picDir/recordId.jpg. That
        // path is rebuilt the same way in deleteLocalPic, onDownloadSuccess, submitPassword and
        // the delete action.
        picName = "" + curAlarm.getAlarm().getRecordId();
        encryptionLayout = (LinearLayout) findViewById(R.id.rev_encryption_psw);
        bindClickById(R.id.encryption_down);
        passwordEdit = (EditText) findViewById(R.id.ev_psw);

        // A missing path and a path whose file no longer exists both lead to a fresh download;
        // only an existing file goes through the security check.
        if (curAlarm.getAlarm().getPath() != null) {
            if (new File(curAlarm.getAlarm().getPath()).exists()) {
                checkPicSecurity(curAlarm.getAlarm().getPath());
            } else {
                downloadAlarmPic();
            }
        } else {
            downloadAlarmPic();
        }

    }

    /**
     * Returns true only when the device monitor is registered and it reports the device as present
     * and online.
     */
    private boolean isCameraOnline(int peerId) {
        DeviceMonitor devMonitor = (DeviceMonitor) TagRegistry.get("TAG_DEV_MONITOR");
        if(devMonitor != null){
            DeviceItem deviceItem = devMonitor.getDevice(peerId);
            if(deviceItem != null && deviceItem.isOnline()){
                return true;
            }else {
                return false;
            }
        }else {
            return false;
        }
    }

    /**
     * Searches the camera's recordings around the alarm time. It asks for the camera version
     * first, then takes one of two paths: newer versions use an index file that comes back through
     * netTfIndexListener, and older versions get a remote file list directly. Each error path
     * restores the play button.
     */
    private void cancelLoading() {
        final DbXmAlarm alarm = curAlarm.getAlarm();
        if(!isCameraOnline(alarm.getCameraId())){
            ToastUtil.show(this,R.string.camera_is_not_online);
            return;
        }
        //通过手机的时间来推算要搜索的时间
        Calendar calendar = Calendar.getInstance();
        // Zone plus DST offset in milliseconds. For example, with a UTC+8 phone and an alarm begin
        // of 1,700,000,000 s, beginTime is 1,700,000,000,000 − 28,800,000 = 1,699,971,200,000 ms.
        int utcOffset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);

        final long beginTime = alarm.getBeginTime() * 1000L - utcOffset;
        final long endTime = alarm.getEndTime() * 1000L - utcOffset;
        // Widens the search window by 20 seconds on each side; this padded window is used only for
        // the remote file list query.
        Time time1 = new Time();
        time1.set(beginTime - 20000);
        Time time2 = new Time();
        time2.set(endTime + 20000);
        showLoadingDialog(R.string.record_searching, false, 0);
        AppLog.log("AAAAA V2DownoPicActivity->searchRemoteFileToPlay->xmGetRemoteDeviceListFromNet->beginTime:" + time1 + ",endTime:" + time2);
        xmSystem.xmGetInfoManager(alarm.getCameraId()).xmGetCameraVersion(new OnXmListener() {
            @Override
            public void onSuc(Object result) {

                handleVersion((String) result);
            }


            public void handleVersion(String result) {
                // When the version supports index files, the search is made by the alarm's begin
                // time alone, and this callback only confirms that the request was sent.
                if (xmSystem.xmGetInfoManager(alarm.getCameraId()).xmIsValidVersionFeature(XmVersionFeature.Version_NetTfIndexFile, result)) {
                    XmShmTime file = new XmShmTime();
                    searchTime = new Time();
                    searchTime.set(beginTime);
                    file.setnYear(searchTime.year);
                    // Time.month counts from 0, while XmShmTime is given months counted from 1.
                    file.setnMonth(searchTime.month + 1);
                    file.setnDay(searchTime.monthDay);
                    file.setnHour(searchTime.hour);
                    file.setnMinute(searchTime.minute);
                    file.setnSecond(searchTime.second);

                    xmSystem.xmSearchRemoteIndexFile(alarm.getCameraId(), file, XmTimeLineFragment.indexFilePath, new OnXmSimpleListener() {
                        @Override
                        public void onErr(XmErrInfo err) {
                            dismissLoadingDialog();
                            ToastUtil.show(V2DownPicActivity.this, R.string.record_searching_fail);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    playButton.setVisibility(View.VISIBLE);
                                }
                            });

                        }

                        @Override
                        public void onSuc() {

                            // Watchdog for the index search. After 5 seconds, if no parsed result
                            // has arrived in the last 5 seconds, the loading dialog is hidden and
                            // the play button comes back. With lastSearchTime still 0 the test
                            // always passes; with a result 2 seconds ago, 2000 is not above 5000,
                            // so nothing happens.
                            handler9.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    long now = System.currentTimeMillis();
                                    if (now - lastSearchTime > 5000) {
                                        dismissLoadingDialog();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                playButton.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    }
                                }
                            }, 5000);

                        }
                    });
                } else {
                    // For older versions the search uses the padded window time1–time2 and
                    // receives the matching file list directly.
                    xmSystem.xmGetRemoteDeviceListFromNet(alarm.getCameraId(), time1, time2, new OnXmListener() {
                        @Override
                        public void onSuc(Object result) {
                            handleRemoteFiles((List<XmRemoteFile>) result);
                        }


                        public void handleRemoteFiles(List<XmRemoteFile> info) {
                            dismissLoadingDialog();

                            // An empty list offers live view instead of playback.
                            if (info.size() == 0) {
                                AppLog.log("AAAAA V2DownoPicActivity->searchRemoteFileToPlay->xmGetRemoteDeviceListFromNet->info.size()==0");
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showNoResultDialog();
                                    }
                                });

                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showGoToLookDialog(alarm, info, beginTime, endTime);
                                    }
                                });

                            }
                        }

                        @Override
                        public void onErr(XmErrInfo errInfo) {
                            dismissLoadingDialog();
                            ToastUtil.show(V2DownPicActivity.this, R.string.record_searching_fail);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    playButton.setVisibility(View.VISIBLE);
                                }
                            });
                        }

                    });
                }
            }

            @Override
            public void onErr(XmErrInfo errInfo) {
                dismissLoadingDialog();
                ToastUtil.show(V2DownPicActivity.this, R.string.record_searching_fail);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        playButton.setVisibility(View.VISIBLE);
                    }
                });

            }
        });


    }

    /**
     * Download progress and completion come through the system event distributor, not through the
     * per-request listener passed to xmDownloadAlarmPic.
     */
    private void registerAlarmListener() {
        alarmDownloadListener = new AlarmDownloadListener();
        xmSystem.xmGetSysEventDistributor().registerOnAlarmDownListener(alarmDownloadListener);
    }

    private void unregisterAlarmListener() {
        xmSystem.xmGetSysEventDistributor().unregisterOnAlarmDownListener(alarmDownloadListener);
    }

    /**
     * The popup gets a transparent background and is touchable outside its area. Its dismiss
     * listener sets the window alpha back to 1.0, undoing the 0.7 dim applied when it is shown.
     */
    private void initResultPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.result_popupwindow_layout, null);
        resultText = (TextView) contentView.findViewById(R.id.tv_result);
        resultText.setGravity(Gravity.CENTER);
        resultPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        resultPopup.setFocusable(true);
        resultPopup.setOutsideTouchable(true);
        resultPopup.update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        resultPopup.setBackgroundDrawable(dw);
        resultPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Shows the popup when it is hidden and dismisses it when it is showing. Because every failure
     * message calls this, a second failure that arrives while the popup is up dismisses it instead
     * of showing it again. If no popup exists, the progress UI is reset and refresh is shown.
     */
    private void toggleResultPopup() {
        if (resultPopup != null) {
            if(resultPopup.isShowing()) {
                try {
                    resultPopup.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.7f;
                getWindow().setAttributes(lp);
                // Posting to the title bar delays showAtLocation until that view can provide a
                // window token, which a popup needs in order to be added.
                findViewById(R.id.alarm_titlebar).post(new Runnable() {
                    @Override
                    public void run() {
                        resultPopup.showAtLocation((View) findViewById(R.id.alarm_titlebar), Gravity.CENTER, 0, 0);
                    }
                });
            }
        } else {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);
            showRefresh(true);
        }
    }

    /**
     * Refresh and share are never visible at the same time; showing one always hides the other.
     */
    private void showRefresh(boolean toShow) {
        if(toShow) {
            refreshButton.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.GONE);
        } else {
            refreshButton.setVisibility(View.GONE);
            shareLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the file through a plain ImageView and hides the GL view. A file that does not decode
     * is deleted and downloaded again once; a second failure reports HANDLER_DOWNLOAD_ERROR.
     */
    private void showDecodedPic(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if(bitmap != null) {
            jpgContainer.setVisibility(View.VISIBLE);
            Logger.d("AAAAAEEEEE","=========xmGlView.setVisibility(View.INVISIBLE);");
            glView.setVisibility(View.INVISIBLE);
            picImageView.setImageBitmap(bitmap);
            picImageView.setVisibility(View.VISIBLE);
        } else {
            if (!picDecodeRetried) {
                picDecodeRetried = true;
                deleteLocalPic();
            } else {
                Message message = handler9.obtainMessage(HANDLER_DOWNLOAD_ERROR);
                handler9.sendMessage(message);
            }
        }
    }


    /**
     * Stops any JPEG that is still playing, then plays the file on the GL view. A positive return
     * is the new play id. A return of zero or less falls back to BitmapFactory, and on that path a
     * second decode failure simply returns without showing an error.
     */
    private void playPicFileAlreadyExist() {
        Logger.d("AAAAAEEEEE", "===========playPicFileAlreadyExit===========");
        encryptionLayout.setVisibility(View.GONE);

        defaultImageView.setVisibility(View.GONE);
        showRefresh(false);

        if (filePlayCtrl.isJpgPlaying()) {
            filePlayCtrl.stopJpg(jpgPlayId);
        }

        int ret = filePlayCtrl.playJpg(glView, curAlarm.getAlarm().getPath());
        // The play button is shown whatever the outcome of playJpg.
        playButton.setVisibility(View.VISIBLE);
        if (ret > 0) {
            jpgPlayId = ret;
            jpgContainer.setVisibility(View.VISIBLE);
            glView.setVisibility(View.VISIBLE);
            if (encrypted) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        decryptJpg();
                    }
                }).start();
            }
        } else {
            jpgContainer.setVisibility(View.VISIBLE);
            glView.setVisibility(View.INVISIBLE);
            Bitmap bitmap = BitmapFactory.decodeFile(curAlarm.getAlarm().getPath());
            if (bitmap == null) {
                if (!picDecodeRetried) {
                    picDecodeRetried = true;
                    deleteLocalPic();
                }
                return;
            }
            picImageView.setVisibility(View.VISIBLE);
            picImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Decrypts the picture in place, because the source and destination paths are the same. It
     * runs on its own thread from playPicFileAlreadyExist.
     */
    private void decryptJpg() {
        if(filePlayCtrl!=null&&curAlarm!=null){
            boolean b = filePlayCtrl.decryptionJpg(curAlarm.getAlarm().getPath(), curAlarm.getAlarm().getPath());
            if(!b){
                long errCode = xmSystem.xmGetErrInfo().errCode;
            }
        }
    }

    /**
     * Splits at spaces and then at slashes, keeps the first two date parts and the first time
     * part, and places a space after the second slash; for example, "x/y/z t" becomes "x/y/ t".
     * The input needs at least one space and at least two slash-separated parts before it, or the
     * array indexing throws.
     */
    private String formatTimeRange(String time) {
        String[] time_ = time.split(" ");
        String[] date = time_[0].split("/");
        String newTime = date[0] + "/" + date[1] + "/ " + time_[1];
        return newTime;
    }

    /**
     * Receives bitmaps from filePlayCtrl and handles them through a posted Runnable. A null bitmap
     * triggers the single delete-and-redownload retry, then a decode failure with playback stopped
     * and an error message. A non-null bitmap is put into picImageView, which imagePlayListener
     * reveals.
     */
    private class JpgDecodedListener implements OnJpgDecodedListener {

        @Override
        public void onJpgDecoded(final Bitmap bitmap) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (bitmap == null) {
                        if (!picDecodeRetried) {
                            picDecodeRetried = true;
                            deleteLocalPic();
                        } else {
                            decodeFailed = true;
                            if (filePlayCtrl.isJpgPlaying()) {
                                filePlayCtrl.stopJpg(jpgPlayId);
                            }
                            Message m = handler9.obtainMessage(HANDLER_DOWNLOAD_ERROR);
                            handler9.sendMessage(m);
                        }
                    } else {
                        picImageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

    /**
     * Removes the local file and clears the stored path in the database, so a later launch also
     * downloads again. It then hides the picture views and starts a new download.
     */
    private void deleteLocalPic() {
        File file = new File(picDir + "/" + picName + ".jpg");
        if (file.exists()) {
            file.delete();
        }
        curAlarm.getAlarm().setPath(null);
        alarmDao.updateInfo(curAlarm.getAlarm());
        jpgContainer.setVisibility(View.GONE);
        glView.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        downloadAlarmPic();
    }

    /**
     * Resets the download flags and copies the alarm into an XmAlarm. It then starts two requests
     * without waiting for either: a camera version query that only checks how old the alarm is,
     * and the download itself. An age rejection therefore arrives as a separate
     * HANDLER_DOWNLOAD_OVER_FIVEDAY message.
     */
    private void downloadAlarmPic() {
        refreshButton.setVisibility(View.GONE);
        downloading = true;
        downloadFailed = false;
        downloadFinished = false;
        IXmInfoManager inform = xmSystem.xmGetInfoManager(curAlarm.getAlarm().getCameraId());
        XmAlarm xmAlarm = new XmAlarm();
        xmAlarm.setmAlarmCode(curAlarm.getAlarm().getAlarmCode());
        xmAlarm.setmAlarmMode(curAlarm.getAlarm().getAlarmMode());
        xmAlarm.setmAlarmType(curAlarm.getAlarm().getAlarmType());
        xmAlarm.setmBeginTime(curAlarm.getAlarm().getBeginTime());
        xmAlarm.setmCameraId(curAlarm.getAlarm().getCameraId());
        xmAlarm.setmCcid(curAlarm.getAlarm().getCcid());
        xmAlarm.setmClientId(curAlarm.getAlarm().getClientId());
        xmAlarm.setmRecordId(curAlarm.getAlarm().getRecordId());
        xmAlarm.setmTfState(curAlarm.getAlarm().getTfState());
        xmAlarm.setmEndTime(curAlarm.getAlarm().getEndTime());
        xmAlarm.setmDeviceId(curAlarm.getAlarm().getDeviceId());
        xmSystem.xmGetInfoManager(cameraId).xmGetCameraVersion(new OnXmListener() {
            @Override
            public void onSuc(Object result) {
                handleVersion((String) result);
            }

            public void handleVersion(String version) {

                // 6系版本 获取云套餐信息
                if (xmSystem.xmGetInfoManager(cameraId).xmIsValidVersionFeature(XmVersionFeature.Version_MinCloudIPCVersion6, version)) {

                    // For versions that pass this feature check, the age limit depends on the
                    // camera's cloud plan, which is fetched before deciding.
                    xmSystem.xmGetInfoManager(cameraId).xmUpdateCloudInfoFromServer(new OnXmListener() {
                        @Override
                        public void onSuc(Object result) {
                            handleCloudInfo((XmCloudeOrderInfo) result);
                        }

                        public void handleCloudInfo(XmCloudeOrderInfo info) {
                            try {
                                // Takes the second "|"-separated field of the plan config as an
                                // integer; for example, "a|8|b" gives 8. A missing or non-numeric
                                // field throws, the exception is caught, and the age check is
                                // skipped, so the download carries on.
                                int utcOffset = Integer.valueOf(info.getConfig().split("\\|")[1]);
                                boolean bool = TimezoneUtil.isBeyondDays(Long.parseLong(String.valueOf(curAlarm.getAlarm().getBeginTime())), utcOffset);
                                if (bool) {
                                    downloadFailed = true;
                                    // The rejection is sent 100 ms later rather than immediately.
                                    Message m = handler9.obtainMessage(HANDLER_DOWNLOAD_OVER_FIVEDAY);
                                    handler9.sendMessageDelayed(m, 100);
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onErr(XmErrInfo errInfo) {
                            // Errors arriving after a finished download are ignored. Otherwise the
                            // error is reported, the failure flag is set, and the timer is stopped
                            // so it cannot report a second failure.
                            if (downloadFinished) {
                                return;
                            }
                            dispatchError(errInfo.errId, errInfo.errCode);
                            downloadFailed = true;
                            Message message = handler9.obtainMessage(HANDLER_DOWNLOAD_ERROR);
                            handler9.sendMessage(message);
                            timeoutTimer.stop();
                            AppLog.log("Download alarm pic fail in xmUpdateCloudInfoFromServer");
                        }
                    });

                } else {
                    try {
                        // Versions without the cloud feature are checked against the default age
                        // limit only.
                        boolean bool = TimezoneUtil.isBeyondDefaultDays(Long.parseLong(String.valueOf(curAlarm.getAlarm().getBeginTime())));
                        if (bool) {
                            downloadFailed = true;
                            Message m = handler9.obtainMessage(HANDLER_DOWNLOAD_OVER_FIVEDAY);
                            handler9.sendMessageDelayed(m, 100);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErr(XmErrInfo errInfo) {
                if (downloadFinished) {
                    return;
                }
                dispatchError(errInfo.errId, errInfo.errCode);
                downloadFailed = true;
                Message message = handler9.obtainMessage(HANDLER_DOWNLOAD_ERROR);
                handler9.sendMessage(message);
                timeoutTimer.stop();
                AppLog.log("Download alarm pic fail in xmGetCameraVersion");
            }
        });
        // These callbacks cover only the request. onSuccess shows the progress UI and starts the
        // timeout, while the actual completion arrives later in
        // AlarmDownloadListener.onDownloaded.
        inform.xmDownloadAlarmPic(picDir, picName, xmAlarm,
                new OnXmAlarmDownloadListener() {

                    @Override
                    public void onPicNotExist() {
                        // A picture the camera does not have is reported with its own message and
                        // stops the timer, so no timeout error follows it.
                        if (downloadFinished) {
                            return;
                        }
                        downloadFailed = true;
                        Message m = handler9.obtainMessage(HANDLER_DOWNLOAD_PIC_NOTEXIT);
                        handler9.sendMessage(m);
                        timeoutTimer.stop();

                    }

                    @Override
                    public void onErr(XmErrInfo errInfo) {
                        if (downloadFinished) {
                            return;
                        }
                        dispatchError(errInfo.errId, errInfo.errCode);
                        downloadFailed = true;
                        Message message = handler9.obtainMessage(HANDLER_DOWNLOAD_ERROR);
                        handler9.sendMessage(message);
                        timeoutTimer.stop();
                        AppLog.log("Download alarm pic fail");
                    }

                    @Override
                    public void onSuccess() {
                        if (downloadFinished) {
                            return;
                        }
                        Message m = handler9.obtainMessage(HANDLER_DOWNLOAD_START);
                        handler9.sendMessage(m);
                        // Posted after the START message on the same handler, so the progress UI
                        // is reset before the countdown begins.
                        handler9.post(new Runnable() {
                            @Override
                            public void run() {
                                startTimeout();
                            }
                        });

                    }

                    @Override
                    public void onTfCardNotExist() {
                        if (downloadFinished) {
                            return;
                        }
                        timeoutTimer.stop();
                        downloadFailed = true;
                        Message m = handler9.obtainMessage(HANDLER_DOWNLOAD_TFCARD_NOTEXIT);
                        handler9.sendMessage(m);

                    }

                });
    }

    /**
     * Returns early if the controller, the alarm holder or its alarm is null. A security type of 0
     * plays the file directly; an encrypted file that passes the check plays and is decrypted
     * later. Otherwise the decrypt error code chooses the prompt: 100001 and 100002 use the
     * decryption-failed text, and 100003 and 100004 use the file-locked text. Codes 100005 and
     * 100006 try a plain bitmap decode, and any other code shows nothing.
     */
    private void checkPicSecurity(String picPath) {
        if(filePlayCtrl == null) {
            return;
        }
        if(curAlarm == null ){
            return;
        }
        if(curAlarm.getAlarm() == null){
            return;
        }
        XmJpgCheckAck xmJpgCheckAck = filePlayCtrl.checkAlarmJpg(curAlarm.getAlarm().getCameraId(),picPath);
        if(xmJpgCheckAck .getSecurityType() != 0) {
            //加密文件
            encrypted = true;
            if (xmJpgCheckAck .isCheckRet()) {
                ownerAccount =false;
                playPicFileAlreadyExist();
            } else {
                switch (xmJpgCheckAck .getDecriptErrCode()) {
                    case 100001:
                        showPasswordPrompt(false, true);
                        passwordErrorShown = true;
                        break;
                    // Besides prompting, this code switches the next password submission to
                    // setOwnerAccount, and after an earlier prompt it shows the incorrect-password
                    // hint.
                    case 100002:
                        ownerAccount = true;
                        if(passwordErrorShown) {
                            showPasswordPrompt(true, true);
                        } else {
                            showPasswordPrompt(false, true);
                        }
                        passwordErrorShown = true;
                        break;
                    case 100003:
                        showPasswordPrompt(false, false);
                        passwordErrorShown = true;
                        break;
                    case 100004:
                        if(passwordErrorShown) {
                            showPasswordPrompt(true, false);
                        } else {
                            showPasswordPrompt(false, false);
                        }
                        passwordErrorShown = true;
                        break;
                    case 100005:
                    case 100006:
                        showDecodedPic(curAlarm.getAlarm().getPath());
                        break;
                }
            }
        }else{
            ownerAccount =false;
            playPicFileAlreadyExist();

        }
    }

    /**
     * Shows the password area over the picture. psw chooses the message text and error chooses
     * between the incorrect-password hint and the enter-password hint.
     */
    private void showPasswordPrompt(boolean error, boolean psw) {
        jpgContainer.setVisibility(View.VISIBLE);
        encryptionLayout.setVisibility(View.VISIBLE);
        TextView tvError = (TextView) findViewById(R.id.tv_err);
        if (psw) {
            tvError.setText(getResources().getString(R.string.decryption_fail));
        } else {
            tvError.setText(getResources().getString(R.string.file_locked));
        }
        if(error) {
            passwordEdit.setHint(getResources().getString(R.string.incorrect_password));
        } else {
            passwordEdit.setHint(getResources().getString(R.string.device_encryption_enter_psw));
        }
    }

    /**
     * Stores and persists the expected path before checking that the file exists; the security
     * check runs only when the file is actually there.
     */
    private void onDownloadSuccess() {
        downloading = false;
        File file = new File(picDir + "/" + picName + ".jpg");
        curAlarm.getAlarm().setPath(picDir + "/" + picName + ".jpg");
        alarmDao.updateInfo(curAlarm.getAlarm());
        if(file.exists()) {
            checkPicSecurity(file.getPath());
        }
    }

    private void deleteLocalFile(String path) {
        File file = new File(path);
        file.delete();
    }

    /**
     * With a count of 10, onTick sees count drop below 0 on its eleventh tick and reports a
     * timeout unless the download has finished by then.
     */
    private void startTimeout() {
        timeoutTimer.start(1000L, true);
        timeoutTimer.setCount(10);
    }
    private RelativeLayout.LayoutParams portLayoutParams;
    private RelativeLayout.LayoutParams fullLayoutParams;

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first, and the JPEG playback is stopped
        // afterwards.
        super.onBackPressed();
        filePlayCtrl.stopJpg(jpgPlayId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(glView!=null){
            glView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loading dialog shown before sharing is dismissed when the user comes back to this
        // screen.
        if (returnFromShare) {
            dismissLoadingDialog();
        }
        if(glView!=null){
            glView.onResume();
        }
    }
    /**
     * When the picture is not visible on restart but the file exists, the security check runs
     * again, for example after a password prompt was left open.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (picImageView.getVisibility()!=View.VISIBLE) {
            if(curAlarm.getAlarm().getPath()!=null&&new File(curAlarm.getAlarm().getPath()).exists()){
                checkPicSecurity(curAlarm.getAlarm().getPath());
            }
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    /**
     * Unregisters both event listeners, where any exception from the download-listener removal is
     * swallowed. It then detaches the GL listeners before destroying the view and clears the
     * decode listener. Stopping the timer here keeps it from posting a failure after the screen is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        XmSystemManager.getInstance().xmGetSysEventDistributor().unregisterOnNetTfIndexFileInfoListener(netTfIndexListener);
        try{
            unregisterAlarmListener();
        } catch (Exception e) {

        }
        if (glView != null) {
            glView.setOnGLModelEnableListener(null);
            glView.setOnPtzPlayListener(null);
            glView.onDestroy();
        }
        if (filePlayCtrl != null) {
            if ( filePlayCtrl.isJpgPlaying()) {
                filePlayCtrl.stopJpg(jpgPlayId);
            }
            filePlayCtrl.registerOnJpgDecodedListener(null);
        }
        if (timeoutTimer != null) {
            timeoutTimer.stop();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bar_back:
                // While a download runs, back shows or hides the progress popup instead of
                // leaving.
                if (downloading) {
                    resultText.setText(getResources().getString(R.string.download_progress));
                    toggleResultPopup();
                } else {
                    onBackPressed();
                }
                break;
            case R.id.imgbtn_delete:
                // Delete and share both do nothing until a local path is known.
                if(curAlarm.getAlarm().getPath()==null){
                    return;
                }
                // On confirm, the file at picDir/recordId.jpg and the alarm's database row are
                // removed, and an "ALARM_DELETE_ACTION" broadcast is sent. The activity then
                // finishes with result code 101.
                deleteDialog = createDialog(R.string.reminder,
                        R.string.are_you_sure_you_want_to_delete_these_items,
                        null, null, new ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Deletes the picture file picDir/picName.jpg.
                                deleteLocalFile(picDir + "/" + picName + ".jpg");
                                List<DbXmAlarm> alarms = new ArrayList<DbXmAlarm>();
                                alarms.add(curAlarm.getAlarm());
                                alarmDao.remove(alarms);
                                Intent intent = new Intent();
                                intent.setAction("ALARM_DELETE_ACTION");
                                sendBroadcast(intent);

                                handler9.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        V2DownPicActivity.this.setResult(101);
                                        finish();
                                        animateOut();
                                    }
                                });
                            }
                        }, null);

                deleteDialog.show();
                break;
            case R.id.imgbtn_share:
                if(curAlarm.getAlarm().getPath()==null){
                    return;
                }
                File file = new File(curAlarm.getAlarm().getPath());
                // Marks that sharing started so that onResume dismisses the loading dialog shown
                // here.
                returnFromShare = true;
                showLoading();
                PathUtils.shareFile(this, file);
                break;
            case R.id.encryption_down:
                submitPassword();
                hideKeyboard(passwordEdit);
                Logger.info("EncryptionDown", "====hideSoftInputMethod==========");
                break;

        }
    }

    /**
     * Rejects input that fails StringUtil.isValidPassword. A valid password goes either to
     * setOwnerAccount, with camera id 0 if there is no alarm, or to setSecurityPsw. The field is
     * then cleared and the downloaded file at picDir/recordId.jpg is checked again with the new
     * credentials.
     */
    private void submitPassword() {
        if(!StringUtil.isValidPassword(passwordEdit.getText().toString())) {
            ToastUtil.show(this, R.string.psw_format_error);
            return;
        }
        if (filePlayCtrl != null) {
            if (ownerAccount) {
                if (curAlarm != null) {
                    filePlayCtrl.setOwnerAccount(curAlarm.getAlarm().getCameraId(), passwordEdit.getText().toString());
                }else{
                    filePlayCtrl.setOwnerAccount(0,passwordEdit.getText().toString());
                }
            } else {
                filePlayCtrl.setSecurityPsw(passwordEdit.getText().toString());
            }

            passwordEdit.setText("");
            File file = new File(picDir + "/" + picName + ".jpg");
            if (file.exists()) {
                checkPicSecurity(file.getPath());
            }
        }
    }


    /**
     * While a download runs, back toggles the progress popup. Every key other than back also
     * returns true here without reaching super, so only back outside a download gets default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (downloading) {
                resultText.setText(getResources().getString(R.string.download_progress));
                toggleResultPopup();
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return true;
    }

    /**
     * Clears layoutDone so that the next pre-draw pass sets the portrait height once more.
     */
    private void addPreDrawListener() {
        layoutDone = false;
        jpgContainer.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    /**
     * Landscape removes the height listener, fills the parent and hides the title and share bars.
     * Portrait puts the listener back so the next draw sets the height, shows the title, and shows
     * the share bar again only if the file exists.
     */
    private void applyOrientation(Configuration config) {
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            playModelLayout.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.GONE);
            jpgContainer.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            jpgContainer.setLayoutParams(fullLayoutParams);
            setFullScreen(false);
            shareDeleteLayout.setVisibility(View.GONE);
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            playModelLayout.setVisibility(View.INVISIBLE);
            titleBar.setVisibility(View.VISIBLE);
            addPreDrawListener();
            setFullScreen(true);
            registerAlarmReceiver();
        }
        glView.showBand(screenBandEnabled);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The layout is changed before super handles the new configuration.
        applyOrientation(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Values for Message.what sent to handler9; IN_PROGRESS carries the percent in arg1.
     */
    private static final int HANDLER_DOWNLOAD_IN_PROGRESS = 0;
    private static final int HANDLER_DOWNLOAD_ERROR = 1;
    private static final int HANDLER_DOWNLOAD_SUCCESS = 2;
    private static final int HANDLER_DOWNLOAD_PIC_NOTEXIT = 3;
    private static final int HANDLER_DOWNLOAD_TFCARD_NOTEXIT = 4;
    private static final int HANDLER_DOWNLOAD_START = 5;
    private static final int HANDLER_DOWNLOAD_OVER_FIVEDAY = 6;

    /**
     * Holds the activity weakly, so pending delayed messages and Runnables, such as the 5-second
     * watchdog and the 100 ms age rejection, do not keep it alive. Overriding dispatchMessage
     * drops posted Runnables as well as messages once the activity has been collected.
     */
    private static class DownloadHandler extends Handler {
        WeakReference<V2DownPicActivity> activityRef;

        DownloadHandler(V2DownPicActivity m) {
            activityRef = new WeakReference<>(m);
        }

        @Override
        public void dispatchMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            super.dispatchMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                // All failure messages reset the progress bar and show refresh. ERROR, PIC_NOTEXIT
                // and TFCARD_NOTEXIT also show the play button, while OVER_FIVEDAY leaves it as it
                // is.
                case HANDLER_DOWNLOAD_ERROR:
                    activityRef.get().resultText.setText(R.string.alert_picture_downloading_failure);
                    activityRef.get().toggleResultPopup();
                    activityRef.get().progressBar.setProgress(0);
                    activityRef.get().progressBar.setVisibility(View.GONE);
                    activityRef.get().showRefresh(true);
                    activityRef.get().playButton.setVisibility(View.VISIBLE);
                    activityRef.get().downloading = false;
                    break;
                case HANDLER_DOWNLOAD_START:
                    // If completion arrived before this message, the start UI is skipped so it
                    // does not cover the finished state.
                    if (activityRef.get().downloadFinished) {
                        return;
                    }
                    activityRef.get().progressBar.setProgress(0);
                    activityRef.get().refreshButton.setVisibility(View.GONE);
                    activityRef.get().progressBar.setVisibility(View.VISIBLE);
                    activityRef.get().defaultImageView.setBackground(activityRef.get().getResources().getDrawable(R.drawable.camera_offline_default));
                    activityRef.get().defaultImageView.setVisibility(View.VISIBLE);
                    break;
                case HANDLER_DOWNLOAD_IN_PROGRESS:
                    activityRef.get().progressBar.setProgress(msg.arg1);
                    break;
                // Closes any open popup before handling the downloaded file and shows the
                // share/delete bar.
                case HANDLER_DOWNLOAD_SUCCESS:
                    if (activityRef.get().resultPopup.isShowing()) {
                        activityRef.get().resultPopup.dismiss();
                    }
                    activityRef.get().progressBar.setVisibility(View.GONE);
                    activityRef.get().onDownloadSuccess();
                    activityRef.get().shareDeleteLayout.setVisibility(View.VISIBLE);
                    break;
                case HANDLER_DOWNLOAD_PIC_NOTEXIT:
                    Logger.d("AAAAAEEEEE", "===================HANDLER_DOWNLOAD_PIC_NOTEXIT=============");
                    activityRef.get().resultText.setText(R.string.alert_picture_downloading_failure_overficeday);
                    activityRef.get().toggleResultPopup();
                    activityRef.get().progressBar.setProgress(0);
                    activityRef.get().progressBar.setVisibility(View.GONE);
                    activityRef.get().showRefresh(true);
                    activityRef.get().downloading = false;
                    activityRef.get().playButton.setVisibility(View.VISIBLE);
                    break;
                case HANDLER_DOWNLOAD_TFCARD_NOTEXIT:
                    activityRef.get().resultText.setText(R.string.unable_to_download_as_no_sd_card_was_found);
                    activityRef.get().toggleResultPopup();
                    activityRef.get().progressBar.setProgress(0);
                    activityRef.get().progressBar.setVisibility(View.GONE);
                    activityRef.get().showRefresh(true);
                    activityRef.get().downloading = false;
                    activityRef.get().playButton.setVisibility(View.VISIBLE);
                    break;
                case HANDLER_DOWNLOAD_OVER_FIVEDAY:
                    Logger.d("AAAAAEEEEE","===================HANDLER_DOWNLOAD_OVER_FIVEDAY=============");
                    activityRef.get().resultText.setText(R.string.alert_picture_downloading_failure_overficeday);
                    activityRef.get().toggleResultPopup();
                    activityRef.get().progressBar.setProgress(0);
                    activityRef.get().progressBar.setVisibility(View.GONE);
                    activityRef.get().showRefresh(true);
                    activityRef.get().downloading = false;
                    break;
            }
        }
    }

    private boolean returnFromShare = false;

    /**
     * Receives progress and completion events for the picture download from the event distributor;
     * it is registered in onCreate and unregistered in onDestroy.
     */
    private class AlarmDownloadListener implements XmSysEvent.AlarmDownListener {

        @Override
        public void onProgress(int percent) {
            // The percent is passed through arg1 to a progress bar whose maximum is 100.
            Message m = handler9.obtainMessage(HANDLER_DOWNLOAD_IN_PROGRESS);
            m.arg1 = percent;
            handler9.sendMessage(m);
        }

        @Override
        public void onDownloadFailed() {

        }

        @Override
        public void onDownloaded() {
            // A completion that arrives after a failure or a second completion is dropped. The
            // flag is set at once, on the callback's own thread, so the guards in the other
            // callbacks see it before the message is handled.
            if (downloadFailed || downloadFinished) {
                return;
            }
            downloadFinished = true;
            Message m = handler9.obtainMessage(HANDLER_DOWNLOAD_SUCCESS);
            handler9.sendMessage(m);
            AppLog.log("Download alarm pic suc");
        }
    }

    private boolean layoutDone = false;
    /**
     * On the first pre-draw after addPreDrawListener, sets the portrait container height to 0.67
     * of the screen width; for example, a width of 1080 gives 723. It always returns true, so
     * drawing goes on.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener =
            new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (!layoutDone) {
                        layoutDone = true;
                        int width = jpgContainer.getMeasuredWidth();
                        ScreenMetrics ms = ScreenMetrics.from(getDialogContext());
                        int height = (int) (0.67f * ms.width);
                        portLayoutParams.height = height;
                        jpgContainer.setLayoutParams(portLayoutParams);
                    }
                    return true;
                }
            };

    /**
     * Decrements count on each tick; once count drops below 0 it stops the timer and, unless the
     * download has finished, marks the download failed and sends HANDLER_DOWNLOAD_ERROR.
     */
    private class CountdownTimer extends AsyncTimer {
        int count;

        public CountdownTimer(boolean periodic) {
            super(periodic);
        }

        public void setCount(int count) {
            this.count = count;
        }

        @Override
        public void onTick() {
            count--;
            if (count < 0) {
                timeoutTimer.stop();
                if (!downloadFinished) {
                    Logger.info("V2Down", "timeout down fail");
                    Message m = handler9.obtainMessage(HANDLER_DOWNLOAD_ERROR);
                    handler9.sendMessage(m);
                    downloadFailed = true;
                    AppLog.log("Download alarm pic timeout");
                }
            }
        }
    }


}
