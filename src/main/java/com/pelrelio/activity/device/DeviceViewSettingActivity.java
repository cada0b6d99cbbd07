/*
 * Lets the user choose how a camera is mounted and writes the matching install angle to the
 * device. onCreate reads the camera id and a parameter string from the intent, then
 * registerAlarmReceiver shows or hides the option rows. It decides by device type, by a firmware
 * version feature check and by feature flags, and it asks the device for its current install
 * state. Callback results go through WeakHandler, which marks the row matching the stored angle.
 * On Done, cancelLoading turns the marked row into an angle and sends it, and on success the
 * handler returns that angle as the activity result.
 */
package com.pelrelio.activity.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.base.callback.ErrorCallback;
import com.pelrelio.myview.AutoFitTextView;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmFeatureAction;
import com.nordaren.core.model.XmInstallState;
import com.nordaren.core.model.XmVersionFeature;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.log.Logger;

import java.lang.ref.WeakReference;

/**
 * Acts as the click listener for the title button and every option row, and as the ErrorCallback
 * consulted by both device error paths.
 */
public class DeviceViewSettingActivity extends BaseActivity implements View.OnClickListener, ErrorCallback {

    private Context context = this;
    private AutoFitTextView nextButton;
    /**
     * These five images form a single-choice group: the one that is VISIBLE is the current
     * selection, which the handler sets and cancelLoading reads.
     */
    private ImageView topImage, wallImage, bottomImage, straightImage, reverseImage;
    private TextView topText, bottomText, wallText;
    private RelativeLayout wallLayout, topLayout, bottomLayout, straightLayout, reverseLayout;
    /**
     * Read only by the device type 1 version check, which looks for the substring "XD".
     */
    private String devParam;
    private int cameraId;

