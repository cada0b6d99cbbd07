/*
 * Shows one camera's cloud storage order and lets the user switch cloud recording on or off, open
 * the purchase and order screens, start cloud playback and launch alarm deletion. onCreate
 * resolves the device and its info manager by camera id, then the setup method wires the views and
 * starts an order query. Online devices read the order through the device path and fall back to a
 * server sync; offline ones ask the server directly. Each query result ends in sendStateMessage,
 * and CloudStatusHandler applies the purchased or unpurchased state to the views, while switchOn
 * holds the last known recording state shared by the image toggle and the handler.
 */
package com.pelrelio.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelrelio.R;
import com.pelrelio.activity.launch.ActivityLauncher;
import com.pelrelio.activity.launch.args.DeleteAlarmParam;
import com.pelrelio.activity.login.AgreementTextActivity;
import com.pelrelio.activity.more.ActivityCloudStoragePurchase;
import com.pelrelio.activity.play.CloudPlayBackActivity;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.base.callback.ErrorCallback;
import com.pelrelio.monitor.DeviceMonitor;
import com.pelrelio.monitor.TagRegistry;
import com.pelrelio.model.DeviceItem;
import com.pelrelio.myutil.TimezoneUtil;
import com.pelrelio.myutil.log.AppLog;
import com.squareup.picasso.Picasso;
import com.pelrelio.myutil.permission.PermissionCallback;
import com.pelrelio.myutil.permission.PermissionUtils;
import com.pelrelio.widget.img.RoundImgView;
import com.pelrelio.widget.switchbtn.PwSwitch;
import com.nordaren.core.prefs.SpUtils;
import com.nordaren.core.model.XmCloudeOrderInfo;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmInfoCacheState;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.handler.WeakHandler;
import com.nordaren.utils.log.Logger;
import com.nordaren.utils.ToastUtil;

import java.io.File;

/**
 * Screen for one camera's cloud service; it receives view clicks through onClick, storage
 * permission results through onPermissionResult and purchase results through onActivityResult.
 */
public class DevCloudActivity extends BaseActivity implements ErrorCallback,PermissionCallback{

    /**
     * Device registry fetched from TagRegistry; without it the screen closes at once.
     */
    private DeviceMonitor devMonitor;
    /**
     * Device whose thumbnail path, name and online flag drive the screen; resolved from devMonitor
     * by cameraId.
     */
    private DeviceItem device;
    /**
     * Camera id from the "device_camera_id" extra, 0 when the extra is absent; passed on to each
     * screen this one opens.
     */
    private int cameraId;

	/**
	 * Filled by ViewUtils.inject in onCreate, so these views can be used only after that call.
	 */
	@ViewInject(R.id.dev_img)
    private FrameLayout thumbContainer;
    @ViewInject(R.id.tv_name)
    private TextView nameText;
    @ViewInject(R.id.tv_content)
    private TextView contentText;
    @ViewInject(R.id.tv_buy)
    private TextView buyText;

    @ViewInject(R.id.cloud_switch)
    private PwSwitch cloudSwitch;
    @ViewInject(R.id.img_switch)
    private ImageView switchImage;

    @ViewInject(R.id.cloud_zone_state)
    private TextView cloudZoneText;
    @ViewInject(R.id.rev_gotoPlayback)
    private RelativeLayout gotoPlaybackLayout;

    /**
     * Info manager for cameraId; order reads, cloud state writes and cache resets go through it.
     */
    private IXmInfoManager infoManager;

    /**
     * Moves order results onto the views; it must exist before any sendStateMessage or
     * updateSwitchImage call.
     */
    private CloudStatusHandler statusHandler;
    /**
     * Set true or false by CloudStatusHandler on each purchased or unpurchased message.
     */
    private boolean hasCloudOrder = false;

    // 最新状态
    private boolean switchOn = false;

