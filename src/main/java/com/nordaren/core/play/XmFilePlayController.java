/*
 * Drives three kinds of media playback through native calls: local recording files, cloud
 * recordings addressed by an index path and a time range, and single JPEG images, plus file and
 * JPEG decryption. Each kind has its own playing flag, a one-permit semaphore and a play id drawn
 * from a static counter. A start call checks state, takes the semaphore, attaches a decoder and
 * calls native code. A stop call must pass back the id that start returned. For cloud playback,
 * native file-read events queue download tasks on a handler; FileTaskCallback fetches credentials,
 * downloads the missing or next file and resumes paused playback.
 */
package com.nordaren.core.play;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.nordaren.core.model.XmCloudCredentialInfo;
import com.nordaren.core.model.XmCloudFileInfo;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmFileReadEvent;
import com.nordaren.core.model.XmJpgCheckAck;
import com.nordaren.core.model.XmRemoteFile;
import com.nordaren.core.security.OwnerKeyUtil;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.core.sysInterface.IXmFilePlayCtrl;
import com.nordaren.core.sysInterface.IXmSystem;
import com.nordaren.core.sysInterface.OnCloudFileDownLoadListener;
import com.nordaren.core.sysInterface.OnJpgDecodedListener;
import com.nordaren.core.sysInterface.OnXmFileReadListener;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmRecordEventListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.core.view.decoderView.DecoderControl;
import com.nordaren.core.view.decoderView.MediaDecoder;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.handler.SafeHandler;
import com.nordaren.utils.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Several native checks are retried once after security keys are set. For error codes
 * 100001/100002 the keys come from OwnerKeyUtil and the owner account. For 100003 a stored custom
 * password is used.
 */
public class XmFilePlayController extends BasePlaybackController implements IXmFilePlayCtrl {

    /**
     * One-permit semaphore that a local-file start holds around its native call. stopFile acquires
     * and releases it, so a stop waits for any start that is still running.
     */
    private Semaphore filePlaySem = new Semaphore(1);
    private boolean filePlaying = false;
    private boolean cloudPlaying = false;
    private Semaphore cloudPlaySem = new Semaphore(1);
    private boolean jpgPlaying = false;
    private Semaphore jpgSem = new Semaphore(1);
    /**
     * Remote files of the current cloud session. playCloudFile appends to it, stopCloudFile clears
     * it, and getNextFilePath looks up the file that follows a given one.
     */
    private List<XmRemoteFile> remoteFiles = new ArrayList<>();
    protected IXmSystem xmSystem;

    private SafeHandler<XmFilePlayController> messageHandler;
    private FileTaskCallback fileTaskCallback;

    /**
     * Runs download tasks on messageHandler. Task 1 fetches a file that playback is paused on and
     * then resumes playback. Task 2 prefetches the next file without touching playback. retryCount
     * is a single counter shared by both task types, so interleaved retries add to the same count.
     */
    private class FileTaskCallback implements SafeHandler.Callback<XmFilePlayController> {

        private XmCloudCredentialInfo credentialInfo;
        private String indexPath;
        private int retryCount;

        private int startId;
        /**
         * Number of one-second retries before a task gives up. After five failed retries, task 1
         * skips to the next cloud file and resumes; task 2 just resets the count.
         */
        private final int maxRetryCount = 5;


        public FileTaskCallback(int indexStartId) {
            this.startId = indexStartId;
        }

        public void setCredentialInfo(XmCloudCredentialInfo info) {
            this.credentialInfo = info;
        }


        public void setIndexPath(String indexPath) {
            this.indexPath = indexPath;
        }


        public void resetRetryCount() {
            retryCount = 0;
        }

