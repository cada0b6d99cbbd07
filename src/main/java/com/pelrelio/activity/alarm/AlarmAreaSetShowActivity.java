/*
 * Lets the user draw a motion-detection region over a camera image and save it to the device as
 * motion parameters. onCreate shows a cached snapshot if one exists, otherwise it starts live
 * video, and once a live stream reports detail it saves a snapshot, stops the video and shows that
 * still instead. The draggable rectangle is mapped between screen pixels and the GL view's image
 * size. The region is kept in regionValues and written into the motion params when the done button
 * is pressed. A security listener prompts for the device password while live video is starting.
 */
package com.pelrelio.activity.alarm;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.base.callback.ErrorCallback;
import com.pelrelio.db.DaoProvider;
import com.pelrelio.db.dao.idao.IDeviceDao;
import com.pelrelio.db.model.DbXmDevice;
import com.pelrelio.myutil.NetTypeHelper;
import com.pelrelio.myutil.log.AppLog;
import com.pelrelio.myutil.storage.StoragePathUtil;
import com.pelrelio.widget.dialog.BackKeyDialog;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.pelrelio.widget.dragView.dragScaleView;
import com.pelrelio.widget.img.AreaSetButton;
import com.pelrelio.widget.img.AreaSetView;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmFwParams;
import com.nordaren.core.model.XmMotionParam;
import com.nordaren.core.model.XmNetTypeInfo;
import com.nordaren.core.model.XmSecurityEvent;
import com.nordaren.core.sysInterface.INordaRenCtrl;
import com.nordaren.core.sysInterface.IXmFilePlayCtrl;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.IXmRealplayCameraCtrl;
import com.nordaren.core.sysInterface.OnGetDetailStreamListener;
import com.nordaren.core.sysInterface.OnSecurityListener;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.core.sysInterface.OnXmStartResultListener;
import com.nordaren.core.view.decoderView.DecoderControl;
import com.nordaren.core.view.decoderView.OnGlRegionChangeListener;
import com.nordaren.core.view.decoderView.XmGlView;
import com.nordaren.utils.AppConfig;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.handler.WeakHandler;
import com.nordaren.utils.log.Logger;

import java.io.File;

/**
 * Registered as its own error handler in onCreate and as the realplay controller's detail-stream
 * listener; both registrations are undone in onDestroy only for the stream listener.
 */
public class AlarmAreaSetShowActivity extends BaseActivity implements ErrorCallback, OnGetDetailStreamListener {
    private RelativeLayout remindView;
    private AreaSetView areaSetView;
    private dragScaleView dragView;
    private FrameLayout playContainer;
    private AreaSetButton doneButton;
    private DecoderControl glView;
    /**
     * xmdevice
     */
    private XmDevice device;
    private XmMotionParam motionParam;
    private int cameraId;

    private int glWidth;
    private int glHeight;
    private int screenWidth;
    private int screenHeight;
    /**
     * Region in GL image coordinates as left, top, right, bottom, then the GL width and height,
     * which is the six-int layout saveMotionParams writes into the motion params.
     */
    private float[] regionValues = new float[6];
    private int[] panoranicValues = new int[2];
    private boolean remindFlag = false;
    private boolean remindClicked = false;

    private DbXmDevice dbDevice;

    private IXmFilePlayCtrl filePlayCtrl;

    /**
     * Id returned by playAlarmJpg for the still image; stays -1 until an image plays successfully.
     */
    private int jpgPlayId = -1;
    private IXmRealplayCameraCtrl realplayCtrl;
    /**
     * Handle from onStartSuc, needed by xmStop to end the live stream.
     */
    private int playHandle;

    private IDeviceDao deviceDao;
    private IXmInfoManager infoManager;

    /**
     * Forwards device password prompts raised by the realplay controller to the dialog below.
     */
    private OnSecurityListener securityListener = new OnSecurityListener() {
        @Override
        public void onSecurityNotify(XmSecurityEvent xmSecurityEvent) {
            showSecurityDialog(realplayCtrl, xmSecurityEvent);
        }
    };

    @Override
    public void onGetStream() {

    }

    @Override
    public boolean handleError(int errId, int errCode) {
        return false;
    }

    private ConfirmDialog securityDialog = null;
    private boolean pendingFlag = false;

