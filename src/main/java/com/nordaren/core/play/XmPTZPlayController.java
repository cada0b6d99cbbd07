/*
 * Runs a PTZ camera through a panorama stitching job and hands each captured frame to native
 * stitching code. startPTZ checks the feature, permission, storage and path, then creates a
 * PtzTaskWorker and its SafeHandler and posts the first step. The worker's safeHandleMessage is a
 * message-driven state machine with these steps: start the live preview (7), wait for the security
 * state and start the native union (1), calibrate (2), pick a point (3), move there (4), capture
 * (5), wait for the previous picture (6), process a capture (8) and retry a failed capture (9).
 * Native callbacks and capture callbacks update fetch state under the worker's fetchLock and
 * report progress, security events and the finished panorama to the registered
 * OnPTZProcessListener. A step that fails too often parks a copy in pendingMessage for
 * contineAtLastErrorStep, and stopPTZ tears the preview down at once and the worker thread, native
 * listeners and union on a background task.
 */
package com.nordaren.core.play;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.nordaren.core.security.OwnerKeyUtil;
import com.nordaren.core.model.Xm3DPoint;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmFeatureAction;
import com.nordaren.core.model.XmPanoEx;
import com.nordaren.core.model.XmPermissonAction;
import com.nordaren.core.model.XmPtzMode;
import com.nordaren.core.model.XmSecurityEvent;
import com.nordaren.core.model.XmSysDataDef;
import com.nordaren.core.sys.PlayerSystem;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.core.sysInterface.IXmPTZPlayCtrl;
import com.nordaren.core.sysInterface.IXmRealplayCameraCtrl;
import com.nordaren.core.sysInterface.OnPTZProcessListener;
import com.nordaren.core.sysInterface.OnSecurityListener;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.core.sysInterface.OnXmStartResultListener;
import com.nordaren.core.view.decoderView.GlRenderer;
import com.nordaren.core.view.decoderView.GlViewControl;
import com.nordaren.core.view.decoderView.DecoderControl;
import com.nordaren.utils.FileUtil;
import com.nordaren.utils.ThreadUtil;
import com.nordaren.utils.executor.BackgroundExecutor;
import com.nordaren.utils.handler.SafeHandler;
import com.nordaren.utils.log.Logger;
import com.nordaren.utils.timer.AsyncTimer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Acts both as the native union status listener (input over, union over) and as the public PTZ
 * control; one job runs at a time, guarded by ptzPlaying.
 */
public class XmPTZPlayController extends XmBasePlayController implements XmSysDataDef.OnXmPTZUnionStateListener,IXmPTZPlayCtrl {
    /**
     * Camera of the current job, set by startPTZ and reset to -1 when the background stop
     * finishes.
     */
    private int cameraId;
    /**
     * Output path of the stitched panorama; passed to native_startUnion and reported by
     * onPTZPicUnionOver, cleared to "" after stop.
     */
    private String picturePath;
    /**
     * Supplies the XmPanoEx list handed to native_startUnion; a null provider means an empty array
     * is passed.
     */
    private PlayerSystem panoProvider;
    private boolean localMode;
    private XmPtzMode ptzMode;
    /**
     * Created per job in startPTZ with the worker as callback; releaseWorker quits its looper,
     * joins that thread and sets the field back to null.
     */
    private SafeHandler<XmPTZPlayController> ptzHandler;

    /**
     * Live-preview controller, fetched lazily by step 7 and released (listener removed, handle
     * stopped, field nulled) by stopPTZ.
     */
    IXmRealplayCameraCtrl realplayCtrl;
    /**
     * Holds the bytes read from the last captured file; step 8 decodes it on its own thread.
     */
    byte[] picBuffer;
    /**
     * Extra data from the preview controller, passed with each captured frame to
     * native_inputSubPictureArgb.
     */
    byte[] jpgTail;
    int jpgLength;
    /**
     * False from realCapture until one of its callbacks runs; stopPTZ reads it to decide whether a
     * late capture error must be ignored.
     */
    boolean captureDone;
    ReentrantLock lock = new ReentrantLock();
    Condition condition = lock.newCondition();
    int pendingRequests = 0;
    boolean signaled = false;
    int reservedValue = 119442;
    /**
     * Preview handle returned by onStartSuc, later given to xmStop.
     */
    private int realplayHandle = 0;
    /**
     * Driven by securityListener: event type 0 sets it false, any other type sets it true; step 1
     * keeps polling while it is true.
     */
    boolean securityOk = true;
    /**
     * Set by stopPTZ while a capture is outstanding so that the capture's onErr does not post
     * retry step 9.
     */
    boolean ignoreCaptureError = false;
    /**
     * Count of capture requests not yet answered; raised in realCapture, lowered in both
     * callbacks, and only logged.
     */
    int captureTaskNum = 0;

    /**
     * Both flags are set by setPtzSubPicSavePath and cleared by stopPTZ, so saving sub pictures
     * has to be enabled again for each job.
     */
    boolean subPicPathSet = false;
    boolean saveSubPics = false;
    String subPicSavePath = Environment.getExternalStorageDirectory() + File.separator + "PtzSamplePics";
    /**
     * Guards unionStarted around native_startUnion and native_stopUnion, so the handler thread and
     * the stop task do not start and stop the union at the same moment.
     */
    private final Object stateLock = new Object();
    private boolean unionStarted = false;
    /**
     * True from the end of startPTZ until the background stop task completes; startPTZ refuses to
     * run while it is true.
     */
    private boolean ptzPlaying;
    private PtzTaskWorker taskWorker;

    private boolean localConnected; // 本地连接标志
    private OnPTZProcessListener ptzListener;
    /**
     * Copy of the step that hit its retry limit, with arg1 reset to 0; contineAtLastErrorStep
     * replays it.
     */
    private Message pendingMessage;
    /**
     * Background stop in progress; a second stopPTZ while it is unfinished fails with 500001.
     */
    private BackgroundExecutor.Task stopTask;


    /**
     * Instances cannot be created from outside this class.
     */
    private XmPTZPlayController() {
    }

    /**
     * Per-job worker that executes handler steps and receives native image callbacks. fetching and
     * fetchSuccess describe the picture in flight; writers take fetchLock and signal fetchDone so
     * step 6 can stop waiting.
     */
    private class PtzTaskWorker implements XmSysDataDef.OnXmPTZImageDownloadListener, SafeHandler.Callback<XmPTZPlayController> {
        /**
         * Trail of step names, written to the log when a retry limit is reached or when capturing
         * ends.
         */
        public StringBuilder trace = new StringBuilder();
        /**
         * Points reached by step 4, in order; realCapture and the sub-picture save code index it
         * with subCount.
         */
        private List<Xm3DPoint> points = new ArrayList<>();
        private boolean fetching;
        private Condition fetchDone;
        private ReentrantLock fetchLock;
        private boolean fetchSuccess;
        private int cameraId;
        /**
         * Number of sub pictures accepted so far; it is also the index of the current point and
         * the input to nextPoint.
         */
        private int subCount;
        /**
         * Successful moves; once more than one has happened, step 5 waits for the previous picture
         * before capturing.
         */
        private int gotoCount;
        /**
         * Also raised per successful move; step 6 compares subCount against it to know how many
         * pictures must have arrived.
         */
        private int captureIndex;
        private boolean stopped;
        /**
         * securityFailed marks a fetch that was stopped by a security event; securityHandled is
         * set when the user supplies a password or owner account, and step 6 needs both to decide
         * whether to retry.
         */
        private boolean securityFailed;
        private boolean securityHandled;
        /**
         * Failed preview starts in this job; step 7 retries up to 10 times before reporting an
         * error.
         */
        private int startRetryCount = 0;