        /**
         * Reads the file name and save path from the bundle that sendTask/sendTaskDelayed built.
         * If the name does not parse into a time, nothing is downloaded. Always returns false.
         */
        @Override
        public boolean handleMessage(XmFilePlayController controller, Message msg) {
            switch (msg.what) {

                // Task 1: playback was paused by event 11 in the file-read dispatcher. The
                // listener hears onNextFileDownloading before any network work starts.
                case 1:
                    if (cloudDownListener != null) {
                        cloudDownListener.onNextFileDownloading();
                    }

                    Bundle data = msg.getData();
                    String sourceFileName = data.getString("source_file_name");
                    String savePath = data.getString("save_path");


                    // The time parsed from the file name is passed to xmGetCloudCredentialInfo, so
                    // credentials are requested for that recording's time.
                    Time toTime = parseTimeFromFileName(sourceFileName);
                    if (toTime != null) {
                        Logger.d("AAAAAEEEEE", "TASK_NEXT_CLOUDFILE_NOT_EXIST===toTime===" + toTime);

                        // Remote object path built from two StringUtil path parts of the file
                        // name, followed by the full name.
                        final String todayRoot = StringUtil.getPathPart(sourceFileName, 0) + "/" + StringUtil.getPathPart(sourceFileName, 4) + "/" + sourceFileName;


                        // Credentials are fetched fresh for the current curCameraId on every
                        // attempt, including retries. The values set through setCredentialInfo are
                        // not used here.
                        xmSystem.xmGetInfoManager(curCameraId).xmGetCloudCredentialInfo(new OnXmListener() {

                            @Override
                            public void onSuc(Object data) {
                                XmCloudCredentialInfo info = (XmCloudCredentialInfo) data;

                                Logger.d("AAAAAEEEEE", "xmGetCloudCredentialInfo===onSuc===" + info.getEffective_video_start_time() + "," + info.getEffective_video_end_time());

                                xmSystem.xmDownloadCloudVideo(curCameraId, info, todayRoot, savePath, true, new OnXmSimpleListener() {
                                    @Override
                                    public void onErr(XmErrInfo info) {
                                        // Error code 60001 is handled exactly like onSuc: playback
                                        // resumes, the listener is told, and the retry count is
                                        // reset.
                                        if (info.errCode == 60001) {//文件下载完成
                                            controller.resumeCloud();
                                            if (cloudDownListener != null) {
                                                cloudDownListener.onNextFileDownLoadSuc();
                                            }
                                            resetRetryCount();
                                        } else {
                                            // Each retry reposts the same task after 1000 ms.
                                            // retryCount is incremented after posting, but the new
                                            // message runs later on the handler, so the next
                                            // attempt sees the raised count.
                                            if (retryCount < maxRetryCount) {
                                                sendTaskDelayed(1, sourceFileName, savePath, 1000);

                                                retryCount++;
                                            } else {
                                                // After the retries run out, the missing file is
                                                // skipped through native code and paused playback is
                                                // resumed, so the stream does not stay paused
                                                // forever.
                                                controller.jumpToNextCFile();
                                                controller.resumeCloud();

                                                resetRetryCount();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onSuc() {
                                        controller.resumeCloud();
                                        if (cloudDownListener != null) {
                                            cloudDownListener.onNextFileDownLoadSuc();
                                        }
                                        resetRetryCount();
                                    }
                                });
                            }

                            @Override
                            public void onErr(XmErrInfo info) {
                                Logger.d("AAAAAEEEEE", "xmGetCloudCredentialInfo===onErr===");
                                if (retryCount < maxRetryCount) {
                                    sendTaskDelayed(1, sourceFileName, savePath, 1000);
                                    retryCount++;
                                } else {
                                    controller.jumpToNextCFile();
                                    controller.resumeCloud();

                                    resetRetryCount();
                                }
                            }
                        }, toTime);
                    }
                    break;
                // Task 2: background prefetch queued by events 11 and 13. It never pauses, resumes
                // or notifies cloudDownListener. It only retries on failure, with the same limit
                // as task 1.
                case 2:

                    Bundle data1 = msg.getData();
                    String sourceFileName1 = data1.getString("source_file_name");
                    String savePath1 = data1.getString("save_path");


                    Time toTime1 = parseTimeFromFileName(sourceFileName1);
                    if (toTime1 != null) {
                        Logger.d("AAAAAEEEEE", "TASK_NEXT_CLOUDFILE_NOT_EXIST===toTime===" + toTime1);

                        final String todayRoot1 = StringUtil.getPathPart(sourceFileName1, 0) + "/" + StringUtil.getPathPart(sourceFileName1, 4) + "/" + sourceFileName1;

                        Logger.d("AAAAAEEEEE", "=====TASK_DOWN_WHEN_ONE_FILE_PLAYOVER=====");

                        // Same credential lookup as task 1, keyed by the time parsed from the
                        // prefetched file's name.
                        xmSystem.xmGetInfoManager(XmFilePlayController.this.curCameraId).xmGetCloudCredentialInfo(new OnXmListener() {
                            @Override
                            public void onSuc(Object data) {
                                XmCloudCredentialInfo info = (XmCloudCredentialInfo) data;
                                xmSystem.xmDownloadCloudVideo(curCameraId, info, todayRoot1, savePath1, true, new OnXmSimpleListener() {
                                    @Override
                                    public void onErr(XmErrInfo info) {
                                        Logger.d("AAAAAEEEEE", "=====TASK_DOWN_WHEN_ONE_FILE_PLAYOVER=====info.errCode" + info.errCode);
                                        if (info.errCode == 60001) {//文件下载完成
                                            resetRetryCount();
                                        } else {
                                            if (retryCount < maxRetryCount) {
                                                sendTaskDelayed(2, sourceFileName1, savePath1, 1000);
                                                retryCount++;
                                            } else {
                                                resetRetryCount();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onSuc() {
                                        resetRetryCount();
                                    }
                                });
                            }

                            @Override
                            public void onErr(XmErrInfo info) {

                                if (retryCount < maxRetryCount) {
                                    sendTaskDelayed(2, sourceFileName1, savePath1, 1000);
                                    retryCount++;
                                } else {
                                    resetRetryCount();
                                }
                            }
                        }, toTime1);
                    }

                    break;
            }
            return false;
        }

    }

    /**
     * JNI entry points into the playback engine. Most report success as a boolean. After a
     * failure, the error detail is read back through xmSystem.xmGetErrInfo().
     */
    private native boolean native_playfile(String playFileName);

    private native boolean native_playCloudFile(String indexPath, long fstartTime, long finishTime);

    private native boolean native_stop_playfile();

    private native boolean native_stopCloudFile();

    private native boolean native_stopJpg();

    private native boolean native_pausePlay();

    private native boolean native_resumePlay();

    private native boolean native_pauseCloudFile();

    private native boolean native_resumeCloudFile();

    private native boolean native_playJpg(String playFileName);

    private native boolean native_capture(String saveFileName);

    private native boolean native_cloud_capture(String saveFileName);

    private native boolean native_decryptionfile(String sourceFileName, String targetFileName);

    private native boolean native_finishdecryptionfile();

    private native boolean native_startRecord(String saveFileName);

    private native long native_stopRecord();

    private native boolean native_setSecurity(String mCustomPsw, String filename, boolean isdefault);

    private native boolean native_setFileReadLisener(OnXmFileReadListener onXmFileReadListener);

    private native boolean native_setRecordListener(OnXmRecordEventListener xmRecordEventListener);

    private native int native_getSecurityType(String filename, int type);

    private native boolean native_decryptionJpg(String filename, String tofilename);

    private native XmJpgCheckAck native_checkJpg(String filename);

    private native boolean native_checkFile(String filename);

    private native boolean native_jumptoNextCfile();

    private native boolean native_clearSecurity();

    /**
     * Camera whose cloud credentials and downloads the handler tasks use. It is set only through
     * setCurCameraId.
     */
    private int curCameraId;

    /**
     * True between a successful startDecryptionFile and finishDecryptionFile. While set, playFile
     * and another startDecryptionFile are refused.
     */
    private boolean mIsDecryptioning;

    /**
     * Static lock, so decryptionJpg calls on all instances run one at a time.
     */
    private final static Object mLock = new Object();

    /**
     * Static counters shared by every instance. Each is incremented before use, so the first
     * successful start of each kind returns id 2.
     */
    private static int fileNum = 1;
    private static int cloudNum = 1;
    private static int jpgNum = 1;

    private OnJpgDecodedListener onJpgDecodedListener;

    private OnCloudFileDownLoadListener cloudDownListener;

    /**
     * Copy-on-write list, so the native dispatcher can iterate it while listeners are registered
     * or unregistered on other threads.
     */
    private List<OnXmFileReadListener> fileReadListeners = new CopyOnWriteArrayList<>();

    /**
     * Id of the current local-file session, or -1 after a failed start. Stop calls only succeed
     * with the matching positive id.
     */
    private int curFilePlayId = 0;

    private int curCloudPlayId = 0;
    private int curJpgPlayId = 0;

    /**
     * Custom password kept for later retries in the security checks. It is set by setSecurity with
     * setdefault false, and cleared by file-read event 8.
     */
    private String mCustomPsw;

    /**
     * Decryption target that finishDecryptionFile deletes when the native finish fails.
     */
    private String decryptSavePath;

    /**
     * The constructor is private; xmSystem is taken from XmSystemManager.getInstance().
     */
    private XmFilePlayController() {
        this.xmSystem = XmSystemManager.getInstance();
    }

    /**
     * When a cloud session is playing, the cloud capture is used, even if a local file is also
     * flagged as playing.
     */
    @Override
    protected boolean doCapture(String path) {
        if (cloudPlaying)
            return native_cloud_capture(path);
        return native_capture(path);
    }


    /***
     * 是否在播放本地录像
     * @return
     */
    @Override
    public boolean isFileplaying(){
        // Mirrors the flag that playFile sets and that stopFile clears only after a successful
        // native stop.
        return filePlaying;
    }

    /***
     * 是否在播放回放录像
     * @return
     */
    @Override
    public boolean isCloudFileplaying() {
        return cloudPlaying;
    }

    @Override
    public boolean isJpgPlaying() {
        return jpgPlaying;
    }

    /**
     * Returns a positive play id on success and -1 on state, existence, lock or native failure. If
     * the security check fails, its nonzero error code is returned instead. That code can be a
     * large positive number, so callers cannot rely on the sign alone.
     */
    @Override
    public synchronized int playFile(DecoderControl decoderControl, String filename){
        if (mIsDecryptioning || isFileplaying()) {
            NativeErrorCache.native_cacheErrData(0, 500000, "illegal state!!");
            logger.error("@playFile mIsDecryptioning || isFileplaying() mIsDecryptioning:" + mIsDecryptioning + " isFileplaying " + isFileplaying());
            return -1;
        }

        File file = new File(filename);
        if (!file.exists()) {
            logger.error("@playFile 　!file.exists err!");
            return -1;
        }

        // This check may install default or custom keys as a side effect before the native play
        // call needs them.
        int retcode = checkSecurityFile(filename);
        if( retcode != 0){
            logger.error("@playFile 　checkSecurityFile err! errcode " + retcode);
            return retcode;
        }

        boolean ret = false;
        try {
            // Waits up to 3000 ms for the start lock. If the wait is interrupted, ret stays false
            // and the call returns -1.
            ret = filePlaySem.tryAcquire(3000L, TimeUnit.MILLISECONDS);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (!ret) {
            logger.error("@playFile 　mPlayFileSem acquire err!");
            return -1;
        }

        // The flag is checked again while holding the semaphore, because the first check ran
        // before the lock was taken.
        if(filePlaying) {
            filePlaySem.release();
            logger.error("@playFile 　isFilePlaying　err ret!!");
            return -1;
        }

        // The flag is set before the native call and the decoder is attached first, so frames
        // arriving during native startup have a target.
        filePlaying = true;
        setDecoder(decoderControl, MediaDecoder.RenderTarget.VedioAndAudioDecoder, filename);

        boolean res = native_playfile(filename);

        logger.info("@playFile filename:{},res:{}", filename, res);

        // On failure the decoder is released and the id becomes -1. A later stopFile(-1) is then
        // rejected by the playid > 0 check.
        if (res) {
            filePlaying = true;
            ++fileNum;
            curFilePlayId = fileNum;
        } else {
            filePlaying = false;
            releaseDecoder();
            curFilePlayId = -1;
        }

        filePlaySem.release();

        return curFilePlayId;
    }

    /**
     * Starts a cloud session. For a multi-file session, the native call gets the index path and a
     * window in seconds. The window runs from the first file's start to the last file's end. For a
     * single file it gets the file path and -1 for both times.
     */
    @Override
    public synchronized int playCloudFile(DecoderControl decoderControl, XmCloudFileInfo info) {
        if (isCloudFileplaying()) {
            NativeErrorCache.native_cacheErrData(0, 500000, "illegal state!!");
            logger.error("@playFile mIsDecryptioning || isFileplaying() mIsDecryptioning:" + mIsDecryptioning + " isFileplaying " + isFileplaying());
            return -1;
        }

        // Files are added to remoteFiles before the lock and state checks run. getNextFilePath
        // works from this list.
        this.remoteFiles.addAll(info.getXmRemoteFiles());
        setOwnerAccount(info.getCameraId(), xmSystem.xmGetCurAccount().getmUsername());

        String indexPath;
        long fstartTime, finishTime;
        // Single-file mode skips the download handler setup, so no next-file tasks are prepared
        // for it.
        if (info.isJustPlayOneFile()) {
            indexPath = remoteFiles.get(0).getFilePath();
            fstartTime = -1;
            finishTime = -1;
        } else {
            // The callback and handler are created once and reused by later sessions. Only the
            // index path and credentials are replaced each time.
            if (fileTaskCallback == null) {
                fileTaskCallback = new FileTaskCallback(0);
            }

            if (messageHandler == null) {
                messageHandler = SafeHandler.create(this, fileTaskCallback);
            }
            fileTaskCallback.setIndexPath(info.getIndexPath());
            fileTaskCallback.setCredentialInfo(info.getmCredentialInfo());

            indexPath = info.getIndexPath();
            // The time is converted to whole seconds. For example, 90500 ms becomes 90 because
            // integer division drops the remainder.
            fstartTime = info.getXmRemoteFiles().get(0).getStartTime().toMillis(false) / 1000;
            finishTime = info.getXmRemoteFiles().get(info.getXmRemoteFiles().size() - 1).getEndTime().toMillis(false) / 1000;
        }


        boolean ret = false;
        try {
            // Same start-lock pattern as playFile: a 3000 ms wait, a second state check under the
            // lock, and the flag set before the native call.
            ret = cloudPlaySem.tryAcquire(3000L, TimeUnit.MILLISECONDS);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (!ret) {
            logger.error("@playFile 　mPlayFileSem acquire err!");
            return -1;
        }

        if(isCloudFileplaying()) {
            cloudPlaySem.release();
            logger.error("@playFile 　isFilePlaying　err ret!!");
            return -1;
        }

        cloudPlaying = true;
        setDecoder(decoderControl, MediaDecoder.RenderTarget.VedioAndAudioDecoder, indexPath);

        boolean res = native_playCloudFile(indexPath, fstartTime, finishTime);

        logger.info("@playFile filename:{},res:{}", indexPath, res);

        if (res) {
            cloudPlaying = true;
            ++cloudNum;
            curCloudPlayId = cloudNum;
        } else {
            cloudPlaying = false;
            releaseDecoder();
            curCloudPlayId = -1;
        }

        cloudPlaySem.release();

        return curCloudPlayId;
    }

    /**
     * Packs the task type and both paths into a Bundle under the keys that handleMessage reads.
     * The message is posted immediately.
     */
    private void sendTask(int tastType, String sourceFileName, String savePath) {
        Message msg = new Message();
        msg.what = tastType;

        Bundle data = new Bundle();
        data.putString("source_file_name", sourceFileName);
        data.putString("save_path", savePath);

        msg.setData(data);

        messageHandler.sendMessage(msg);
    }

    /**
     * Same message shape as sendTask, posted after delay milliseconds. Used for the one-second
     * retries in FileTaskCallback.
     */
    private void sendTaskDelayed(int tastType, String sourceFileName, String savePath, int delay) {
        Message msg = new Message();
        msg.what = tastType;

        Bundle data = new Bundle();
        data.putString("source_file_name", sourceFileName);
        data.putString("save_path", savePath);

        msg.setData(data);

        messageHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * Wraps a single path into an XmCloudFileInfo marked as just-one-file. playCloudFile then
     * plays that path directly with no time window.
     */
    @Override
    public int playOneCloudFile(DecoderControl decoderControl, String indexPath) {
        XmRemoteFile remoteFile = new XmRemoteFile();
        remoteFile.setFilePath(indexPath);

        List<XmRemoteFile> remoteFiles = new ArrayList<>();
        remoteFiles.add(remoteFile);

        XmCloudFileInfo cloudFileInfo = new XmCloudFileInfo();
        cloudFileInfo.setXmRemoteFiles(remoteFiles);
        cloudFileInfo.setJustPlayOneFile(true);

        return playCloudFile(decoderControl, cloudFileInfo);
    }

    /**
     * Returns true when nothing is playing. Returns false for an id that is not current or not
     * positive.
     */
    @Override
    public synchronized boolean stopCloudFile(int playid){
        if ( !isCloudFileplaying() ) {
            logger.error("@stopFile !isFilePlaying");
            return true;
        }

        if (playid == curCloudPlayId && playid > 0) {
            boolean bres = true;
            try {
                // Acquiring and then releasing the permit at once makes the stop wait until any
                // start in progress has left its critical section.
                cloudPlaySem.acquire();
            }catch (Exception e){
                e.printStackTrace();
                logger.error("@stopFile InterruptedException==");
            }
            cloudPlaySem.release();

            // Decoding is turned off before the native stop. It is turned back on only if the stop
            // fails, so the session keeps rendering.
            setDecodeEnabled(false);

            boolean res = native_stopCloudFile();

            if (res) {
                releaseDecoder();
                ownerAccount = "";
                cloudPlaying = false;
            }else{
                setDecodeEnabled(true);
            }

            logger.info("@stopFile res:{}", res);

            bres = res;
            // The remote file list is cleared whether or not the native stop succeeded.
            remoteFiles.clear();
            return bres;
        }
        logger.error("@stopFile playid!=mCurPlayJpgId||playid<=0 playid:"+playid+" mCurPlayfileId:"+curFilePlayId + " " + playid);
        return false;
    }

    @Override
    public void registerOnJpgDecodedListener(OnJpgDecodedListener onJpgDecodedListener) {
        this.onJpgDecodedListener = onJpgDecodedListener;
    }

    /**
     * Clears the listener only if it is the registered instance, so an older listener cannot
     * unregister a newer one.
     */
    @Override
    public void unregisterOnJpgDecodedListener(OnJpgDecodedListener onJpgDecodedListener) {
        if (this.onJpgDecodedListener == onJpgDecodedListener) {
            this.onJpgDecodedListener = null;
        }
    }

    /**
     * Forwards decoded JPEG frames to the single registered listener, if there is one.
     */
    @Override
    public void onJpgDecoded(Bitmap bitmap) {
        if (this.onJpgDecodedListener != null) {
            this.onJpgDecodedListener.onJpgDecoded(bitmap);
        }
    }

    /**
     * Expects exactly five underscore-separated parts, shaped like P_YYYYMMDD_HH_MM_SS.ext, with
     * any extension after the last dot dropped. Any other shape returns null. A non-numeric part
     * throws NumberFormatException from Integer.valueOf.
     */
    private Time parseTimeFromFileName(String filename){
        Time result = new Time();
        String ftimestrings[] = filename.split("_");
        if (ftimestrings.length == 5)  {
            String days = ftimestrings[1];
            String oneYear = days.substring(0, 4);
            String oneMonth = days.substring(4, 6);
            String oneDay = days.substring(6, 8);

            String oneHour = ftimestrings[2];
            String oneMinute = ftimestrings[3];
            String oneSecond = ftimestrings[4].split("\\.")[0];


            // Time.set takes second, minute, hour, day, month, year, and its month is zero-based.
            // That is why 1 is subtracted from the parsed month.
            result.set(Integer.valueOf(oneSecond), Integer.valueOf(oneMinute), Integer.valueOf(oneHour), Integer.valueOf(oneDay), Integer.valueOf(oneMonth) - 1, Integer.valueOf(oneYear));
            return result;
        }

        return null;
    }

    /**
     * The camera id is used only to look up the device for key derivation, and only when it is
     * positive.
     */
    @Override
    public synchronized int playAlarmJpg(int cameraId,DecoderControl decoderControl, String filename) {
        logger.error("@playJpg filename:" + filename + "  callpos:" + Logger.getCallPosition());

        File file = new File(filename);
        if (!file.exists()) {
            logger.error("@playJpg !file.exists");
            return -1;
        }

        if(isJpgPlaying()) {
            logger.error("@playJpg isJpgPlaying:" + isJpgPlaying());
            return -1;
        }

        // The check may install security keys and retry once. Only a passing result lets playback
        // continue.
        XmJpgCheckAck jpgCheck = checkAlarmJpg(cameraId,filename);

        if(!jpgCheck.isCheckRet()){
            logger.error("playFile 　checkJpg err! errcode " + jpgCheck.getDecriptErrCode());
            return -1;
        }

        // Unlike the file and cloud starts, this wait is blocking with no timeout. An interrupt is
        // swallowed and the call carries on without the permit.
        try {
            jpgSem.acquire();
        }catch (Exception e){
            e.printStackTrace();
        }

        // There is no second state check under the lock here. The flag is set right after
        // acquiring, before the decoder is attached.
        jpgPlaying = true;

        setDecoder(decoderControl, MediaDecoder.RenderTarget.JpegDecoder, filename);

        boolean res = native_playJpg(filename);

        logger.info("PlayJpg filesize:{},res:{}",file.length(), res);
        if (res) {
            jpgPlaying = true;
            ++jpgNum;
            curJpgPlayId = jpgNum;
            jpgSem.release();
        } else {
            jpgPlaying = false;
            releaseDecoder();
            curJpgPlayId = -1;
            jpgSem.release();
        }

        return curJpgPlayId;
    }

    /**
     * Plain JPEG playback, passing camera id -1 so no device lookup takes place.
     */
    @Override
    public synchronized int playJpg(DecoderControl decoderControl, String filename) {
        return playAlarmJpg(-1,decoderControl,filename);
    }

    /**
     * Same id rules as the other stops: true when idle, false for a stale or non-positive id.
     */
    @Override
    public synchronized boolean stopJpg(int playid) {
        if ( !isJpgPlaying() ) {
            logger.error("@stopJpg !isJpgPlaying");
            return true;
        }
        if (playid == curJpgPlayId && playid > 0) {
            boolean bres = true;
            try {
                // The result of the 2000 ms wait is ignored, and release runs even if the permit
                // was not obtained.
                jpgSem.tryAcquire(2000, TimeUnit.MILLISECONDS);
            }catch (InterruptedException e){
                e.printStackTrace();
                logger.error("==stopJpg InterruptedException==");
            }catch (Exception e){
                e.printStackTrace();
            }
            jpgSem.release();

            // The decoder is released before the native stop. A failed stop leaves decoding
            // disabled and the playing flag still set.
            setDecodeEnabled(false);
            releaseDecoder();

            boolean res = native_stopJpg();

            if (res) {
                ownerAccount = "";
                jpgPlaying = false;
            }

            logger.info("@stopJpg res:{}", res);
            bres = res;
            return bres;
        }
        logger.error("@stopJpg playid!=mCurPlayJpgId||playid<=0 playid:"+playid+" mCurPlayJpgId:"+curJpgPlayId + " " + playid);
        return false;
    }

    /**
     * Stops the local-file session in the same way as stopCloudFile, except that remoteFiles is
     * not touched.
     */
    @Override
    public synchronized boolean stopFile(int playid) {
        if ( !filePlaying ) {
            logger.error("@stopFile !isFilePlaying");
            return true;
        }
        if (playid == curFilePlayId && playid > 0) {
            boolean bres = true;
            try {
                // Waits for any start in progress on filePlaySem, then lets the permit go
                // immediately.
                filePlaySem.acquire();
            }catch (Exception e){
                e.printStackTrace();
                logger.error("@stopFile InterruptedException==");
            }
            filePlaySem.release();

            // If the native stop fails, decoding is restored below so the session keeps rendering.
            setDecodeEnabled(false);

            boolean res = native_stop_playfile();

            if (res) {
                releaseDecoder();
                ownerAccount = "";
                filePlaying = false;
            }else{
                setDecodeEnabled(true);
            }

            logger.info("@stopFile res:{}", res);

            bres = res;

            return bres;
        }
        logger.error("@stopFile playid!=mCurPlayJpgId||playid<=0 playid:"+playid+" mCurPlayfileId:"+curFilePlayId + " " + playid);
        return false;
    }

    /**
     * The pause and resume calls map one-to-one onto native calls, with no check of the playing
     * flags. Local and cloud playback have separate pairs.
     */
    @Override
    public boolean pause() {
        return native_pausePlay();
    }

    @Override
    public boolean resume() {
        return native_resumePlay();
    }

    @Override
    public boolean pauseCloud() {
        return native_pauseCloudFile();
    }

    @Override
    public boolean resumeCloud() {
        return native_resumeCloudFile();
    }

    /**
     * Asks native playback to skip to the next cloud file. FileTaskCallback calls it when a
     * download keeps failing.
     */
    @Override
    public boolean jumpToNextCFile() {
        return native_jumptoNextCfile();
    }

    /**
     * The listener is added before the native hook is replaced, so the new dispatcher already
     * includes it.
     */
    @Override
    public void registerFileReadListener(OnXmFileReadListener listener) {

        if (fileReadListeners != null) {
            fileReadListeners.add(listener);
        }

        // Each register call replaces the single native listener with a new dispatcher that fans
        // out to every registered listener. The native hook is cleared once the last listener is
        // unregistered.
        native_setFileReadLisener(new OnXmFileReadListener() {

            @Override
            public void onFileReadEvent(XmFileReadEvent xmFileReadEvent) {
                Logger.d("Cloud play back onFileReadEvent", xmFileReadEvent.getmEventType() + "");
                // Event 5 installs the default keys for the current user and returns early.
                // Listeners never receive this event.
                if (xmFileReadEvent.getmEventType() == 5) {
                    Log.d("Cloud play back", "onFileReadEvent: EventTypeNeedDefaultPsw");
                    String default_ownerKey = OwnerKeyUtil.getSecurityPsw(0, xmSystem.xmGetCurAccount().getmUsername(), null);
                    String default_devKey = OwnerKeyUtil.getDevKey(xmSystem.xmGetCurAccount().getmUsername(), null);
                    setSecurity(default_ownerKey, default_devKey, true);
                    return;
                } else if (xmFileReadEvent.getmEventType() == 8) {
                    Log.d("Cloud play back", "onFileReadEvent: EventTypeCustomPswError");
                    mCustomPsw = "";
                } else if (xmFileReadEvent.getmEventType() == 11) {
                    Logger.d("Cloud play back", "onFileReadEvent: EventTypeCloudFileNextNotExit");

                    pauseCloud();

                    File nextFile = new File(xmFileReadEvent.getmNotExitFileName());
                    Logger.d("Cloud play back", "onFileReadEvent: EventTypeCloudFileNextNotExit TASK_NEXT_CLOUDFILE_NOT_EXIST nextFilePath:" + xmFileReadEvent.getmNotExitFileName());

                    // The missing file's full path is used as the save path, and its base name is
                    // used as the source name that is parsed for the time.
                    sendTask(1, nextFile.getName(), xmFileReadEvent.getmNotExitFileName());

                    String nextFilePath = getNextFilePath(xmFileReadEvent.getmNotExitFileName());
                    Logger.d("Cloud play back", "onFileReadEvent: EventTypeCloudFileNextNotExit TASK_DOWN_WHEN_ONE_FILE_PLAYOVER nextFilePath:" + nextFilePath);
                    if (StringUtil.isNotEmpty(nextFilePath)) {
                        File nextFile1 = new File(nextFilePath);
                        if (!nextFile1.exists()) {
                            sendTask(2, nextFile1.getName(), nextFilePath);
                        }
                    }

                } else if (xmFileReadEvent.getmEventType() == 13) {
                    if (StringUtil.isNotEmpty(xmFileReadEvent.getmNextExitFileName())) {
                        String nextFilePath = getNextFilePath(xmFileReadEvent.getmNextExitFileName());
                        if (StringUtil.isNotEmpty(nextFilePath)) {
                            File nextFile = new File(nextFilePath);
                            if (!nextFile.exists()) {
                                sendTask(2, nextFile.getName(), nextFilePath);
                            }
                        }
                    }
                }

                // All events except 5 reach every registered listener, after the internal handling
                // above.
                if (fileReadListeners != null) {
                    Iterator iterator = fileReadListeners.iterator();

                    while (iterator.hasNext()) {
                        OnXmFileReadListener onXmFileReadListener = (OnXmFileReadListener) iterator.next();
                        onXmFileReadListener.onFileReadEvent(xmFileReadEvent);
                    }
                }
            }


        });
    }

    /***
     * 用于获取需要的 下一个录像
     * @param currentCloudFilePath
     * @return
     */
    private String getNextFilePath(String currentCloudFilePath) {
        // Locks on the list while scanning. If the path matches the last entry or none at all, it
        // returns an empty string. For example, with [a, b, c], a gives b and c gives "".
        synchronized (remoteFiles) {
            String nextFile = "";
            for (int i = 0; i < remoteFiles.size(); i++) {
                if (remoteFiles.get(i).getFilePath().equals(currentCloudFilePath)) {
                    int next = i + 1;
                    if (next <= remoteFiles.size() - 1) {
                        return remoteFiles.get(next).getFilePath();
                    }
                }
            }
            return nextFile;
        }
    }

    /**
     * When the last listener is removed, the native hook is set to null, so native code stops
     * delivering events.
     */
    @Override
    public void unregisterFileReadListener(OnXmFileReadListener listener) {
        if (fileReadListeners != null) {
            fileReadListeners.remove(listener);

            if (fileReadListeners.isEmpty()) {
                native_setFileReadLisener(null);
            }

        }

    }

    /**
     * Only one download listener is kept; a new registration replaces the previous one.
     */
    @Override
    public void registerOnCloudFileDownListener(OnCloudFileDownLoadListener listener) {
        this.cloudDownListener = listener;
    }

    @Override
    public void unregisterOnCloudFileDownListener() {
        if (cloudDownListener != null) {
            cloudDownListener = null;
        }
    }

    /**
     * 编译带安全相关的，获取加密类型
     */
    @Override
    public int getJpgSecurityType(String filename) {
        // Type 0 asks native code about a JPEG. toSecurityResult turns the raw code into -1, 0, 1
        // or 2.
        int retType = native_getSecurityType(filename, 0);
        int ret = toSecurityResult(retType);
        if (ret == -1) {
            logger.error("@getJpgSecurityType filename:" + filename + " retType " + retType);
        }
        return ret;
    }

    /**
     * Same as getJpgSecurityType, but passes type 1 to ask about a recording file.
     */
    @Override
    public int getFileSecurityType(String filename) {
        int retType = native_getSecurityType(filename, 1);
        int ret = toSecurityResult(retType);
        if (ret == -1) {
            logger.error("@getFileSecurityType filename:" + filename + " retType " + retType);
        }
        return ret;
    }

    /**
     * 编译带安全相关的，checkjpg返回结果
     */
    @Override
    public XmJpgCheckAck checkAlarmJpg(int cameraId,String filename) {
        // A check that passes is returned at once. Otherwise the last native error decides whether
        // keys can be set for one more check. The returned ack carries the error code from the
        // latest attempt.
        XmJpgCheckAck checkAck = native_checkJpg(filename);

        if (checkAck.isCheckRet()) {
            return checkAck;
        }

        logger.info("@checkJpg cameradId:{} filename:{} checkRes:{} err:{}", cameraId,filename, checkAck.getSecurityVersion(), xmSystem.xmGetErrInfo().toString());
        boolean isShow = false;
        XmDevice device = null;

        // The device is looked up only for positive camera ids. Otherwise key derivation gets
        // null.
        if(cameraId>0) {
            device = xmSystem.xmFindDevice(cameraId);
        }
        XmErrInfo errInfo = xmSystem.xmGetErrInfo();
        checkAck.setDecriptErrCode((int)errInfo.errCode);
        // Keys come from the security version reported by the failed check and the owner account.
        // The current user's name is used when no owner account is set.
        if (errInfo.errCode == 100001L || errInfo.errCode == 100002L) {
            //这里能拿到加密图片的版本号
            String ownerAccount = "";
            if(TextUtils.isEmpty(this.ownerAccount)) {
                ownerAccount = xmSystem.xmGetCurAccount().getmUsername();
            }else{
                ownerAccount = this.ownerAccount;
            }
            String securitypsw = OwnerKeyUtil.getSecurityPsw(checkAck.getSecurityVersion(), ownerAccount, device);
            String devkey = OwnerKeyUtil.getDevKey(ownerAccount, device);
            setSecurity(securitypsw, devkey, true);
            isShow = true;
        } else if (errInfo.errCode == 100003L && !TextUtils.isEmpty(mCustomPsw)) {
            setSecurity(mCustomPsw, "", false);
            isShow = true;
        }

        if (isShow) {
            checkAck = native_checkJpg(filename);
            if(checkAck.isCheckRet()){
                return checkAck;
            }

            errInfo = xmSystem.xmGetErrInfo();
            checkAck.setDecriptErrCode((int)errInfo.errCode);
            logger.error("@checkJpg2 filename:" + filename + " checkRes " + checkAck.getSecurityVersion() + " " + errInfo.toString());
        }

        return checkAck;
    }

    @Override
    public XmJpgCheckAck checkJpg(String filename) {
        return checkAlarmJpg(-1,filename);
    }

    @Override
    public void clearSecurityPsw(){
        native_clearSecurity();
    }

    @Override
    public boolean setOwnerAccount(int cameraId, String accountName) {
        return super.setOwnerAccount(cameraId,accountName);
    }

    /**
     * Returns 0 when the file passes the native check, either first time or after one key retry.
     * Otherwise it returns the last error code cast to int.
     */
    @Override
    public int checkSecurityFile(String file) {
        boolean retType = native_checkFile(file);
        logger.error("@checkSecurityFile filename:" + file + " bres " + retType + " " + xmSystem.xmGetErrInfo().toString());
        if (retType) {
            return 0;
        }

        XmErrInfo errInfo = xmSystem.xmGetErrInfo();
        boolean isShow = false;
        if (errInfo.errCode == 100001L || errInfo.errCode == 100002L) {
            String ownerAccount = "";
            if(TextUtils.isEmpty(this.ownerAccount)) {
                ownerAccount = xmSystem.xmGetCurAccount().getmUsername();
            }else{
                ownerAccount = this.ownerAccount;
            }
            // Unlike checkAlarmJpg, keys here always use security version 0 and no device.
            String securitypsw = OwnerKeyUtil.getSecurityPsw(0, ownerAccount, null);
            String devkey = OwnerKeyUtil.getDevKey(ownerAccount ,null);
            setSecurity(securitypsw, devkey, true);
            isShow = true;
        } else if (errInfo.errCode == 100003L && !TextUtils.isEmpty(mCustomPsw)) {
            // Reapplies the custom password with setdefault true, so mCustomPsw is left as it is.
            setSecurity(mCustomPsw, "", true);
            isShow = true;
        }

        if (isShow) {
            retType = native_checkFile(file);
            if (retType)
                return 0;

            errInfo = xmSystem.xmGetErrInfo();
            logger.error("@checkSecurityFile filename:" + file + " bres " + retType + " " + errInfo.toString());
        }
        return (int)errInfo.errCode;
    }

    /**
     * Only non-default calls record the password in mCustomPsw. Default keys are passed to native
     * code without being remembered.
     */
    @Override
    protected boolean setSecurity(String customizedPsw, String deviceType, boolean setdefault) {

        if (!setdefault) {
            this.mCustomPsw = customizedPsw;
        }

        logger.info("@setSecurity file isdefault:{}", setdefault);

        return native_setSecurity(customizedPsw, deviceType, setdefault);
    }

    @Override
    public boolean isDecrypting() {
            return mIsDecryptioning;
    }

    /**
     * 编译带安全相关的，图片解密功能
     */
    @Override
    public boolean decryptionJpg(String filename, String tofilename) {
        // Holds the static lock for the whole native call, so concurrent JPEG decryptions never
        // overlap.
        boolean result = false;
        synchronized(mLock) {
            result  = native_decryptionJpg(filename,tofilename);
            if (!result) {
                logger.info("@decryptionJpg error:{} filename:{} toFilename:{}",xmSystem.xmGetErrInfo(),filename, tofilename);
            }else{
                logger.info("@decryptionJpg filename:{} toFilename:{}", filename, tofilename);
            }
        }


        return result;
    }

    @Override
    public boolean startDecryptionFile(String sourceFileName, String targetFileName) {
        // Refused while a local file is playing or another decryption is running; the native error
        // cache records the state error.
        if (isFileplaying() || mIsDecryptioning) {
            NativeErrorCache.native_cacheErrData(0, 500000, "illegal state!!");
            logger.error("@startDecryptionFile 　mIsDecryptioning：" + mIsDecryptioning + " isFileplaying " + isFileplaying());
            return false;

        }
        boolean res;
        // The target path is saved before the native call, so finishDecryptionFile can delete a
        // partial output.
        decryptSavePath = targetFileName;
        res = native_decryptionfile(sourceFileName,targetFileName);
        if (res) {
            mIsDecryptioning = true;
        }
        logger.error("@startDecryptionFile 　native_decryptionfile：" + res);

        return res;
    }

    @Override
    public boolean finishDecryptionFile() {
        boolean result;
        // The decrypting flag is cleared whatever the native result. On failure, an existing
        // target file is deleted.
        result = native_finishdecryptionfile();
        logger.error("@finishDecryptionFile 　native_finishdecryptionfile：" + result );

        if (!result && !TextUtils.isEmpty(decryptSavePath)) {
            File file = new File(decryptSavePath);
            if (file.exists()) {
                file.delete();
            }
        }
        mIsDecryptioning = false;

        return result  ;
    }

    /**
     * Recording hooks for the base class, each passed straight to native code.
     */
    @Override
    protected boolean doStartRecord(String path) {
        return native_startRecord(path);
    }

    @Override
    protected long doStopRecord() {
        return native_stopRecord();
    }

    @Override
    protected boolean doSetRecordListener(OnXmRecordEventListener listener) {
        return native_setRecordListener(listener);
    }

    @Override
    public void setCurCameraId(int curCameraId) {
        this.curCameraId = curCameraId;
    }

    /**
     * Maps raw native codes: negative gives -1, 0 gives 0, 100001/100002 give 1, 100003/100004
     * give 2. Any other value, such as 7, gives -1.
     */
    private int toSecurityResult(int retType) {
        if (retType < 0)
            return -1;
        if (retType ==0)
            return 0;
        if (retType == 100001 || retType == 100002)
            return 1;
        if (retType == 100003 || retType == 100004)
            return 2;
        return -1;
    }
}
