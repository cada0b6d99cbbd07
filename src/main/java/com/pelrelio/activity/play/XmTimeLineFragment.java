/*
 * Drives a scrollable recording timeline for one camera. It decides whether recordings come from
 * the TF card or from cloud storage, searches the recordings of the day in view, draws them as
 * ranges, and starts playback of the file under the timeline's center. Timeline callbacks lead
 * into beginSearchTask, which either downloads and parses a per-day cloud index or asks the device
 * for an index file or file list; results pass through buildTimeSegments into the shared
 * timeSegments list and onto the view. findRemoteFileAt, findFileAfter and collectFilesFrom read
 * that list to choose what to play, and the actual playing is handed to the PlayInterface set
 * through setPlaybackListener. checkSemaphore holds searches back until the storage check has
 * settled isSupportCloud, and searchHandler carries the delayed retries and the MSG_ON_SEARCH_TIME
 * message that starts playback once a search is done.
 */
package com.pelrelio.activity.play;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.base.BaseFragment;
import com.pelrelio.monitor.DeviceMonitor;
import com.pelrelio.monitor.TagRegistry;
import com.pelrelio.model.DeviceItem;
import com.pelrelio.myutil.IndexNameUtil;
import com.pelrelio.myutil.TimezoneUtil;
import com.pelrelio.myutil.log.AppLog;
import com.pelrelio.myutil.storage.StoragePathUtil;
import com.pelrelio.myutil.record.storage.RecordStorageHelper;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.HighLight.HighLight;
import com.pelrelio.widget.ImageButton.XmImageButton;
import com.pelrelio.widget.dialog.BackKeyDialog;
import com.nordaren.core.event.XmSysEvent;
import com.nordaren.core.model.XmAlarmFile;
import com.nordaren.core.model.XmAllNetTfIndexFile;
import com.nordaren.core.model.XmCloudCredentialInfo;
import com.nordaren.core.model.XmCloudFileInfo;
import com.nordaren.core.model.XmCloudInfo;
import com.nordaren.core.model.XmCloudeOrderInfo;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmFileReadEvent;
import com.nordaren.core.model.XmNetTfIndexFileInfo;
import com.nordaren.core.model.XmPermissonAction;
import com.nordaren.core.model.XmRecordStorageLocation;
import com.nordaren.core.model.XmRemoteFile;
import com.nordaren.core.model.XmRemotePlayOver;
import com.nordaren.core.model.XmShmTime;
import com.nordaren.core.model.XmVersionFeature;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.core.sysInterface.IXmFilePlayCtrl;
import com.nordaren.core.sysInterface.IXmSystem;
import com.nordaren.core.sysInterface.OnCloudFileDownLoadListener;
import com.nordaren.core.sysInterface.OnXmFileReadListener;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.core.view.decoderView.DecoderControl;
import com.nordaren.core.view.widget.timeline.CtrlLifeListener;
import com.nordaren.core.view.widget.timeline.DrawFinishListener;
import com.nordaren.core.view.widget.timeline.FirstRectDrawnListener;
import com.nordaren.core.view.widget.timeline.InitTimeFinishListener;
import com.nordaren.core.view.widget.timeline.NoFilePointListener;
import com.nordaren.core.view.widget.timeline.NoSignZoneListener;
import com.nordaren.core.view.widget.timeline.PlaybackListener;
import com.nordaren.core.view.widget.timeline.RealTimeListener;
import com.nordaren.core.view.widget.timeline.ScrollEndListener;
import com.nordaren.core.view.widget.timeline.TimeRange;
import com.nordaren.core.view.widget.timeline.TimelineView;
import com.nordaren.utils.ScreenMetrics;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.TimeUtils;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.executor.BackgroundExecutor;
import com.nordaren.utils.handler.WeakHandler;
import com.nordaren.utils.log.Logger;
import com.nordaren.utils.timer.XmTimer;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Semaphore;

/**
 * Implements the timeline's listener interfaces itself, so one object receives scroll, zone and
 * drag events from the TimelineView and read and download events from the file play controller;
 * onViewCreated registers it for all of them.
 */