    private int pendingRetries = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_cloud);

        ViewUtils.inject(this);

        cameraId = getIntent().getIntExtra("device_camera_id", 0);

        // 设备
        devMonitor = (DeviceMonitor) TagRegistry.getByTag("TAG_DEV_MONITOR");
        // Both the monitor and the device must resolve; otherwise the screen finishes with its
        // exit animation and nothing below runs.
        if (devMonitor == null) {
            finish();
            animateOut();
            return;
        }

        device = devMonitor.getDeviceItem(cameraId);
        if (device == null) {
            finish();
            animateOut();
            return;
        }

        // Created before statusHandler and the setup call because the listeners and the first
        // order query use infoManager straight away.
        infoManager = xmSystem.xmGetInfoManager(cameraId);

        statusHandler = new CloudStatusHandler(this);

        // Runs the whole view setup and starts the first order query, so device, infoManager and
        // statusHandler must already be set.
        registerAlarmReceiver();

    }

    /**
     * Sets the title, binds clicks, fills the thumbnail and name, installs both switch listeners
     * and starts the first order query.
     */
    private void registerAlarmReceiver() {
        setTitle(getResources().getString(R.string.cloud_main));
        bindClickById(R.id.rev_order_form);
        bindClickById(R.id.btn_bar_back);
        bindClickById(R.id.rev_gotoPlayback);
        bindClickById(R.id.rev_buy);
        bindClickById(R.id.rev_introduce);
        bindClickById(R.id.vDeleteAlarm);

        // A non-empty thumbnail path shows the file through Picasso only if it exists, so a
        // missing file leaves the container empty; an empty path shows the default image instead.
        if (!TextUtils.isEmpty(device.getThumbPath())) {
            File file = new File(device.getThumbPath());
            RoundImgView imgView = new RoundImgView(this);
            if (file.exists()) {
                Picasso.with(this).load(file).into(imgView);
                thumbContainer.addView(imgView);
            }
        } else {
            ImageView imgView = new ImageView(this);
            imgView.setImageResource(R.drawable.qq_thumbnail_default);
            thumbContainer.addView(imgView);
        }
        nameText.setText(device.getXmDevice().getmName());

        cloudSwitch.setIsDrawText(false);

        cloudSwitch.setOnStateChangeListener(new PwSwitch.OnStateChangeListener() {
            @Override
            public void onStateChanged(final boolean state) {
                // For an offline device the switch is flipped back to its previous position with a
                // toast, and no request is sent.
                if(!device.isOnline()) {
                    cloudSwitch.setState(!state);
                    ToastUtil.show(DevCloudActivity.this, R.string.offline);
                    return;
                }

                // The order is read first; the requested state goes to the camera only when the
                // order has a non-zero provider id.
                infoManager.xmGetCloudOrderIndo(new OnXmListener<XmCloudeOrderInfo>() {
                    @Override
                    public void onSuc(XmCloudeOrderInfo xmOrderInfo) {
                        handleOrderInfo(xmOrderInfo);
                    }

                    @Override
                    public void onErr(XmErrInfo xmErr) {
                        // On a failed read the switch is set back to !state so it keeps showing
                        // what the camera still has.
                        cloudSwitch.setState(!state);
                        handleXmError(xmErr.errId,xmErr.errCode);
                    }

                    public void handleOrderInfo(XmCloudeOrderInfo xmOrderInfo){
                        if (xmOrderInfo.getCloud_provider_id() != 0) { // 有云服务订单，可以向摄像机发送开关状态
                            showLoading();
                            if(infoManager != null) {
                                infoManager.xmSetCloudState(new OnXmSimpleListener() {

                                    @Override
                                    public void onSuc() {
                                        // After a successful change the cached order is reset so
                                        // the next read returns the new enable state.
                                        infoManager.xmResetCacheState(XmInfoCacheState.CloudOrder);
                                        dismissLoadingDialog();
                                    }

                                    @Override
                                    public void onErr(XmErrInfo xmErr) {
                                        dismissLoadingDialog();
                                        handleXmError(xmErr.errId,xmErr.errCode);
                                        cloudSwitch.setState(!state);
                                    }

                                }, state);
                            }else{
                                cloudSwitch.setState(!state);
                                ToastUtil.show(DevCloudActivity.this,R.string.cloud_tip_not_have);
                            }
                        }else{ // 无云服务订单
                            // No order: the switch reverts silently.
                            cloudSwitch.setState(!state);
                        }
                    }
                });

            }
        });
        // Image toggle path: unlike cloudSwitch it asks for the opposite of switchOn and changes
        // switchOn only after the camera confirms; with no order nothing is sent.
        switchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!device.isOnline()) {
                    ToastUtil.show(DevCloudActivity.this, R.string.offline);
                    return;
                }

                infoManager.xmGetCloudOrderIndo(new OnXmListener<XmCloudeOrderInfo>() {
                    @Override
                    public void onSuc(XmCloudeOrderInfo xmOrderInfo) {
                        handleOrderInfo(xmOrderInfo);
                    }

                    @Override
                    public void onErr(XmErrInfo xmErr) {
                        handleXmError(xmErr.errId,xmErr.errCode);
                    }

                    public void handleOrderInfo(XmCloudeOrderInfo xmOrderInfo){
                        if (xmOrderInfo.getCloud_provider_id() != 0) { // 有云服务订单，可以向摄像机发送开关状态
                            showLoading();
                            if(infoManager != null){
                                infoManager.xmSetCloudState(new OnXmSimpleListener() {

                                    @Override
                                    public void onSuc() {
                                        infoManager.xmResetCacheState(XmInfoCacheState.CloudOrder);
                                        // switchOn flips only here, so a failed request leaves
                                        // both the field and the image unchanged. Example:
                                        // switchOn false, request true, on success switchOn
                                        // becomes true and the open image is shown.
                                        switchOn = !switchOn;
                                        updateSwitchImage(switchOn);
                                        dismissLoadingDialog();
                                    }

                                    @Override
                                    public void onErr(XmErrInfo xmErr) {
                                        dismissLoadingDialog();
                                        handleXmError(xmErr.errId,xmErr.errCode);
                                    }

                                }, !switchOn);
                            }else{
                                ToastUtil.show(DevCloudActivity.this,R.string.cloud_tip_not_have);
                            }

                        }

                    }
                });

            }
        });
        // Online devices clear the cached order first so checkCloudOrder reads fresh data; offline
        // ones go to cancelLoading, which asks the server instead of the camera.
        if (device.isOnline()){
            infoManager.xmResetCacheState(XmInfoCacheState.CloudOrder);
            checkCloudOrder();
        }else {
            cancelLoading();
        }
    }

    /**
     * Stores the state and posts the background change through statusHandler; the Runnable reads
     * the field when it runs, so if several calls queue up, every pending Runnable draws the
     * latest value.
     */
    private void updateSwitchImage(boolean switchOn){
        this.switchOn = switchOn;
        statusHandler.post(new Runnable() {
            @Override
            public void run() {
                if (DevCloudActivity.this.switchOn){
                    switchImage.setBackgroundResource(R.drawable.switch_open);
                }else{
                    switchImage.setBackgroundResource(R.drawable.switch_close);
                }
            }
        });

    }

    /**
     * Server-only order query used when the device is offline: it fetches the cloud info and maps
     * a non-zero provider id to the purchased message and zero to unpurchased, with the order
     * attached in both cases.
     */
    private void cancelLoading(){
        showLoading();
        IXmInfoManager manager = xmSystem.xmGetInfoManager(cameraId);
        manager.xmUpdateCloudInfoFromServer(new OnXmListener<XmCloudeOrderInfo>() {
            @Override
            public void onSuc(XmCloudeOrderInfo xmOrderInfo) {
                handleOrderInfo(xmOrderInfo);
            }

            @Override
            public void onErr(XmErrInfo xmErr) {

                dismissLoadingDialog();
                handleXmError(xmErr.errId,xmErr.errCode);
            }

            public void handleOrderInfo(XmCloudeOrderInfo xmOrderInfo){
                dismissLoadingDialog();
                if (xmOrderInfo.getCloud_provider_id() != 0) {
                    sendStateMessage(CloudStatusHandler.MSG_CLOUD_PURCHASED,xmOrderInfo);
                }else{
                    sendStateMessage(CloudStatusHandler.MSG_CLOUD_UNPURCHASED,xmOrderInfo);
                }
            }
        });
    }
    /**
     * Request code 109 is the one openPlayback uses; a grant reruns openPlayback, which now finds
     * the permission and opens playback, while a denial does nothing.
     */
    @Override
    public void onPermissionResult(boolean ok, int requestCode) {
        if(requestCode == 109){
            if(ok){
                openPlayback();
            }
        }
    }
    /**
     * First step of the online query: reads the order through infoManager and, when the provider
     * id is 0, hands over to syncCloudOrder with the loading dialog still shown, so syncCloudOrder
     * has to dismiss it.
     */
    private void checkCloudOrder() {
        showLoading();
        IXmInfoManager manager = infoManager;

        if (manager == null) {
            return;
        }

        manager.xmGetCloudOrderIndo(new OnXmListener<XmCloudeOrderInfo>() {
            @Override
            public void onSuc(XmCloudeOrderInfo xmOrderInfo) {
                handleOrderInfo(xmOrderInfo);
            }

            @Override
            public void onErr(XmErrInfo xmErr) {
                dismissLoadingDialog();
                handleXmError(xmErr.errId,xmErr.errCode);
                Logger.info("AAAAA","xmGetCloudOrderIndo:"+xmErr.errCode);
                AppLog.info("===DevCloudActivityAAAAA=== xmGetCloudOrderIndo err:{}", xmErr.errCode);
            }

            public void handleOrderInfo(XmCloudeOrderInfo xmOrderInfo){
                AppLog.info("===DevCloudActivityAAAAA=== xmGetCloudOrderIndo suc");
                Log.e("xmGetCloudOrderIndo","onSuc:providerid "+xmOrderInfo.getCloud_provider_id()+"cloundenalbe "+xmOrderInfo.getCloud_enable_state()+"start time"+xmOrderInfo.getOrder_start_time());
                // A non-zero provider id is reported as purchased at once, with the order attached
                // for the handler.
                if (xmOrderInfo.getCloud_provider_id() != 0) {
                    dismissLoadingDialog();
                    sendStateMessage(CloudStatusHandler.MSG_CLOUD_PURCHASED,xmOrderInfo);
                } else {
                    syncCloudOrder();
                }
            }
        });
    }

    /**
     * Second step: pulls the order from the server; with an order it asks the server to publish
     * the order to the camera and reports the order that call returns, otherwise, or on any
     * failure, it reports unpurchased with no order attached.
     */
    private void syncCloudOrder() {
        IXmInfoManager manager = xmSystem.xmGetInfoManager(cameraId);
        manager.xmUpdateCloudInfoFromServer(new OnXmListener<XmCloudeOrderInfo>() {
            @Override
            public void onSuc(XmCloudeOrderInfo xmOrderInfo) {
                handleOrderInfo(xmOrderInfo);
            }

            @Override
            public void onErr(XmErrInfo xmErr) {
                Logger.info("AAAAA","xmUpdateCloudInfoFromServer:"+xmErr.errCode);
                dismissLoadingDialog();
                sendStateMessage(CloudStatusHandler.MSG_CLOUD_UNPURCHASED,null);
                handleXmError(xmErr.errId,xmErr.errCode);
                AppLog.info("===DevCloudActivityAAAAA=== xmUpdateCloudInfoFromServer err:{}", xmErr.errCode);
            }

            public void handleOrderInfo(XmCloudeOrderInfo xmOrderInfo){

                AppLog.info("===DevCloudActivityAAAAA=== xmUpdateCloudInfoFromServer suc");
                // 有云服务订单
                if (xmOrderInfo.getCloud_provider_id() != 0) {

                    // 订单有效，则向摄像机发送可用信息
                    xmSystem.xmGetInfoManager(cameraId).xmMakeSeverPublishOrderToIPC(new OnXmListener<XmCloudeOrderInfo>() {
                        @Override
                        public void onSuc(XmCloudeOrderInfo xmOrderInfo) {
                            handleOrderInfo(xmOrderInfo);
                        }

                        @Override
                        public void onErr(XmErrInfo xmErr) {
                            Logger.info("AAAAA","xmMakeSeverPublishOrderToIPC:"+xmErr.errCode);
                            dismissLoadingDialog();
                            sendStateMessage(CloudStatusHandler.MSG_CLOUD_UNPURCHASED,null);
                            AppLog.info("===DevCloudActivityAAAAA=== xmMakeSeverPublishOrderToIPC err:{}", xmErr.errCode);
                        }

                        public void handleOrderInfo(final XmCloudeOrderInfo orderInfo){
                            AppLog.info("===DevCloudActivityAAAAA=== xmMakeSeverPublishOrderToIPC suc");

                            if (orderInfo.getCloud_provider_id() != 0){
                                // Both outcomes of the publish step are posted through handler, so
                                // the dismissal and the state message run from its queue.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoadingDialog();
                                        sendStateMessage(CloudStatusHandler.MSG_CLOUD_PURCHASED,orderInfo);
                                    }
                                });

                            }else{
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoadingDialog();
                                        sendStateMessage(CloudStatusHandler.MSG_CLOUD_UNPURCHASED,orderInfo);
                                    }
                                });
                            }

                        }
                    });

                } else {
                    dismissLoadingDialog();
                    sendStateMessage(CloudStatusHandler.MSG_CLOUD_UNPURCHASED,null);
                }
            }
        });
    }

    /**
     * Takes the end time in seconds since the epoch and writes the expiry date and the days and
     * hours left. Example: now 1000, end 191800 gives 190800 s left, so disDate = 190800/86400 = 2
     * and disTime = (190800/3600)%24 = 53%24 = 5, shown as 2 days 5 hours.
     */
    private void updateValidityText(long order_end_time) {
        Time time = new Time();

        time.set(order_end_time * 1000);
        long intervalTime = System.currentTimeMillis() / 1000;
        long disTime = ((order_end_time - intervalTime) / 3600) % 24;
        long disDate = (order_end_time - intervalTime) / 86400;

        // An expired order returns here and leaves both texts as they were.
        if (intervalTime > order_end_time) return;

        // formatTime receives milliseconds, hence the factor of 1000.
        buyText.setText(getString(R.string.cloud_term_of_validity)+":"+ TimezoneUtil.formatTime(order_end_time*1000));
        contentText.setText(String.format(getString(R.string.cloud_limit_time),disDate,disTime));
    }

    /**
     * 发送修改
     */
    private void sendStateMessage(int state, Object obj) {
        // what carries the state code and obj the order; the purchased case casts obj and reads
        // it, so it needs a non-null order, while the unpurchased case ignores obj.
        Message msg = statusHandler.obtainMessage();
        msg.what = state;
        msg.obj = obj;
        msg.sendToTarget();
    }

    /**
     * Holds the activity through a weak reference and applies order state from its queue; the two
     * codes below only need to differ from each other.
     */
    private static class CloudStatusHandler extends WeakHandler<DevCloudActivity> {

        /**
         * 已购买云服务
         */
        private static final int MSG_CLOUD_PURCHASED = 1003;

        /**
         * 未购云服务
         */
        private static final int MSG_CLOUD_UNPURCHASED = 1001;

        public CloudStatusHandler(DevCloudActivity act) {
            super(act);
        }

        @Override
        public void onHandleMessage(DevCloudActivity outter, Message msg) {

            super.onHandleMessage(outter, msg);

            switch (msg.what) {
                // Purchased: marks the order, shows the validity text, sets both switch views from
                // the order's enable state and enables the playback row and both switches.
                case MSG_CLOUD_PURCHASED:
                    ((DevCloudActivity)weakRef.get()).hasCloudOrder = true;

                    XmCloudeOrderInfo xmOrderInfo = (XmCloudeOrderInfo) msg.obj;
                    ((DevCloudActivity)weakRef.get()).updateValidityText((long) xmOrderInfo.getOrder_end_time());
                    ((DevCloudActivity)weakRef.get()).cloudSwitch.setState(xmOrderInfo.getCloud_enable_state());
                    ((DevCloudActivity)weakRef.get()).updateSwitchImage(xmOrderInfo.getCloud_enable_state());
                    ((DevCloudActivity)weakRef.get()).cloudZoneText.setText(R.string.cloud_zone_using);
                    ((DevCloudActivity)weakRef.get()).gotoPlaybackLayout.setEnabled(true);
                    ((DevCloudActivity)weakRef.get()).cloudSwitch.setEnabled(true);
                    ((DevCloudActivity)weakRef.get()).switchImage.setEnabled(true);
                    break;
                // Unpurchased: hides the remaining-time text, shows the no-order tip and disables
                // playback and both switches, so no switch request can start.
                case MSG_CLOUD_UNPURCHASED:

                    ((DevCloudActivity)weakRef.get()).hasCloudOrder = false;
                    ((DevCloudActivity)weakRef.get()).contentText.setVisibility(View.GONE);
                    ((DevCloudActivity)weakRef.get()).buyText.setText(R.string.cloud_tip_not_have);
                    ((DevCloudActivity)weakRef.get()).cloudZoneText.setText(R.string.cloud_zone_unusing);
                    ((DevCloudActivity)weakRef.get()).gotoPlaybackLayout.setEnabled(false);
                    ((DevCloudActivity)weakRef.get()).cloudSwitch.setEnabled(false);
                    ((DevCloudActivity)weakRef.get()).switchImage.setEnabled(false);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        DeleteAlarmParam param = null;
        switch (view.getId()) {
            case R.id.btn_bar_back:
                finish();
                animateOut();
                break;
            case R.id.rev_buy:
                intent = new Intent(this, ActivityCloudStoragePurchase.class);
                intent.putExtra("device_camera_id", cameraId);
                intent.putExtra("sp_key_cloud_sign", 0);
                startActivityForResult(intent, 100);
                animateIn();
                break;
            case R.id.rev_order_form:
                intent = new Intent(this, ActivityCloudStoragePurchase.class);
                intent.putExtra("device_camera_id", cameraId);
                intent.putExtra("sp_key_cloud_sign", 2);
                startActivityForResult(intent, 100);
                animateIn();
                break;
            case R.id.rev_gotoPlayback:
                openPlayback();
                break;
            case R.id.rev_introduce:
                intent = new Intent(this, AgreementTextActivity.class);
                intent.putExtra("from_key", "cloudterms");
                startActivity(intent);
                animateIn();
                break;
            // Launches alarm deletion for this camera; the result callback does nothing.
            case R.id.vDeleteAlarm:
                param = new DeleteAlarmParam();
                param.cameraId = cameraId;
                ActivityLauncher.launch(this, param, new ActivityResultCallback() {
                    @Override
                    public void onResult(int s, int i, Intent intent) {

                    }
                });
                break;
        }
    }
    /**
     * Opens cloud playback only with storage permission; otherwise it requests it with code 109
     * and onPermissionResult calls back here on a grant.
     */
    private void openPlayback(){
        if (!PermissionUtils.hasPermission(this, PermissionUtils.PermissionType.Storage)) {
            requestPermissions(this, PermissionUtils.PermissionType.Storage, 109);
        }else{
            Intent intent = new Intent(DevCloudActivity.this, CloudPlayBackActivity.class);
            intent.putExtra("ID", cameraId);
            // Forwards the "playid" extra this screen received, 0 when absent.
            intent.putExtra("playid", getIntent().getIntExtra("playid",0));
            intent.putExtra("NeedPlayCloud", true);
            intent.putExtra("CloudPlayBackActivity", true);
            startActivity(intent);
            animateIn();
        }
    }

    /**
     * Logs the buy-first preference key built from the current account's user id and cameraId, for
     * example user 7 and camera 3 give "is_buy_first_7_3".
     */
    private void logBuyFirstState(){
        Logger.info("AAAAA","checkIsBuyCloudToday=====" + "is_buy_first_"+XmSystemManager.getInstance().xmGetCurAccount().getmUserId()+"_"+cameraId + ","+"==="+SpUtils.get("is_buy_first_" + cameraId));
        SpUtils.get("is_buy_first_"+XmSystemManager.getInstance().xmGetCurAccount().getmUserId()+"_"+cameraId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from the purchase screen clears the cached order and reruns the full
        // online query, so a new order shows at once.
        if (requestCode == 100 && resultCode == 1) {// 刷新被购买的订单
            Logger.debug("AAAAAEEEEE","onActivityResult");
            infoManager.xmResetCacheState(XmInfoCacheState.CloudOrder);
            checkCloudOrder();
            logBuyFirstState();
        }
    }

    /**
     * Returns false for every error id and code.
     */
    @Override
    public boolean onInterceptKey(int errId, int errCode) {
        return false;
    }
}