        /**
         * Starts with no fetch in flight; the lock and its condition belong to this worker, so a
         * new job never waits on signals from an old one.
         */
        public PtzTaskWorker(int camerid) {
            trace.append("@PTZBegin");
            cameraId = camerid;
            fetching = false;
            fetchSuccess = true;
            fetchLock = new ReentrantLock();
            fetchDone = fetchLock.newCondition();
            subCount = 0;
            points.clear();
            stopped = false;
            gotoCount = 0;
            captureIndex = 0;
            securityFailed = false;
            securityHandled = false;
        }

        /**
         * Marks a picture as in flight so step 6 blocks until a callback, the timer or stop ends
         * it.
         */
        private void isImageFetching() {
            fetching = true;
            fetchSuccess = false;
        }

        private void isImageFetchOver() {
            fetching = false;
            fetchSuccess = true;

        }

        /**
         * Arms imgTimer for 5000 ms; unless a download callback cancels it first, onTimeout ends
         * the fetch as failed and wakes the waiters.
         */
        private void beginImgTimer() {
            Logger.log("ProcessPTZ","==>beginImgTimer");
            imgTimer.start(5000, false);
        }

        /**
         * Forwards the native download position to the listener; step 8 also calls it with
         * subCount.
         */
        @Override
        public void onPTZImageDownloadPos(int i) {
            if (ptzListener != null) {
                ptzListener.onGetPTZPos(i);
            }
        }

        /**
         * Types 1 and 2 re-authenticate with the owner's password and auth key and ask native code
         * to retry the secured picture. A result of 0 returns and leaves the fetch in flight. A
         * negative result ends the fetch as failed without flagging security and without
         * signalAll, so step 6 notices when its 5000 ms await times out. A positive result, and
         * every other event type, falls through to flag securityFailed, report the event and wake
         * step 6; type 4 first clears the stored custom password.
         */
        @Override
        public void onPTZImageSecurityErr(XmSecurityEvent aXmSecurityEvent) {
            imgTimer.cancel();
            fetchLock.lock();
            Logger.log("PTZSecurtiy", "==onPTZImageSecurityErr " + aXmSecurityEvent.getmEventType());
            try {
                if (aXmSecurityEvent.getmEventType() == 1 || aXmSecurityEvent.getmEventType() == 2) {
                    // Uses the current account's username while ownerAccount is empty, which
                    // startPTZ sets at each job start.
                    String owner = TextUtils.isEmpty(ownerAccount) ? system.xmGetCurAccount().getmUsername() : ownerAccount;

                    String passwd = OwnerKeyUtil.getPassword(aXmSecurityEvent.getmSecurityVersion(), owner, system.xmFindDevice(XmPTZPlayController.this.cameraId));

                    String iConnectAuthKey = OwnerKeyUtil.getAuthKey(owner, system.xmFindDevice(XmPTZPlayController.this.cameraId));

                    // Default-type credentials, so authenticate does not store them as the
                    // camera's custom password.
                    authenticate(passwd, iConnectAuthKey, true);

                    int ret = native_trans_lastSecuritiedPic();
                    Logger.log("PTZSecurtiy", "==native_trans_lastSecuritiedPic " + ret);
                    if (ret == 0) {
                        return;
                    }
                    if (ret < 0) {
                        fetching = false;
                        fetchSuccess = false;
                        securityFailed = false;
                        return;
                    }
                } else if (aXmSecurityEvent.getmEventType() == 4) {
                    // 清除密码
                    SecurityPswStore.setCustomPsw(XmPTZPlayController.this.cameraId, "");
                }

                // securityHandled is cleared so step 6 keeps re-posting itself until the user
                // answers through setSecurityPsw or setOwnerAccount.
                fetching = false;
                fetchSuccess = false;
                securityFailed = true;
                securityHandled = false;
                if (ptzListener != null) ptzListener.onSecurityEventCb(aXmSecurityEvent);
                fetchDone.signalAll();
            } finally {
                fetchLock.unlock();
            }
        }

        /**
         * Only acts while a fetch is still in flight, so a timeout that fires after a callback has
         * ended the fetch changes nothing.
         */
        private final AsyncTimer imgTimer = new AsyncTimer(true) {
            @Override
            public void onTimeout() {
                fetchLock.lock();
                try {
                    if (fetching) {
                        fetching = false;
                        fetchSuccess = false;
                        trace.append("==>ImgFetchOutTime");
                        Logger.log("ProcessPTZ","--ImgFetchOutTime");
                        fetchDone.signalAll();
                    }
                } finally {
                    fetchLock.unlock();
                }
            }
        };

        /**
         * If the fetch has already ended, for example by timeout, the failure is only traced; the
         * lock is released by hand on that early return because it happens before the try.
         */
        @Override
        public void onPTZImageDownloadFai() {
            imgTimer.cancel();
            fetchLock.lock();
            if (!fetching) {
                Logger.log("ProcessPTZ","==>onPTZImageDownloadFai ImgFetchFaiButOutTime");
                trace.append("==>ImgFetchFaiButOutTime");
                fetchLock.unlock();
                return;
            }
            try {
                fetching = false;
                fetchSuccess = false;
                Logger.log("ProcessPTZ","==>onPTZImageDownloadFai ImgFetchFai");
                trace.append("==>ImgFetchFai");
                fetchDone.signalAll();
            } finally {
                fetchLock.unlock();
            }
        }

        /**
         * Left-pads with zeros up to digits characters, e.g. padNumber(42, 3) gives "042"; longer
         * numbers are returned unchanged.
         */
        private String padNumber(int num, int digits) {
            String str = num + "";
            int len = str.length();
            for (int i = len; i < digits; i++) {
                str = "0" + str;
            }
            return str;
        }