    /**
     * Created in onCreate before the device requests are issued, because their callbacks post
     * Runnables and send messages through it.
     */
    private WeakHandler handler21;
    /**
     * Stays empty until a version callback for type 1 or 3 stores the reported version; the type 3
     * branch of the handler treats empty as "not yet known".
     */
    private String firmwareVersion = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_view_setting);
        // Without a current account the activity closes at once, and the return keeps the extras
        // and views from being set up.
        if (xmSystem.xmGetCurAccount() == null) {
            this.finish();
            return;
        }
        // Falls back to 0 when the extra is absent, so a missing id still looks up device 0.
        cameraId = getIntent().getIntExtra("device_camera_id", 0);
        devParam = getIntent().getStringExtra("device_param");
        Logger.d("DeviceViewSettingActivity" , "mDevPara:" + devParam);

        // The handler is bound to the looper of the thread that runs onCreate, so every Runnable
        // and message below runs there.
        handler21 = new WeakHandler(this);

        registerAlarmReceiver();
    }

    /**
     * Binds the views, lays out the rows for the device type, and starts the install-state request
     * whose reply preselects a row.
     */
    private void registerAlarmReceiver() {
        setTitleRes(R.string.perspective);
        nextButton = (AutoFitTextView) findViewById(R.id.btn_common_title_next);
        nextButton.setText(R.string.done);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setOnClickListener(this);

        topImage = (ImageView) findViewById(R.id.iv_top);
        wallImage = (ImageView) findViewById(R.id.iv_wall);
        bottomImage = (ImageView) findViewById(R.id.iv_bottom);
        reverseImage = (ImageView) findViewById(R.id.iv_wall_reverse);
        straightImage = (ImageView) findViewById(R.id.iv_wall_straight);
        wallLayout = (RelativeLayout) findViewById(R.id.lay_wall);
        topLayout = (RelativeLayout) findViewById(R.id.lay_top);
        bottomLayout = (RelativeLayout) findViewById(R.id.lay_bottom);
        straightLayout = (RelativeLayout) findViewById(R.id.lay_card_straight);
        reverseLayout = (RelativeLayout) findViewById(R.id.lay_card_reverse);
        topText = (TextView) findViewById(R.id.tv_top);
        bottomText = (TextView) findViewById(R.id.tv_bottom);

        wallText = (TextView) findViewById(R.id.tv_wall);

        Logger.d("DeviceViewSettingActivity" , "pelrelioSystem.xmFindDevice(cameraid).getmDevType:" +
                xmSystem.xmFindDevice(cameraId).getmDevType());

        // Type -1 offers four rows (straight, reverse, top, bottom) and hides the wall row, with
        // no version or feature checks.
        if (xmSystem.xmFindDevice(cameraId).getmDevType() == -1) {
            wallLayout.setVisibility(View.GONE);
            straightLayout.setVisibility(View.VISIBLE);
            FrameLayout seperate6 = (FrameLayout) findViewById(R.id.seperate_card_straight);
            seperate6.setVisibility(View.VISIBLE);
            reverseLayout.setVisibility(View.VISIBLE);
            FrameLayout seperate5 = (FrameLayout) findViewById(R.id.seperate_card_reverse);
            seperate5.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            TextView cardButton1 = (TextView) findViewById(R.id.tv_card_straight);
            TextView cardButton2 = (TextView) findViewById(R.id.tv_wall_reverse);
        } else {
            // Type 2 keeps the top and bottom rows but labels them as wall straight and wall
            // reverse; the angle swap for this type is in cancelLoading and the handler.
            if (xmSystem.xmFindDevice(cameraId).getmDevType() == 2) {
                topText.setText(R.string.wall_straight);
                bottomText.setText(R.string.wall_reverse);
            }

            // Type 1 hides the wall row now and waits for the firmware version before choosing
            // between a straight/reverse pair and a single straight row relabelled as wall.
            if (xmSystem.xmFindDevice(cameraId).getmDevType() == 1) {
                showLoading();
                wallLayout.setVisibility(View.GONE);
                FrameLayout seperate2 = (FrameLayout) findViewById(R.id.seperate);
                seperate2.setVisibility(View.GONE);
                // The version request runs at the same time as the install-state request below,
                // and nothing here orders their replies.
                final IXmInfoManager infoManager = xmSystem.xmGetInfoManager(cameraId);
                infoManager.xmGetCameraVersion(new OnXmListener() {
                    @Override
                    public void onSuc(Object result) {
                        onVersion((String) result);
                    }

                    @Override
                    public void onErr(XmErrInfo info) {
                        dismissLoadingDialog();
                        ToastUtil.show(DeviceViewSettingActivity.this, R.string.connect_timeout);
                        DeviceViewSettingActivity.this.finish();
                        animateOut();
                    }

                    // A helper inside the listener, not an interface method; onSuc hands it the
                    // result cast to String.
                    public void onVersion(final String version) {
                        firmwareVersion = version;
                        dismissLoadingDialog();
                        Logger.d("AAAAA",":" + xmSystem.xmFindDevice(cameraId).getmDevType() + "," + devParam + "," + version);
                        // The four-way layout is used only when the version supports the feature
                        // and devParam does not contain "XD". It shows straight and reverse and
                        // hides top, bottom and their separator, overriding the feature-flag
                        // choices made below.
                        if (infoManager.xmIsValidVersionFeature(XmVersionFeature.Version_PTZGuardAndAp, version)
                                && devParam.indexOf("XD") == -1) {
                            handler21.post(new Runnable() {
                                @Override
                                public void run() {
                                    reverseLayout.setVisibility(View.VISIBLE);
                                    ((FrameLayout) findViewById(R.id.seperate_card_reverse)).setVisibility(View.VISIBLE);
                                    straightLayout.setVisibility(View.VISIBLE);
                                    ((FrameLayout) findViewById(R.id.seperate_card_straight)).setVisibility(View.VISIBLE);
                                    bottomLayout.setVisibility(View.GONE);
                                    ((FrameLayout) findViewById(R.id.seperate)).setVisibility(View.GONE);
                                    topLayout.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            // Otherwise only the straight row is added, labelled as wall, and the
                            // top and bottom rows keep whatever the feature checks set.
                            handler21.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((TextView) findViewById(R.id.tv_card_straight)).setText(R.string.wall);
                                    straightLayout.setVisibility(View.VISIBLE);
                                    ((FrameLayout) findViewById(R.id.seperate_card_straight)).setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                });
            }

            // Type 3 always hides the wall row once the version arrives; the version check only
            // decides whether the reverse row is offered too.
            if (xmSystem.xmFindDevice(cameraId).getmDevType() == 3){
                showLoading();
                final IXmInfoManager infoManager = xmSystem.xmGetInfoManager(cameraId);
                infoManager.xmGetCameraVersion(new OnXmListener() {
                    @Override
                    public void onSuc(Object result) {
                        onVersion((String) result);
                    }

                    @Override
                    public void onErr(XmErrInfo info) {
                        dismissLoadingDialog();
                        ToastUtil.show(DeviceViewSettingActivity.this, R.string.connect_timeout);
                        DeviceViewSettingActivity.this.finish();
                        animateOut();
                    }

                    public void onVersion(String paramVersion) {
                        dismissLoadingDialog();
                        firmwareVersion = paramVersion;
                        // Unlike type 1, no devParam test is made here.
                        if (infoManager.xmIsValidVersionFeature(XmVersionFeature.Version_PTZGuardAndAp, paramVersion)) {
                            handler21.post(new Runnable() {
                                @Override
                                public void run() {
                                    wallLayout.setVisibility(View.GONE);
                                    ((FrameLayout) findViewById(R.id.seperate)).setVisibility(View.GONE);
                                    straightLayout.setVisibility(View.VISIBLE);
                                    ((FrameLayout) findViewById(R.id.seperate_card_straight)).setVisibility(View.VISIBLE);
                                    reverseLayout.setVisibility(View.VISIBLE);
                                    ((FrameLayout) findViewById(R.id.seperate_card_reverse)).setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            // Without the feature only one row remains, the straight one labelled
                            // as wall, so the handler later marks it whatever angle the device
                            // reports.
                            handler21.post(new Runnable() {
                                @Override
                                public void run() {
                                    wallLayout.setVisibility(View.GONE);
                                    ((FrameLayout) findViewById(R.id.seperate)).setVisibility(View.GONE);
                                    ((TextView) findViewById(R.id.tv_card_straight)).setText(R.string.wall);
                                    straightLayout.setVisibility(View.VISIBLE);
                                    ((FrameLayout) findViewById(R.id.seperate_card_straight)).setVisibility(View.VISIBLE);
                                    reverseLayout.setVisibility(View.GONE);
                                    ((FrameLayout) findViewById(R.id.seperate_card_reverse)).setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                });
            }
            // These flag checks run synchronously, before any version reply, so the version
            // Runnables for types 1 and 3 can later undo them.
            if (!xmSystem.xmCheckFeature(XmFeatureAction.Feature_perspectLookup, cameraId)) {
                Logger.info("CheckFeatureSys", "perspectLookup:" + XmFeatureAction.Feature_perspectLookup);
                bottomLayout.setVisibility(View.GONE);
                FrameLayout seperate3 = (FrameLayout) findViewById(R.id.seperate);
                seperate3.setVisibility(View.GONE);

            }
            // Only the row is hidden here; no separator is touched for this row.
            if (!xmSystem.xmCheckFeature(XmFeatureAction.Feature_perspectOverlooking, cameraId)) {
                Logger.info("CheckFeatureSys", "perspectOverlooking:" + XmFeatureAction.Feature_perspectOverlooking);
                topLayout.setVisibility(View.GONE);

            }
            if (!xmSystem.xmCheckFeature(XmFeatureAction.Feature_perspectSidelook, cameraId)) {
                Logger.info("CheckFeatureSys", "Sidelook:" + XmFeatureAction.Feature_perspectSidelook);
                wallLayout.setVisibility(View.GONE);

            }
        }
        // Every row is bound even when it is hidden, so all IDs are always routed to onClick.
        bindClickById(R.id.lay_wall);
        bindClickById(R.id.lay_top);
        bindClickById(R.id.lay_bottom);
        bindClickById(R.id.btn_bar_back);
        bindClickById(R.id.lay_card_straight);
        bindClickById(R.id.lay_card_reverse);
        showLoading();
        // The reply preselects the row for the device's current angle; the loading indicator shown
        // just before is dismissed in either callback.
        xmSystem.xmGetInfoManager(cameraId).xmGetInstallState(new
                OnXmListener<XmInstallState>() {
                    @Override
                    public void onSuc(final XmInstallState obj) {
                        dismissLoadingDialog();
                        // The angle travels boxed in msg.obj, and the handler casts it back with
                        // (Integer).
                        Message msg = handler21.obtainMessage(HANDLER_WHAT_SHOW_VIEW);
                        msg.obj = obj.getmAngle();
                        handler21.sendMessage(msg);
                    }

                    @Override
                    public void onErr(XmErrInfo error) {
                        // handleError here always returns false and nothing else follows, so on
                        // failure no row is marked and Done will cancel.
                        handleError(error.errId, error.errCode);
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Each row click makes its own image visible and hides the other four, which keeps at most one
     * selection.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Done does not close the screen here; cancelLoading sends the selection, or cancels
            // when nothing is marked.
            case R.id.btn_common_title_next:
                cancelLoading();
                break;
            case R.id.lay_wall:
                wallImage.setVisibility(View.VISIBLE);
                topImage.setVisibility(View.INVISIBLE);
                bottomImage.setVisibility(View.INVISIBLE);
                straightImage.setVisibility(View.INVISIBLE);
                reverseImage.setVisibility(View.INVISIBLE);
                break;
            case R.id.lay_top:
                topImage.setVisibility(View.VISIBLE);
                wallImage.setVisibility(View.INVISIBLE);
                bottomImage.setVisibility(View.INVISIBLE);
                straightImage.setVisibility(View.INVISIBLE);
                reverseImage.setVisibility(View.INVISIBLE);
                break;
            case R.id.lay_bottom:
                wallImage.setVisibility(View.INVISIBLE);
                topImage.setVisibility(View.INVISIBLE);
                bottomImage.setVisibility(View.VISIBLE);
                straightImage.setVisibility(View.INVISIBLE);
                reverseImage.setVisibility(View.INVISIBLE);
                break;
            case R.id.lay_card_straight:
                wallImage.setVisibility(View.INVISIBLE);
                straightImage.setVisibility(View.VISIBLE);
                topImage.setVisibility(View.INVISIBLE);
                bottomImage.setVisibility(View.INVISIBLE);
                reverseImage.setVisibility(View.INVISIBLE);

                break;

            case R.id.lay_card_reverse:
                wallImage.setVisibility(View.INVISIBLE);
                reverseImage.setVisibility(View.VISIBLE);
                straightImage.setVisibility(View.INVISIBLE);
                topImage.setVisibility(View.INVISIBLE);
                bottomImage.setVisibility(View.INVISIBLE);
                break;
            // The back button closes without setting a result.
            case R.id.btn_bar_back:
                finish();
                animateOut();
                break;

            default:
                break;

        }
    }

    /**
     * Sends the install angle matching the selected view to the camera.
     */
    private void cancelLoading() {
        // The checks run in a fixed order and the first visible image wins; wall and straight both
        // map to 0.
        final int angle;
        if (wallImage.getVisibility() == View.VISIBLE) {
            angle = 0;
        } else if (topImage.getVisibility() == View.VISIBLE) {
            // The top/bottom angles are swapped for type 2: on type 2 top sends 270, on other
            // types it sends 90. The handler makes the matching swap when it shows a stored angle.
            int tempDevType = xmSystem.xmFindDevice(cameraId).getmDevType();
            if (tempDevType == 2)
                angle = 270;
            else
                angle = 90;
        } else if (bottomImage.getVisibility() == View.VISIBLE) {
            int tempDevType = xmSystem.xmFindDevice(cameraId).getmDevType();
            if (tempDevType == 2)
                angle = 90;
            else
                angle = 270;
        } else if (straightImage.getVisibility() == View.VISIBLE) {
            angle = 0;
        } else if (reverseImage.getVisibility() == View.VISIBLE) {
            angle = 180;
        } else {
            // When no image is visible, for example the stored angle matched no case on type 1,
            // Done reports RESULT_CANCELED and closes.
            setResult(RESULT_CANCELED);
            finish();
            animateOut();
            return;
        }

        // installState is final so the success callback can report the same angle that was sent.
        final XmInstallState installState = new XmInstallState(angle);
        xmSystem.xmGetInfoManager(cameraId).xmSetInstallState(new OnXmSimpleListener() {
            @Override
            public void onSuc() {
                Message msg = handler21.obtainMessage(HANDLER_WHAT_SET_SUCCESS);
                msg.obj = installState.getmAngle();
                handler21.sendMessage(msg);
            }

            @Override
            public void onErr(XmErrInfo eInfo) {
                // A toast is shown only when handleError does not claim the error, and the
                // activity stays open for a retry.
                if (!handleError(eInfo.errId, eInfo.errCode)) {
                    ToastUtil.showToast(DeviceViewSettingActivity.this, R.string.operate_err);
                }
            }
        }, installState);
        // The broadcast goes out right after the request is issued, before its reply, so it is
        // sent whether or not the write succeeds.
        Intent intent = new Intent("com.installset");
        sendBroadcast(intent);
    }

    @Override
    public boolean handleError(int errId, int errCode) {
        return false;
    }

    /**
     * The message codes WeakHandler switches on: show the stored angle, or finish after a
     * successful write.
     */
    private static final int HANDLER_WHAT_SHOW_VIEW = 0;
    private static final int HANDLER_WHAT_SET_SUCCESS = 1;

    /**
     * Holds the activity only through a WeakReference, so queued messages and Runnables do not
     * keep a finished activity reachable.
     */
    private static class WeakHandler extends Handler {
        WeakReference<DeviceViewSettingActivity> activityRef;

        WeakHandler(DeviceViewSettingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }


        @Override
        public void dispatchMessage(Message msg) {
            if (activityRef.get() == null) return;
            super.dispatchMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) return;
            // Fetched from the XmSystemManager singleton rather than the activity's xmSystem, and
            // used only for the type 3 version test.
            IXmInfoManager iXmInfoManager = XmSystemManager.getInstance().xmGetInfoManager(activityRef.get().cameraId);
            switch (msg.what) {
                case HANDLER_WHAT_SHOW_VIEW:
                    // Type 1 maps 0, 90, 180 and 270 to straight, top, reverse and bottom, so the
                    // device type is looked up again for each branch.
                    if (activityRef.get().xmSystem.xmFindDevice(activityRef.get().cameraId).getmDevType() == 1) {
                        int angleTempWifi = (Integer) msg.obj;
                        switch (angleTempWifi) {
                            case 0:
                                activityRef.get().straightImage.setVisibility(View.VISIBLE);
                                break;
                            case 90:
                                activityRef.get().topImage.setVisibility(View.VISIBLE);
                                break;
                            case 180:
                                activityRef.get().reverseImage.setVisibility(View.VISIBLE);
                                break;
                            case 270:
                                activityRef.get().bottomImage.setVisibility(View.VISIBLE);
                                break;
                            // There is no fallback for type 1, so an unlisted angle leaves no row
                            // marked.
                            default:
                                break;
                        }
                    } else if (activityRef.get().xmSystem.xmFindDevice(activityRef.get().cameraId).getmDevType() == 3) {
                        // If the version is known and lacks the feature, only the straight row
                        // exists, so it is marked whatever the angle. If the version is still
                        // empty, the angle decides.
                        if (StringUtil.isNotEmpty(activityRef.get().firmwareVersion)
                                && !iXmInfoManager.xmIsValidVersionFeature(XmVersionFeature.Version_PTZGuardAndAp, activityRef.get().firmwareVersion)) {
                            activityRef.get().straightImage.setVisibility(View.VISIBLE);
                        } else {
                            int angle = (Integer) msg.obj;
                            switch (angle) {
                                case 0:
                                    activityRef.get().straightImage.setVisibility(View.VISIBLE);
                                    break;
                                case 180:
                                    activityRef.get().reverseImage.setVisibility(View.VISIBLE);
                                    break;
                                default:
                                    activityRef.get().straightImage.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    } else if (activityRef.get().xmSystem.xmFindDevice(activityRef.get().cameraId).getmDevType() == 2)
                    {
                        // Type 2 shows 90 as bottom and 270 as top, the reverse of cancelLoading's
                        // mapping for other types; any other angle falls back to top.
                        int angle = (Integer) msg.obj;
                        switch (angle) {
                            case 90:
                                activityRef.get().bottomImage.setVisibility(View.VISIBLE);
                                break;
                            case 270:
                                activityRef.get().topImage.setVisibility(View.VISIBLE);
                                break;
                            default:
                                activityRef.get().topImage.setVisibility(View.VISIBLE);
                                break;
                        }
                    } else if (activityRef.get().xmSystem.xmFindDevice(activityRef.get().cameraId).getmDevType() == 0) {
                        // Type 0 maps 0 to wall, 90 to top and 270 to bottom, and other angles
                        // fall back to wall.
                        int angle = (Integer) msg.obj;
                        switch (angle) {
                            case 0:
                                activityRef.get().wallImage.setVisibility(View.VISIBLE);
                                break;
                            case 90:
                                activityRef.get().topImage.setVisibility(View.VISIBLE);
                                break;
                            case 270:
                                activityRef.get().bottomImage.setVisibility(View.VISIBLE);
                                break;
                            default:
                                activityRef.get().wallImage.setVisibility(View.VISIBLE);
                                break;
                        }
                    } else if (activityRef.get().xmSystem.xmFindDevice(activityRef.get().cameraId).getmDevType() == -1) {
                        // Type -1 uses the same four-angle mapping as type 1 but falls back to
                        // straight.
                        int angle = (Integer) msg.obj;
                        switch (angle) {
                            case 0:
                                activityRef.get().straightImage.setVisibility(View.VISIBLE);
                                break;
                            case 90:
                                activityRef.get().topImage.setVisibility(View.VISIBLE);
                                break;
                            case 180:
                                activityRef.get().reverseImage.setVisibility(View.VISIBLE);
                                break;
                            case 270:
                                activityRef.get().bottomImage.setVisibility(View.VISIBLE);
                                break;
                            default:
                                activityRef.get().straightImage.setVisibility(View.VISIBLE);
                                break;
                        }

                    }
                    break;
                case HANDLER_WHAT_SET_SUCCESS:
                    // The intent serves only as result data. DATA_RESULT_VIEW carries the angle
                    // written, returned with RESULT_FIRST_USER.
                    Intent intent = new Intent(activityRef.get(), DeviceSettingActivity.class);
                    intent.putExtra("DATA_RESULT_VIEW", (int) msg.obj);
                    activityRef.get().setResult(RESULT_FIRST_USER, intent);
                    activityRef.get().finish();
                    activityRef.get().animateOut();
                    break;
            }
        }
    }

}