    /**
     * The shown check is repeated inside the posted runnable because several notifications can
     * pass the first check before any of them has shown the dialog. The dialog is built once and
     * reused, so its confirm button always sends the password to the controller captured on first
     * creation. Cancel leaves the page. Each event type chooses its own message, and type 0
     * dismisses the dialog without showing it again.
     */
    private void showSecurityDialog(final INordaRenCtrl ctrl, final XmSecurityEvent event) {
        if (securityDialog != null && securityDialog.isShowing()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (securityDialog != null && securityDialog.isShowing()) {
                    return;
                }
                if (securityDialog == null) {
                    securityDialog = new ConfirmDialog(getDialogContext());
                    securityDialog.setPositiveButton(R.string.confirm, new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            String psw = securityDialog.getInputText();
                            ctrl.setSecurityPsw(psw);
                        }
                    });
                    securityDialog.setCancelable(false);
                    securityDialog.setNegativeButton(R.string.cancel, new DialogCancelListener() {
                        @Override
                        public void onCancel() {
                            onBackPressed();
                        }
                    });
                }
                // Clears any password left over from an earlier prompt before the dialog is shown
                // again.
                securityDialog.setInputText("");
                if (event.getmEventType() == 2) {
                    securityDialog.showMessage(true, R.string.play_file_default_psw_err);
                } else if (event.getmEventType() == 3) {
                    securityDialog.showMessage(true, R.string.device_encryption_enter_psw);
                } else if (event.getmEventType() == 4) {
                    securityDialog.showMessage(true, R.string.incorrect_password);
                } else if (event.getmEventType() == 0) {
                    securityDialog.dismiss();
                    return;
                }
                securityDialog.show();
            }
        });
    }

    /**
     * Returns true only when a saved snapshot userDir/cameraId.jpg exists for the current account;
     * without an account it returns false, and onCreate then falls back to live video.
     */
    private boolean registerAlarmReceiver() {
        XmAccount account = xmSystem.xmGetCurAccount();
        if (account == null) return false;
        String dir = StoragePathUtil.getUserDir(account.getmUserId()) + File.separator + cameraId + ".jpg";
        if (new File(dir).exists()) {     // 存在缩略图,则显示
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Stops the still image using the stored id, which is -1 if no image was ever played.
        super.onBackPressed();
        filePlayCtrl.stopJpg(jpgPlayId);

    }

    /**
     * Builds the page and must run before any playback, because it creates the glView that
     * playAlarmJpg and xmStart draw into. Clicks on the bound ids arrive in onPageAction.
     */
    private void cancelLoading() {
        bindClickById(R.id.back);
        bindClickById(R.id.area_set_next);
        bindClickById(R.id.btn_area_set_done);

        doneButton = (AreaSetButton) findViewById(R.id.btn_area_set_done);
        areaSetView = (AreaSetView) findViewById(R.id.area_set_outview);
        remindView = (RelativeLayout) findViewById(R.id.remind);

        // Tapping the reminder has the same effect as the area_set_next button: the reminder is
        // hidden and the area editor is shown.
        remindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaSetView.setVisibility(View.VISIBLE);
                remindView.setVisibility(View.GONE);
                if (!remindFlag) {

                }
                remindClicked = true;
            }
        });

        playContainer = (FrameLayout) findViewById(R.id.play_container);
        // The GL view is created in code rather than from the layout; its region listener supplies
        // the image size that both coordinate mappings depend on.
        glView = new XmGlView(this, null);
        glView.setOnGlRegionChangeListener(glRegionListener);
        playContainer.addView((View) glView);
        if (motionParam != null) {
            AppLog.log("getRegin{}", (motionParam.getRegion()[0] + "--" + motionParam.getRegion()[1] + "--" + motionParam.getRegion()[2] + "--" + motionParam.getRegion()[3]));
            AppLog.log("getPanoranic{}", (motionParam.getPanoranic()[0] + "--" + motionParam.getPanoranic()[1] + "--" + motionParam.getPanoranic()[2] + "--" + motionParam.getPanoranic()[3]));
        }
        dragView = (dragScaleView) findViewById(R.id.dragView);
        // Converts the dragged rectangle from screen pixels into GL image coordinates, e.g. screen
        // width 1080, GL width 640, left 540 gives 540/1080*640 = 320.
        dragView.setLocationListener(new dragScaleView.LocationListener() {
            @Override
            public void onLocationChanged(int left, int top, int right, int bottom) {
                // Until onGlRegionSize has reported a size, any conversion would give a zero
                // region, so drags before then are ignored.
                if (glHeight == 0 || glWidth == 0) return;
                regionValues[0] = ((float) left / (float) screenWidth) * glWidth;
                regionValues[1] = ((float) top / (float) screenHeight) * glHeight;
                regionValues[2] = ((float) right / (float) screenWidth) * glWidth;
                regionValues[3] = ((float) bottom / (float) screenHeight) * glHeight;
                regionValues[4] = glWidth;
                regionValues[5] = glHeight;
            }
        });
    }

    /**
     * 报警区域 对话框
     */
    private boolean cancelled = false;
    private CancelCallback cancelCallback = new CancelCallback();

    /**
     * Pressing back on the loading dialog sets the flag that onStartErr reads to stop retrying and
     * leave the page.
     */
    private class CancelCallback implements BackKeyDialog.BackKeyListener {
        @Override
        public void onBackKey(BackKeyDialog dialog) {
            cancelled = true;
        }
    }

    private void requestMotionParams() {
        infoManager.xmGetMotionParams(new OnXmListener<XmMotionParam>() {
            @Override
            public void onSuc(XmMotionParam res) {
                handleMotionParam(res);
            }

            @Override
            public void onErr(XmErrInfo err) {
                handleError(err.errId, err.errCode);
            }

        });

    }

    /**
     * Stores params fetched from the device and pushes them straight back; on this path the
     * dragged region is not written into them first.
     */
    private void handleMotionParam(final XmMotionParam mp) {
        motionParam = mp;
        pushMotionParams();
    }

    /**
     * Runs only while live video plays. It asks the controller to write a snapshot into the user
     * directory, then switches the GL view from live video to that still.
     */
    private void saveThumbnail() {
        if (!realplayCtrl.isPlaying()) return;
        XmAccount account = xmSystem.xmGetCurAccount();
        if (account == null) return;
        final String dir = StoragePathUtil.getUserDir(account.getmUserId());

        realplayCtrl.xmThumbnail(dir, cameraId + "_thumbail.jpg", cameraId + ".jpg", new OnXmListener<String>() {

            @Override
            public void onSuc(String res) {
                handleThumbnail(res);
            }

            @Override
            public void onErr(XmErrInfo err) {
            }

            // The image file is named by cameraId, and filePath is only what gets stored in the
            // database. If the file exists, live video stops and the file plays as a still. A
            // failed play (id 0 or less) leaves the page. The device row is refreshed only when
            // one was loaded in onCreate; it is re-queried and created if missing.
            public void handleThumbnail(final String filePath) {
                String filename = dir + File.separator + cameraId + ".jpg";
                if (!new File(filename).exists()) return;

                if (realplayCtrl.isPlaying()) {
                    realplayCtrl.xmStop(playHandle);
                }
                int playId = filePlayCtrl.playAlarmJpg(cameraId, glView, filename);
                Logger.log("Thumbnail", "---playJpg bres--- " + jpgPlayId);
                if (playId <= 0) {
                    AppLog.log("------Alarm area play thumbnail err--- " + cameraId);
                    onBackPressed();
                } else {
                    jpgPlayId = playId;
                    if (dbDevice != null) {
                        XmAccount account = xmSystem.xmGetCurAccount();
                        if (account != null) {
                            dbDevice = deviceDao.queryByKey(account.getmUserId(), cameraId);
                            if (dbDevice == null) {
                                dbDevice = new DbXmDevice(account.getmUserId(), cameraId, "", 1);
                                dbDevice.setScreenBand(true);
                            }
                            dbDevice.setTinyImgFilePath(filePath);
                            deviceDao.insertOrUpdate(dbDevice);
                        }
                    }
                }
            }
        });
    }

    private boolean detailStreamRequested = false;

    /**
     * The first report with ret other than 1 triggers one snapshot; the flag keeps later reports
     * from saving again.
     */
    @Override
    public void onGetDetailStream(int cameraId, int ret, int alarm) {
        if (ret != 1 && detailStreamRequested == false) {
            detailStreamRequested = true;
            saveThumbnail();

        }
    }


    /**
     * Without a known device it shows a toast and stays on the page without video. Otherwise it
     * clears the cancel flag and shows the loading dialog that startCamera later hides.
     */
    private void startLiveCamera() {
        AppLog.log("alarmarea set show playJpg fail start camera");
        if (device == null) {
            ToastUtil.show(this, "设备不存在！");
            return;
        }

        cancelled = false;
        registerLoadingDialog(cancelCallback);
        realStartCamera();
    }

    /**
     * Resolves the network type in two asynchronous steps before starting. First it reads the
     * local network type, then it reads the firmware params and maps their value1 to an IP-based
     * type. The two types are merged and passed to startCamera. If either step fails, startCamera
     * runs with type 0, and every path posts the start through activityHandler.
     */
    private void realStartCamera() {
        Logger.log("XmStartLife", "---realStartCamera-----");

        // When the start helper refuses, the loading dialog is removed and the page closes, so no
        // retry loop continues.
        if (!startHelper.canStart()) {
            unregisterLoadingDialog(cancelCallback);
            onBackPressed();
            return;
        }

        xmSystem.xmGetLocalNetType(new OnXmListener<XmNetTypeInfo>() {
            @Override
            public void onSuc(final XmNetTypeInfo info) {
                handleNetType(info);
            }

            @Override
            public void onErr(XmErrInfo err) {
                activityHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startCamera(0);
                    }
                });
            }

            public void handleNetType(final XmNetTypeInfo info) {
                final int netType = info.getNet_type();

                IXmInfoManager manager = xmSystem.xmGetInfoManager(cameraId);
                manager.xmGetFwParams(new OnXmListener<XmFwParams>() {
                    @Override
                    public void onSuc(XmFwParams info) {
                        handleFwParams(info);
                    }

                    @Override
                    public void onErr(XmErrInfo err) {
                        activityHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                startCamera(0);
                            }
                        });
                    }

                    public void handleFwParams(XmFwParams param) {
                        String val = param.getValue1();
                        val = NetTypeHelper.toIpString(val);
                        int tmpType = xmSystem.getNetTypeByIp(val);
                        final int finalType = NetTypeHelper.mergeNetType(netType, tmpType);

                        activityHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                startCamera(finalType);
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Adds no message handling of its own and is used only to post runnables.
     */
    private class ActivityHandler extends WeakHandler<AlarmAreaSetShowActivity>{

        public ActivityHandler(AlarmAreaSetShowActivity reference) {
            super(reference);
        }

        @Override
        public void onMessage(AlarmAreaSetShowActivity reference, Message msg) {
            super.onMessage(reference, msg);
        }
    }
    private ActivityHandler activityHandler = new ActivityHandler(this);

    /**
     * startTime marks when this attempt began, so a failure can be retried no sooner than one
     * second after it. For example, a failure after 300 ms is retried 700 ms later, and one after
     * 1500 ms is retried at once on the worker thread.
     */
    private void startCamera(int netType) {
        long startTime = System.currentTimeMillis();
        int sceneId = Integer.valueOf("141");
        realplayCtrl.xmStart(glView, cameraId, netType, sceneId, new OnXmStartResultListener() {

            @Override
            public void onStartSuc(boolean haveAudio, int videoQuality, int handle) {
                AppLog.log("alarmarea set show start camera success");
                // This handle is what stopRealPlay and saveThumbnail pass to xmStop.
                playHandle = handle;
                unregisterLoadingDialog(cancelCallback);

                // Audio is turned off because the page only needs the picture.
                if (haveAudio) {
                    realplayCtrl.closePlayAudio();
                }
            }

            @Override
            public void onStartErr(XmErrInfo err) {
                AppLog.log("alarmarea set show start camera err");
                // A back press on the loading dialog ends the retries here, since every other
                // error path posts another attempt.
                if (cancelled) {
                    unregisterLoadingDialog(cancelCallback);
                    onBackPressed();
                    return;
                }

                // This error code closes the page with a not-online toast instead of retrying.
                if (err.errCode == 12005L) {
                    ToastUtil.show(getDialogContext(), R.string.camera_is_not_online);
                    unregisterLoadingDialog(cancelCallback);
                    onBackPressed();
                } else {
                    final Runnable retryRunnable = new Runnable() {
                        @Override
                        public void run() {
                            realStartCamera();
                        }
                    };
                    long endTime = System.currentTimeMillis();
                    if ((endTime - startTime) < 1000) {
                        workerHandler.postDelayed(retryRunnable, 1000 - (endTime - startTime));
                    } else {
                        workerHandler.post(retryRunnable);
                    }
                }
            }
        });
    }

    /**
     * Receives the GL image size and places the stored motion region on screen.
     */
    private class GlRegionListener implements OnGlRegionChangeListener {
        @Override
        public void onGlRegionSize(int width, int height) {
            glWidth = width;
            glHeight = height;
            // The placement waits for both the loaded params and the drag view, and it runs
            // through handler because it touches views.
            if (motionParam != null && dragView != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This maps the opposite way from the drag listener. With a GL size of
                        // 640x360, a screen of 1080x1920 and region 0,0,640,360, the result is
                        // 0,0,1080,1920. That rectangle starts at the origin with right of at
                        // least screenWidth and bottom of at most screenHeight, so it is inset by
                        // 10 on every side to 10,10,1070,1910.
                        int left = (int) (((float) motionParam.getRegion()[0] / (float) glWidth) * screenWidth);
                        int top = (int) (((float) motionParam.getRegion()[1] / (float) glHeight) * screenHeight);
                        int right = (int) (((float) motionParam.getRegion()[2] / (float) glWidth) * screenWidth);
                        int bottom = (int) (((float) motionParam.getRegion()[3] / (float) glHeight) * screenHeight);
                        if (left == 0 && top == 0) {
                            if (right >= screenWidth && bottom <= screenHeight) {
                                left += 10;
                                top += 10;
                                right -= 10;
                                bottom -= 10;
                            }
                        }

                        dragView.setRect(left, top, right, bottom);
                        // The done button is made visible here, after the rectangle has been
                        // placed.
                        doneButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        @Override
        public void onGlOriginRegion() {

        }

        @Override
        public void onGlRegionChange(int width, int height, int screenM, int[] regionWidth, int[] regionHeight, float[] start, float[] end) {

        }
    }

    /**
     * Stops live video only if it is playing; it is safe to call when playback never started.
     */
    private void stopRealPlay() {
        if (realplayCtrl == null) {
            return;
        }
        if (realplayCtrl.isPlaying()) {
            realplayCtrl.xmStop(playHandle);
        }
    }

    private GlRegionListener glRegionListener = new GlRegionListener();
    @Override
    protected void onPageAction(int viewId) {
        // Back goes through onBackPressed first so the still image is stopped before finishing.
        if (viewId == R.id.back) {
            onBackPressed();
            finish();
            animateOut();
        } else if (viewId == R.id.btn_area_set_done) {
            saveMotionParams();
        } else if (viewId == R.id.area_set_next) {
            areaSetView.setVisibility(View.VISIBLE);
            remindView.setVisibility(View.GONE);
            remindClicked = true;
        }
    }

    /**
     * Truncates the float region to ints. If the rectangle was never dragged, all six values are
     * still zero. When params were loaded, it keeps the first two panoranic values, zeroes the
     * last two and pushes the params. With no params loaded, it fetches them from the device
     * instead.
     */
    private void saveMotionParams() {
        int[] reg = new int[6];
        for (int i = 0; i < regionValues.length; i++) {
            reg[i] = (int) regionValues[i];
        }
        if (motionParam != null) {
            motionParam.setRegion(reg);
            motionParam.setPanoranic(motionParam.getPanoranic()[0], motionParam.getPanoranic()[1], 0, 0);
            pushMotionParams();
        } else {
            requestMotionParams();
        }

    }

    /**
     * Sends the whole motionParam object to the device. On success it logs the six region values,
     * shows a toast, sets result 100001 and finishes the page.
     */
    private void pushMotionParams() {
        infoManager.xmSetMotionParams(new OnXmSimpleListener() {
            @Override
            public void onSuc() {
                AppLog.log("XmMotionParam regin setFinish{}", "XmMotionParam regin" + motionParam.getRegion()[0] + "--" + motionParam.getRegion()[1] + "--" + motionParam.getRegion()[2] + "--" + motionParam.getRegion()[3] + "--" + motionParam.getRegion()[4] + "--" + motionParam.getRegion()[5]);
                AppLog.log("XmMotionParam panoranic setFinish{}", "XmMotionParam" + motionParam.getPanoranic()[0] + "--" + motionParam.getPanoranic()[1] + "--" + motionParam.getPanoranic()[2] + "--" + motionParam.getPanoranic()[3]);
                activityHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(getDialogContext(), R.string.reconnect_camera_suc);
                        setResult(100001);
                        AlarmAreaSetShowActivity.this.finish();
                    }
                });
            }

            @Override
            public void onErr(XmErrInfo err) {
                // handleError in this class always returns false, so every failure shows the
                // operate_err toast.
                if (handleError(err.errId, err.errCode) == false) {
                    ToastUtil.show(AlarmAreaSetShowActivity.this, R.string.operate_err);
                }
            }
        }, motionParam);
    }

    private AppConfig startHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alarm_area_set_show);

        // Leaves at once without an account, because the user directory and the device row are
        // both keyed by the user id.
        if (xmSystem.xmGetCurAccount() == null) {
            finish();
            return;
        }
        // The worker thread must exist before a failed start can post its retry to workerHandler.
        startWorkerThread();
        setFullScreen(false);
        startHelper = new AppConfig(this);
        realplayCtrl = xmSystem.xmGetRealplayController();
        // These registrations are made before any playback starts, so detail reports and password
        // prompts from the first start are not missed.
        realplayCtrl.setOnGetDetailStreamListener(this);
        realplayCtrl.xmAddSecurityListener(securityListener);
        cameraId = getIntent().getIntExtra("device_camera_id", 0);
        deviceDao = DaoProvider.getDeviceDao(this);
        XmAccount account = xmSystem.xmGetCurAccount();
        if (account == null) {
            finish();
            return;
        }
        dbDevice = deviceDao.queryByKey(account.getmUserId(), cameraId);

        // Motion params may come from the intent; when they are absent, saving fetches them from
        // the device first.
        motionParam = (XmMotionParam) this.getIntent().getSerializableExtra("param");

        infoManager = xmSystem.xmGetInfoManager(cameraId);

        filePlayCtrl = xmSystem.xmGetFilePlayController();
        filePlayCtrl.setCurCameraId(cameraId);
        device = xmSystem.xmFindDevice(cameraId);
        WindowManager wm = this.getWindowManager();
        // Screen size is the reference for both coordinate mappings between the drag view and the
        // GL image.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        cancelLoading();
        // A saved snapshot is shown as a still when it plays; otherwise live video starts, and if
        // no still could play, the page stays on live video.
        boolean playJpg = registerAlarmReceiver();
        if (playJpg) {
            if (filePlayCtrl != null) {
                String dir = StoragePathUtil.getUserDir(xmSystem.xmGetCurAccount().getmUserId());
                int playId = filePlayCtrl.playAlarmJpg(cameraId, glView, dir + File.separator + cameraId + ".jpg");

                AppLog.log("alarmarea set show playJpg{}", jpgPlayId);
                if (playId <= 0) {
                    startLiveCamera();
                } else {
                    jpgPlayId = playId;
                }
            } else {
                startLiveCamera();
            }
        } else {
            startLiveCamera();
        }
        addErrorHandler(this);
        Logger.debug("AAAAAEEEEE", "this is AlarmAreaSetShowActivity");
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The GL view is paused and resumed along with the activity.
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
        // Detaches the listeners first so callbacks stop reaching this page. Then it stops live
        // video and any still image, and finally releases the GL view and the drag view.
        if (realplayCtrl != null) {
            realplayCtrl.setOnGetDetailStreamListener(null);
            realplayCtrl.xmRemoveSecurityListener(securityListener);
        }
        stopRealPlay();
        if (filePlayCtrl != null && filePlayCtrl.isJpgPlaying()) {
            filePlayCtrl.stopJpg(jpgPlayId);
        }
        if(glView != null) {
            glView.release();
            glView.destroy();
        }

        if(dragView != null) {
            dragView.clear();
        }

    }
}