        /**
         * Saves a frame for the point at index subCount through the preview controller; points
         * must already hold that index. The answer arrives later: onSuc loads the file and posts
         * step 8, and onErr posts step 9. The boolean returned is xmCapture's own result.
         */
        public boolean realCapture() {
            Log.d("MyExecallBack", "pingjie ProcessPTZ realCapture:begin ");
            // 用于保存图片的目录建立
            final String XM_PTZ_SUBPIC_DIR = subPicSavePath;
            final File subPicSaveFolder = new File(XM_PTZ_SUBPIC_DIR);
            if (!subPicSaveFolder.exists()) {
                Log.d("MyExecallBack", "pingjie ProcessPTZ realCapture:begin mkdirs");
                subPicSaveFolder.mkdirs();
            }
            Log.d("MyExecallBack", "pingjie ProcessPTZ realCapture: mPoints.count" + points.size());
            Log.d("MyExecallBack", "pingjie ProcessPTZ realCapture: mSubCount" + subCount);
            Log.d("MyExecallBack", "pingjie ProcessPTZ realCapture: points" + points.get(subCount));
            Log.d("MyExecallBack", "pingjie ProcessPTZ realCapture: points.x" + points.get(subCount).getX());
            Log.d("MyExecallBack", "pingjie ProcessPTZ realCapture: points.y" + points.get(subCount).getY());
            Log.d("MyExecallBack", "pingjie ProcessPTZ realCapture:before fileName ");
            // 保存图片的文件名
            final String fileName = padNumber(points.get(subCount).getY(), 2) + padNumber(points.get(subCount).getX(), 3) + ".jpg";

            final File picFile = new File(XM_PTZ_SUBPIC_DIR + File.separator + fileName);
            Log.d("MyExecallBack", "pingjie ProcessPTZ realCapture: " + XM_PTZ_SUBPIC_DIR + File.separator + fileName);

            // 保存文件
            captureDone = false;
            captureTaskNum++;
            Log.d("MyExecallBack", "pingjie ProcessPTZ realCapture: ");
            return realplayCtrl.xmCapture(XM_PTZ_SUBPIC_DIR, fileName, points.get(subCount).getX(), points.get(subCount).getY(), points.get(subCount).getZ(), new OnXmListener<String>() {
                @Override
                public void onSuc(String filePath) {
                    Log.d("TASK_HandleCaptureSuc", "pingjie ProcessPTZ onSuc: " + filePath);
                    captureTaskNum--;
                    // subCount advances before step 8 runs, so step 8 reports the new count
                    // through onPTZImageDownloadPos.
                    subCount++;
                    fetchSuccess = true;

                    // 处理接收图片数据
                    picBuffer = null;
                    // One read call into a 999999-byte buffer; jpgLength is whatever that call
                    // returned, and step 8 decodes the whole buffer.
                    picBuffer = new byte[999999];
                    try {
                        FileInputStream is = new FileInputStream(picFile);
                        jpgLength = is.read(picBuffer);
                        Log.d("TASK_HandleCaptureSuc", "pingjie ProcessPTZ:jpg len " + jpgLength);
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Reads ptzHandler once so the null check and the send use the same reference
                    // even if releaseWorker clears the field in between.
                    SafeHandler<XmPTZPlayController> handler = ptzHandler;
                    if (handler != null) {
                        handler.sendEmptyMessage(8);
                    }
                    captureDone = true;
                }

                @Override
                public void onErr(XmErrInfo err) {
                    // After stopPTZ has set ignoreCaptureError, a late error does not restart the
                    // chain through step 9.
                    captureDone = true;
                    captureTaskNum--;
                    Log.d("MyExecallBack", "pingjie ProcessPTZ onErr: " + err.discribe + "captureTaskNum" + captureTaskNum + "ignoreCaptureError" + ignoreCaptureError);
                    if (!ignoreCaptureError) {
                        ptzHandler.sendEmptyMessage(9);
                    } else {
                        ignoreCaptureError = true;
                    }
                }
            });
        }

        /**
         * Decodes the downloaded JPEG to ARGB and passes it with the reserve bytes to native
         * stitching. A result of 0 or more marks the fetch a success, and any result except 2 also
         * counts the picture and gives it to the listener. When saving is enabled the bytes are
         * written as y_x.jpg for the point just counted, e.g. "00_042.jpg" for y 0 and x 42, and
         * an existing file is not overwritten. Waiters are woken in every case.
         */
        @Override
        public void onPTZImageDownloadSuc(byte[] data, byte[] reserve) {
            imgTimer.cancel();
            fetchLock.lock();
            try {
                fetching = false;
                fetchSuccess = false;
                Logger.log("ProcessPTZ","==>onPTZImageDownloadSuc ImgFetchSuc");
                trace.append("==>ImgFetchSuc");
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                Logger.log("PTZSecurtiy", "==onPTZImageDownloadSuc " + bitmap + " " + data + " " + data.length);
                if (bitmap != null) {
                    int wd = bitmap.getWidth();
                    int ht = bitmap.getHeight();
                    // One int per pixel, e.g. 1920 × 1080 frames need 2,073,600 entries.
                    int[] pixes = new int[wd * ht];
                    bitmap.getPixels(pixes, 0, wd, 0, 0, wd, ht);
                    int ret = native_inputSubPictureArgb(pixes, wd, ht, reserve);
                    Logger.log("PTZSecurtiy", "native_inputSubPictureArgb " + ret);
                    if (ret >= 0) {
                        if(ret!=2){
                            if(ptzListener!=null){
                                ptzListener.onGetPTZSubPicture(bitmap, data);
                            }
                            subCount ++;
                        }
                        fetchSuccess = true;
                        logger.logFormat("@ptz-----onPTZImageDownloadSuc  {}",subCount);
                        if(saveSubPics) {
                            String XM_PTZ_SUBPIC_DIR = subPicSavePath;
                            File subPicSaveFolder = new File(XM_PTZ_SUBPIC_DIR);
                            if (!subPicSaveFolder.exists()) {
                                subPicSaveFolder.mkdirs();
                            }
                            File fileBg = new File(XM_PTZ_SUBPIC_DIR + "/" + padNumber(points.get(subCount-1).getY(), 2) + "_" + padNumber(points.get(subCount-1).getX(), 3) + ".jpg");
                            if (!fileBg.exists()) {
                                try {
                                    fileBg.createNewFile();
                                    FileOutputStream outputStream = new FileOutputStream(fileBg, true);
                                    outputStream.write(data, 0, data.length);
                                    outputStream.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                fetchDone.signalAll();
            } finally {
                fetchLock.unlock();
            }
        }

        /**
         * Spreads points along x by subCount with y and z at 0: subCount 0 gives 20, 1 gives (int)
         * 22.857 + 20 = 42, 7 gives 180 and 14 gives 340.
         */
        private Xm3DPoint nextPoint() {
            Xm3DPoint p = new Xm3DPoint();

            p.setX((int) (subCount * 320.0 / 14.0) + 20);
            p.setY(0);
            p.setZ(0);
            return p;
        }

        /**
         * Every step first drops all queued messages and callbacks, so only the chain started by
         * this message continues. A case either fills nextMsg, posted at the end unless stopped,
         * or posts its own retry; nextMsg.what stays 0 otherwise and the chain then waits for a
         * callback. arg1 is a retry count (for step 7 it is maxPanoCount), and arg2 names the step
         * that sent the message.
         */
        @Override
        public boolean safeHandleMessage(XmPTZPlayController ctrl, Message msg) {
            ptzHandler.removeCallbacksAndMessages(null);

            Message nextMsg = ptzHandler.obtainMessage();
            switch (msg.what) {
                // Gets the preview controller once per job and listens to its security events,
                // which drive securityOk; the preview is started with msg.arg1, that is
                // maxPanoCount. No nextMsg is set: success posts step 1 and errors re-post this
                // step up to 10 times, then report 500008.
                case 7: { // 启动实时预览
                    if (realplayCtrl == null) {
                        realplayCtrl = XmSystemManager.getInstance().xmGetRealplayController();
                        realplayCtrl.xmAddSecurityListener(securityListener);
                    }
                    Log.d("ptzContr", "pingjie shujuliu TASK_STARTREALPLAY ");
                    Log.d("ptzContr", "pingjie safeHandleMessage:mRealplayController inited ");
                    // The answer comes after this message is recycled: the retry copies this copy.
                    final Message startMsg = Message.obtain(msg);
                    realplayCtrl.xmStart(null, XmPTZPlayController.this.cameraId, 0, msg.arg1, new OnXmStartResultListener() {
                        @Override
                        public void onStartSuc(boolean b, int limitVoice, int handle) {
                            Log.d("ptzContr", "pingjie shujuliu TASK_STARTREALPLAY onStartSuc");
                            Log.d("ptzContr", "pingjie ProcessPTZ safeHandleMessage:mRealplayController xmStart onStartSuc ");
                            realplayHandle = handle;

                            ptzHandler.sendEmptyMessage(1);
                        }

                        @Override
                        public void onStartErr(XmErrInfo err) {
                            Log.d("ptzContr", "pingjie  ProcessPTZ safeHandleMessage:mRealplayController xmStart onStartErr " + err.discribe);
                            if (startRetryCount < 10) {
                                Log.d("ptzContr", "pingjie shujuliu TASK_STARTREALPLAY onStartErr " + err.discribe + "count" + startRetryCount);
                                startRetryCount++;
                                Message msgStartRetry = Message.obtain(startMsg);
                                ptzHandler.sendMessage(msgStartRetry);
                            } else {
                                startRetryCount = 0;
                                notifyErrorPause(500008);
                            }
                        }
                    });
                }

                break;
                // While securityOk is true this step re-posts itself every 1000 ms and returns
                // before nextMsg is sent; it moves on only after the preview reports security
                // event type 0.
                case 1: { // 开始拼接
                    if (securityOk) {
                        Log.d("pingjie ProcessPTZ", "TASK_STARTPTZ: isSecurity" + securityOk);
                        ptzHandler.sendEmptyMessageDelayed(1, 1000);
                        return true;
                    }
                    Logger.d("pingjie ProcessPTZ", "--TASK_STARTPTZ isSecurity" + securityOk);

                    unionStarted = true;
                    // Applies the default credentials first, then the custom password stored for
                    // this camera if one exists.
                    String passwd = OwnerKeyUtil.getDefaultPassword(system.xmGetCurAccount().getmUsername(), system.xmFindDevice(XmPTZPlayController.this.cameraId));

                    String iConnectAuthKey = OwnerKeyUtil.getAuthKey(system.xmGetCurAccount().getmUsername(), system.xmFindDevice(XmPTZPlayController.this.cameraId));

                    authenticate(passwd, iConnectAuthKey, true);
                    if (!TextUtils.isEmpty(SecurityPswStore.getCustomPsw(XmPTZPlayController.this.cameraId))) {
                        authenticate(SecurityPswStore.getCustomPsw(XmPTZPlayController.this.cameraId), "", false);
                    }
                    native_ipc_lock_switch_day_night(XmPTZPlayController.this.cameraId);
                    synchronized (stateLock) {
                        // Read under stateLock so the union start does not overlap the stop task's
                        // native_stopUnion.
                        XmPanoEx[] array = panoProvider == null ? new XmPanoEx[0] : panoProvider.getPanoExList();
                        Logger.d("AAAAA", "");
                        boolean ret = native_startUnion(XmPTZPlayController.this.cameraId, picturePath, array, ptzMode.value, localMode);
                        // Success goes to calibration with a fresh retry count; failure re-sends
                        // this step with arg1 one higher until retryImmediately reaches the limit.
                        if (ret) {
                            Logger.log("ProcessPTZ","--native_startUnion " + ret);
                            nextMsg.what = 2;
                            nextMsg.arg1 = 0;
                            nextMsg.arg2 = 1;
                            unionStarted = true;
                        } else {
                            unionStarted = false;
                            // 增加重试
                            msg.arg1++;
                            if (stopped) {
                                break;
                            }
                            if (retryImmediately(msg)) {
                                trace.append("==>TASK_STARTPTZCountMax");
                                logger.log(trace.toString());
                            }
                        }
                    }
                }
                break;


                // Calibrates with type 1, and on failure retries every 3000 ms: arg1 goes 1, 2, 3,
                // 4, and the fifth failure parks the step.
                case 2: { // 校准
                    Logger.d("pingjie ProcessPTZ_test", "--native_ipc_calibrate begin ");
                    boolean ret = native_ipc_calibrate(XmPTZPlayController.this.cameraId, 1);
                    Logger.log("ProcessPTZ_test", "--native_ipc_calibrate " + ret + " " + system.xmGetErrInfo().errCode);
                    if (ret) {
                        nextMsg.what = 3;
                        nextMsg.arg1 = 0;
                        nextMsg.arg2 = 2;
                    } else {
                        // 增加重试
                        msg.arg1++;
                        if (stopped) {
                            break;
                        }
                        if (retryDelayed(msg, 3000)) {
                            trace.append("==>TASK_CALIBRATECountMax");
                            logger.log(trace.toString());
                        }
                    }
                }
                break;

                // Passes the new point to step 4 in msg.obj, with a fresh retry count.
                case 3: { // 获取下一个点
                    Logger.d("pingjie ProcessPTZ", "--TASK_GETPOINT");
                    Xm3DPoint p = nextPoint();
                    if (p == null) {
                        //没有点了
                        Logger.log("ProcessPTZ","--point == null");
                        trace.append("==>PointGetOver");
                        nextMsg.what = 6;
                        nextMsg.arg1 = 0;
                        nextMsg.arg2 = 3;
                        break;
                    }
                    Logger.log("ProcessPTZ","--point suc");
                    trace.append("==>NextPoint");
                    nextMsg.what = 4;
                    nextMsg.obj = p;
                    nextMsg.arg1 = 0;
                    nextMsg.arg2 = 3;
                }
                break;

                // Only a successful move records the point and raises captureIndex and gotoCount,
                // so points, captureIndex and the capture index subCount stay aligned.
                case 4: { // 转到该点
                    trace.append("==>gotopoint");
                    Logger.d("pingjie ProcessPTZ", "--TASK_TOPOINT");
                    final Xm3DPoint p = (Xm3DPoint) msg.obj;
                    Logger.d("pingjie ProcessPTZ", "===native_ipc_gotopoint=== begin");
                    boolean ret = native_ipc_gotopoint(cameraId, p);
                    Logger.d("pingjie ProcessPTZ", "===native_ipc_gotopoint=== end");
                    if (ret) {
                        Logger.log("ProcessPTZ","--gotopoint suc x:" + p.getX() + " y:" + p.getY() + " pointz:" + p.getZ());
                        points.add(p);
                        captureIndex++;
                        gotoCount++;
                        nextMsg.what = 5;
                        nextMsg.arg1 = 0;
                        nextMsg.arg2 = 4;
                    } else {
                        Logger.log("ProcessPTZ","--gotopoint err");
                        msg.arg1++;
                        if (stopped) {
                            break;
                        }
                        if (retryImmediately(msg)) {
                            trace.append("==>ToPointCountMax");
                            logger.log(trace.toString());
                        }
                    }

                }
                break;

                // After the first move, a message not coming from step 6 is sent to step 6 (arg2
                // 5) to wait for the previous picture, which then returns here with arg2 6. For
                // example with gotoCount 3 the path is 4 → 6 → 5 → capture. This step sets no
                // nextMsg; the capture callbacks continue the chain with step 8 or 9.
                case 5: { // 抓图
                    Logger.log("ProcessPTZ","--TASK_CAPTURE");
                    trace.append("==>capture");
                    fetchLock.lock();
                    Logger.log("ProcessPTZ","-TASK_CAPTURE-TASK_WAITLASTPIC isImageFetching:" + fetching + " isImageFetchSuc " + fetchSuccess);
                    if (gotoCount > 1 && msg.arg2 != 6) {
                        Log.d("ProcessPTZ", "pingjie TASK_CAPTURE:to TASK_WAITLASTPIC ");
                        nextMsg.what = 6;
                        nextMsg.arg1 = 0;
                        nextMsg.arg2 = 5;
                        fetchLock.unlock();
                        break;
                    }
                    fetchLock.unlock();
                    Log.d("ProcessPTZ", "pingjie TASK_CAPTURE:mSubCount " + subCount);
                    native_ipc_setCaptureListener(this);
                    isImageFetching();
                    // Captures only while fewer than 15 sub pictures have been accepted; at 15
                    // nothing is posted from this step.
                    if (subCount < 15) {
                        Log.d("ProcessPTZ", "pingjie TASK_CAPTURE:before realCapute ");
                        realCapture();
                    }
                }
                break;

                // Decoding and native input run on a new thread while step 3 is posted at once, so
                // the camera moves to the next point as the last frame is processed; step 5 later
                // waits in step 6 for that thread to clear fetching.
                case 8: { // 抓图成功后处理图片
                    Logger.d("TASK_HandleCaptureSuc", "pingjie ProcessPTZ TASK_HandleCaptureSuc begin mSubCount" + subCount);
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            onPTZImageDownloadPos(subCount);
                            try {
                                imgTimer.cancel();

                                fetchLock.lock();
                                fetching = false;
                                fetchSuccess = false;
                                // Decodes the whole buffer filled by realCapture's onSuc.
                                Bitmap bitmap = BitmapFactory.decodeByteArray(picBuffer, 0, picBuffer.length);
                                if (bitmap != null) {
                                    Logger.d("TASK_HandleCaptureSuc", "pingjie ProcessPTZ width:" + bitmap.getWidth() + " height:" + bitmap.getHeight());
                                    int wd = bitmap.getWidth();
                                    int ht = bitmap.getHeight();
                                    int[] pixes = new int[wd * ht];
                                    bitmap.getPixels(pixes, 0, wd, 0, 0, wd, ht);
                                    jpgTail = realplayCtrl.xmGetJpgTail();
                                    Logger.d("TASK_HandleCaptureSuc", "pingjie ProcessPTZ mRealplayCameraCtrl.xmGetJpgTail " + jpgTail.length + ":" + jpgTail);
                                    int ret = native_inputSubPictureArgb(pixes, wd, ht, jpgTail);
                                    Logger.d("TASK_HandleCaptureSuc", "pingjie ProcessPTZ native_inputSubPictureArgb " + ret);
                                }
                                if (ptzListener != null) {
                                    Logger.d("TASK_HandleCaptureSuc", "pingjie ProcessPTZ TASK_HandleCaptureSuc onGetPTZSubPicture");

                                    ptzListener.onGetPTZSubPicture(bitmap, picBuffer);
                                    // fetchSuccess becomes true only when a listener is
                                    // registered.
                                    fetchSuccess = true;
                                }
                                fetchDone.signalAll();
                            } finally {
                                fetchLock.unlock();
                            }
                            Logger.log("ProcessPTZ","--native_ipc_capture suc");
                        }
                    };
                    thread.start();
                    nextMsg.what = 3;
                }
                break;

                // Blocks in 5000 ms slices until no picture is in flight or the job is stopped;
                // releaseWorker sets stopped, so a stop waits at most one slice here.
                case 6: { // 等待上一张图片
                    trace.append("==>waitlastpic");
                    Logger.log("ProcessPTZ","--TASK_WAITLASTPIC ");
                    fetchLock.lock();
                    try {
                        while (fetching && !stopped) {
                            try {
                                Logger.log("ProcessPTZ","--TASK_WAITLASTPIC await");
                                fetchDone.await(5000, TimeUnit.MILLISECONDS);
                                Logger.log("ProcessPTZ","--TASK_WAITLASTPIC await over fetching:" + fetching + " suc:" + fetchSuccess);
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                    } finally {
                        fetchLock.unlock();
                    }
                    // With a security failure still unanswered, the step re-posts itself every 500
                    // ms. Once the user has answered, native code retries the secured picture; a
                    // positive result is reported as a new event and polled again, and any other
                    // result clears both flags and lets the step go on.
                    if (securityFailed) {
                        if (securityHandled) {
                            int ret = native_trans_lastSecuritiedPic();
                            if (ret > 0) {
                                fetching = false;
                                fetchSuccess = false;
                                securityFailed = true;
                                securityHandled = false;
                                if (ptzListener != null) {
                                    // Maps the codes 100001 to 100004 to event types 1 to 4, e.g.
                                    // 100003 becomes 3; other positive values are passed
                                    // unchanged.
                                    if (ret == 100004) {
                                        ret = 4;
                                    } else if (ret == 100003) {
                                        ret = 3;
                                    } else if (ret == 100002) {
                                        ret = 2;
                                    } else if (ret == 100001) {
                                        ret = 1;
                                    }
                                    XmSecurityEvent e = new XmSecurityEvent();
                                    e.setmEventType(ret);
                                    ptzListener.onSecurityEventCb(e);
                                }
                                Logger.log("PTZSecurtiy", "==TASK_WAITLASTPIC=native_trans_lastSecuritiedPic " + ret + " " + stopped);
                                if (!stopped) {
                                    Message msgRetry = ptzHandler.obtainMessage();
                                    msgRetry.copyFrom(msg);
                                    ptzHandler.sendMessageDelayed(msgRetry, 500);
                                }
                                return true;
                            } else {
                                securityFailed = false;
                                securityHandled = false;
                            }
                        } else {

                            if (!stopped) {
                                Message msgRetry = ptzHandler.obtainMessage();
                                msgRetry.copyFrom(msg);
                                ptzHandler.sendMessageDelayed(msgRetry, 500);
                            }
                            return true;
                        }


                    }
                    // Normally waits for the previous point's picture; coming from step 3 (arg2 3)
                    // it waits for the current one as well. E.g. with captureIndex 3 and arg2 5 it
                    // continues once subCount reaches 2.
                    int waitIndex = captureIndex - 1;
                    if (msg.arg2 == 3) {
                        waitIndex = captureIndex;
                    }
                    Logger.log("ProcessPTZ","--TASK_WAITLASTPIC waitIndex:" + waitIndex + "mNeedCapIndex:" + captureIndex + "mSubCount:" + subCount);
                    // Too few pictures: after the query limit check, the last picture is requested
                    // from the device, imgTimer is armed and the step is re-sent with arg1 one
                    // higher, so the next pass waits for that download.
                    if (subCount < waitIndex) {
                        boolean bmax = handleQueryLimit(msg);
                        Logger.log("ProcessPTZ","--TASK_WAITLASTPIC bmax:" + bmax);
                        if (bmax) {
                            return true;
                        }
                        isImageFetching();
                        Logger.log("ProcessPTZ","--TASK_WAITLASTPIC native_ipc_getLastPicture before");
                        boolean ret = native_ipc_getLastPicture(cameraId);
                        Logger.log("ProcessPTZ","--TASK_WAITLASTPIC native_ipc_getLastPicture over " + ret);
                        if (ret) {
                            Logger.log("ProcessPTZ","--TASK_WAITLASTPIC msg resend " + msg.what + " " + msg.arg1);
                            beginImgTimer();
                            msg.arg1++;
                            Message msgRetry = ptzHandler.obtainMessage();
                            msgRetry.copyFrom(msg);
                            ptzHandler.sendMessage(msgRetry);
                        } else {

                            // The request itself failed, so the fetch is closed at once and the
                            // step is retried under the usual limit.
                            isImageFetchOver();
                            fetchSuccess = false;
                            msg.arg1++;
                            if (stopped) {
                                break;
                            }
                            if (retryImmediately(msg)) {
                                trace.append("==>getLastPictureCountMax");
                                logger.log(trace.toString());
                            }
                        }
                        break;
                    } else {
                        Logger.log("ProcessPTZ","--TASK_WAITLASTPIC CaptureOver ");
                        // The final wait coming from step 3 ends the chain here: the trace is
                        // logged and nothing is posted.
                        if (msg.arg2 == 3) {
                            Logger.log("ProcessPTZ","--TASK_WAITLASTPIC CaptureOver ");
                            trace.append("==>CaptureOver");
                            logger.log(trace.toString());
                            return true;
                        }
                    }
                    // Hands control back to capture, marked with arg2 6 so step 5 does not route
                    // to the wait again.
                    if (msg.arg2 == 5) {
                        Logger.log("ProcessPTZ","--TASK_WAITLASTPIC suc");
                        nextMsg.what = 5;
                        nextMsg.arg1 = 0;
                        nextMsg.arg2 = 6;
                    }
                }
                break;
                // Each pass re-sends this same step with arg1 one higher; at 5 it is parked in
                // pendingMessage and the error is reported.
                case 9: { // 抓图失败，重试
                    msg.arg1++;
                    if (!stopped && retryImmediately(msg)) {
                        trace.append("==>captureCountMax");
                        logger.log(trace.toString());
                    }
                }
                break;
                default:
                    break;
            }

            // Not sent after stop, so no step is queued once releaseWorker has marked the worker
            // stopped.
            if (nextMsg.what > 0 && !stopped) {
                ptzHandler.sendMessage(nextMsg);
            }
            return true;
        }
    }

    /**
     * Only checks the limit: at arg1 5 or more it parks a copy with arg1 reset to 0, reports
     * 500008 and returns true; below the limit it sends nothing and the caller re-sends.
     */
    private boolean handleQueryLimit(Message msg) {
        Message errMsg = ptzHandler.obtainMessage();
        errMsg.copyFrom(msg);
        if (msg.arg1 >= 5) {
            Logger.log("ProcessPTZ","--msg.arg1 >= MaxQueryIPCCount err " + msg.what + " " + msg.arg1);
            errMsg.arg1 = 0;
            pendingMessage = errMsg;
            notifyErrorPause(500008);
            return true;
        }
        return false;
    }

    /**
     * Same limit as handleQueryLimit, but below it a copy of the message (carrying the raised
     * arg1) is sent again after delayTime; the return value tells the caller whether the limit was
     * reached.
     */
    private boolean retryDelayed(Message msg, long delayTime) {
        Message errMsg = ptzHandler.obtainMessage();
        errMsg.copyFrom(msg);
        if (msg.arg1 >= 5) {
            Logger.log("ProcessPTZ","--msg.arg1 >= MaxQueryIPCCount err " + msg.what + " " + msg.arg1);
            errMsg.arg1 = 0;
            pendingMessage = errMsg;
            notifyErrorPause(500008);
            return true;
        }
        Logger.log("ProcessPTZ","--maxQueryCountDeal err " + msg.what + " " + msg.arg1);
        ptzHandler.sendMessageDelayed(errMsg, delayTime);
        return false;
    }

    /**
     * Same as retryDelayed without a delay, e.g. a step failing with arg1 already raised to 2 is
     * queued again at once with arg1 2.
     */
    private boolean retryImmediately(Message msg) {
        Message errMsg = ptzHandler.obtainMessage();
        errMsg.copyFrom(msg);
        if (msg.arg1 >= 5) {
            Logger.log("ProcessPTZ","--msg.arg1 >= MaxQueryIPCCount err " + msg.what + " " + msg.arg1);
            errMsg.arg1 = 0;
            pendingMessage = errMsg;
            notifyErrorPause(500008);
            return true;
        }
        Logger.log("ProcessPTZ","--maxQueryCountDeal err " + msg.what + " " + msg.arg1);
        ptzHandler.sendMessage(errMsg);
        return false;
    }

    /**
     * Only reports the error; callers post no further step, so the job stays paused until
     * contineAtLastErrorStep or stopPTZ, and without a listener nobody is told.
     */
    private void notifyErrorPause(int errCode) {
        Logger.log("AAAAAEEEEE", "===notifyErrPause=== from :" + Logger.caller());
        if (ptzListener != null) {
            XmErrInfo err = new XmErrInfo(156L, errCode, "ptz occur error,please stop or continue!");
            ptzListener.onPTZError(err);
        }
    }

    @Override
    public boolean contineAtLastErrorStep() {
        // Resuming is possible only while a worker is alive and a step was parked by a retry
        // limit. A copy of the pending message is sent, so a later call may resume it again.
        if (pendingMessage == null || ptzHandler == null || taskWorker == null || taskWorker.stopped) {
            return false;
        }
        if (taskWorker != null) {
            taskWorker.trace.append("==>contineWork");
        }
        // pendingMessage itself is kept, so it may be sent again.
        ptzHandler.sendMessage(Message.obtain(pendingMessage));
        return true;
    }

    /**
     * Read when step 1 starts the union, so it must be set before that step runs to take effect.
     */
    public void setPanoProvider(PlayerSystem panoProvider) {
        this.panoProvider = panoProvider;


    }

    /**
     * Drops queued steps, cancels the fetch timer and sets stopped so the wait in step 6 and the
     * retry paths exit, then quits the looper and joins its thread so no step runs after this
     * returns. taskWorker and ptzHandler are set together in startPTZ and cleared together here.
     */
    private void releaseWorker() {
        if (ptzHandler != null) {
            ptzHandler.removeCallbacksAndMessages(null);

            taskWorker.imgTimer.cancel();
            taskWorker.stopped = true;

            ptzHandler.getLooper().quit();
            try {
                ptzHandler.getLooper().getThread().join();
            } catch (Exception e) {
                e.printStackTrace();
            }
            taskWorker = null;
            ptzHandler = null;
        }
    }


    @Override
    public void onPTZNoNextPoint() {

    }

    /**
     * Forwarded to the listener when native code reports that all sub pictures have been input.
     */
    @Override
    public void onPTZPicInputOver() {
        if (ptzListener != null) {
            Logger.log("Union", "onPictureFetchOver ");
            ptzListener.onPictureFetchOver();
        }
        logger.log("@ptz-----onPTZPicInputOver");
    }

    /**
     * Reported only when a listener exists and a picture path is set; with saving enabled the
     * finished panorama is also copied as PTZ.jpg into the sub-picture folder.
     */
    @Override
    public void onPTZPicUnionOver() {
        Logger.d("AAAAA", "===onPTZPicUnionOver===");
        if (ptzListener != null && !TextUtils.isEmpty(picturePath)) {
            Logger.log("Union", "onPTZPicUnionOver " + picturePath);
            ptzListener.onUnionOver(picturePath);
            if (saveSubPics) {
                FileUtil.copyFile(picturePath, subPicSavePath + File.separator + "PTZ.jpg");
            }
        }
        logger.log("@ptz-----onPTZPicUnionOver");
    }

    /**
     * Enables saving of sub pictures into this folder; stopPTZ turns it off again, and startPTZ
     * prepares the folder only when it is enabled beforehand.
     */
    @Override
    public void setPtzSubPicSavePath(String subPicSavePath) {
        subPicPathSet = true;
        saveSubPics = true;

        this.subPicSavePath = subPicSavePath;
    }

    /**
     * Checks run in order and each failure returns false: feature, permission, free space and
     * path, running job, camera id and parent folder. Most failures are reported to the listener,
     * the space or path failure is only cached with NativeErrorCache, and cameraid <= 0 is refused
     * silently. On success the job state is reset, a worker and its handler are created and step 7
     * is posted with maxPanoCount in arg1.
     */
    @Override
    public boolean startPTZ(int cameraid, String path, XmPtzMode xmPtzMode, boolean localMode, int maxPanoCount) {
        // Reset so step 1 waits until the new preview's security listener reports event type 0.
        securityOk = true;
        if (!system.xmCheckFeature(XmFeatureAction.Feature_360union, cameraid)) {
            if (ptzListener != null)
                ptzListener.onPTZError(new XmErrInfo(156L, 40003L, "device not this feature"));
            return false;
        }
        if (!system.xmCheckPermisson(XmPermissonAction.Ctrl_360Union, cameraid)) {
            if (ptzListener != null)
                ptzListener.onPTZError(new XmErrInfo(156L, 40002L, "permisson denied"));
            return false;
        }
        if (!FileUtil.hasEnoughSpace(path, 10) || !FileUtil.isValidPath(path, true)) {
            NativeErrorCache.native_cacheErrData(0, 600010, "have no enough memory in your phone or error path!!");
            return false;
        }
        if (this.isPTZPlaying()) {

            if (ptzListener != null)
                ptzListener.onPTZError(new XmErrInfo(156L, 500009L, "ptz already running"));
            return false;
        }
        if (cameraid <= 0)
            return false;
        // Only the parent folder of the picture path is created; the file itself is left to native
        // code.
        final File file = new File(path);
        if (!file.exists()) {
            final File folder = file.getParentFile();
            if (!folder.exists()) {
                if (!folder.mkdirs()) {
                    logger.log("startPTZ mkdirs err:" + folder.getAbsolutePath());
                    if (ptzListener != null)
                        ptzListener.onPTZError(new XmErrInfo(156L, 500007L, "please give a useful path!!"));
                    return false;
                }
            }
        }

        // Cleared so security errors fall back to the current account's username for this job.
        ownerAccount = "";

        this.cameraId = cameraid;
        picturePath = path;

        this.ptzMode = xmPtzMode;
        this.localMode = localMode;
        unionStarted = false;
        ignoreCaptureError = false;
        // Native union status callbacks reach onPTZPicInputOver and onPTZPicUnionOver on this
        // controller.
        native_setPTZStatusListener(this);
        taskWorker = new PtzTaskWorker(this.cameraId);
        ptzHandler = SafeHandler.create(this, taskWorker);
        ptzPlaying = true;

        native_setLocalConn(false);
        localConnected = false;

        Message msg = Message.obtain();
        msg.what = 7;
        msg.arg1 = maxPanoCount;
        ptzHandler.sendMessage(msg);
        logger.log("@startPTZ suc cameraid:" + this.cameraId + " path " + picturePath);
        if (saveSubPics) FileUtil.prepareDir(subPicSavePath);

        return true;
    }


    /**
     * The preview is stopped before the check for a running stop task, so it is released even when
     * this call then fails with 500001. The rest of the teardown runs in the background; true
     * means it was scheduled, and listener.onSuc runs when it ends.
     */
    @Override
    public boolean stopPTZ(OnXmSimpleListener listener) {
        native_ipc_unlock_switch_day_night(cameraId);
        // A capture still awaiting its callback must not restart the chain with step 9 once the
        // job is stopping.
        if (captureDone == false) {
            ignoreCaptureError = true;
        }
        if (realplayCtrl != null) {
            realplayCtrl.xmRemoveSecurityListener(securityListener);
            realplayCtrl.xmStop(realplayHandle);
            realplayCtrl = null;
        }

        if (stopTask != null && !stopTask.isDone()) {
            if (listener != null) {
                listener.onErr(new XmErrInfo(156L, 500001L, "task already running"));
            }
            return false;
        }
        if (subPicPathSet) {
            subPicPathSet = false;
            saveSubPics = false;

        }
        // releaseWorker runs first so no step can run while the native listeners are detached and
        // the union is stopped; ptzPlaying becomes false only after all of this.
        stopTask = BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ThreadUtil.setThreadName("stopPTZ thread");
                logger.log("@stopPTZ exec");
                releaseWorker();
                logger.log("@stopPTZ cleanExec over");
                cleanDecode();
                logger.log("@stopPTZ cleanDecode over");
                native_setPTZStatusListener(null);
                native_ipc_setCaptureListener(null);
                synchronized (stateLock) {
                    if (unionStarted) {
                        native_stopUnion();
                        unionStarted = false;
                    }
                }
                native_set_security("", "", false);
                ptzPlaying = false;

                logger.log("@stopPTZ suc cameraid:" + cameraId + " path " + picturePath);
                cameraId = -1;
                picturePath = "";
                if (listener != null) {
                    listener.onSuc();
                }

            }
        });
        return true;
    }

    private void cleanDecode() {
    }

    @Override
    public boolean isPTZPlaying() {
        return ptzPlaying;
    }

    @Override
    public void registerOnPTZProcessListener(OnPTZProcessListener listener) {
        this.ptzListener = listener;
    }

    @Override
    public void unregisterOnPTZProcessListener(OnPTZProcessListener listener) {
        if (ptzListener == listener) {
            this.ptzListener = null;
        }
    }

    /**
     * Returns true only when the file exists, native playback accepts it and a GlViewControl
     * renderer loads it; any other player type gets false even after native success.
     */
    @Override
    public boolean playUnionPicture(DecoderControl player, String ptzPath) {

        if (!new File(ptzPath).exists()) {
            return false;
        }
        boolean ret = native_playUnionPicture(ptzPath);
        boolean shown = false;

        if (ret) {
            if (player instanceof GlViewControl) {
                GlRenderer render = ((GlViewControl) player).getRender();
                if (render != null) {
                    shown = render.loadUnionPicture(ptzPath);
                }
            }
        }
        if (shown)
            logger.log("playUnionPicture  ptzPath:" + ptzPath);
        return shown;
    }

    /**
     * Lets step 6, on its next 500 ms pass, retry the secured picture with the new password.
     */
    @Override
    public boolean setSecurityPsw(String securityPsw) {
        if (taskWorker != null) {
            taskWorker.securityHandled = true;
        }
        return super.setSecurityPsw(securityPsw);
    }

    /**
     * Lets step 6 retry the secured picture after the owner account changes, as setSecurityPsw
     * does for a password.
     */
    @Override
    public boolean setOwnerAccount(int handle, String accountString) {
        if (taskWorker != null) {
            taskWorker.securityHandled = true;
        }
        return super.setOwnerAccount(handle, accountString);
    }

    /**
     * Applies to the live preview only; false when no preview is active.
     */
    @Override
    public boolean setRealPlayOwnerAccount(int handle, String accountString) {
        if (realplayCtrl != null) {
            return realplayCtrl.setOwnerAccount(handle, accountString);
        }
        return false;
    }

    @Override
    public boolean setRealPlaySecurityPsw(String securityPsw) {
        if (realplayCtrl != null) {
            return realplayCtrl.setSecurityPsw(securityPsw);
        }
        return false;
    }

    /**
     * Event type 0 clears securityOk and lets step 1 go on without a report; any other type sets
     * it and is forwarded to the listener.
     */
    private OnSecurityListener securityListener = new OnSecurityListener() {
        @Override
        public void onSecurityNotify(XmSecurityEvent aXmSecurityEvent) {
            Log.d("xmptzplaycontroller", "isSecurity myOnSecurityPTZRealLis: " + aXmSecurityEvent.getmEventType());
            securityOk = aXmSecurityEvent.getmEventType() != 0;
            if(ptzListener!=null&&securityOk){
                ptzListener.onSecurityEventCb(aXmSecurityEvent);
            }
        }
    };

    /**
     * Non-default passwords are stored per camera in SecurityPswStore, which step 1 applies again
     * on the next start and security event type 4 clears; the password is masked in the logs.
     */
    @Override
    protected boolean authenticate(String passwd, String iConnectAuthKey, boolean isDefType) {
        Logger.log("SetSecurity", "=ptzctrl===setSecurity " + "***" + " " + isDefType);
        if (!isDefType) {
            SecurityPswStore.setCustomPsw(cameraId, passwd);
        }
        logger.logFormat("@setSecurity ptz securitypsw:{} isdefault:{}", "***", isDefType);
        return native_set_security(passwd, iConnectAuthKey, isDefType);
    }

    /**
     * Clears both the default and the custom native credentials; the password stored in
     * SecurityPswStore is left as it is.
     */
    @Override
    public void clearSecurityPsw() {
        native_set_security("", "", true);
        native_set_security("", "", false);
    }

    /**
     * False between realCapture and its callback, and also before any capture, since the field
     * starts false.
     */
    @Override
    public boolean isCaptureTaskCompleted() {
        Log.d("xmptzplaycontroller", "pingjie zhongduantuichu isCaptureTaskCompleted: " + captureDone);
        return captureDone;
    }


    //================================native方法=====================================//

    private native int native_inputSubPictureArgb(int[] argb, int width, int height, byte[] jpgTailInfo);

    /**
     * Called by step 2 with calibrateType 1.
     */
    private native boolean native_ipc_calibrate(int cameraId, int calibrateType);

    /**
     * A true result means a download was started; step 6 then arms imgTimer and waits for one of
     * the download callbacks.
     */
    private native boolean native_ipc_getLastPicture(int cameraId);

    private native boolean native_ipc_gotopoint(int cameraId, Xm3DPoint point);

    private native boolean native_ipc_lock_switch_day_night(int cameraId);

    /**
     * The worker passed here receives the download callbacks; stopPTZ sets it back to null.
     */
    private native boolean native_ipc_setCaptureListener(XmSysDataDef.OnXmPTZImageDownloadListener listener);

    private native boolean native_ipc_unlock_switch_day_night(int cameraId);

    private native boolean native_playUnionPicture(String path);

    private native void native_setLocalConn(boolean localConn);

    private native boolean native_setPTZStatusListener(XmSysDataDef.OnXmPTZUnionStateListener listener);

    private native boolean native_set_security(String passwd, String iConnectKey, boolean isDefType);

    /**
     * Called from step 1 with the camera id as handle and ptzMode.value as videoMode.
     */
    private native boolean native_startUnion(int handle, String path, XmPanoEx[] list, int videoMode, boolean local);

    private native boolean native_stopUnion();

    /**
     * Callers read the result in two ways: onPTZImageSecurityErr treats 0 as still pending and a
     * negative value as failure, and step 6 treats a positive value as a new security event code.
     */
    private native int native_trans_lastSecuritiedPic();
}