public class XmTimeLineFragment extends BaseFragment implements
        XmSysEvent.OnPlaybackCompleteListener,
        OnCloudFileDownLoadListener,
        OnXmFileReadListener,
        CtrlLifeListener,
        NoFilePointListener,
        NoSignZoneListener,
        PlaybackListener,
        RealTimeListener,
        ScrollEndListener {
    /**
     * Target path for the device index file requested by xmSearchRemoteIndexFile, built once from
     * the storage base path when the class loads.
     */
    public static final String indexFilePath = StoragePathUtil.getBasePath() + "/tfcard.index";

    /**
     * Starts playback at the timeline's center after a search. Senders remove any queued copy
     * before posting a new one with a 1 s delay, so only the latest request fires.
     */
    private static final int MSG_ON_SEARCH_TIME = 100;

    /**
     * Carries a Time in msg.obj; in cloud playback mode its handler plays the cloud files at that
     * time and sets cloudPositionHandled, which stops parseCloudIndex from sending another.
     */
    private static final int MSG_ON_PLAY_TIME = 101;

    /**
     * A second handle on the system singleton, used for permission checks and the device-side
     * searches next to xmSystem.
     */
    private IXmSystem xmSystem3 = XmSystemManager.getInstance();

    /**
     * Cloud files already found, keyed by the TimezoneUtil.formatDate string of the day. A present
     * key makes searchCloudIndex skip that day; days with no files are stored as empty lists so
     * they are skipped too.
     */
    private HashMap<String, List<XmRemoteFile>> cloudSearchedMap = new HashMap<>();
    /**
     * Center time taken when the device index search starts. parseTfIndexFile draws its result
     * over this day, not over wherever the timeline has scrolled since.
     */
    private Time centerTimeSnapshot;
    /**
     * Set by the back key during loading and cleared when a cloud play starts;
     * onNextFileDownloading checks it first.
     */
    private boolean downloadCancelled;
    private IXmFilePlayCtrl filePlayController;
    /**
     * Id returned by playCloudFile, passed back to stopCloudFile; a value above 0 means the last
     * start succeeded.
     */
    private int filePlayId;
    private int cameraId;
    /**
     * Set from the intent when the page opens to play the recording at RemoteBeginTime. The first
     * search that finds files consumes it (sets it false) and plays there; while it is true,
     * stopCamera and onEnterRealplay leave the player running.
     */
    private boolean needPlayBack;
    /**
     * Keeps the intent's value after needPlayBack has been consumed, so onIdle keeps skipping the
     * storage tabs on such pages.
     */
    private boolean needPlayBackOnResume;
    //used when play video from alarm page
    private boolean fromAlarm = false;
    private View rootView;
    private NumberPickerView datePicker;
    private PopupWindow datePopup;
    private PlayInterface playbackListener;
    private PtzGuardListener ptzGuardListener;
    private PlayActivityHelper activityHelper;
    /**
     * Retry counters for the credential request and the index download; each allows two retries a
     * second apart and is reset to 0 on success or when it gives up.
     */
    private int credentialRetryCount;
    private int downloadRetryCount;
    @ViewInject(R.id.left_btn)
    private ImageButton leftButton;
    @ViewInject(R.id.right_btn)
    private ImageButton rightButton;
    @ViewInject(R.id.tv_time)
    private TextView timeText;
    @ViewInject(R.id.ibtn_fixed_point)
    private XmImageButton fixedPointButton;
    /**
     * Set by jumpToDay; the next finished device search that is not a minute refresh sends
     * MSG_ON_SEARCH_TIME, so playback starts on the picked day.
     */
    private boolean pendingSearchMessage = false;
    /**
     * Written only when the device monitor knows the camera; it stays false otherwise, and a TF
     * search then shows an offline toast and leaves the page.
     */
    private boolean deviceOnline;
    /**
     * Which store the timeline searches and plays from. Nearly every branch reads isSupportCloud
     * alone; isSupportTf is kept as its counterpart.
     */
    private boolean isSupportCloud;
    private boolean isSupportTf;
    /**
     * Millisecond times from the intent's RemoteBeginTime and RemoteEndTime extras, 0 when absent.
     */
    private long remoteBeginTime;
    private long remoteEndTime;

    private boolean isCloudPlayBack = false;
    /**
     * Credentials from the last successful credential request of an index download, blanked when
     * there is no current cloud order; startCloudFilePlay hands them to the player.
     */
    private XmCloudCredentialInfo credentialInfo;
    /**
     * Every file found by the searches, one entry per file, guarded by synchronizing on the list
     * itself. buildTimeSegments appends to it and it is emptied only when the user switches the
     * storage tab.
     */
    private List<TimeSegment> timeSegments = new ArrayList<>();
    @ViewInject(R.id.play_timeline)
    private TimelineView timeLineView;
    /**
     * The last order whose cloud provider id is not 0. buildTimeSegments reads the second '|'
     * field of its config as a number of days, and downloadCloudIndex checks its end time.
     */
    private XmCloudeOrderInfo cloudOrderInfo;
    private StopDownloadBackKeyListener backKeyListener = new StopDownloadBackKeyListener();
    // 录像存储方式 0 tf卡 1 cloud
    private int recordStorageMode = -1;
    private boolean firstEnter = true;

    @ViewInject(R.id.vStoreLocationSelect)
    LinearLayout storeLocationLayout;

    @ViewInject(R.id.vStoreTf)
    AutoFitTextView tfStoreText;

    @ViewInject(R.id.vStoreCloud)
    AutoFitTextView cloudStoreText;

    /**
     * Read from the fragment's arguments, 0 when missing. Each time beginSearchTask or jumpToDay
     * runs, 1 forces isSupportCloud on and 2 forces it off; the storage tabs set it on a switch.
     */
    int alarmType = 0;
    /**
     * Time of the last scroll driven by a file read event, used to let at most one such scroll
     * through every 100 ms.
     */
    private long lastFileEventTime = 0L;
    private boolean cloudPositionHandled = false;
    /**
     * The first MSG_ON_SEARCH_TIME in cloud mode is swallowed and clears this flag, so the opening
     * search does not start playback by itself.
     */
    private boolean firstSearch = true;
    private boolean firstRectPending = true;

    /**
     * Posts view updates from callbacks that may arrive off the UI thread, and runs the one-second
     * retries of the storage check and of onEnterNoSignZone.
     */
    private Handler uiHandler = new WeakHandler<>(this);//this handler is for ui only
    /**
     * Handles the two message types and runs every delayed search, retry and play. onCtrlBegin,
     * onNoFilePoint and jumpToDay drop everything queued here at once, so a new user action
     * cancels pending work.
     */
    private Handler searchHandler = new WeakHandler<XmTimeLineFragment>(this) {
        @Override
        public void handleTargetMessage(XmTimeLineFragment target, Message msg) {
            switch (msg.what) {
                case MSG_ON_SEARCH_TIME:
                    Logger.debug("AAAAAEEEEE", "===send Handler_on_search_time===");
                    // The first cloud request only clears the flag and returns; later ones go on
                    // to play.
                    if (firstSearch && isSupportCloud) {
                        firstSearch = false;
                        Logger.info("AAAAAEEEEE", "Handler_on_search_time firstSearchCloud");
                        return;
                    }
                    // The center is read before the checks, so playback starts at wherever the
                    // timeline stands when the message fires, not where it stood when it was sent.
                    Time centerTime2 = timeLineView.getCenterTime();
                    // Live view, playback or a cloud file play already running cancels the
                    // auto-play, so a finished search never interrupts what is on screen.
                    if (xmSystem.xmGetRealplayController().isPlaying()) {
                        Logger.info("AAAAAEEEEE", "Handler_on_search_time pelrelioSystem.xmGetRealplayController().isPlaying() ");
                        return;
                    }
                    if (xmSystem.xmGetPlaybackController().isPlaying()) {
                        Logger.info("AAAAAEEEEE", "Handler_on_search_time pelrelioSystem.xmGetPlaybackController().isPlaying() ");
                        return;
                    }
                    if (xmSystem.xmGetFilePlayController().isCloudFileplaying()) {
                        Logger.info("AAAAAEEEEE", "Handler_on_search_time pelrelioSystem.xmGetFilePlayController().isCloudFileplaying() ");
                        return;
                    }
                    if (isSupportCloud) {
                        Logger.info("AAAAAEEEEE", "Handler_on_search_time isSupportCloud playCloudBackAtPositionTime time:" + centerTime2.toString());
                        playFilesAtTime(centerTime2);
                    } else {
                        Logger.info("AAAAAEEEEE", "Handler_on_search_time isSupportTF playTFFileBackAtPositionTime time:" + centerTime2.toString());
                        // playTfFileAtTime only needs the center in milliseconds here, so both
                        // Time arguments are null.
                        playTfFileAtTime(null, null, centerTime2.toMillis(false));
                    }
                    break;
                case MSG_ON_PLAY_TIME:
                    // Plays only on the cloud playback page; elsewhere the message is ignored.
                    if (isCloudPlayBack) {
                        cloudPositionHandled = true;
                        final Time time = (Time) msg.obj;
                        playFilesAtTime(time);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Ticks once started by setCenterTimeUpdate(true). Each tick sets searchInProgress, which
     * turns the next search of today into a refresh of today's ranges, and asks the timeline to
     * advance 60000 ms; a tick after stopping stops the timer.
     */
    private XmTimer searchTimer = new XmTimer(false) {
        @Override
        public void doInTask() {
            Log.d("XmTimeLineFragment", "XmTimer doInTask:begin " + Logger.getStamp());
            if (!isStopped) {
                searchInProgress = true;
                timeLineView.advanceTime(60000L);
            } else {
                stop();
            }
        }
    };

    /**
     * Keeps the timeline guide to one showing in this fragment's life, next to the stored
     * TimelineGuide preference that keeps it to one showing overall.
     */
    private boolean guideShown = false;

    /**
     * One permit. checkCloudOrTfStorage holds it across the whole asynchronous storage check, and
     * each path releases it once the store is settled, while retries keep holding it.
     * onEnterNoSignZone must take it to search, so a search waits, retrying each second, until
     * isSupportCloud is settled.
     */
    Semaphore checkSemaphore = new Semaphore(1);

    /**
     * Counts attempts of checkRecordStorageLocation; attempts 0 and 1 retry after a failure,
     * attempt 2 gives up, so at most three calls are made.
     */
    private int storageRetryCount = 0;
    /**
     * True while the user drags the timeline; file read events then stop scrolling it, so the
     * player does not fight the finger.
     */
    private boolean controlInProgress = false;
    private boolean searchDisabled = false;
    /**
     * Set in onCreate; the first device list error 500001 in the fragment's life clears it and
     * retries after 6 s, while later ones wait in pendingBeginTime and pendingEndTime.
     */
    private boolean firstRetry = false;
    /**
     * A device search span saved after error 500001; the next successful device search searches it
     * again 1 s later and clears both fields.
     */
    private Time pendingBeginTime = null;
    private Time pendingEndTime = null;
    /**
     * Set when a cloud search is asked for while one is still running; the running task then posts
     * another search when it ends.
     */
    private Time pendingSearchTime = null;

    /**
     * Called for each packet of the device index. Only when the current packet number equals the
     * total does it build the whole-file request for that device, user and day, and in TF mode
     * parse it.
     */
    private XmSysEvent.OnNetTfIndexFileInfoListener indexFileListener = new XmSysEvent.OnNetTfIndexFileInfoListener() {

        @Override
        public void onCallback(XmNetTfIndexFileInfo info) {
            AppLog.log("TimeLineFragment OnXmNetTfIndexFileInfoListener onCallback :" + info.getCurrentPacketNum());
            if (info.getCurrentPacketNum()
                        == info.getTotalPacketNum()) {
                Logger.debug("AAAAAEEEEE", "===mNetTfIndexFileInfoListener=== is recieve all packet 9!");
                AppLog.log("TimeLineFragment OnXmNetTfIndexFileInfoListener is recieve all packet 9! ");
                XmAllNetTfIndexFile mAllIndexFile = new XmAllNetTfIndexFile();
                mAllIndexFile.setDevice_id(info.getDevice_id());
                mAllIndexFile.setUser_id(info.getUser_id());
                mAllIndexFile.setDayTime(info.getDayTime());
                Time curDayTime = new Time();
                curDayTime.set(info.getDayTime() * 1000L);
                if (!isSupportCloud) {
                    parseTfIndexFile(mAllIndexFile);
                }
            }
        }
    };

    /**
     * Allows one retry of a failed index parse, a second later; reset to 0 on success or after
     * giving up.
     */
    private int parseRetryCount = 0;
    /**
     * In seconds, the unit of alarm file times: mergeAlarmFiles closes a run once it reaches 600
     * s, that is 10 minutes.
     */
    private int maxMergeDuration = 600;
    /**
     * Handle of the running cloud index search; null or done means a new one may start.
     */
    private BackgroundExecutor.TaskHandle searchTask = null;
    /**
     * Set by a day jump or a switch to cloud. While set, a cloud search takes the span's start as
     * its day instead of the center, an already cached day schedules auto-play, and an older
     * device firmware list search covers the whole day of start.
     */
    private boolean needFreshSearch = false;
    /**
     * Set by the minute timer, onEnterRealplay and the storage tabs to mark a refresh of today.
     * Volatile because the timer's thread writes it, and the search results read and clear it.
     */
    private volatile boolean searchInProgress = false;
    /**
     * The TF file last handed to the player; onPlaybackComplete and onPlaybackDisconnect continue
     * from its end.
     */
    private XmRemoteFile lastPlayingFile = null;
    /**
     * Handle of the running play lookup, which keeps playAtPosition to one at a time.
     */
    private BackgroundExecutor.TaskHandle playTask = null;
    /**
     * Center time in seconds, refreshed after init, drag end and scroll end. The day buttons and
     * the date picker compute their jumps from it, so they act on the last settled center.
     */
    private long centerTimeSeconds;
    /**
     * The picker's day offset at the moment it was opened, used to turn the chosen label into a
     * relative jump.
     */
    int currentDayOffset = 0;
    private RemoteFileStartComparator fileStartComparator = new RemoteFileStartComparator();
    /** The day picked last (jumpToDay), searched once the timeline stands on it. */
    private volatile TimeRange pickedDay;

    /**
     * Event type 10 stops any cloud file play and treats the start time in the last file's name as
     * a point with no file, which moves on to the next recording. Type 13 scrolls the timeline to
     * the start time in the next file's name. Types 11 and all others are ignored.
     */
    @Override
    public void onFileReadEvent(XmFileReadEvent mXMFileReadEvent) {
        Logger.debug("XmTimeLineFragment", "onFileReadEvent" + mXMFileReadEvent.getmEventType());
        switch (mXMFileReadEvent.getmEventType()) {
            case 10:
                checkAndStopCloudFilePlay();
                onNoFilePoint(parseFileTime(mXMFileReadEvent.getmLastFileName()));
                break;
            case 11:
                break;
            case 13:
                // While the user drags, the player's position must not move the timeline.
                if (controlInProgress) {
                    return;
                }
                final Time t = parseFileTime(mXMFileReadEvent.getmNextExitFileName());
                // Throttles scrolls to one per 100 ms; events in between are dropped, not queued.
                if (System.currentTimeMillis() - lastFileEventTime >= 100) {
                    lastFileEventTime = System.currentTimeMillis();
                    // The read event may arrive off the UI thread, so the scroll is posted to
                    // uiHandler.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            timeLineView.scrollToCenterTime(t);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Takes field 5 of the file name, as StringUtil.splitField numbers them, parses it as seconds
     * with TimezoneUtil and returns it as a Time. Returns null when the field does not parse, and
     * callers pass that null straight on.
     */
    private Time parseFileTime(String path) {
        Log.d("XmTimeLineFragment", "getFileTime:begin " + Logger.getStamp());
        String startTimeTxt = StringUtil.splitField(new File(path).getName(), 5);
        try {
            long fileStartTime = TimezoneUtil.parseSeconds(startTimeTxt) * 1000L;
            Time time = new Time();
            time.set(fileStartTime);
            return time;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onNextFileDownloading() {
        Log.d("XmTimeLineFragment", "onNextFileDownloading:begin " + Logger.getStamp());
        if (downloadCancelled)
            return;
    }

    @Override
    public void onNextFileDownLoadSuc() {
        Log.d("XmTimeLineFragment", "onNextFileDownLoadSuc:begin " + Logger.getStamp());
        setTimelineTouchable(true);
        activity.dismissLoadingDialog();
    }

    /**
     * Must be set before onViewCreated: the file play controller gets this id there, and the first
     * draw skips the storage check and search for a negative id.
     */
    public void setCameraId(int curCameraId) {
        Log.d("XmTimeLineFragment", "setCurCameraId:begin " + Logger.getStamp());
        this.cameraId = curCameraId;
    }

    public void setPtzGuardListener(PtzGuardListener l) {
        Log.d("XmTimeLineFragment", "setOnPtzGuardListener:begin " + Logger.getStamp());
        ptzGuardListener = l;
    }

    public void setPlaybackListener(PlayInterface playbackListener) {
        Log.d("XmTimeLineFragment", "setOnPlaybackListener:begin " + Logger.getStamp());
        this.playbackListener = playbackListener;
    }

    /**
     * 把文件列表整理成时间段, 相连的文件合并成一个段; 云录像只保留套餐有效期内的文件
     */
    private List<TimeSegment> buildTimeSegments(List<XmRemoteFile> files) {
        List<TimeSegment> segments;
        // Both the local result and the shared list are built under the list's lock, so the
        // lookups never see a half-added search.
        synchronized (timeSegments) {
            segments = new ArrayList<>();
            // With no cloud order the cutoff stays 0 and every file passes.
            long validStartTime = 0L;
            if (cloudOrderInfo != null) {
                // The config is split on '|' and field 1 read as a number of days. For 7 days the
                // cutoff is now minus 604,800,000 ms, and a cloud file ending before it is
                // dropped.
                long days = Long.valueOf(cloudOrderInfo.getConfig().split("\\|")[1]);
                validStartTime = System.currentTimeMillis() - 24L * days * 60L * 60L * 1000L;
                Logger.info("AAAAAEEEEE", "mCloudeOrderInfo.getConfig:" + cloudOrderInfo.getConfig() + ", days:" + days
                        + ", timeTaoCan:" + validStartTime + ",getOrder_start_time:" + cloudOrderInfo.getOrder_start_time());
            } else {
                Logger.debug("AAAAAEEEEE", "mCloudeOrderInfo==null");
                AppLog.log("AAAAA  mCloudeOrderInfo==null");
            }
            XmRemoteFile previous = null;
            for (int i = 0; i < files.size(); i++) {
                XmRemoteFile current = files.get(i);
                // TF files always pass; cloud files pass only if they end at or after the cutoff.
                if (!isSupportCloud || current.getEndTime().toMillis(false) >= validStartTime) {
                    // The first kept file opens a segment, and the same object is also stored in
                    // timeSegments.
                    if (previous == null) {
                        TimeSegment seg = new TimeSegment();
                        seg.startTime = current.getStartTime();
                        seg.endTime = current.getEndTime();
                        seg.remoteFile = current;
                        segments.add(seg);
                        timeSegments.add(seg);
                    } else {
                        // A file that starts no later than the previous kept file ends, and ends
                        // no earlier, extends the last segment to its own end. For example 10:00
                        // to 10:05 followed by 10:05 to 10:10 become one range 10:00 to 10:10,
                        // tied to the later file. A file lying wholly inside the previous one
                        // opens a separate segment.
                        if (previous.getEndTime().toMillis(false) >= current.getStartTime().toMillis(false)
                                && previous.getEndTime().toMillis(false) <= current.getEndTime().toMillis(false)) {
                            TimeSegment seg = new TimeSegment();
                            seg.startTime = segments.get(segments.size() - 1).startTime;
                            segments.remove(segments.size() - 1);
                            seg.endTime = current.getEndTime();
                            seg.remoteFile = current;
                            segments.add(seg);
                        } else {
                            TimeSegment seg = new TimeSegment();
                            seg.startTime = current.getStartTime();
                            seg.endTime = current.getEndTime();
                            seg.remoteFile = current;
                            segments.add(seg);
                        }
                        // Every kept file after the first also goes into timeSegments on its own,
                        // unmerged, so lookups by time find the file itself while the returned
                        // list carries merged ranges for drawing.
                        timeSegments.add(new TimeSegment(current.getStartTime(), current.getEndTime(), current));
                    }
                    // Only kept files become the previous file, so a dropped cloud file never
                    // joins two segments.
                    previous = current;
                }
            }
        }
        return segments;
    }

    /**
     * Scans timeSegments in insertion order for the first entry whose start and end enclose the
     * time, both ends inclusive; at a shared boundary the earlier-added file wins. Returns null
     * when none does.
     */
    private XmRemoteFile findRemoteFileAt(Time time) {
        synchronized (timeSegments) {
            for (TimeSegment segment : timeSegments) {
                long startValue = segment.startTime.toMillis(false);
                long endValue = segment.endTime.toMillis(false);
                long value = time.toMillis(false);
                if (startValue <= value && endValue >= value) {
                    return segment.remoteFile;
                }
            }
        }
        return null;
    }

    /**
     * The button and the cell holding it must be hidden together, or an empty cell would stay
     * behind.
     */
    public void setImageButtonVisibility(int vs) {
        if (fixedPointButton != null) {
            fixedPointButton.setVisibility(vs);
            // The button stands in a cell with its word, which shows and hides with it.
            ((View) fixedPointButton.getParent()).setVisibility(vs);
        }
    }

    public void showTip(int resId) {
        // Throws if called before the views are injected, unlike clearTip, which checks for null.
        this.timeLineView.setTipStr(resId);
    }

    public void clearTip() {
        if (timeLineView != null)
            this.timeLineView.setTipStr("");
    }

    /**
     * true starts searchTimer with 60000 ms and a true flag passed on to XmTimer; false stops it.
     */
    public void setCenterTimeUpdate(boolean start) {
        Logger.debug("XmTimeLineFragmentTAG", "setTimelineCenterTimeUpdate :" + start + ", " + Logger.getStamp());
        if (start) {
            searchTimer.start(60000L, true);
        } else {
            searchTimer.stop();
        }
    }

    public void refreshTimeline() {
        // Moves the timeline's center back to the current time, as after a failed search or on
        // going live.
        this.timeLineView.centerScrollToCurTime();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_timeline, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the @ViewInject fields from the inflated layout; every line below that touches a
        // view depends on this step.
        ViewUtils.inject(this, view);
        rootView = view;

        // Registers this object for the timeline's events; unregisterTimeViewListener later
        // removes five of them.
        timeLineView.setOnEnterNosignZoneListener(XmTimeLineFragment.this);
        timeLineView.setOnEnterRealTimeListener(XmTimeLineFragment.this);
        timeLineView.setOnEnterPlaybackListener(XmTimeLineFragment.this);
        timeLineView.setOnEnterNoFilePointListener(XmTimeLineFragment.this);
        timeLineView.setOnCtrlLifeListener(XmTimeLineFragment.this);
        timeLineView.setOnScrollToTimeEndListener(XmTimeLineFragment.this);
        // The center time is known only once the view has set its initial time, so the time label
        // is filled from this callback.
        timeLineView.setOnInitTimeFinishListener(new InitTimeFinishListener() {
            @Override
            public void onInitTimeFinish() {
                Log.d("XmTimeLineFragment", "onViewCreated OnInitTimeFinishListener onInitTimeFinish:begin " + Logger.getStamp());
                initTime();
            }
        });

        // getColor(int) on Resources is the older form without a theme; the tip and the
        // out-of-reach areas take their colors from the app's palette.
        timeLineView.setTipColor(activity.getResources().getColor(R.color.color_icon_primary));
        timeLineView.setCannotGotoColor(activity.getResources().getColor(R.color.color_primary_translucent));


        leftButton.setOnClickListener(XmTimeLineFragment.this);
        rightButton.setOnClickListener(XmTimeLineFragment.this);
        TextView timeView = (TextView) bindClickById(R.id.tv_time);
        fixedPointButton.setOnClickListener(XmTimeLineFragment.this);

        // Depends on the host being a BaseActivity; the cast fails otherwise.
        activityHelper = new PlayActivityHelper((BaseActivity) getActivity());

        // Runs once: the listener removes itself first. For a non-negative camera id it refreshes
        // the cloud order, starts the storage check and searches today from midnight to the
        // current center.
        timeLineView.setOnDrawFinishListener(new DrawFinishListener() {

            @Override
            public void onDrawFinish() {
                Log.d("XmTimeLineFragment", "onViewCreated OnTimeLineViewDrawFinishListener onDrawFinish:begin " + Logger.getStamp());
                timeLineView.setOnDrawFinishListener(null);
                if (cameraId < 0) {
                    return;
                }

                updateCloudInfoFromServer();
                checkCloudOrTfStorage();
                AppLog.log("AAAAA", "XmTimeLineViewFragment -> isSupportCloud:" + isSupportCloud);
                // Nothing of the day shown is searched yet: its search waits for the storage check.
                Time now = timeLineView.getCenterTime();
                Time dayStart = new Time();
                // Midnight of the center's day in local time. A center of 14:32 on the 5th gives a
                // search from 00:00 to 14:32 on the 5th.
                dayStart.set(0, 0, 0, now.monthDay, now.month, now.year);
                // Going through onEnterNoSignZone rather than beginSearchTask makes the search
                // wait for checkSemaphore, which the storage check just started may still hold.
                onEnterNoSignZone(dayStart, now);
            }
        });
        timeLineView
                .setOnFirstTimeRectDrawedListener(new FirstRectDrawnListener() {

                    @Override
                    public boolean onFirstTimeRectDrawed(final RectF rect, final TimeRange range) {
                        Log.d("XmTimeLineFragment", "onViewCreated OnFirstTimeRectDrawedListener onFirstTimeRectDrawed:begin " + Logger.getStamp());
                        if (!xmSystem3.xmCheckPermisson(XmPermissonAction.Ctrl_Playback, cameraId)) {
                            return false;
                        }
                        if (firstRectPending) {
                            firstRectPending = false;
                            getActivity().getIntent();
                        }
                        if (rect.left > 0 && rect.right <= ((View) timeLineView).getMeasuredWidth()) {
                            // 10 * 60 * 1000 = 600,000 ms; shorter first ranges get no guide.
                            if (range.end.toMillis(false)
                                        - range.start.toMillis(false) < 10 * 60 * 1000) {
                                return false;
                            }
                            searchHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    BaseActivity act = ((BaseActivity) getActivity());
                                    // The guide shows once per fragment and, through the
                                    // TimelineGuide preference, once overall; the preference is
                                    // written before showing.
                                    if (!guideShown && !act.getBooleanPref("TimelineGuide", false)) {
                                        act.putBooleanPref("TimelineGuide", true);
                                        guideShown = true;
                                        //Show HighLight!!
                                        HighLight mHighLight = act.getHighLight();
                                        final int screenWidth = ScreenMetrics.get(activity).width;
                                        // The rect's middle right of the screen's middle picks the
                                        // right-hand layout, placed below the rect from its
                                        // middle; otherwise the left-hand layout is anchored by a
                                        // right margin. On a 1080-wide screen a rect from 700 to
                                        // 800 has its middle at 750, above 540, so the right
                                        // layout is used.
                                        if (rect.left
                                                    + rect.width() / 2 > screenWidth / 2) {
                                            mHighLight.attachTo(
                                                    act.findViewById(R.id.play_root_container))
                                                    .addTarget(R.id.play_timeline,
                                                            rect,
                                                            R.layout.hight_timeline_guide_right,
                                                            new HighLight.HighLightPositioner() {
                                                                @Override
                                                                public void position(float targetX, float targetY, RectF targetRect, HighLight.HighLightParams params) {
                                                                    params.leftMargin = targetX
                                                                            + targetRect.width() / 2;
                                                                    params.topMargin = targetY
                                                                            + targetRect.height();
                                                                }
                                                            });
                                        } else {
                                            mHighLight.attachTo(
                                                    act.findViewById(R.id.play_root_container))
                                                    .addTarget(R.id.play_timeline,
                                                            rect,
                                                            R.layout.hight_timeline_guide_left,
                                                            new HighLight.HighLightPositioner() {
                                                                @Override
                                                                public void position(float targetX, float targetY, RectF targetRect, HighLight.HighLightParams params) {
                                                                    // Puts the guide's right edge at the rect's middle:
                                                                    // for a rect starting at 100 and 200 wide on a 1080
                                                                    // screen, 1080 - 100 - 100 = 880.
                                                                    params.rightMargin = screenWidth
                                                                            - targetX
                                                                            - targetRect
                                                                            .width()
                                                                            / 2;
                                                                    params.topMargin = targetY
                                                                            + targetRect
                                                                            .height();
                                                                }
                                                            });
                                        }
                                        mHighLight.show();
                                    }

                                }
                            });
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
        Intent intentFromIntent = getActivity().getIntent();

        // Reading the extras is wrapped so that a malformed intent leaves the defaults in place
        // instead of ending the view setup.
        try {
            // Defaults to 0; both are milliseconds, as they are later passed to Time.set(long).
            remoteBeginTime = intentFromIntent.getLongExtra("RemoteBeginTime", 0);
            remoteEndTime = intentFromIntent.getLongExtra("RemoteEndTime", 0);
            // NeedPlayCloud sets storage mode 1 before the first draw, so checkCloudOrTfStorage
            // chooses cloud at once.
            if (intentFromIntent.getBooleanExtra("NeedPlayCloud", false))
                recordStorageMode = 1;
            isCloudPlayBack = intentFromIntent.getBooleanExtra("CloudPlayBackActivity",
                    false);
            needPlayBack = intentFromIntent.getBooleanExtra("NeedPlayBack", false);
            // needPlayBackOnResume keeps a copy that is never consumed.
            needPlayBackOnResume = needPlayBack;
            fromAlarm = intentFromIntent.getBooleanExtra("from_alarm", false);

            XmRemoteFile mCloudPosFile = intentFromIntent.getParcelableExtra("CloudPosFile");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Created once and tied to the camera id known at this point; later camera id changes do
        // not reach it.
        if (filePlayController == null) {
            filePlayController = xmSystem.xmGetFilePlayController();
            filePlayController.setCurCameraId(cameraId);
        }
        // onDestroy unregisters both listeners.
        filePlayController.registerFileReadListener(this);
        filePlayController.registerOnCloudFileDownListener(this);

        afterViewsInjected();
        setupDatePicker();
    }

    /**
     * Fits the injected views to the page that opened the timeline: cloud playback has no live
     * camera to keep guard, so it shows no fixed-point button.
     */
    private void afterViewsInjected() {
        if (isCloudPlayBack) {
            setImageButtonVisibility(View.GONE);
        }
    }

    /**
     * Settles isSupportCloud and isSupportTf for the camera while holding checkSemaphore, and also
     * records whether the device is online. If the semaphore is taken, it tries again a second
     * later.
     */
    private void checkCloudOrTfStorage() {
        Log.d("XmTimeLineFragment", "checkShowCloudOrTf:begin " + Logger.getStamp());
        if (!checkSemaphore.tryAcquire()) {

            uiHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    checkCloudOrTfStorage();
                }
            }, 1000);
            return;
        }

        // Refreshes deviceOnline from the monitor registered under TAG_DEV_MONITOR; an unknown
        // device leaves it as it was.
        DeviceMonitor monitor = (DeviceMonitor) TagRegistry.get("TAG_DEV_MONITOR");
        if (monitor != null) {
            DeviceItem item = monitor.getDevice(cameraId);
            if (item != null) {
                if (!item.isOnline()) {
                    deviceOnline = false;
                    AppLog.log("checkShowCloudOrTf Not Online!");
                } else {
                    deviceOnline = true;
                }
            }
        }

        // Owner type 3 means TF only, settled without asking the camera.
        if (xmSystem.xmFindDevice(cameraId).getmOwnerType() == 3) {
            isSupportTf = true;
            isSupportCloud = false;
            checkSemaphore.release();
            return;
        }
        // A page opened for cloud plays cloud and colors the signal bar green.
        if (recordStorageMode == 1) {
            isSupportCloud = true;
            uiHandler.post(new Runnable() {

                @Override
                public void run() {
                    timeLineView.setSignColor(getResources().getColor(R.color.color_green));
                }
            });
            checkSemaphore.release();
        } else if (fromAlarm) {
            if (isSupportCloud) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        timeLineView.setSignColor(getResources().getColor(R.color.color_green));
                    }
                });
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        timeLineView.setSignColor(Color.argb(0x99, 0x63, 0xB8, 0xFF));
                    }
                });
            }
            checkSemaphore.release();
        } else {
            // Otherwise the camera is asked, and checkSemaphore is released inside its callbacks.
            checkRecordStorageLocation(storageRetryCount);
        }
    }

    /**
     * Refreshes the cloud order without waiting for it. A non-zero provider id stores the order;
     * provider 0 with owner type 0 and order start time -1 switches to TF only. Errors are only
     * logged.
     */
    private void updateCloudInfoFromServer() {
        xmSystem.xmGetInfoManager(cameraId).xmUpdateCloudInfoFromServer(
                new OnXmListener<XmCloudeOrderInfo>() {

                    @Override
                    public void onErr(XmErrInfo err) {
                        AppLog.log("AAAAA XmTimeLineFragment1 -> xmUpdateCloudInfoFromServer1 onErr:"
                                + err.errCode);
                    }

                    @Override
                    public void onSuc(XmCloudeOrderInfo cloudeOrderInfo) {
                        AppLog.log("AAAAA XmTimeLineFragment1 -> xmUpdateCloudInfoFromServer1 onSuc:"
                                + cloudeOrderInfo.getCloud_provider_id());
                        Logger.info("AAAAAEEEEEE",
                                "XmCloudeOrderInfo:" + cloudeOrderInfo.getCloud_provider_id() + "," + cloudeOrderInfo.getOrder_start_time() + "," + cloudeOrderInfo.getOrder_end_time());
                        if (cloudeOrderInfo.getCloud_provider_id() != 0) {
                            cloudOrderInfo = cloudeOrderInfo;
                        } else {
                            if (xmSystem.xmFindDevice(cameraId).getmOwnerType() == 0 &&
                                        cloudeOrderInfo.getOrder_start_time() == -1) {
                                isSupportTf = true;
                                isSupportCloud = false;
                            }
                        }
                    }

                });
    }

    /**
     * Asks the camera's version, then its storage mode, and sets the store from the answer.
     * retryTime is the attempt number: each failure with retryTime below 2 retries a second later,
     * and a failure at 2 falls back to TF and releases checkSemaphore.
     */
    private void checkRecordStorageLocation(final int retryTime) {
        Log.d("XmTimeLineFragment", "checRecordStorageLocation:begin ");
        xmSystem
                .xmGetInfoManager(cameraId)
                .xmGetCameraVersion(
                        new OnXmListener<String>() {

                            @Override
                            public void onSuc(String cameraVersion) {
                                onCameraVersionKnown(cameraVersion);
                            }

                            @Override
                            public void onErr(XmErrInfo err) {
                                Logger.info("AAAAAEEEEE", "xmGetCameraVersion: ERR"
                                        + err.errCode);
                                if (retryTime < 2) {
                                    storageRetryCount++;
                                    searchHandler.postDelayed(
                                            new Runnable() {

                                                @Override
                                                public void run() {
                                                    checkRecordStorageLocation(
                                                            storageRetryCount);
                                                }
                                            }, 1000);
                                } else {
                                    AppLog.log("AAAAA XmTimeLineFragment checRecordStorageLocation:xmGetCameraVersion:onerr ");
                                    storageRetryCount = 0;
                                    isSupportTf = true;
                                    isSupportCloud = false;
                                    checkSemaphore.release();
                                }
                            }

                            public void onCameraVersionKnown(String cameraVersion) {
                                AppLog.log("AAAAA XmTimeLineFragment checRecordStorageLocation:xmGetCameraVersion:Version" + cameraVersion);
                                // Only firmware with the Version_MinCloudIPCVersion6 feature is
                                // asked for its storage mode; older firmware is treated as TF
                                // only.
                                if (xmSystem
                                            .xmGetInfoManager(cameraId)
                                            .xmIsValidVersionFeature(
                                                    XmVersionFeature.Version_MinCloudIPCVersion6,
                                                    cameraVersion)) {
                                    xmSystem
                                            .xmGetInfoManager(cameraId)
                                            .xmGetRecordStorageLocationMode(
                                                    new OnXmListener<Integer>() {

                                                        @Override
                                                        public void onErr(
                                                                XmErrInfo err) {
                                                            if (retryTime < 2) {
                                                                storageRetryCount++;
                                                                searchHandler.postDelayed(
                                                                        new Runnable() {

                                                                            @Override
                                                                            public void run() {
                                                                                checkRecordStorageLocation(
                                                                                        storageRetryCount);
                                                                            }
                                                                        }, 1000);
                                                            } else {
                                                                AppLog.log("AAAAA XmTimeLineFragment checRecordStorageLocation:xmGetRecordStorageLocationMode:onErr:"
                                                                        + err.errCode);
                                                                storageRetryCount = 0;
                                                                isSupportTf = true;
                                                                isSupportCloud = false;
                                                                checkSemaphore
                                                                        .release();
                                                            }
                                                        }

                                                        @Override
                                                        public void onSuc(
                                                                Integer data) {
                                                            applyRecordStorageLocation(data);
                                                        }

                                                        // Mode 3, unless a given recording is to be played,
                                                        // gives way to the user's saved choice from
                                                        // RecordStorageHelper when that is 0 or above. Then
                                                        // 0 means TF, 1 means cloud, and anything else TF
                                                        // without changing the bar color.
                                                        public void applyRecordStorageLocation(
                                                                Integer data) {
                                                            AppLog.log("AAAAA XmTimeLineFragment checRecordStorageLocation:xmGetRecordStorageLocationMode:onSuc:"
                                                                    + data);
                                                            Logger.debug("AAAAAEEEEE", "XmRecordStorageLocation:" + data);
                                                            // A success resets the counter so a later check
                                                            // starts with its full retries.
                                                            storageRetryCount = 0;
                                                            int mode = data;
                                                            // TF和CLOUD都支持时, 读本地保存的选择
                                                            if (mode == 3 && !needPlayBack) {
                                                                int storageVal = RecordStorageHelper
                                                                        .getStorageMode(activity, cameraId);
                                                                if (storageVal >= 0) {
                                                                    mode = storageVal;
                                                                }
                                                            }
                                                            if (mode == 0) {
                                                                isSupportTf = true;
                                                                isSupportCloud = false;
                                                                uiHandler
                                                                        .post(new Runnable() {

                                                                            @Override
                                                                            public void run() {
                                                                                timeLineView.setSignColor(Color
                                                                                        .argb(0x99,
                                                                                                0x63,
                                                                                                0xB8,
                                                                                                0xFF));
                                                                            }
                                                                        });
                                                            } else if (mode == 1) {
                                                                isSupportTf = false;
                                                                isSupportCloud = true;
                                                                uiHandler
                                                                        .post(new Runnable() {

                                                                            @Override
                                                                            public void run() {
                                                                                timeLineView.setSignColor(getResources()
                                                                                        .getColor(R.color.color_green));
                                                                            }
                                                                        });
                                                            } else {
                                                                //不支持TF或者CLOUD 显示TF信号条
                                                                isSupportTf = true;
                                                                isSupportCloud = false;
                                                            }
                                                            // The order is refreshed before checkSemaphore is
                                                            // released, on success or error, so a search waiting
                                                            // on the semaphore also sees cloudOrderInfo.
                                                            xmSystem
                                                                    .xmGetInfoManager(
                                                                            cameraId)
                                                                    .xmUpdateCloudInfoFromServer(
                                                                            new OnXmListener<XmCloudeOrderInfo>() {

                                                                                @Override
                                                                                public void onErr(
                                                                                        XmErrInfo err) {
                                                                                    AppLog.log(
                                                                                            "AAAAA XmTimeLineFragment -> xmUpdateCloudInfoFromServer2 onErr:" +
                                                                                                    err.errCode);
                                                                                    checkSemaphore.release();
                                                                                }

                                                                                @Override
                                                                                public void onSuc(
                                                                                        XmCloudeOrderInfo cloudeOrderInfo) {
                                                                                    AppLog.log(
                                                                                            "AAAAA XmTimeLineFragment -> xmUpdateCloudInfoFromServer2 onSuc:" +
                                                                                                    cloudeOrderInfo.getCloud_provider_id());
                                                                                    Logger.info(
                                                                                            "AAAAAEEEEEE",
                                                                                            "XmCloudeOrderInfo:" + cloudeOrderInfo.getCloud_provider_id() + "," + cloudeOrderInfo.getOrder_start_time() + "," + cloudeOrderInfo.getOrder_end_time());
                                                                                    if (cloudeOrderInfo
                                                                                                .getCloud_provider_id() != 0) {
                                                                                        cloudOrderInfo = cloudeOrderInfo;
                                                                                    } else {
                                                                                        // Same rule as updateCloudInfoFromServer: provider
                                                                                        // 0, owner type 0 and order start -1 turn cloud off,
                                                                                        // and here the bar also takes the TF color.
                                                                                        if (xmSystem
                                                                                                    .xmFindDevice(
                                                                                                            cameraId)
                                                                                                    .getmOwnerType() == 0 &&
                                                                                                    cloudeOrderInfo
                                                                                                            .getOrder_start_time() == -1) {
                                                                                            isSupportTf = true;
                                                                                            isSupportCloud = false;
                                                                                            uiHandler
                                                                                                    .post(new Runnable() {

                                                                                                        @Override
                                                                                                        public void run() {
                                                                                                            timeLineView
                                                                                                                    .setSignColor(Color
                                                                                                                            .argb(0x99,
                                                                                                                                    0x63,
                                                                                                                                    0xB8,
                                                                                                                                    0xFF));
                                                                                                        }
                                                                                                    });
                                                                                        }
                                                                                    }
                                                                                    checkSemaphore.release();
                                                                                }
                                                                            });
                                                        }
                                                    });

                                } else {
                                    // 不支持
                                    isSupportTf = true;
                                    isSupportCloud = false;
                                    checkSemaphore.release();
                                }
                            }
                        });
    }

    /**
     * Shows the row with the time label and day buttons, writes the center time into it and caches
     * the center in seconds for the buttons and picker.
     */
    private void initTime() {
        Log.d("XmTimeLineFragment", "initTime:begin " + Logger.getStamp());
        rootView.findViewById(R.id.rv_selectTime).setVisibility(View.VISIBLE);
        long timeMillis = timeLineView.getCenterTime().toMillis(false);
        timeText.setText(TimezoneUtil.formatDateTime(timeMillis));
        centerTimeSeconds = timeMillis / 1000;
    }

    /**
     * Detaches the five event listeners; the scroll end, draw, first rect and init listeners stay
     * attached.
     */
    public void unregisterTimeViewListener() {
        Log.d("XmTimeLineFragment", "unregisterTimeViewListener:begin " + Logger.getStamp());
        if (timeLineView != null) {
            timeLineView.setOnEnterNosignZoneListener(null);
            timeLineView.setOnEnterRealTimeListener(null);
            timeLineView.setOnEnterPlaybackListener(null);
            timeLineView.setOnEnterNoFilePointListener(null);
            timeLineView.setOnCtrlLifeListener(null);
        }
    }

    /**
     * While the user drags: file read events stop moving the timeline, the player is told, and
     * every queued searchHandler task (retries, delayed plays, auto-play) is dropped.
     */
    @Override
    public void onCtrlBegin() {
        Log.d("XmTimeLineFragment", "onCtrlBegin:begin " + Logger.getStamp());
        controlInProgress = true;
        if (playbackListener != null)
            playbackListener.onTimelineCtrlBegin();
        searchHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Clears the drag flag and stops the current play unless a given recording is playing; the
     * time label and centerTimeSeconds follow the new center on the search handler.
     */
    @Override
    public void onCtrlEnd() {
        Log.d("XmTimeLineFragment", "onCtrlEnd:begin " + Logger.getStamp());
        controlInProgress = false;
        stopCamera();
        searchHandler.post(new Runnable() {

            @Override
            public void run() {
                long timeMillis = timeLineView.getCenterTime().toMillis(false);
                // 设置屏幕时间顶部时间显示
                timeText.setText(TimezoneUtil.formatDateTime(timeMillis));
                centerTimeSeconds = timeMillis / 1000;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("XmTimeLineFragment", "onCreate:begin " + Logger.getStamp());
        super.onCreate(savedInstanceState);

        // Listens for playback completion and device index packets for the fragment's whole life;
        // onDestroy removes both.
        XmSystemManager.getInstance().xmGetSysEventDistributor()
                .registerOnPlaybackCompleteListener(this);
        XmSystemManager.getInstance().xmGetSysEventDistributor()
                .registerOnNetTfIndexFileInfoListener(
                        indexFileListener);
        // Allows the one 6-second retry for device list error 500001.
        firstRetry = true;

        // Missing arguments make getArguments() return null; the catch then leaves alarmType at 0.
        try {
            alarmType = getArguments().getInt("alarm_type");
        } catch (Exception e) {
        }

    }

    @Override
    public void onDestroy() {
        Log.d("XmTimeLineFragment", "onDestroy:begin " + Logger.getStamp());
        super.onDestroy();
        XmSystemManager.getInstance().xmGetSysEventDistributor()
                .unregisterOnPlaybackCompleteListener(this);
        XmSystemManager.getInstance().xmGetSysEventDistributor()
                .unregisterOnNetTfIndexFileInfoListener(
                        indexFileListener);
        // Also detaches from the file play controller, which outlives this fragment.
        if (filePlayController != null) {
            filePlayController.unregisterFileReadListener(this);
            filePlayController.unregisterOnCloudFileDownListener();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.d("XmTimeLineFragment", "onActivityCreated:begin " + Logger.getStamp());
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Called by the timeline for a span with no drawn records, and once by the first draw. It
     * searches the span once checkSemaphore is free, and otherwise tries again every second with
     * the same span.
     */
    @Override
    public void onEnterNoSignZone(final Time timeBegin, final Time timeEnd) {
        AppLog.log("XmTimeLineFragment onEnterNoSignZone:  timeBegin:"
                + TimeUtils.formatTime(timeBegin) + "timeEnd"
                + TimeUtils.formatTime(timeEnd) + "isSupportCloud" + isSupportCloud + "isSupportTf" + isSupportTf);
        Log.d("XmTimeLineFragmentTAG", "onEnterNoSignZone: begin" + Logger.getStamp());
        Log.d("XmTimeLineFragmentTAG", "scrollchufa onEnterNoSignZone: timeBegin:"
                + TimeUtils.formatTime(timeBegin) + "timeEnd"
                + TimeUtils.formatTime(timeEnd));
        if (!checkSemaphore.tryAcquire()) {
            Log.d("XmTimeLineFragmentTAG", "onEnterNoSignZone: mCheckSem.tryAcquire issurrportcloud" + isSupportCloud);
            uiHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Logger.debug("XmTimeLineFragmentTAG", "onEnterNoSignZone -> !mCheckSem.tryAcquire()");
                    onEnterNoSignZone(timeBegin, timeEnd);
                }
            }, 1000);
            return;
        }

        // beginSearchTask returns once its requests are sent, so the permit is held only during
        // the call and released right after.
        beginSearchTask(timeBegin, timeEnd);
        checkSemaphore.release();

    }

    @Override
    public void onDetach() {
        Log.d("XmTimeLineFragment", "onDetach:begin " + Logger.getStamp());
        super.onDetach();
    }

    @Override
    public void onAttach(Activity a) {
        Log.d("XmTimeLineFragment", "onAttach:begin " + Logger.getStamp());
        super.onAttach(a);
    }

    /**
     * Searches the span again one second later; used after failures and for saved spans.
     */
    private void handleSearchAfter2(final Time begin, final Time end) {
        Log.d("XmTimeLineFragment", "handleSearchAfter(final Time begin,final Time end):begin " + Logger.getStamp());
        handleSearchAfterDelay(begin, end, 1000);
    }

    private void handleSearchAfterDelay(final Time begin, final Time end, long delay) {
        Log.d("XmTimeLineFragment", "handleSearchAfter(final Time begin,final Time end,long delay):begin " + Logger.getStamp());
        searchHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                beginSearchTask(begin, end);
            }
        }, delay);
    }

    /**
     * Used when another cloud search was asked for while one ran.
     */
    private void postSearchAt(final Time day) {
        searchHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                searchRemoteFilesAt(day);
            }
        }, 1000);
    }

    /**
     * Retries the index download a second later with the same credentials.
     */
    private void handleCloudDownAfter(final String indexName, final String indexPath, final String cloudDir, final Time begin, final Time end, final Time day) {
        Log.d("XmTimeLineFragment", "handleCloudDownAfter:begin " + Logger.getStamp());
        searchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleCloudDownAfterDone(indexName, indexPath, cloudDir, begin, end, day);
            }
        }, 1000);
    }

    /**
     * Parses the device's whole index into alarm files, with one retry a second later on error. On
     * success the files are merged, drawn over the whole day of centerTimeSnapshot, and any saved
     * span is searched again.
     */
    private void parseTfIndexFile(final XmAllNetTfIndexFile indexFile) {
        AppLog.log("TimeLineFragment ParseTfIndexFile  ");
        xmSystem.xmParseAllNetTfIndexFile(indexFile, new OnXmListener<List<XmAlarmFile>>() {

            @Override
            public void onErr(XmErrInfo err) {
                AppLog.log("TimeLineFragment ParseTfIndexFile  onErr:" + err.errCode);
                Logger.info("AAAAAEEEEE", "SSSSS xmParseAllNetTfIndexFile =err= :" + err.errId + "," + err.errCode + "," + err.discribe);
                if (parseRetryCount < 1) {
                    parseRetryCount++;
                    searchHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            parseTfIndexFile(indexFile);
                        }
                    }, 1000);
                } else {
                    parseRetryCount = 0;
                }
                // The dialog is hidden on every error, including the one that schedules a retry.
                activity.dismissLoadingDialog();
            }

            @Override
            public void onSuc(List<XmAlarmFile> list) {
                AppLog.log("TimeLineFragment ParseTfIndexFile  onSuc");
                parseRetryCount = 0;
                Logger.debug("AAAAAEEEEE", "===xmParseAllNetTfIndexFile=== OnSuc");
                activity.dismissLoadingDialog();
                // A minute refresh only clears searchInProgress; otherwise a pending day jump gets
                // its auto-play.
                if (!searchInProgress) {
                    if (pendingSearchMessage) {
                        pendingSearchMessage = false;
                        searchHandler.sendEmptyMessageDelayed(MSG_ON_SEARCH_TIME, 1000);
                    }
                } else {
                    Logger.debug("AAAAAEEEEE", "searchFlag = true");
                    searchInProgress = false;
                }
                Time dayStart = new Time();
                Time dayEnd = new Time();
                // The drawn span is 00:00:00 to 23:59:59 of the snapshot's day, in local time.
                dayStart.set(0, 0, 0, centerTimeSnapshot.monthDay, centerTimeSnapshot.month, centerTimeSnapshot.year);
                dayEnd.set(59, 59, 23, centerTimeSnapshot.monthDay, centerTimeSnapshot.month, centerTimeSnapshot.year);
                if (list != null) {
                    // performAddCloudSearchFilesRange below also consumes needPlayBack and plays
                    // at RemoteBeginTime when there are files.
                    List<XmRemoteFile> files = convertAlarmFiles(list);
                    performAddCloudSearchFilesRange(dayStart, dayEnd, files);
                    if (needPlayBack) {
                        needPlayBack = false;
                        Time rBeginTime = new Time();
                        rBeginTime.set(remoteBeginTime);
                        timeLineView.scrollToCenterTime(rBeginTime);
                        playFileAtTime(files, rBeginTime);
                    }
                    // A span saved after device list error 500001 is searched again a second
                    // later.
                    if (pendingBeginTime != null && pendingEndTime != null) {
                        handleSearchAfter2(pendingBeginTime, pendingEndTime);
                        pendingBeginTime = null;
                        pendingEndTime = null;
                    }
                } else {
                    performAddCloudSearchFilesRange(dayStart, dayEnd, null);
                }
            }
        });
    }

    /**
     * Plays the last file whose range encloses the center (both ends inclusive) from a percentage
     * offset. With no enclosing file, file 0 is played from 0%. For a file from 10:00 to 10:10 and
     * a center at 10:03, 180,000 / 600,000 * 100 gives 30. An empty list plays nothing.
     */
    void playFileAtTime(List<XmRemoteFile> files, Time centerT) {
        if (files.size() != 0) {
            long centerTimeMs = centerT.toMillis(false);
            // 定位视频
            int centerpos = 0;
            int centerpartpos = 0;
            for (int i = 0; i < files.size(); i++) {
                if ((centerTimeMs >= files.get(
                                            i).getStartTime().toMillis(
                                            false))
                            && (centerTimeMs
                                        <= files.get(
                                        i).getEndTime().toMillis(
                                        false))
                        ) {
                    centerpartpos = (int) ((centerTimeMs - files.get(i).getStartTime().toMillis(false)) * 1.0f / (files.get(i).getEndTime().toMillis(false) - files.get(i).getStartTime().toMillis(false)) * 100);
                    centerpos = i;
                }

            }
            lastPlayingFile = files.get(centerpos);
            playbackListener.playFile(
                    files.get(centerpos),
                    centerpartpos);
        }
    }


    /**
     * Merges adjacent alarm files first, then turns each run's second-based times into Times; only
     * start and end are set on each file.
     */
    private List<XmRemoteFile> convertAlarmFiles(List<XmAlarmFile> list) {
        List<XmAlarmFile> tList = mergeAlarmFiles(list);
        List<XmRemoteFile> rList = new ArrayList<>();
        for (int i = 0; i < tList.size(); i++) {
            XmRemoteFile remoteFile = new XmRemoteFile();
            Time startTime = new Time();
            Time endTime = new Time();
            startTime.set(tList.get(i).getStartTime() * 1000L);
            endTime.set(tList.get(i).getEndTime() * 1000L);
            remoteFile.setStartTime(startTime);
            remoteFile.setEndTime(endTime);
            rList.add(remoteFile);
        }
        return rList;
    }

    /**
     * 合并首尾相接的片段, 合并后的片段达到 maxMergeDuration 秒后开始新片段
     */
    private List<XmAlarmFile> mergeAlarmFiles(List<XmAlarmFile> list) {
        List<XmAlarmFile> newList = new ArrayList<>();
        // An empty accumulator is marked by a start time of 0, so the first file fills it.
        XmAlarmFile alarmFile = new XmAlarmFile();
        for (int i = 0; i < list.size(); i++) {
            if (alarmFile.getStartTime() == 0) {
                alarmFile.setStartTime(list.get(i).getStartTime());
                alarmFile.setEndTime(list.get(i).getEndTime());
            } else {
                // A run that has reached 600 s is closed even if the next file adjoins it. For
                // files 1000 to 1300, 1300 to 1600 and 1600 to 1900, the first two merge into 1000
                // to 1600, which is 600 s long, so the third starts a new run.
                if (alarmFile.getEndTime() - alarmFile.getStartTime() >=
                            maxMergeDuration) {
                    //超过最大合并时长 从这里开始分段
                    newList.add(alarmFile);
                    alarmFile = new XmAlarmFile();
                    alarmFile.setStartTime(list.get(i).getStartTime());
                    alarmFile.setEndTime(list.get(i).getEndTime());
                } else {
                    //没有超过最大合并数值 合并
                    if (alarmFile.getEndTime() == list.get(i).getStartTime()) {
                        alarmFile.setEndTime(list.get(i).getEndTime());
                    } else {
                        // A gap or an overlap, even of one second, closes the run: merging needs
                        // the next start to equal the run's end exactly.
                        newList.add(alarmFile);
                        alarmFile = new XmAlarmFile();
                        alarmFile.setStartTime(list.get(i).getStartTime());
                        alarmFile.setEndTime(list.get(i).getEndTime());
                    }
                }
            }
        }
        // The last run is added unless the input list is empty.
        if (!list.isEmpty()) {
            newList.add(alarmFile);
        }
        return newList;
    }

    /**
     * Builds segments from the files, adding them to timeSegments, and adds their merged ranges to
     * the view for the span. A null list still passes an empty list, so the view learns the span
     * was searched.
     */
    private List<TimeRange> performAddCloudSearchFiles(Time start, Time end, List<XmRemoteFile> info) {
        List<TimeRange> recordRanges = new ArrayList<>();
        if (info != null) {
            List<TimeSegment> timeSegs = buildTimeSegments(info);
            Logger.debug("AAAAAEEEEE", "info.size:" + info.size() + ", validFiles.size:" + timeSegs.size());
            for (TimeSegment seg : timeSegs) {
                recordRanges.add(new TimeRange(seg.startTime, seg.endTime));
            }
        }

        timeLineView.addRecordRanges(recordRanges, start, end);
        return recordRanges;
    }

    /**
     * Same as performAddCloudSearchFiles, but hands the ranges to updateTodayRecordRanges; used
     * when a minute refresh of today's cloud index returns.
     */
    private List<TimeRange> performAddCloudSearchFilesToday(Time start, Time end, List<XmRemoteFile> info) {
        Logger.info("AAAAAEEEEE", "performAddCloudSearchFilesToday");
        List<TimeRange> recordRanges = new ArrayList<>();
        if (info != null) {
            List<TimeSegment> timeSegs = buildTimeSegments(info);
            Logger.debug("AAAAAEEEEE", "info.size:" + info.size() + ", validFiles.size:" + timeSegs.size());
            for (TimeSegment seg : timeSegs) {
                recordRanges.add(new TimeRange(seg.startTime, seg.endTime));
            }
        }

        timeLineView.updateTodayRecordRanges(recordRanges, start, end);
        return recordRanges;
    }

    /**
     * Sets the view's ranges for the span, widened to cover every segment. A search from 08:00 to
     * 16:00 holding a segment from 07:50 to 08:10 sends 07:50 to 16:00. It also consumes
     * needPlayBack: with no files it shows a toast, searches 12 h either side of the center and
     * goes live; otherwise it scrolls to RemoteBeginTime and plays there.
     */
    private List<TimeRange> performAddCloudSearchFilesRange(Time start, Time end, List<XmRemoteFile> info) {
        List<TimeRange> recordRanges = new ArrayList<>();
        long startTime = start.toMillis(false);
        long endTime = end.toMillis(false);

        if (info != null) {
            List<TimeSegment> timeSegs = buildTimeSegments(info);

            if (needPlayBack) {
                needPlayBack = false;

                Time rBeginTime = new Time();
                rBeginTime.set(remoteBeginTime);
                if (info.size() == 0) {
                    ToastUtil.showLong(getContext(), R.string.recoed_searching_result_none);
                    Time temp_startT = new Time();
                    Time temp_endT = new Time();
                    long centerT = timeLineView.getCenterTime().toMillis(false);
                    // 12 * 3600 * 1000 = 43,200,000 ms, within int range.
                    temp_startT.set(centerT - 12 * 3600 * 1000);
                    temp_endT.set(centerT + 12 * 3600 * 1000);
                    beginSearchTask(temp_startT, temp_endT);
                    onEnterRealplay();
                } else {
                    timeLineView.scrollToCenterTime(rBeginTime);

                    playFileAtTime(info, rBeginTime);
                }
            }


            for (TimeSegment seg : timeSegs) {
                recordRanges.add(new TimeRange(seg.startTime, seg.endTime));

                if (startTime > seg.startTime.toMillis(false)) {
                    startTime = seg.startTime.toMillis(false);
                }
                if (endTime < seg.endTime.toMillis(false)) {
                    endTime = seg.endTime.toMillis(false);
                }
            }

        }

        // A null list leaves the span as given, so the view is set with no ranges for it.
        Time b = new Time();
        b.set(startTime);
        Time e = new Time();
        e.set(endTime);

        timeLineView.setRecordRanges(recordRanges, b, e);
        return recordRanges;
    }

    /**
     * For a given recording, the Time passed in is overwritten with RemoteBeginTime, the timeline
     * scrolls there, and the search runs 1.6 s later on that recording's day; otherwise the day is
     * searched at once.
     */
    private void searchRemoteFilesAt(final Time day) {
        if (needPlayBack) {
            activity.showLoading();
            day.set(remoteBeginTime);
            timeLineView.scrollToCenterTime(day);
            searchHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchCloudIndex(day);
                }
            }, 1600);
        } else {
            searchCloudIndex(day);
        }
    }

    private void searchCloudIndex(final Time day) {
        // A search of today while searchInProgress is set only hides the loading dialog.
        if (TimezoneUtil.formatDate(day.toMillis(false)).equals(TimezoneUtil.formatDate(System.currentTimeMillis())) && searchInProgress) {
            Logger.debug("AAAAAEEEEE", "search today by 1 minute");
            activity.dismissLoadingDialog();
        } else if (cloudSearchedMap.containsKey(TimezoneUtil.formatDate(day.toMillis(false)))) {
            if (needFreshSearch) {
                activity.dismissLoadingDialog();
                needFreshSearch = false;
                searchHandler.removeMessages(MSG_ON_SEARCH_TIME);
                searchHandler.sendEmptyMessageDelayed(MSG_ON_SEARCH_TIME, 1000);
                return;
            }
            Logger.debug("AAAAAEEEEE", "mCloudSearchedMap.containsKey:::::" + TimezoneUtil.formatDate(day.toMillis(false)));
            activity.dismissLoadingDialog();
            return;
        }
        // One index search runs at a time; a request during one is remembered and answered when it
        // ends.
        if (searchTask != null && !searchTask.isDone()) {
            pendingSearchTime = day;
            return;
        }

        // Runs on the background executor, so its download callbacks and drawing may run off the
        // UI thread.
        searchTask = BackgroundExecutor.submit(new Runnable() {

            @Override
            public void run() {
                Time timeBegin = new Time();
                Time timeEnd = new Time();
                String date = TimezoneUtil.formatDate(day.toMillis(false));
                // The searched span is 00:00:00 to 23:59:59 of the day, in local time.
                timeBegin.set(0, 0, 0, day.monthDay, day.month,
                        day.year);
                timeEnd.set(59, 59, 23, day.monthDay, day.month, day.year);
                // The date string keys everything: the index name, the local folder and, through
                // downloadCloudIndex, the remote name. An empty index name downloads nothing.
                String indexName = IndexNameUtil.indexFileName(date);
                if (!TextUtils.isEmpty(indexName)) {
                    String cloudDir = StoragePathUtil.getCloudDirPath(xmSystem.xmGetCurAccount().getmUsername(),
                            cameraId, date) + File.separator;
                    String indexPath = cloudDir + indexName;
                    // The date is passed as indexName, so handleCloudDownAfterDone asks the cloud
                    // for date + "/" + indexFileName(date) and saves it to indexPath.
                    downloadCloudIndex(date, indexPath, cloudDir, timeBegin, timeEnd, day, false);
                }
                else {
                    Logger.debug("AAAAAEEEEE", "indexname is null!===============================XXXXX");
                }

                // If another search was asked for meanwhile, a search for this task's day is
                // posted a second later and the request cleared.
                if (pendingSearchTime != null) {
                    postSearchAt(day);
                    pendingSearchTime = null;
                }
                searchTask = null;
            }
        });
    }

    /**
     * Dispatches a search. Cloud: skips unknown and shared devices, then searches the index of a
     * day. TF: refuses offline devices, draws shared ones empty, and otherwise asks the device,
     * widening the span around a given recording.
     */
    private void beginSearchTask(Time start, Time end) {
        Logger.debug("XmTimeLineFragmentTAG", "===========beginSearchTask=============begin:"
                + start + ", end:" + end + "isSupportCloud:" + isSupportCloud + ":::" + Logger.getStamp());
        // An alarm type from the arguments overrides the settled store on each call.
        int type = alarmType;
        if (type == 1) {
            isSupportCloud = true;
        } else if (type == 2) {
            isSupportCloud = false;
        }
        if (isSupportCloud) {
            Time time = new Time();
            // After a day jump or tab switch the span's start chooses the day; otherwise the
            // timeline center does.
            time = needFreshSearch ? start : timeLineView.getCenterTime();
            int ownerType = -1;
            // ownerType stays -1 if the device lookup throws, and the search stops there.
            try {
                ownerType = xmSystem.xmFindDevice(cameraId).getmOwnerType();
            } catch (Exception e) {
            }
            if (ownerType < 0) {
                activity.dismissLoadingDialog();
                return;
            }
            // For owner type 1 no cloud index is searched: today's span is drawn with no records.
            if (ownerType == 1) {
                Logger.debug("XmTimeLineFragmentTAG", "isSupportCloud and XmDevice.Share");
                Time mNow = timeLineView.getCenterTime();
                Time mToday = new Time();
                Time mTodayEnd = new Time();
                mToday.set(0, 0, 0,
                        mNow.monthDay, mNow.month, mNow.year);
                mTodayEnd.set(59, 59, 23,
                        mNow.monthDay, mNow.month, mNow.year);
                performAddCloudSearchFiles(mToday, mTodayEnd, null);
                activity.dismissLoadingDialog();
            } else {
                searchRemoteFilesAt(time);
            }
        } else {
            // Without a known online device the TF search cannot run: a toast shows and the page
            // goes back after 2 s.
            if (!deviceOnline) {
                activity.dismissLoadingDialog();
                ToastUtil.showShort(getContext(), R.string.camera_is_not_online);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().onBackPressed();
                    }
                }, 2000);
                return;
            }
            if (xmSystem.xmFindDevice(cameraId).getmOwnerType() == 1) {
                Logger.debug("XmTimeLineFragmentTAG", "isSupportTF and XmDevice.Share");
                performAddCloudSearchFilesRange(start, end, null);
                activity.dismissLoadingDialog();
            } else {
                // Around a given recording the span runs from 4 h before RemoteBeginTime to 4 h
                // after RemoteEndTime; a recording from 14:00 to 14:05 gives 10:00 to 18:05.
                if (needPlayBack) {
                    Time beginTime = new Time();
                    Time endTime = new Time();
                    Time centerTime = new Time();
                    // 拉取前后4小时的远程列表
                    beginTime.set(remoteBeginTime - (1000 * 60 * 60 * 4));
                    endTime.set(remoteEndTime + (1000 * 60 * 60 * 4));
                    centerTime.set(remoteBeginTime);

                    requestRemoteFileList(beginTime, endTime);
                } else {
                    requestRemoteFileList(start, end);
                }
            }
        }
    }

    /**
     * For a given recording the timeline first scrolls to RemoteBeginTime, and the device is asked
     * a second later.
     */
    private void requestRemoteFileList(final Time start, final Time end) {
        if (needPlayBack) {
            Time time = new Time();
            time.set(remoteBeginTime);
            timeLineView.scrollToCenterTime(time);
            searchHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getRemoteDeviceFileList(start, end);
                }
            }, 1000);
        } else {
            getRemoteDeviceFileList(start, end);
        }
    }

    /**
     * Asks the camera's version first. Firmware with the NetTfIndexFile feature is asked to search
     * its index; onSuc here draws nothing, and the drawing happens in parseTfIndexFile once
     * indexFileListener has all packets. Older firmware returns a file list, drawn directly.
     */
    private void getRemoteDeviceFileList(final Time start, final Time end) {
        Logger.debug("AAAAAEEEEE", "SSSSS ===getRemoteDeviceFileList===");
        xmSystem.xmGetInfoManager(cameraId)
                .xmGetCameraVersion(
                        new OnXmListener<String>() {

                            @Override
                            public void onSuc(String version) {
                                onCameraVersionKnown(version);
                            }

                            @Override
                            public void onErr(XmErrInfo err) {
                                // On a version error nothing is drawn; the timeline is only
                                // recentered.
                                activity.dismissLoadingDialog();
                                searchHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshTimeline();
                                    }
                                });
                            }

                            public void onCameraVersionKnown(String version) {
                                if (xmSystem.xmGetInfoManager(cameraId).xmIsValidVersionFeature(XmVersionFeature.Version_NetTfIndexFile, version)) {
                                    //新固件，支持tfcard index文件搜索
                                    XmShmTime shmTime = new XmShmTime();

                                    // Snapshot of the center, reused by parseTfIndexFile to choose
                                    // the day drawn.
                                    centerTimeSnapshot = timeLineView.getCenterTime();
                                    Logger.info("AAAAAEEEEE", "SSSSSTime:" + centerTimeSnapshot.year + "," + (centerTimeSnapshot.month + 1)
                                            + "," + centerTimeSnapshot.monthDay + "," + centerTimeSnapshot.hour + ","
                                            + centerTimeSnapshot.minute + "," + centerTimeSnapshot.second);
                                    shmTime.setnYear(centerTimeSnapshot.year);
                                    // android.text.format.Time counts months from 0, the device
                                    // from 1.
                                    shmTime.setnMonth(centerTimeSnapshot.month + 1);
                                    shmTime.setnDay(centerTimeSnapshot.monthDay);
                                    shmTime.setnHour(centerTimeSnapshot.hour);
                                    shmTime.setnMinute(centerTimeSnapshot.minute);
                                    shmTime.setnSecond(centerTimeSnapshot.second);
                                    xmSystem3.xmSearchRemoteIndexFile(cameraId,
                                            shmTime, indexFilePath,
                                            new OnXmSimpleListener() {

                                                @Override
                                                public void onErr(
                                                        XmErrInfo err) {
                                                    Logger.debug("AAAAAEEEEE", "===xmSearchRemoteIndexFile===" + " Onerr:" + err.errCode);
                                                    AppLog.log("XmTimeLineFragment xmSearchRemoteIndexFile onErr" + err);
                                                    // Error 40002 clears the ranges up to now and
                                                    // recenters; other errors only hide the dialog.
                                                    if (err.errCode == 500001) {
                                                        activity.dismissLoadingDialog();
                                                    } else if (err.errCode == 40002) {
                                                        Time time = new Time();
                                                        time.setToNow();
                                                        timeLineView.setRecordRanges(new ArrayList<TimeRange>(), null, time);
                                                        refreshTimeline();
                                                        activity.dismissLoadingDialog();
                                                    } else {
                                                        activity.dismissLoadingDialog();
                                                    }
                                                }

                                                @Override
                                                public void onSuc() {
                                                    AppLog.log("XmTimeLineFragment xmSearchRemoteIndexFile onSuc");
                                                    activity.dismissLoadingDialog();
                                                    Logger.debug("AAAAAEEEEE", "SSSSS xmSearchRemoteIndexFile onSuc");
                                                    searchHandler.postDelayed(
                                                            new Runnable() {

                                                                @Override
                                                                public void run() {

                                                                }
                                                            }, 5000);
                                                }
                                            });
                                } else {
                                    final Time temp_startT = new Time();
                                    final Time temp_endT = new Time();
                                    // After a day jump the whole day of start is asked for,
                                    // otherwise the exact span.
                                    if (needFreshSearch) {
                                        needFreshSearch = false;
                                        temp_startT.set(0, 0, 0,
                                                start.monthDay, start.month,
                                                start.year);
                                        temp_endT.set(59, 59, 23, start.monthDay, start.month, start.year);

                                    } else {
                                        temp_startT.set(start.toMillis(false));
                                        temp_endT.set(end.toMillis(false));
                                    }
                                    Logger.debug("AAAAATF", "mStart:" + temp_startT + ",   mEnd:" + temp_endT);
                                    xmSystem3.xmGetRemoteDeviceListFromNet(
                                            cameraId, temp_startT, temp_endT,
                                            new OnXmListener<List<XmRemoteFile>>() {

                                                @Override
                                                public void onErr(
                                                        XmErrInfo err) {
                                                    Logger.debug("AAAAATF", "xmGetRemoteDeviceListFromNet onErr:" + err.errCode);
                                                    // Error 500001: the first time in the fragment's
                                                    // life it retries after 6 s; later ones save the
                                                    // span for the next successful search.
                                                    if (err.errCode == 500001) {
                                                        activity.dismissLoadingDialog();
                                                        if (firstRetry) {
                                                            firstRetry = false;
                                                            handleSearchAfterDelay(temp_startT,
                                                                    temp_endT, 6000);
                                                        } else {
                                                            pendingBeginTime = temp_startT;
                                                            pendingEndTime = temp_endT;
                                                        }

                                                    } else if (err.errCode == 40002) {
                                                        activity.dismissLoadingDialog();
                                                        Time time = new Time();
                                                        time.setToNow();
                                                        timeLineView.setRecordRanges(new ArrayList<TimeRange>(), null, time);
                                                        refreshTimeline();
                                                    } else {
                                                        activity.dismissLoadingDialog();
                                                        handleSearchAfter2(temp_startT, temp_endT);
                                                    }
                                                }

                                                @Override
                                                public void onSuc(
                                                        List<XmRemoteFile> data) {
                                                    Logger.debug("AAAAATF", "xmGetRemoteDeviceListFromNet onSuc:" + data.size());
                                                    activity.dismissLoadingDialog();

                                                    performAddCloudSearchFilesRange(temp_startT, temp_endT, data);

                                                    // A minute refresh only clears searchInProgress;
                                                    // otherwise a pending day jump queues auto-play.
                                                    if (searchInProgress) {
                                                        Logger.debug("AAAAAEEEEE", "searchFlag = true");
                                                        searchInProgress = false;
                                                    } else {
                                                        if (pendingSearchMessage) {
                                                            pendingSearchMessage = false;
                                                            searchHandler.removeMessages(MSG_ON_SEARCH_TIME);
                                                            searchHandler.sendEmptyMessageDelayed(MSG_ON_SEARCH_TIME, 1000);
                                                        }
                                                    }

                                                    // A span saved after error 500001 is searched again
                                                    // a second later.
                                                    if (pendingBeginTime != null
                                                                && pendingEndTime != null) {
                                                        handleSearchAfter2(pendingBeginTime,
                                                                pendingEndTime);

                                                        pendingBeginTime = null;
                                                        pendingEndTime = null;
                                                    }

                                                }

                                            });
                                }

                            }
                        });
    }

    /**
     * Fetches credentials for the day, passing the day and retry flag to the request, with two
     * retries a second apart. On success the index is downloaded; after the last failure the index
     * is skipped, but auto-play is still queued.
     */
    private void downloadCloudIndex(final String indexName, final String indexPath,
                                    final String cloudDir,
                                    final Time beginTime, final Time endTime,
                                    final Time day, final boolean isRetry) {
        Log.d("XmTimeLineFragment", "getCloudCredentialInfoBeforeDown:begin " + Logger.getStamp());
        Logger.debug("AAAAA", "=====getCloudCredentialInfoBeforeDown=====:" + day.toString() + ",int:"
                + (int) (day.toMillis(false) / 1000));
        xmSystem.xmGetInfoManager(cameraId).xmGetCloudCredentialInfo(new OnXmListener<XmCloudCredentialInfo>() {

            @Override
            public void onSuc(XmCloudCredentialInfo data) {
                onCredentialInfo(data);
            }

            @Override
            public void onErr(XmErrInfo err) {
                if (credentialRetryCount < 2) {
                    credentialRetryCount++;
                    searchHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            downloadCloudIndex(indexName, indexPath, cloudDir, beginTime, endTime, day, true);
                        }
                    }, 1000);
                } else {
                    credentialRetryCount = 0;
                    AppLog.log("AAAAA GetCloudCredentialInfo Err{}", err.toString());
                    onCloudIndexSkipped(indexPath, cloudDir, beginTime, endTime);
                }
            }

            public void onCredentialInfo(XmCloudCredentialInfo data) {
                credentialRetryCount = 0;
                AppLog.log("AAAAA GetCloudCredentialInfo onSuc{}", String.valueOf(data.getCloud_provider_id()));
                Logger.debug("AAAAAEEEEE", "GetCloudCredentialInfo: " + data.getCloud_provider_id());
                credentialInfo = data;
                int curTimeNow = (int) (System.currentTimeMillis() / 1000);
                // Without a current order (none, provider 0, or end time before now in epoch
                // seconds), the credentials are blanked: provider 0, a zero video window and empty
                // keys and path.
                if (cloudOrderInfo == null || cloudOrderInfo.getCloud_provider_id() == 0 || (cloudOrderInfo.getOrder_end_time() < curTimeNow)) {
                    credentialInfo.setCloud_provider_id(0);
                    credentialInfo.setEffective_video_start_time(0);
                    credentialInfo.setEffective_video_end_time(0);
                    credentialInfo.setSecret_access_key("");
                    credentialInfo.setAccess_key_id("");
                    credentialInfo.setAws_file_path("");
                }
                Logger.info("AAAAAEEEEEE", "credentialInfo:" + credentialInfo.getCredential_lose_time() + ","
                        + credentialInfo.getEffective_video_start_time() + ","
                        + credentialInfo.getEffective_video_end_time());
                handleCloudDownAfterDone(indexName, indexPath, cloudDir, beginTime, endTime, day);
            }
        }, day, isRetry);
    }

    /**
     * Downloads the day's index file to indexPath with the stored credentials. Error 60001 is
     * handled as success, other errors retry twice a second apart before the day is skipped.
     */
    private void handleCloudDownAfterDone(final String indexName, final String indexPath,
                                          final String cloudDir,
                                          final Time beginTime, final Time endTime, final Time day) {
        AppLog.log("XmTimeLineFragment==credentialInfo== lose_time:"
                + credentialInfo.getCredential_lose_time()
                + ",start_time:"
                + credentialInfo.getEffective_video_start_time()
                + ",end_time:"
                + credentialInfo
                .getEffective_video_end_time() + ",Device_id:" + credentialInfo.getDevice_id());
        Logger.debug("XmTimeLineFragment", "==credentialInfo== lose_time:"
                + credentialInfo.getCredential_lose_time()
                + ",start_time:"
                + credentialInfo.getEffective_video_start_time()
                + ",end_time:"
                + credentialInfo
                .getEffective_video_end_time() + ",Device_id:" + credentialInfo
                .getDevice_id());
        // indexName holds the date string here, so the remote name is date + "/" +
        // indexFileName(date).
        String tarFileName = indexName + "/" + IndexNameUtil.indexFileName(indexName);
        Logger.debug("AAAAAEEEEE", "mCameraId:" + cameraId + ", credentialInfo:" + credentialInfo.getCloud_provider_id()
                + ", cloudFileName:" + tarFileName + ", indexPath:" + indexPath);
        xmSystem.xmDowncloudFile(cameraId,
                credentialInfo, tarFileName, indexPath,
                new OnXmSimpleListener() {

                    @Override
                    public void onErr(XmErrInfo err) {
                        AppLog.log("AAAAA XmTimeLineFragment xmDowncloudIndex errCode:"
                                + err.errCode);
                        Logger.debug("AAAAAEEEEE", "xmDowncloudFile is onErr!===============================" + err.errCode);

                        // After error 60001 the index at indexPath is still parsed;
                        // parseCloudIndex checks the file exists.
                        if (err.errCode == 60001) {
                            onCloudIndexReady(indexPath, cloudDir, beginTime, endTime);
                        } else if (downloadRetryCount < 2) {
                            downloadRetryCount++;
                            handleCloudDownAfter(indexName, indexPath, cloudDir, beginTime, endTime, day);
                        } else {
                            downloadRetryCount = 0;
                            onCloudIndexSkipped(indexPath, cloudDir, beginTime, endTime);
                        }
                    }

                    @Override
                    public void onSuc() {
                        AppLog.log("AAAAA XmTimeLineFragment xmDowncloudIndex onSuc ");
                        Logger.debug("AAAAAEEEEE", "xmDowncloudIndex onSuc");
                        downloadRetryCount = 0;
                        onCloudIndexReady(indexPath, cloudDir, beginTime, endTime);
                    }

                });

    }

    /**
     * Parses and draws the day, then queues auto-play a second later and hides the dialog.
     */
    private void onCloudIndexReady(String indexPath, String cloudDir, Time beginTime, Time endTime) {
        if (needFreshSearch) {
            needFreshSearch = false;
        }

        parseCloudIndex(indexPath, cloudDir, beginTime, endTime);

        searchHandler.removeMessages(MSG_ON_SEARCH_TIME);
        searchHandler.sendEmptyMessageDelayed(MSG_ON_SEARCH_TIME, 1000);

        activity.dismissLoadingDialog();
    }

    /**
     * Draws nothing and caches nothing, so the day is searched again next time; a minute refresh
     * of today is ended and auto-play still queued.
     */
    private void onCloudIndexSkipped(String indexPath, String cloudDir, Time beginTime, Time endTime) {
        if (needFreshSearch) {
            needFreshSearch = false;
        }

        if (searchInProgress && TimezoneUtil.formatDate(beginTime.toMillis(false)).equals(TimezoneUtil.formatDate(System.currentTimeMillis()))) {
            searchInProgress = false;
        }

        searchHandler.removeMessages(MSG_ON_SEARCH_TIME);
        searchHandler.sendEmptyMessageDelayed(MSG_ON_SEARCH_TIME, 1000);
        activity.dismissLoadingDialog();
    }

    /**
     * Parses the downloaded index for the span and caches and draws the result. A missing index
     * file or a null parse caches an empty list and draws the day empty. A list is cached; a
     * minute refresh of today updates today's ranges, anything else adds ranges and, on the cloud
     * playback page, queues play at the last file's start.
     */
    private void parseCloudIndex(String indexPath, String cloudDir, Time beginTime, Time endTime) {
        if (new File(indexPath).exists()) {
            long currentTimeMillis = System.currentTimeMillis();
            // The index is parsed by the span in seconds.
            List<XmCloudInfo> info = xmSystem.parseCloudFileByIndex(cloudDir,
                    beginTime.toMillis(false) / 1000, endTime.toMillis(false) / 1000);
            Logger.debug("AAAAAEEEEE", "parseCloudFileByIndex:" + (System.currentTimeMillis() - currentTimeMillis));
            if (info == null) {
                Logger.debug("AAAAAEEEEE", "cloudInfos is null:" + TimezoneUtil.formatDate(beginTime.toMillis(false)));
                cloudSearchedMap.put(TimezoneUtil.formatDate(beginTime.toMillis(false)), new ArrayList<XmRemoteFile>());
                performAddCloudSearchFiles(beginTime, endTime, null);
                Logger.info("AAAAAEEEEE", "mCloudSearchedMap.put: key=" + TimezoneUtil.formatDate(beginTime.toMillis(false)) + ", value.size=" + 0);
                AppLog.log("pelrelioSystem.parseCloudFileByIndex is null! :" + cloudDir);
            } else {
                List<XmRemoteFile> list = convertCloudInfos(info);
                if (list != null) {
                    cloudSearchedMap.put(TimezoneUtil.formatDate(beginTime.toMillis(false)), list);

                    Logger.info("AAAAAEEEEE", "mCloudSearchedMap.put: key=" + TimezoneUtil.formatDate(beginTime.toMillis(false)) + ", value.size=" + list.size());

                    if (searchInProgress && TimezoneUtil.formatDate(beginTime.toMillis(false)).equals(TimezoneUtil.formatDate(System.currentTimeMillis()))) {
                        searchInProgress = false;
                        performAddCloudSearchFilesToday(beginTime, endTime, list);
                    } else {
                        long currentTimeMillis2 = System.currentTimeMillis();
                        performAddCloudSearchFiles(beginTime, endTime, list);
                        //定位时间，为最后一条云录视频的起始时间。
                        if (isCloudPlayBack && list.size() > 0 && !cloudPositionHandled) {
                            Message msg = searchHandler.obtainMessage();
                            msg.what = MSG_ON_PLAY_TIME;
                            msg.obj = list.get(list.size() - 1).getStartTime();
                            searchHandler.sendMessageDelayed(msg, 1000);
                        }
                        Logger.debug("AAAAAEEEEE", "performAddCloudSearchFiles:" + (System.currentTimeMillis() - currentTimeMillis2));
                    }



                    // Same handling of a given recording as performAddCloudSearchFilesRange: no
                    // files shows a toast, searches 12 h either side and goes live; otherwise play
                    // starts at RemoteBeginTime.
                    if (needPlayBack) {
                        needPlayBack = false;
                        Log.d("XmTimeLineFragment", "downIndexSuc:" +
                                "performAddCloudSearchFiles begin " + TimeUtils.formatSeconds(beginTime.toMillis(false) / 1000) + "end" + TimeUtils.formatSeconds(endTime.toMillis(false) / 1000));
                        if (list.size() == 0) {
                            ToastUtil.showLong(getContext(), R.string.recoed_searching_result_none);
                            Time temp_startT = new Time();
                            Time temp_endT = new Time();
                            long centerT = timeLineView.getCenterTime().toMillis(false);
                            temp_startT.set(centerT - 12 * 3600 * 1000);
                            temp_endT.set(centerT + 12 * 3600 * 1000);
                            beginSearchTask(temp_startT, temp_endT);
                            onEnterRealplay();
                        } else {
                            Time time = new Time();
                            time.set(remoteBeginTime);
                            timeLineView.scrollToCenterTime(time);
                            Log.d("XmTimeLineFragment", "downIndexSuc:playCloudBackAtPositionTime:time: " + remoteBeginTime);
                            playFilesAtTime(time);
                        }
                    }
                } else {
                    Logger.debug("AAAAAEEEEE", "List<XmRemoteFile> info is null:" + TimezoneUtil.formatDate(beginTime.toMillis(false)));
                    //no files to show
                    cloudSearchedMap.put(TimezoneUtil.formatDate(beginTime.toMillis(false)), new ArrayList<XmRemoteFile>());
                    performAddCloudSearchFiles(beginTime, endTime, null);
                    Logger.info("AAAAAEEEEE", "mCloudSearchedMap.put: key=" + TimezoneUtil.formatDate(beginTime.toMillis(false)) + ", value.size=" + 0);
                    AppLog.log("List<XmRemoteFile> info is null! ");
                }
            }


        } else {
            Logger.debug("AAAAAEEEEE", "indexFile is not exists" + TimezoneUtil.formatDate(beginTime.toMillis(false)));
            cloudSearchedMap.put(TimezoneUtil.formatDate(beginTime.toMillis(false)), new ArrayList<XmRemoteFile>());
            performAddCloudSearchFiles(beginTime, endTime, null);
            Logger.info("AAAAAEEEEE", "mCloudSearchedMap.put: key=" + TimezoneUtil.formatDate(beginTime.toMillis(false)) + ", value.size=" + 0);

            AppLog.log("@downIndexSucToDraw ------------->indexPath not exist!");
        }

        // A null entry is removed, so that day can be searched again.
        if (cloudSearchedMap.get(TimezoneUtil.formatDate(beginTime.toMillis(false))) == null) {
            cloudSearchedMap.remove(TimezoneUtil.formatDate(beginTime.toMillis(false)));
            Logger.debug("AAAAAEEEEE", "mCloudSearchedMap.remove::::" + TimezoneUtil.formatDate(beginTime.toMillis(false)));
        }
    }

    /**
     * 把XmCloudInfo转化为XmRemoteFile
     */
    private List<XmRemoteFile> convertCloudInfos(List<XmCloudInfo> cloudInfos) {
        Log.d("XmTimeLineFragment", "parseCloudFileToRemoteFile:begin " + Logger.getStamp());
        List<XmRemoteFile> info = new ArrayList<>();
        if (cloudInfos != null) {
            for (int i = 0; i < cloudInfos.size(); i++) {
                if (!TextUtils.isEmpty(cloudInfos.get(i).getCloudFilePath()) && cloudInfos.get(i).getAlarmType
                            () >= 100) {

                    Time startTime = new Time();
                    startTime.set(cloudInfos.get(i).getBegintime() * 1000L);
                    Time endTime = new Time();
                    endTime.set(cloudInfos.get(i).getEndtime() * 1000L);
                    XmRemoteFile xmRemoteFile = new XmRemoteFile();
                    xmRemoteFile.setStartTime(startTime);
                    xmRemoteFile.setEndTime(endTime);
                    xmRemoteFile.setFileName(new File(cloudInfos.get(i).getCloudFilePath()).getName());
                    xmRemoteFile.setFilePath(cloudInfos.get(i).getCloudFilePath());
                    xmRemoteFile.setFileSize(0);
                    info.add(xmRemoteFile);
                }
            }
        }
        return info;
    }

    /**
     * Ignored before the views are injected.
     */
    public void setTimelineTouchable(boolean touchable) {
        Log.d("XmTimeLineFragment", "setTimelineTouchable:" + touchable + "  begin " + Logger.getStamp());
        if (timeLineView != null) {
            timeLineView.setTouchable(touchable);
        }
    }

    /**
     * Called when the center reaches a point with no file, also from playFilesAtTime,
     * playTfFileAtTime and file read event 10. Without playback permission it recenters and goes
     * live after 1 s; otherwise it plays the first file starting after the point 1 s later, or
     * goes live when there is none.
     */
    @Override
    public void onNoFilePoint(final Time centerTime) {
        (activity).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                storeLocationLayout.setVisibility(View.GONE);
            }
        });

        Logger.debug("XmTimeLineFragmentTAG", "=======================onNoFile========================time:" + centerTime);
        if (!xmSystem3.xmCheckPermisson(
                XmPermissonAction.Ctrl_Playback, cameraId)) {
            // The permission toast shows only for owner type 1; other owners go live quietly.
            if (xmSystem.xmFindDevice(cameraId).getmOwnerType() == 1) {
                ToastUtil.showShort(activity, R.string.you_do_not_have_this_permission);
            }
            Logger.debug("XmTimeLineFragmentTAG", "===you_do_not_have_this_permission===4");
            searchHandler.removeCallbacksAndMessages(null);
            searchHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshTimeline();
                    onEnterRealplay();
                }
            }, 1000);
            return;
        }
        XmRemoteFile remoteFile = null;
        if (centerTime != null) {
            Logger.debug("XmTimeLineFragmentTAG", "findNextRemoteFile :" + centerTime.toMillis(false));
            remoteFile = findFileAfter(centerTime.toMillis(false));
        }
        // Drops queued tasks, so only this delayed play runs.
        searchHandler.removeCallbacksAndMessages(null);
        final XmRemoteFile target = remoteFile;
        searchHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                playRemoteFile(target, false);
            }
        }, 1000);
    }

    /**
     * Cloud play: the file enclosing the time, followed by every timeSegments entry starting at or
     * after that file's end, sorted by start time, goes to playCloudFiles as one queue. No
     * enclosing file leads to onNoFilePoint.
     */
    public void playFilesAtTime(final Time day) {
        XmRemoteFile file = findRemoteFileAt(day);
        if (file != null) {
            List<XmRemoteFile> list = collectFilesFrom(file);
            RemoteFileStartComparator comp = fileStartComparator;
            if (comp != null) {
                Collections.sort(list, comp);
                playbackListener.playCloudFiles(list);
            }
        } else {
            onNoFilePoint(day);
        }
    }

    /**
     * TF play: finds the file enclosing the center and plays it from a percentage offset clamped
     * to 0..100; the start and end arguments are not read. For a file from 10:00 to 10:10 and a
     * center at 10:03 the offset is 30. No file, or no listener, leads to onNoFilePoint.
     */
    public void playTfFileAtTime(Time start, Time end, long centerTimeMs) {
        Logger.debug("XmTimeLineFragmentTAG", "===playTFFileBackAtPositionTime===,mCenterTimeMs:"
                + centerTimeMs);
        Time nc = new Time();
        nc.set(centerTimeMs);
        XmRemoteFile remoteFile = findRemoteFileAt(nc);
        if (remoteFile != null && playbackListener != null) {
            long currentDuration =
                    remoteFile.getEndTime().toMillis(false) - remoteFile.getStartTime().toMillis(false);
            int centerPercent = (int) ((centerTimeMs - remoteFile.getStartTime().toMillis(false)) * 1.0f /
                                               currentDuration * 100);
            // A center outside the file's range would give a percentage below 0 or above 100, so
            // it is clamped.
            if (centerPercent < 0) {
                centerPercent = 0;
            }
            if (centerPercent > 100) {
                centerPercent = 100;
            }
            Logger.debug("XmTimeLineFragmentTAG", "===playTFFileBackAtPositionTime===,file:" + remoteFile
                    .getStartTime() + "," + remoteFile.getEndTime() + ",,," + "pos:" + centerPercent);
            playbackListener.playFile(remoteFile, centerPercent);
            lastPlayingFile = remoteFile;
        } else {
            onNoFilePoint(nc);
        }
    }

    /**
     * The timeline's center entered a record mark; startTime is the center in milliseconds.
     */
    @Override
    public void onEnterPlayback(final TimeRange mark, final long startTime) {
        (activity).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                storeLocationLayout.setVisibility(View.GONE);
            }
        });
        playAtPosition(mark.start, mark.end, startTime);
    }

    /**
     * Looks up and plays the file at startTime on the background executor. While a lookup runs, a
     * new request is dropped and false returned.
     */
    public boolean playAtPosition(final Time start, final Time end, final long startTime) {
        if (playTask != null && !playTask.isDone()) {
            return false;
        }
        playTask = BackgroundExecutor.submit(new Runnable() {

            @Override
            public void run() {
                if (isSupportCloud) {
                    Time time = new Time();
                    time.set(startTime);
                    playFilesAtTime(time);
                } else {
                    playTfFileAtTime(start, end, startTime);
                }
                playTask = null;
            }
        });
        return true;
    }

    /**
     * Only this camera's completion counts; play continues with the first file starting after the
     * finished file's end.
     */
    @Override
    public void onPlaybackComplete(XmRemotePlayOver playOver) {
        if (playOver.getmCameraId() == cameraId) {
            XmRemoteFile last = lastPlayingFile;
            if (last != null) {
                playRemoteFile(findFileAfterEnd(last), true);
            }
        }
    }

    /**
     * After a dropped connection, play continues from the end of the last file; returns false when
     * no file has been played yet.
     */
    public boolean onPlaybackDisconnect() {
        Logger.debug("XmTimeLineFragmentTAG", "=====onPlaybackDisconnect====="
                + Logger.getStamp());
        if (lastPlayingFile != null) {
            Logger.debug("XmTimeLineFragmentTAG", "===2.1===");
            playRemoteFile(findFileAfterEnd(lastPlayingFile), false);
            return true;
        }
        return false;
    }

    /**
     * Plays a continuation file, or goes live for null unless a given recording is playing. For TF
     * the timeline also scrolls to the file's start, and MSG_ON_SEARCH_TIME is queued; it plays at
     * the center only if nothing is playing by then.
     */
    private void playRemoteFile(XmRemoteFile file, boolean newFile) {
        Logger.debug("XmTimeLineFragmentTAG", "===2.2===");
        if (file == null) {
            Logger.debug("XmTimeLineFragmentTAG", "===2.3===");
            if (!needPlayBack) {
                onEnterRealplay();
            }
        } else {
            if (playbackListener != null) {
                final XmRemoteFile target = file;
                if (!isSupportCloud) {
                    searchHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            Logger.debug("XmTimeLineFragmentTAG", "mTimelineVeiw.ScrollToCenterTime(file.getStartTime())"
                                    + target.getStartTime());
                            timeLineView.scrollToCenterTime(target.getStartTime());
                            Logger.debug("XmTimeLineFragmentTAG", "isPlayBack():" + isPlayBack());
                        }
                    });
                    searchHandler.removeMessages(MSG_ON_SEARCH_TIME);
                    searchHandler.sendEmptyMessageDelayed(MSG_ON_SEARCH_TIME, 1000);
                }

                // Cloud plays the same sorted queue either way. TF uses playNextFile for a
                // finished file's successor and playFile otherwise; only the playFile path updates
                // lastPlayingFile.
                if (newFile) {
                    if (isSupportCloud) {
                        List<XmRemoteFile> list = collectFilesFrom(target);
                        RemoteFileStartComparator comp = fileStartComparator;
                        if (comp != null) {
                            Collections.sort(list, comp);
                            playbackListener.playCloudFiles(list);
                        }
                    } else {
                        Logger.debug("XmTimeLineFragmentTAG", "===2.4===");
                        playbackListener.playNextFile(file, 0);
                    }

                } else {
                    if (isSupportCloud) {
                        Logger.debug("XmTimeLineFragmentTAG", "===2.5===");
                        List<XmRemoteFile> list = collectFilesFrom(target);
                        RemoteFileStartComparator comp = fileStartComparator;
                        if (comp != null) {
                            Collections.sort(list, comp);
                            playbackListener.playCloudFiles(list);
                        }
                    } else {
                        Logger.debug("XmTimeLineFragmentTAG", "===2.6===");
                        lastPlayingFile = target;
                        playbackListener.playFile(target, 0);
                    }

                }
            } else {
                Logger.debug("XmTimeLineFragmentTAG", "===3.0===");
            }
        }
    }

    /**
     * Returns the file whose start is the earliest strictly after the time. TF moves the time 2 s
     * back first, so for a file ending at 10:10:00 a next file starting at 10:09:59 is found in TF
     * but not in cloud, and in cloud a file starting exactly at 10:10:00 is not found either.
     */
    private XmRemoteFile findFileAfter(long value) {
        Time st = new Time();
        if (isSupportCloud)
            st.set(value);
        else
            st.set(value - 2000);
        synchronized (this.timeSegments) {
            Time best = null;
            int index = -1;
            for (int i = 0; i < timeSegments.size(); i++) {
                Time t = timeSegments.get(i).startTime;
                if (t.after(st)) {
                    if (best == null) {
                        best = t;
                        index = i;
                    } else if (t.before(best)) {
                        best = t;
                        index = i;
                    }
                }
            }

            if (index != -1)
                return timeSegments.get(index).remoteFile;
        }
        return null;
    }

    private XmRemoteFile findFileAfterEnd(XmRemoteFile file) {
        return findFileAfter(file.getEndTime().toMillis(false));
    }

    /**
     * Returns the given file followed by every timeSegments entry starting at or after its end, in
     * list order; callers sort the result.
     */
    private List<XmRemoteFile> collectFilesFrom(XmRemoteFile first) {
        List<XmRemoteFile> files = new ArrayList<>();
        files.add(first);
        long value = first.getEndTime().toMillis(false);
        synchronized (timeSegments) {
            for (int i = 0; i < timeSegments.size(); i++) {
                if (timeSegments.get(i).startTime.toMillis(false) >= value) {
                    files.add(timeSegments.get(i).remoteFile);
                }
            }
        }
        return files;
    }

    /**
     * Going live. The cloud playback page only recenters. Otherwise the timeline recenters and the
     * player switches to live unless a given recording is playing; in cloud mode a refresh of
     * today follows, and the storage tabs are updated.
     */
    @Override
    public void onEnterRealplay() {
        Logger.debug("XmTimeLineFragmentTAG", "onEnterRealplay");
        if (isCloudPlayBack) {
            timeLineView.centerScrollToCurTime();
            return;
        }
        if (playbackListener != null && !needPlayBack) {
            timeLineView.centerScrollToCurTime();
            playbackListener.switchToRealplay();
        }
        if (isSupportCloud) {
            searchInProgress = true;
            Time now = new Time();
            now.set(System.currentTimeMillis());
            beginSearchTask(now, now);
        }
        updateStorageLocationUi();
    }

    /**
     * Refreshes the storage tabs, except on pages opened for a given recording.
     */
    @Override
    protected void onIdle() {
        if (!needPlayBackOnResume) {
            updateStorageLocationUi();
        }
    }

    /**
     * Shows the TF and cloud tabs only when the camera stores to both. The cloud playback page,
     * shared devices, errors, null and single-store answers hide them. Every view change runs on
     * the UI thread, as the answer may come on another.
     */
    private void updateStorageLocationUi() {
        if (isCloudPlayBack) {
            (activity).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    storeLocationLayout.setVisibility(View.GONE);
                }
            });
            return;
        }

        if (xmSystem.xmFindDevice(cameraId).isShared()) {
            (activity).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    storeLocationLayout.setVisibility(View.GONE);
                }
            });
        } else {
            XmSystemManager.getInstance().xmGetInfoManager(cameraId)
                    .xmGetRecordStorageLocation(new OnXmListener<XmRecordStorageLocation>() {

                        @Override
                        public void onErr(XmErrInfo err) {
                            (activity).runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    storeLocationLayout.setVisibility(View.GONE);
                                }
                            });
                        }

                        @Override
                        public void onSuc(final XmRecordStorageLocation response) {
                            (activity).runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (response == null) {
                                        storeLocationLayout.setVisibility(View.GONE);
                                    } else if (response.isTfCloudIndexBoth()) {
                                        storeLocationLayout.setVisibility(View.VISIBLE);
                                        ViewGroup.LayoutParams lp = storeLocationLayout.getLayoutParams();
                                        // The tabs take the height of the timeline's scale.
                                        lp.height = timeLineView.getScaleHeight();
                                        storeLocationLayout.setLayoutParams(lp);
                                        updateTabColors();
                                        cloudStoreText.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                //点击切换模式
                                                if (!isSupportCloud) {
                                                    // Switching to cloud: saves the choice, forces it
                                                    // through alarmType, clears the timeSegments and
                                                    // drawn ranges, and searches today as a fresh search
                                                    // with searchInProgress set.
                                                    RecordStorageHelper.setStorageMode(activity, cameraId, 1);
                                                    alarmType = 1;
                                                    isSupportCloud = true;
                                                    isSupportTf = false;
                                                    updateTabColors();
                                                    recordStorageMode = 1;
                                                    needFreshSearch = true;
                                                    searchInProgress = true;

                                                    timeSegments.clear();
                                                    Time now = new Time();
                                                    now.set(System.currentTimeMillis());
                                                    timeLineView.clearRecords();
                                                    timeLineView.setSignColor(getResources().getColor(R.color.color_green));
                                                    activity.showLoading();
                                                    beginSearchTask(now, now);
                                                }
                                            }
                                        });
                                        tfStoreText.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                //点击切换模式
                                                if (isSupportCloud) {
                                                    // Switching to TF does the same without
                                                    // needFreshSearch, so the device is asked for
                                                    // today's exact span.
                                                    RecordStorageHelper.setStorageMode(activity, cameraId, 0);
                                                    alarmType = 2;
                                                    isSupportCloud = false;
                                                    isSupportTf = true;
                                                    updateTabColors();
                                                    recordStorageMode = 0;
                                                    searchInProgress = true;

                                                    timeSegments.clear();
                                                    Time now = new Time();
                                                    now.set(System.currentTimeMillis());
                                                    timeLineView.clearRecords();
                                                    timeLineView.setSignColor(Color.argb(0x99, 0x63, 0xB8, 0xFF));
                                                    activity.showLoading();
                                                    beginSearchTask(now, now);
                                                }
                                            }
                                        });
                                    } else {
                                        storeLocationLayout.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    });
        }
    }

    /**
     * The selected store's tab gets the primary color, the other a transparent one.
     */
    private void updateTabColors() {
        Resources res = getResources();

        if (!isSupportCloud) {
            cloudStoreText.setBackgroundColor(res.getColor(R.color.color_transparent));
            tfStoreText.setBackgroundColor(res.getColor(R.color.color_primary));
        } else {
            cloudStoreText.setBackgroundColor(res.getColor(R.color.color_primary));
            tfStoreText.setBackgroundColor(res.getColor(R.color.color_transparent));
        }
    }

    public void stopCamera() {
        Logger.debug("XmTimeLineFragmentTAG", "stopCamera");
        // Read once into a local so a listener cleared meanwhile is not called.
        PlayInterface listener = playbackListener;
        if (listener != null && !needPlayBack) {
            listener.stopPlay();
        }
    }

    /**
     * When a scroll stops within an hour of the picked day's start, that day is consumed and
     * searched: at once in cloud mode, after 400 ms in TF mode. A scroll stopping elsewhere leaves
     * the picked day waiting. The time label and centerTimeSeconds then follow the new center.
     */
    @Override
    public void onScrollToTimeEnd(final Time centerTime) {
        controlInProgress = false;
        final TimeRange day = pickedDay;
        if (day != null && Math.abs(centerTime.toMillis(false) - day.start.toMillis(false)) < 3600 * 1000L) {
            pickedDay = null;
            uiHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    beginSearchTask(day.start, day.end);
                }
            }, isSupportCloud ? 0 : 400);
        }
        searchHandler.post(new Runnable() {

            @Override
            public void run() {
                long timeMillis = centerTime.toMillis(false);
                // 设置屏幕时间顶部时间显示
                timeText.setText(TimezoneUtil.formatDateTime(timeMillis));
                centerTimeSeconds = timeMillis / 1000;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.left_btn:
                //检查用户是否有视频回放权限
                if (!xmSystem.xmCheckPermisson(
                        XmPermissonAction.Ctrl_Playback, cameraId)) {
                    ToastUtil.showShort(activity, R.string.you_do_not_have_this_permission);
                    return;
                }
                // One day back at the same time of day; permission is checked first.
                jumpToDay(centerTimeSeconds - 24 * 3600);
                break;
            case R.id.right_btn:
                //检查用户是否有视频回放权限
                if (!xmSystem.xmCheckPermisson(
                        XmPermissonAction.Ctrl_Playback, cameraId)) {
                    ToastUtil.showShort(activity, R.string.you_do_not_have_this_permission);
                    return;
                }
                // Days here are whole UTC days since the epoch (seconds / 86400); a center already
                // on today's UTC day does nothing.
                long currentTime = System.currentTimeMillis() / 1000;
                long dayTime = currentTime / 86400;
                if (centerTimeSeconds / 86400 >= dayTime) {
                    return;
                } else {
                    // If one day forward reaches now, the timeline goes live instead: with now at
                    // 12:00 and the center at 13:00 yesterday, 13:00 today is past now.
                    if (centerTimeSeconds + 24 * 3600 >= currentTime) {
                        onEnterRealplay();
                    } else {
                        jumpToDay(centerTimeSeconds + 24 * 3600);
                    }
                }
                break;
            case R.id.ibtn_fixed_point:
                Log.e("XmTimeLineFragment", "onClick:ibtn_fixed_point  before permission");
                // Owner type 1, or no PTZ listener, gets the permission toast.
                if (xmSystem.xmFindDevice(cameraId).getmOwnerType() == 1 || ptzGuardListener == null) {
                    ToastUtil.showLong(activity,
                            R.string.you_do_not_have_this_permission);

                    return;
                }
                Log.e("XmTimeLineFragment", "onClick:ibtn_fixed_point  after permission");
                if (ptzGuardListener != null) {
                    ptzGuardListener.onPtzGuard();
                }
                break;
            case R.id.tv_time:
                //检查用户是否有视频回放权限
                if (!xmSystem.xmCheckPermisson(
                        XmPermissonAction.Ctrl_Playback, cameraId)) {
                    ToastUtil.showShort(activity, R.string.you_do_not_have_this_permission);
                    return;
                }
                showDatePicker();
                break;
            default:
                break;
        }
    }

    /**
     * Jumps to a 24-hour span starting at time, in epoch seconds. It drops queued tasks, marks the
     * search as fresh with a pending auto-play, stops the current play and scrolls; the search
     * itself starts in onScrollToTimeEnd.
     */
    private void jumpToDay(long time) {
        int type = alarmType;
        // An alarm type from the arguments overrides the store here too.
        if (type == 1) {
            isSupportCloud = true;
        } else if (type == 2) {
            isSupportCloud = false;
        }
        activity.showLoading();
        searchHandler.removeCallbacksAndMessages(null);
        final Time start = new Time();
        start.set(time * 1000);
        final Time end = new Time();
        end.set(time * 1000 + 24 * 3600 * 1000);
        // The search starts once the timeline's scroll has brought it to the time (see
        // onScrollToTimeEnd): the search and the playback after it read the timeline's center.
        pickedDay = new TimeRange(start, end);
        timeLineView.scrollToCenterTime(start);
        needFreshSearch = true;
        pendingSearchMessage = true;
        stopCamera();
    }

    /**
     * Builds the date popup once per view: a wheel of 31 dates, index 0 today and 30 days back at
     * the end, with no wrap.
     */
    private void setupDatePicker() {
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.onepicker_popupwindow2, null);
        datePopup = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        tv_title.setText("请选择回放日期");
        tv_title.setVisibility(View.GONE);
        datePicker = (NumberPickerView) contentView.findViewById(R.id.picker);
        Button cancelButton = (Button) contentView.findViewById(R.id.time_set_cancel);
        Button sureButton = (Button) contentView.findViewById(R.id.time_set_sure);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (datePopup.isShowing()) {
                    datePopup.dismiss();
                }
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (datePopup.isShowing()) {
                    datePopup.dismiss();
                }
                // The wheel counts days back from today; the jump moves the center by the
                // difference from the offset at opening, keeping the time of day. Opened at 2 and
                // set to 5, the center moves 3 days earlier.
                int days = datePicker.getValue();
                if (currentDayOffset == days) {
                    return;
                }
                int offsetDays = days - currentDayOffset;
                long time = centerTimeSeconds - offsetDays * 24
                        * 3600;
                jumpToDay(time);
            }
        });
        String[] days = buildDateLabels(31);
        datePicker.setDisplayedValues(days);
        datePicker.setMaxValue(30);
        datePicker.setMinValue(0);
        datePicker.setValue(0);
        datePicker.setWrapSelectorWheel(false);
        datePopup.setFocusable(true);
        datePopup.setOutsideTouchable(false);
    }

    private String[] buildDateLabels(int count) {
        String[] days = new String[count];
        for (int i = 0; i < days.length; ++i) {
            days[i] = formatDateLabel(i);
        }

        return days;
    }

    /**
     * Formats now minus offset days as yyyy-MM-dd in the default time zone; offset 1 is
     * yesterday's date.
     */
    private String formatDateLabel(int offset) {
        long currentTime = System.currentTimeMillis();
        Date date = new Date();
        date.setTime(currentTime - offset * 24 * 3600 * 1000L);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String formatted = sdf.format(date);
        return formatted;
    }

    private void showDatePicker() {
        synchronized (datePopup) {
            // Converts the center time to a day offset from today, both days counted in the
            // phone's time zone, as the picker's date labels are.
            long zoneSeconds = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000L;
            int dayOffset = (int) ((System.currentTimeMillis() / 1000L + zoneSeconds) / 86400L - (centerTimeSeconds + zoneSeconds) / 86400L);
            // Offsets past 30 clamp the wheel to its last label while currentDayOffset keeps the
            // real value. With the center 40 days back, choosing 30 gives 30 - 40 = -10, so the
            // center moves 10 days later.
            datePicker.setValue(Math.min(dayOffset, 30));
            currentDayOffset = dayOffset;
            datePicker.invalidate();
            datePopup.showAtLocation(timeText, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Starts cloud play of a file list in the given decoder view. An empty or null list reports an
     * error at once. Otherwise it fetches credentials for the first file's start, stops any
     * running cloud play, and starts playCloudFile with the whole list and the credentialInfo
     * stored by the last index download.
     */
    public void startCloudFilePlay(final List<XmRemoteFile> mFiles, final
    DecoderControl mRemoteViewController, final int cameraId,
                                   final OnXmSimpleListener listener) {
        Log.d("XmTimeLineFragment", "startCloudFilePlay:begin " + Logger.getStamp());
        if (mFiles == null || mFiles.size() <= 0) {
            listener.onErr(new XmErrInfo());

            return;
        }

        xmSystem.xmGetInfoManager(cameraId)
                .xmGetCloudCredentialInfo(
                        new OnXmListener<XmCloudCredentialInfo>() {
                            @Override
                            public void onSuc(XmCloudCredentialInfo data) {
                                onCredentialInfo(data);
                            }

                            @Override
                            public void onErr(XmErrInfo err) {
                                listener.onErr(new XmErrInfo());
                            }

                            public void onCredentialInfo(XmCloudCredentialInfo data) {
                                Logger.debug("AAAAAEEEEEE", "==credentialInfo== video_start_time:"
                                        + data.getEffective_video_start_time()
                                        + ",video_end_time:"
                                        + data.getEffective_video_end_time() + ",mFiles.get(0).getStartTime:" + mFiles.get(0).getStartTime
                                        ());

                                downloadCancelled = false;
                                boolean error = false;
                                if (filePlayController == null) {
                                    filePlayController = xmSystem.xmGetFilePlayController();
                                    filePlayController.setCurCameraId(cameraId);
                                }
                                if (filePlayController.isCloudFileplaying()) {
                                    error = !filePlayController.stopCloudFile(filePlayId);
                                }
                                if (error) {
                                    listener.onErr(new XmErrInfo());
                                }
                                XmCloudFileInfo cloudFileInfo = new XmCloudFileInfo();
                                cloudFileInfo.setXmRemoteFiles(mFiles);
                                cloudFileInfo.setJustPlayOneFile(false);
                                //云录像（没有下载之前）filepath,是indexpath+文件名拼接。
                                XmRemoteFile choseFile = mFiles.get(0);

                                File file = new File(choseFile.getFilePath());

                                // The index directory is the first file's path with its file name
                                // taken out.
                                cloudFileInfo.setIndexPath(choseFile.getFilePath().replaceAll(file.getName(), ""));
                                cloudFileInfo.setCameraId(cameraId);
                                cloudFileInfo.setmCredentialInfo(credentialInfo);
                                filePlayId = filePlayController.playCloudFile(mRemoteViewController, cloudFileInfo);

                                // Success is reported for a positive play id, an error for any
                                // other, so the caller can let the next play in.
                                if (filePlayId > 0) {
                                    Logger.debug("AAAAASSSSS", "fileplayId:" + filePlayId + ",XmCloudFileInfo:" + data.getCloud_provider_id());
                                    listener.onSuc();
                                } else {
                                    listener.onErr(new XmErrInfo());
                                }
                            }
                        }, mFiles.get(0).getStartTime());
    }

    /**
     * Returns stopCloudFile's result for the last play id, and false when there is no controller
     * or nothing is playing.
     */
    public boolean checkAndStopCloudFilePlay() {
        Log.d("XmTimeLineFragment", "checkAndstopCloudFilePlay:begin " + Logger.getStamp());
        if (filePlayController == null) {
            return false;
        }
        if (filePlayController.isCloudFileplaying()) {
            return filePlayController.stopCloudFile(filePlayId);
        } else
            return false;
    }

    /**
     * True until the given recording's first search has consumed the flag.
     */
    public boolean isPlayBack() {
        return needPlayBack;
    }

    /**
     * Orders files by start time, earliest first.
     */
    private class RemoteFileStartComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            XmRemoteFile f1 = (XmRemoteFile) lhs;
            XmRemoteFile f2 = (XmRemoteFile) rhs;
            return Long.compare(f1.getStartTime().toMillis(false), f2.getStartTime().toMillis(false));
        }
    }

    /**
     * A time range and its file. In timeSegments each entry covers one file; in buildTimeSegments'
     * result an entry may cover a merged run, tied to its last file.
     */
    private class TimeSegment {
        public Time startTime;
        public Time endTime;
        public XmRemoteFile remoteFile;

        TimeSegment() {
        }

        TimeSegment(Time startTime, Time endTime, XmRemoteFile remoteFile) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.remoteFile = remoteFile;
        }
    }

    /**
     * Back key on the loading dialog: marks the download cancelled, stops cloud play, goes live
     * and recenters the timeline on the UI thread.
     */
    private class StopDownloadBackKeyListener implements BackKeyDialog.BackKeyListener {

        @Override
        public void onBackKeyPress(BackKeyDialog dialog) {
            Log.d("XmTimeLineFragment", "LoadingDialog.OnBackKeypressListener onBackKeyPress " + Logger.getStamp());
            AppLog.log("====stop filecloud downloading==");
            downloadCancelled = true;
            checkAndStopCloudFilePlay();

            onEnterRealplay();
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("XmTimeLineFragment", "LoadingDialog.OnBackKeypressListener onBackKeyPress post run CenterScrollToCurTime:" + Logger.getStamp());
                    timeLineView.centerScrollToCurTime();
                }
            });
        }
    }
}
