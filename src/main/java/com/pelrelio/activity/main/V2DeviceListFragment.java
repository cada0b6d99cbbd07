/*
 * Shows the account's cameras in a pull-to-refresh list with swipe menus, and sends each row
 * action (play, share, settings, delete, cloud, lamp modes, reset) to the matching screen or
 * device call. A DeviceMonitor taken from TagRegistry feeds the shared devices list through an
 * Observer. Most list and banner updates are queued to FragmentHandler as numbered messages: 100
 * builds or refreshes the adapter, 103 the empty view, 104 to 106 the network tip bar, 110 cloud
 * badges and 113 lamp states. Background tasks fill cloudStatusMap and ledStatusMap by camera id
 * and then post the matching message, so the adapter reads the maps when the handler runs.
 * Playback passes network, server, online, cellular and upgrade checks in that order, and each
 * prompt calls clickDeviceToPlay again with a higher step so earlier checks are skipped.
 * Connectivity broadcasts and manager connection listeners are registered in onViewCreated and
 * removed in onDestroy; they pause or resume the monitor and switch the tip bar.
 */
package com.pelrelio.activity.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelrelio.R;
import com.pelrelio.activity.launch.ActivityLauncher;
import com.pelrelio.activity.launch.args.IotDeviceArgs;
import com.pelrelio.activity.launch.result.ActivityResultCode;
import com.pelrelio.activity.launch.result.LampSettingResult;
import com.pelrelio.activity.addDevice.ResetDeviceActivity;
import com.pelrelio.activity.addDevice.scan_bind.ScanningQRCodeActivity;
import com.pelrelio.activity.device.DevCloudActivity;
import com.pelrelio.activity.device.DeviceAlarmTypeSettingActivity2;
import com.pelrelio.activity.device.DeviceLampSettingActivity;
import com.pelrelio.activity.device.DeviceSettingActivity;
import com.pelrelio.activity.device.ShareDeviceActivity;
import com.pelrelio.activity.login.LoginActivity;
import com.pelrelio.activity.more.ActivityCloudStoragePurchase;
import com.pelrelio.activity.photo.GotoUnionActivity;
import com.pelrelio.activity.photo.ShowUnionPicActivity;
import com.pelrelio.activity.play.V2DevicePlayActivity;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.base.BaseFragment;
import com.pelrelio.base.FeatureFlags;
import com.pelrelio.base.callback.ErrorCallback;
import com.pelrelio.widget.HighLight.HighLight;
import com.pelrelio.widget.HighLight.HighLightHelper;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.pelrelio.widget.pullSwipeMenuListview.PullToRefreshSwipeMenuListView;
import com.pelrelio.widget.pullSwipeMenuListview.SwipeMenu;
import com.pelrelio.service.cloud.CloudRemindCallback;
import com.pelrelio.service.cloud.CloudRequestHelper;
import com.pelrelio.service.cloud.RemindPrefs;
import com.pelrelio.service.cloud.RemindResult;
import com.pelrelio.monitor.DeviceListProvider;
import com.pelrelio.monitor.DeviceMonitor;
import com.pelrelio.monitor.LocalDeviceMonitor;
import com.pelrelio.monitor.TagRegistry;
import com.pelrelio.country.CountryChecker;
import com.pelrelio.country.CountryCheckerFactory;
import com.pelrelio.model.DeviceItem;
import com.pelrelio.model.PreloadingInfo;
import com.pelrelio.myutil.anim.ActivityTransition;
import com.pelrelio.myutil.log.AppLog;
import com.pelrelio.myutil.storage.StoragePathUtil;
import com.nordaren.core.payload.StringPayloadUtil;
import com.nordaren.core.feature.XmFeatureCheck;
import com.nordaren.core.model.XmCloudeOrderInfo;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmFeatureAction;
import com.nordaren.core.model.XmLampControl;
import com.nordaren.core.model.XmMgrBaseConnect;
import com.nordaren.core.model.XmPermissonAction;
import com.nordaren.core.model.XmTFCard;
import com.nordaren.core.model.XmVersionFeature;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmMgrConnectStateChangeListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.AppConfig;
import com.nordaren.utils.HttpUtil;
import com.nordaren.utils.KeyProvider;
import com.nordaren.utils.ScreenMetrics;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.executor.BackgroundExecutor;
import com.nordaren.utils.handler.WeakHandler;
import com.nordaren.utils.log.Logger;
import com.nordaren.utils.timer.AsyncTimer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class V2DeviceListFragment extends BaseFragment implements OnClickListener, ErrorCallback {

    @ViewInject(R.id.v2_tv_title)
    private TextView titleView;
    @ViewInject(R.id.device_list)
    private PullToRefreshSwipeMenuListView deviceListView;
    @ViewInject(R.id.lay_camera_none)
    private LinearLayout noCameraLayout;
    @ViewInject(R.id.v2_tv_addlayout)
    private RelativeLayout addLayout;
    @ViewInject(R.id.fl_left_layout)
    private FrameLayout leftLayout;
    @ViewInject(R.id.rl_netormgr_tip)
    private RelativeLayout netTipLayout;
    @ViewInject(R.id.tv_netormgr_tip)
    private TextView netTipText;
    /**
     * Set while a local monitor reports a load in progress; pull-to-refresh and the connectivity
     * receiver do not start the monitor while it is true.
     */
    private boolean loading;
    /**
     * Cleared when the connectivity receiver starts the monitor and set again when a local load
     * ends, so that receiver branch calls startMonitor at most once per finished load.
     */
    private boolean needFetch = true;
    /**
     * The monitor's current device list. The adapter, the background cloud and lamp tasks and the
     * click handlers all read it by index, and removals edit it in place.
     */
    private List<DeviceItem> devices;
    DeviceListAdapter deviceAdapter;
    private Matrix matrix = new Matrix();
    /**
     * Created on the first manager timeout and reused after that; the other dialogs here are built
     * anew on each show.
     */
    private ConfirmDialog reLoginDialog;
    private ConfirmDialog unbindDialog;
    private ConfirmDialog upgradeDialog;
    private ConfirmDialog serverChangeDialog;
    private ConfirmDialog noNetDialog;
    private ConfirmDialog cellularDialog;
    /**
     * Monitor shared through TagRegistry under TAG_DEV_MONITOR and possibly null. Local loading
     * callbacks and local removal apply only when it is a LocalDeviceMonitor.
     */
    private DeviceMonitor monitor;
    /**
     * True for a local account. It turns off the share guide, the manager connection listeners and
     * the reconnecting tip, and turns on list searching.
     */
    private boolean localMode;
    private PopupWindow serverTipPopup;
    /**
     * Read only when a request code 100 result arrives; zero makes that result do nothing.
     */
    private int requestCameraId;
    /**
     * One listener instance handles callbacks from every row, and openDevicePlay reuses it to run
     * the normal delete flow.
     */
    private DeviceListAdapter.ItemListener adapterListener = new DeviceItemListener();
    /**
     * Built in onCreate from the login country, with CN when that country is empty.
     * checkDeviceUpgrade needs it to be set before any play click.
     */
    private CountryChecker upgradeChecker;

    /************************ growth guide *************************/
    private ScrollGuideListener scrollListener;
    /**
     * Raised while guideCheckTask runs showShareGuide, so scroll callbacks that arrive during that
     * run do not schedule another check.
     */
    private boolean guideChecking = false;
    private ImageView guideView;

    /**
     * Turns scrolling into one share-guide check 100 ms after the last scroll event. It stops
     * scheduling once the guide has been dismissed in this process or the stored
     * sp_key_device_guide flag is true.
     */
    class ScrollGuideListener implements ViewTreeObserver.OnScrollChangedListener {
        @Override
        public void onScrollChanged() {
            Logger.info("ScrollChange", "===onScrollChanged=== " + guideChecking);
            if (guideChecking) {
                return;
            }
            if (guideDismissed) {
                return;
            }
            if (activity.getBoolean2("sp_key_device_guide", false)) {
                return;
            }
            // The pending check is removed before a new one is posted, so a burst of scroll events
            // gives a single check 100 ms after the last event.
            handler23.removeCallbacks(guideCheckTask);
            handler23.postDelayed(guideCheckTask, 100);
        }
    }

    /********************* end **************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // localMode is read here as well as in onActivityCreated because onViewCreated runs
        // between the two, and its registerListeners call needs the value.
        if (xmSystem.xmGetCurAccount() != null) {
            localMode = xmSystem.xmGetCurAccount().isLocal();
        }
        return inflater.inflate(R.layout.fragment_v2_devicelist, container, false);
    }

    /**
     * Closes the host when there is no current account. Otherwise it reads localMode and the
     * network helper, wires the list and monitor, and then prepares the server tip popup.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (xmSystem.xmGetCurAccount() == null) {
            activity.finish();
            return;
        }
        localMode = xmSystem.xmGetCurAccount().isLocal();
        // networkState answers the connectivity questions for the play checks and the receiver.
        // lastUsername holds its username at start, for the local-mode comparison in the receiver.
        networkState = new AppConfig(getActivity());
        lastUsername = networkState.getUsername();
        initDeviceList();
        initServerTipPopup();

        initPlaceholder();

        AppLog.log("------------devicelistFragment onActivityCreated ");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection must come before any use of the @ViewInject fields. The account check repeats
        // the one in onActivityCreated because this callback runs first.
        ViewUtils.inject(this, view);
        if (xmSystem.xmGetCurAccount() == null) {
            activity.finish();
            return;
        }
        // Registers this fragment, which implements ErrorCallback, with the host activity's
        // permission callbacks.
        activity.addPermissionCallback(this);
        guideView = (ImageView) findViewByIdInActivity(R.id.iv_guide);
        addLayout.setVisibility(View.VISIBLE);

        addLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add button clears any reset mode left by onResetClick before the scanner
                // opens. The scanner's result comes back as request code 103, which reloads the
                // list one second later.
                app.setResetMode(false);
                app.setResetUuid(null);
                if (!xmSystem.xmCheckAccountPermisstion(XmPermissonAction.Account_AddDev)) {
                    ToastUtil.showToast(getActivity(), R.string.you_do_not_have_this_permission);
                    return;
                }
                Intent intent = new Intent(activity, ScanningQRCodeActivity.class);
                V2DeviceListFragment.this.startActivityForResult(intent, 103);

                ActivityTransition.animate(V2DeviceListFragment.this.getActivity());

            }
        });
        // The menu screen's result comes back as request code 105, which applies the stored
        // hide-offline preference to the adapter.
        leftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DeviceListFragmentMenuActivity.class);
                V2DeviceListFragment.this.startActivityForResult(intent, 105);

                ActivityTransition.animate(V2DeviceListFragment.this.getActivity());
            }
        });

        if (xmSystem.xmGetCurAccount().isDemo()) {
            titleView.setText(R.string.demo_camera);
        } else {
            titleView.setText(R.string.my_camera);
        }

        // The listeners registered here are removed by unregisterListeners in onDestroy, which
        // checks the same localMode.
        registerListeners();

        scrollListener = new ScrollGuideListener();
        // The scroll listener is attached only while the stored guide flag is false. Once that
        // flag is set, showShareGuide returns early on every later call.
        if (!activity.getBoolean2("sp_key_device_guide", false)) {
            deviceListView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Undoes the setup: it removes the listeners, cancels the cloud timer, detaches the monitor
     * observer and the scroll listener, and stops each camera's daily purchase check.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterListeners();
        if (cloudRefresher != null) {
            cloudRefresher.cancel();
        }
        if (monitor != null) {
            monitor.deleteObserver(monitorObserver);
        }
        if (deviceListView != null && scrollListener != null) {
            deviceListView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }
        // buyCheckIds gets an entry on every checkBuyCloudToday call, so an id can appear several
        // times; each occurrence is stopped.
        if (buyCheckIds != null) {
            for (int i : buyCheckIds) {
                xmSystem.xmGetInfoManager(i).stopCheckIsBuyCloudToday();
            }
        }
    }

    /**
     * Raises guideChecking around a synchronous showShareGuide call. The flag is therefore up only
     * for the length of that call.
     */
    private Runnable guideCheckTask = new Runnable() {
        @Override
        public void run() {
            guideChecking = true;
            showShareGuide();
            guideChecking = false;
        }
    };

    /**
     * Static, so a dismissal in any instance keeps the guide hidden for every instance of this
     * fragment until the process ends.
     */
    static boolean guideDismissed = false;

    /**
     * 展示分享提示，动画位置计算好复杂。。。 -.-
     */
    private void showShareGuide() {
        if (localMode) {   // 本地不处理
            return;
        }
        if (!FeatureFlags.isShareGuideEnabled()) {
            return;
        }
        // The list must be non-empty and the adapter built, because the anchor is taken from the
        // adapter's row views.
        if (devices == null || devices.size() <= 0 || deviceAdapter == null) {
            return;
        }
        if (guideDismissed) {
            return;
        }
        // The static flag is refreshed from the stored preference, so a dismissal saved earlier
        // also stops the guide here.
        guideDismissed = activity.getBoolean2("sp_key_device_guide", false);
        if (guideDismissed) {
            return;
        }
        // Takes the first row whose camera grants share permission and whose view is already
        // measured. Rows not yet laid out report zero size, and null row views are skipped.
        View guideAnchor = null;
        for (int i = 0; i < devices.size(); i++) {
            DeviceItem item = devices.get(i);
            if (xmSystem.xmCheckPermisson(XmPermissonAction.Ctrl_Share, item.getDevice().getmCameraId())) {
                View head = deviceAdapter.getItemView(i);
                if (head != null) {
                    if (head.getMeasuredWidth() > 0 && head.getMeasuredHeight() > 0) {
                        guideAnchor = head;
                        break;
                    }
                }
            }
        }
        if (guideAnchor == null) {
            return;
        }

        if (guideDismissed) {
            return;
        }
        if (devices == null || devices.size() == 0) {
            return;
        }
        // The guide appears only when at least one non-IoT camera is online.
        if (!hasNonIotOnlineDevice(devices)) {
            return;
        }

        // The tip points at that row's share button. If the row layout has no such button, nothing
        // is shown.
        ImageView shareButton = (ImageView) guideAnchor.findViewById(R.id.dev_share);
        if (shareButton == null) {
            return;
        }
        HighLightHelper helper = new HighLightHelper(getActivity());
        // calcRect gives the button's bounds relative to the list. The guide is shown only when
        // those bounds have a positive top and left and fit inside the list's measured size. For a
        // 1080 by 1600 list, top 40, left 900, right 1000, bottom 140 passes, but top 0 or bottom
        // 1650 fails.
        Rect rect = helper.calcRect(deviceListView, shareButton);
        int maxWidth = deviceListView.getMeasuredWidth();
        int maxHeight = deviceListView.getMeasuredHeight();
        if (!(rect.top > 0 && rect.left > 0 && rect.right <= maxWidth && rect.bottom <= maxHeight)) {
            return;
        }

        // The shared HighLight overlay is cleared and reset before this tip is added, and it is
        // rooted on the main container. Auto-dismiss together with the callback stores the
        // dismissal, so the guide appears once.
        try {
            HighLight mHighLight = activity.getHighLight();
            mHighLight.clearViews();
            mHighLight.reset();
            mHighLight.setRootView(activity.findViewById(R.id.main_root_container));
            mHighLight.setAutoDismiss(true);
            mHighLight.setCallback(new HighLight.HighLightCallback() {
                @Override
                public void onDismiss() {
                    guideDismissed = true;
                    activity.putBoolean2("sp_key_device_guide", true);
                }
            });
            // An anchor in the upper half uses the up layout, placed by its bottom value H minus y
            // minus half the anchor height; with H 1920, y 300 and height 80 that is 1580. A
            // lower-half anchor uses the down layout, with its top at y plus the anchor height.
            if (rect.top < (maxHeight / 2)) {
                mHighLight.addTip(shareButton, R.layout.highlight_listshare_guide_up, new HighLight.HighLightPositioner() {
                    @Override
                    public void position(float x, float y, RectF anchor, HighLight.HighLightParams params) {
                        params.left = x;
                        params.bottom = ScreenMetrics.getSize(activity).height - y - anchor.height() / 2;
                    }
                });
            } else {
                mHighLight.addTip(shareButton, R.layout.highlight_listshare_guide_down, new HighLight.HighLightPositioner() {
                    @Override
                    public void position(float x, float y, RectF anchor, HighLight.HighLightParams params) {
                        params.left = x;
                        params.top = y + anchor.height();
                    }
                });
            }
            mHighLight.show();
        } catch (StackOverflowError sof) {
            sof.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true as soon as one non-IoT device is online. An empty list gives false.
     */
    private boolean hasNonIotOnlineDevice(List<DeviceItem> devices) {
        for (DeviceItem deviceItem : devices) {
            if (!deviceItem.getDevice().isIotDevice()) {
                if (deviceItem.isOnline()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 服务器异常提示
     */
    private void initServerTipPopup() {
        // Builds the popup once with the server-different text centred. showAtLocation in
        // toggleServerTipPopup reuses it.
        Logger.debug("v2DeviceListFrag", "initServerTipPop switchServer");
        //设置contentView
        View contentView = LayoutInflater.from(activity).inflate(R.layout.result_popupwindow_layout, null);
        TextView result = (TextView) contentView.findViewById(R.id.tv_result);
        result.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        result.setText(R.string.server_differenet_tip);
        // The popup takes focus and closes on outside touches. A background drawable is set
        // because PopupWindow relies on one for outside-touch dismissal on older platform
        // versions.
        serverTipPopup = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        serverTipPopup.setFocusable(true);
        serverTipPopup.setOutsideTouchable(true);
        serverTipPopup.update();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        serverTipPopup.setBackgroundDrawable(dw);

        // Dismissing the popup restores the window alpha to 1, undoing the 0.7 dimming that
        // toggleServerTipPopup applies when it shows the popup.
        serverTipPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Each call flips the popup. Showing it dims the activity window to 0.7 alpha first, and the
     * dismiss listener undoes that.
     */
    private void toggleServerTipPopup() {
        if (serverTipPopup != null) {
            if (serverTipPopup.isShowing()) {
                serverTipPopup.dismiss();
            } else {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 0.7f;
                activity.getWindow().setAttributes(lp);

                serverTipPopup.showAtLocation(deviceListView, Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * Owner type 1 gets the end-sharing wording. The confirm action looks the device up in the
     * monitor again and does nothing if it is no longer there.
     */
    private void showUnbindDialog(final int cameraId) {
        int txtId = R.string.continue_to_unbind_the_camera;
        DeviceItem item = monitor.getDevice(cameraId);
        if ((item.getDevice().getmOwnerType() == 1)) {
            txtId = R.string.present_camera_will_be_relieve_share;
        }
        unbindDialog = activity.createDialog(R.string.dialog_title, txtId, null, null, new ConfirmListener() {
            @Override
            public void onConfirm() {
                Logger.debug("AAAAAEEEEE", "==mDeviceUnbindDialog== ");
                // A local account only drops the device locally. A cloud account either removes
                // the current user from the share (owner type 1) or unbinds a device it owns.
                if (localMode) {
                    removeSharedDevice(cameraId);
                } else {
                    DeviceItem item = monitor.getDevice(cameraId);
                    if (item == null) {
                        return;
                    }
                    if ((item.getDevice().getmOwnerType() == 1)) {
                        removeShareUser(cameraId, xmSystem.xmGetCurAccount().getmUserId());
                    } else {
                        unbindDevice(cameraId);
                    }
                }
            }
        }, null);
        unbindDialog.show();
    }

    /**
     * The snapshot path is the camera's folder under the current username plus the camera id and
     * ".jpg"; camera 42 gives 42.jpg. A missing file is left alone, and the result of delete is
     * ignored.
     */
    private void deleteCachedSnapshot(int cameraId) {
        String parentDir = StoragePathUtil.getCameraDir(
                xmSystem.xmGetCurAccount().getmUsername(), cameraId);

        String path = parentDir + File.separator + cameraId + ".jpg";
        File snapshotFile = new File(path);
        if (snapshotFile.exists()) {
            snapshotFile.delete();
        }
    }

    private class DeviceItemListener implements DeviceListAdapter.ItemListener {
        /**
         * Owner type 3 skips the union permission check. An online device opens the union picture
         * screen; owner type 3 first needs a manager connection to its own address. An offline
         * device gets a toast.
         */
        @Override
        public void onDeviceClick(final DeviceItem item) {
            if (devices == null) {
                return;
            }
            if ((item.getDevice().getmOwnerType() != 3)) {
                if (!xmSystem.xmCheckPermisson(XmPermissonAction.Ctrl_360Union, item.getDevice().getmCameraId())) {
                    ToastUtil.showToast(getActivity(), R.string.you_do_not_have_this_permission);
                    return;
                }
            }
            if (item.isOnline()) {
                if ((item.getDevice().getmOwnerType() == 3)) {
                    XmDevice device = item.getDevice();
                    // The manager connection is built from the device's IPC address, TCP port and
                    // camera id with a first argument of 2. The screen opens only after the
                    // connection succeeds, and the loading dialog covers the wait.
                    XmMgrBaseConnect xmMgrBaseConnect = new XmMgrBaseConnect(2, device.getmIpcIp(), device.getmIpcTcpPort(), device.getmCameraId());
                    activity.showLoading();
                    xmSystem.xmSetMgrConnect(xmMgrBaseConnect, new OnXmSimpleListener() {
                        @Override
                        public void onErr(XmErrInfo err) {
                            activity.dismissLoadingDialog();
                            ToastUtil.showToast(getActivity(), R.string.communication_failed);
                        }

                        @Override
                        public void onSuc() {
                            activity.dismissLoadingDialog();
                            openUnionPicture(item);
                        }
                    });
                } else {
                    openUnionPicture(item);
                }

            } else {
                ToastUtil.showToast(activity, R.string.camera_is_not_online);
            }
        }

        /**
         * The owner type comes from the monitor's entry, so the camera id must be known to the
         * monitor. Owner type 3 skips the delete permission check before the confirm dialog.
         */
        @Override
        public void onDeviceDelete(final int cameraId) {
            if ((monitor.getDevice(cameraId).getDevice().getmOwnerType() != 3)) {
                if (!xmSystem.xmCheckPermisson(XmPermissonAction.Ctrl_DeleteDevice, cameraId)) {
                    ToastUtil.showToast(getActivity(), R.string.you_do_not_have_this_permission);
                    return;
                }
            }

            showUnbindDialog(cameraId);
        }

        /**
         * Checks share permission for every owner type, then opens the share screen with cameraid
         * and uuid extras.
         */
        @Override
        public void onDeviceShare(int cameraId, String uuid) {
            Logger.debug("AAAAAAAAAA", "onDevShare   cameraid:" + cameraId + ",uuid:" + uuid);
            if (devices == null) {
                return;
            }
            if (!xmSystem.xmCheckPermisson(XmPermissonAction.Ctrl_Share, cameraId)) {
                ToastUtil.showToast(getActivity(), R.string.you_do_not_have_this_permission);
                return;
            }
            Intent intent = new Intent(getActivity().getApplicationContext(), ShareDeviceActivity.class);
            intent.putExtra("cameraid", cameraId);
            intent.putExtra("uuid", uuid);
            startActivity(intent);
            activity.animateIn();
        }

        /**
         * Owner type 3 passes without a permission check; every other type needs
         * Device_setActions. Offline devices get a toast instead of the settings screen.
         */
        @Override
        public void onSettingClick(final DeviceItem item) {
            Logger.debug("V2DeviceListFragmentTAG", "onToDevSetting");
            if (devices == null) {
                return;
            }
            if ((item.getDevice().getmOwnerType() == 3)) {
            } else if (!xmSystem.xmCheckPermisson(XmPermissonAction.Device_setActions, item.getDevice().getmCameraId())) {
                ToastUtil.showToast(getActivity(), R.string.you_do_not_have_this_permission);
                return;
            }
            if (item.isOnline()) {
                if ((item.getDevice().getmOwnerType() == 3)) {
                    XmDevice device = item.getDevice();
                    XmMgrBaseConnect xmMgrBaseConnect = new XmMgrBaseConnect(2, device.getmIpcIp(), device.getmIpcTcpPort(), device.getmCameraId());
                    activity.showLoading();
                    xmSystem.xmSetMgrConnect(xmMgrBaseConnect, new OnXmSimpleListener() {
                        @Override
                        public void onErr(XmErrInfo err) {
                            activity.dismissLoadingDialog();
                            ToastUtil.showToast(getActivity(), R.string.communication_failed);
                        }

                        @Override
                        public void onSuc() {
                            activity.dismissLoadingDialog();
                            // After the connection succeeds, the screen start is posted through
                            // the inherited handler rather than made from inside the connection
                            // callback.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    openDeviceSettings(item);
                                }
                            });
                        }
                    });
                } else {
                    openDeviceSettings(item);
                }
            } else {
                ToastUtil.showToast(activity, R.string.camera_is_not_online);
            }
        }

        @Override
        public void onPlayClick(DeviceItem item) {
            clickDeviceToPlay(item, 0);
        }

        /**
         * errorCallback stays null when the host is not a BaseActivity. Offline devices and shares
         * (owner type 1) are refused. The play type then picks the path: -1 and 0 use the
         * monitor's play calls, and 1 reads TF cards and firmware before opening the alarm type
         * screen.
         */
        @Override
        public void onCloudClick(final DeviceItem item) {
            FragmentActivity hostActivity = getActivity();
            ErrorCallback errorCallback = null;
            if (hostActivity instanceof BaseActivity) {
                errorCallback = ((BaseActivity) hostActivity).getEventDispatcher();
            }
            if (!item.isOnline()) {
                ToastUtil.showToast(getActivity(), R.string.camera_is_not_online);
                return;
            }
            if (item.getDevice().getmOwnerType() == 1) {
                ToastUtil.showToastLong(activity, R.string.you_do_not_have_this_permission);
                return;
            }
            // Play type -1 calls playDevice with both trailing flags true, and 0 calls
            // playDeviceSimple with false. Any other play type does nothing.
            if (item.getPlayType() == -1) {
                if (monitor != null) {
                    monitor.playDevice(item.getDevice().getmCameraId(), errorCallback, true, true);
                }
            } else if (item.getPlayType() == 0) {
                if (monitor != null) {
                    monitor.playDeviceSimple(item.getDevice().getmCameraId(), false, errorCallback);
                }
            } else if (item.getPlayType() == 1) {
                activity.showLoading();
                xmSystem.xmGetInfoManager(item.getDevice().getmCameraId()).xmGetTFCard(new OnXmListener() {
                    @Override
                    public void onSuc(Object obj) {
                        onTFCards((List<XmTFCard>) obj);
                    }

                    @Override
                    public void onErr(XmErrInfo err) {
                        activity.dismissLoadingDialog();
                        activity.dispatchError(err.errId, err.errCode);
                        ToastUtil.showToastLong(activity, R.string.connect_timeout);
                    }

                    public void onTFCards(final List<XmTFCard> list) {
                        xmSystem.xmGetInfoManager(item.getDevice().getmCameraId()).xmGetCameraVersion(new OnXmListener() {
                            @Override
                            public void onSuc(Object obj) {
                                checkVersion((String) obj);
                            }

                            @Override
                            public void onErr(XmErrInfo err) {
                                activity.dismissLoadingDialog();
                                ToastUtil.showToast(activity, R.string.connect_timeout);
                            }

                            // Firmware that meets Version_MinCloudIPCVersion6 opens the alarm type
                            // screen directly. Older firmware needs at least one TF card, or it
                            // gets a start-alert-failed toast. The loading dialog is closed first
                            // in both cases.
                            public void checkVersion(String version) {
                                activity.dismissLoadingDialog();
                                if (xmSystem.xmGetInfoManager(item.getDevice().getmCameraId()).xmIsValidVersionFeature(XmVersionFeature.Version_MinCloudIPCVersion6, version)) {
                                    Intent intent = new Intent(getActivity(), DeviceAlarmTypeSettingActivity2.class);
                                    intent.putExtra("device_camera_id", item.getDevice().getmCameraId());
                                    ((BaseActivity) getActivity()).startActivity(intent);
                                    ((BaseActivity) getActivity()).animateIn();
                                } else {
                                    if (list.size() == 0) {
                                        ToastUtil.showToast(activity, R.string.start_alert_failed);
                                    } else {
                                        Intent intent = new Intent(getActivity(), DeviceAlarmTypeSettingActivity2.class);
                                        intent.putExtra("device_camera_id", item.getDevice().getmCameraId());
                                        ((BaseActivity) getActivity()).startActivity(intent);
                                        ((BaseActivity) getActivity()).animateIn();
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }

        /**
         * Clicking a row title shows or hides the server tip popup.
         */
        @Override
        public void onTitleClick(View title) {
            toggleServerTipPopup();
        }

        @Override
        public void onResetClick(DeviceItem item) {
            if (!xmSystem.xmCheckPermisson(XmPermissonAction.Device_setActions, item.getDevice().getmCameraId())) {
                ToastUtil.showToast(getActivity(), R.string.you_do_not_have_this_permission);
                return;
            }
            // Reset mode and the device uuid are stored on the application object for
            // ResetDeviceActivity. The add button clears them again.
            app.setResetMode(true);
            app.setResetUuid(item.getDevice().getmUuid());
            Intent intent = new Intent(getActivity(), ResetDeviceActivity.class);
            startActivity(intent);
            ActivityTransition.animate(getActivity());
        }

        /**
         * Shared devices are refused. An online camera goes through the firmware and order checks
         * in openCloudPage; an offline one asks the server in openCloudDetail.
         */
        @Override
        public void onRefreshClick(final DeviceItem item) {
            if (item.getDevice().isShare()) {
                ToastUtil.showToast(activity, R.string.you_do_not_have_this_permission);
                return;
            }
            if (item.isOnline()) {
                openCloudPage(item.getDevice().getmCameraId());
            } else {
                openCloudDetail(item.getDevice().getmCameraId());
            }
        }

        /**
         * Shares (owner type 1) and devices without LED support are refused. The settings result
         * comes back as request code 104, which reads every lamp mode again.
         */
        @Override
        public void onLedSettingClick(final DeviceItem item, boolean isSupport) {
            if (item.getDevice().getmOwnerType() == 1) {
                ToastUtil.showToastLong(activity, R.string.you_do_not_have_this_permission);
                return;
            }
            if (!isSupport) {
                ToastUtil.showToast(getActivity(), R.string.can_not_set_led);
                return;
            }
            Logger.debug("V2DeviceListFragmentTAG", "onGoToLedCtrlSetting");
            Intent intent = new Intent(getActivity(), DeviceLampSettingActivity.class);
            intent.putExtra("device_camera_id", item.getDevice().getmCameraId());
            startActivityForResult(intent, 104);
        }

        /**
         * Sets lamp parameter 1 to mode 3. On success the mode is stored in ledStatusMap and
         * message 113 passes the map to the adapter without reading the camera again. The other
         * three lamp handlers differ only in the mode value.
         */
        @Override
        public void onLampMode3(final DeviceItem item) {
            if (item.getDevice().getmOwnerType() == 1) {
                ToastUtil.showToastLong(activity, R.string.you_do_not_have_this_permission);
                return;
            }
            ((V2MainActivity) getActivity()).showLoading();
            XmLampControl para = new XmLampControl();
            para.addSingleLampPara(1, 3);
            xmSystem.xmGetInfoManager(item.getDevice().getmCameraId()).xmSetIPCledCommomparas(para, new OnXmSimpleListener() {
                @Override
                public void onErr(XmErrInfo err) {
                    ToastUtil.showToast(getActivity(), R.string.set_fail);
                    ((V2MainActivity) getActivity()).dismissLoadingDialog();
                }

                @Override
                public void onSuc() {
                    ((V2MainActivity) getActivity()).dismissLoadingDialog();
                    ledStatusMap.put(item.getDevice().getmCameraId(), 3);
                    ToastUtil.showToast(getActivity(), R.string.set_suc);
                    handler23.sendEmptyMessage(113);
                }
            });
        }

        /**
         * Same flow as onLampMode3 with mode 2.
         */
        @Override
        public void onLampMode2(final DeviceItem item) {
            if (item.getDevice().getmOwnerType() == 1) {
                ToastUtil.showToastLong(activity, R.string.you_do_not_have_this_permission);
                return;
            }
            ((V2MainActivity) getActivity()).showLoading();
            XmLampControl para = new XmLampControl();
            para.addSingleLampPara(1, 2);
            xmSystem.xmGetInfoManager(item.getDevice().getmCameraId()).xmSetIPCledCommomparas(para, new OnXmSimpleListener() {
                @Override
                public void onErr(XmErrInfo err) {
                    ToastUtil.showToast(getActivity(), R.string.set_fail);
                    ((V2MainActivity) getActivity()).dismissLoadingDialog();
                }

                @Override
                public void onSuc() {
                    ((V2MainActivity) getActivity()).dismissLoadingDialog();
                    ledStatusMap.put(item.getDevice().getmCameraId(), 2);
                    ToastUtil.showToast(getActivity(), R.string.set_suc);
                    handler23.sendEmptyMessage(113);
                }
            });
        }

        /**
         * Same flow as onLampMode3 with mode 0.
         */
        @Override
        public void onLampMode0(final DeviceItem item) {
            if (item.getDevice().getmOwnerType() == 1) {
                ToastUtil.showToastLong(activity, R.string.you_do_not_have_this_permission);
                return;
            }
            ((V2MainActivity) getActivity()).showLoading();
            XmLampControl para = new XmLampControl();
            para.addSingleLampPara(1, 0);
            xmSystem.xmGetInfoManager(item.getDevice().getmCameraId()).xmSetIPCledCommomparas(para, new OnXmSimpleListener() {
                @Override
                public void onErr(XmErrInfo err) {
                    ToastUtil.showToast(getActivity(), R.string.set_fail);
                    ((V2MainActivity) getActivity()).dismissLoadingDialog();
                }

                @Override
                public void onSuc() {
                    ((V2MainActivity) getActivity()).dismissLoadingDialog();
                    ledStatusMap.put(item.getDevice().getmCameraId(), 0);
                    ToastUtil.showToast(getActivity(), R.string.set_suc);
                    handler23.sendEmptyMessage(113);
                }
            });
        }

        /**
         * Same flow as onLampMode3 with mode 1.
         */
        @Override
        public void onLampMode1(final DeviceItem item) {
            if (item.getDevice().getmOwnerType() == 1) {
                ToastUtil.showToastLong(activity, R.string.you_do_not_have_this_permission);
                return;
            }
            ((V2MainActivity) getActivity()).showLoading();
            XmLampControl para = new XmLampControl();
            para.addSingleLampPara(1, 1);
            xmSystem.xmGetInfoManager(item.getDevice().getmCameraId()).xmSetIPCledCommomparas(para, new OnXmSimpleListener() {
                @Override
                public void onErr(XmErrInfo err) {
                    ToastUtil.showToast(getActivity(), R.string.set_fail);
                    ((V2MainActivity) getActivity()).dismissLoadingDialog();
                }

                @Override
                public void onSuc() {
                    ((V2MainActivity) getActivity()).dismissLoadingDialog();
                    ledStatusMap.put(item.getDevice().getmCameraId(), 1);
                    ToastUtil.showToast(getActivity(), R.string.set_suc);
                    handler23.sendEmptyMessage(113);
                }
            });
        }
    }

    /**
     * Swipe menu actions: index 0 shares the camera, and index 1 opens settings if the camera is
     * online. The row position is used directly as an index into devices.
     */
    private class MenuItemClickListener implements PullToRefreshSwipeMenuListView.OnMenuItemClickListener {

        @Override
        public void onMenuItemClick(int position, SwipeMenu menu, int index) {
            switch (index) {
                case 0:
                    if (devices == null) {
                        return;
                    }
                    if (!xmSystem.xmCheckPermisson(XmPermissonAction.Ctrl_Share, devices.get(position).getDevice().getmCameraId())) {
                        ToastUtil.showToast(getActivity(), R.string.you_do_not_have_this_permission);
                        return;
                    }
                    Intent intent = new Intent(getActivity().getApplicationContext(), ShareDeviceActivity.class);
                    intent.putExtra("cameraid", devices.get(position).getDevice().getmCameraId());
                    intent.putExtra("uuid", devices.get(position).getDevice().getmUuid());
                    startActivity(intent);
                    activity.animateIn();
                    break;

                case 1:
                    if (devices == null) {
                        return;
                    }
                    if (!xmSystem.xmCheckPermisson(XmPermissonAction.Device_setActions, devices.get(position).getDevice().getmCameraId())) {
                        ToastUtil.showToast(getActivity(), R.string.you_do_not_have_this_permission);
                        return;
                    }
                    if (devices.get(position).isOnline()) {
                        openDeviceSettings(devices.get(position));
                    } else {
                        ToastUtil.showToast(activity, R.string.camera_is_not_online);
                    }
                    break;
            }
        }
    }

    /**
     * A new dialog is built on each call; confirming only closes it.
     */
    private void showNoNetDialog() {
        noNetDialog = new ConfirmDialog(activity);
        noNetDialog.setMessage(R.string.your_phone_have_no_net);
        noNetDialog.reset();
        noNetDialog.addConfirmButton(R.string.confirm, new ConfirmListener() {
            @Override
            public void onConfirm() {
                if (noNetDialog.isShowing()) {
                    noNetDialog.dismiss();
                }
            }
        });
        noNetDialog.show();
    }

    /**
     * Confirming resumes the play flow at step 1, which skips the cellular check but still runs
     * the upgrade check.
     */
    private void showCellularDialog(final DeviceItem item) {
        cellularDialog = new ConfirmDialog(activity);
        cellularDialog.setMessage(R.string.the_cellular_network_whether_to_continue_to_play);
        cellularDialog.addConfirmButton(R.string.resume_play, new ConfirmListener() {
            @Override
            public void onConfirm() {
                if (item != null) {
                    clickDeviceToPlay(item, 1);
                }
            }
        });
        cellularDialog.show();
    }

    /**
     * The country comes from stored preferences, with CN when it is empty. If xmConnectToDevServer
     * returns false, loading is dismissed at once; otherwise a successful callback stores the
     * device's server code under keyServerCodeDev.
     */
    private void switchServerAndReconnect(final DeviceItem item) {
        activity.showLoading();
        String countrypolitial = activity.getSharedPreferences("SHAREDPERENCES_NAME", Context.MODE_PRIVATE).getString("keyCountryPolitical", "");
        Logger.debug("qiehuanfuwuqi", "countrypolitial:" + countrypolitial);
        if (TextUtils.isEmpty(countrypolitial)) {
            countrypolitial = "CN";
        }
        Logger.debug("deviceListFra", "switchServer xmReLocateCountry onSuc " + item.getDevice().getmServerCode());
        boolean result = xmSystem.xmConnectToDevServer(countrypolitial, item.getDevice().getmCameraId(), new OnXmSimpleListener() {
            @Override
            public void onErr(XmErrInfo err) {
                activity.dispatchError(err.errId, err.errCode);
            }

            @Override
            public void onSuc() {
                saveServerCode(item);
            }
        });
        Logger.debug("qiehuanfuwuqi", "reconnect:" + result);
        if (!result) {
            activity.dismissLoadingDialog();
        }
    }

    /**
     * On success the device leaves this list and also the monitor's list when the monitor is a
     * DeviceListProvider. On error, dispatchError handles it first, and the generic toast appears
     * only when dispatchError returns false.
     */
    private void removeShareUser(final int cameraId, int userId) {
        Logger.debug("AAAAA", "V2DeviceListFragment ===netTaskRemoveShareUser=== :" + cameraId + "," + userId);
        xmSystem.xmDeleteShareDevice(cameraId, userId, new OnXmSimpleListener() {
            @Override
            public void onErr(XmErrInfo err) {
                if (!activity.dispatchError(err.errId, err.errCode)) {
                    ToastUtil.showToast(activity, R.string.operate_err);
                }
                activity.dismissLoadingDialog();
            }

            @Override
            public void onSuc() {
                activity.dismissLoadingDialog();
                removeDeviceFromList(cameraId);
                if (monitor instanceof DeviceListProvider) {
                    ((DeviceListProvider) monitor).removeDevice(cameraId);
                }
            }
        });
    }

    /**
     * Only a LocalDeviceMonitor can drop the device. With any other monitor type nothing changes,
     * including the cached snapshot.
     */
    private void removeSharedDevice(int cameraId) {
        if (monitor instanceof LocalDeviceMonitor) {
            ((LocalDeviceMonitor) monitor).removeLocalDevice(cameraId);
            deleteCachedSnapshot(cameraId);
        }
    }

    /**
     * Does nothing if the system does not know the camera. IoT devices are deleted synchronously,
     * and their SP_IOT_CONFIG entry keyed by camera id is removed. Other devices use the
     * asynchronous delete, with full cleanup on success.
     */
    private void unbindDevice(final int cameraId) {
        final XmDevice dev = xmSystem.xmFindDevice(cameraId);
        if (dev == null) {
            return;
        }
        Logger.debug("AAAAAEEEEE", "==DeviceUnBind==:" + dev.getmUuid());
        // handle iot device
        if (dev.isIotDevice()) {
            activity.showLoading();
            // The IoT delete returns its result directly, so the loading dialog covers only this
            // call.
            boolean suc = xmSystem.xmDeleteIotDevice(dev.getmUuid());
            activity.dismissLoadingDialog();
            if (suc) {
                Logger.debug("AAAAAEEEEE", "===xmDeleteIotDevice=== suc");
                activity.getSharedPreferences("SP_IOT_CONFIG", Context.MODE_PRIVATE)
                        .edit().remove(String.valueOf(cameraId)).apply();
                removeDeviceFromList(cameraId);
            } else {
                Logger.debug("AAAAAEEEEE", "===xmDeleteIotDevice=== fail");
                ToastUtil.showToast(activity, R.string.delete_camera_failed);
            }
            return;
        }
        Logger.debug("AAAAAEEEEE", "DeviceUnBind  mCameraid:" + cameraId + ",dev.getmUuid:" + dev.getmUuid());
        xmSystem.xmDeleteDevice(cameraId, dev.getmUuid(), new OnXmSimpleListener() {
            @Override
            public void onErr(XmErrInfo err) {
                Logger.debug("AAAAAEEEEE", "err:" + err.errCode);
                activity.dismissLoadingDialog();
                if (!activity.dispatchError(err.errId, err.errCode)) {
                    ToastUtil.showToast(activity, R.string.delete_camera_failed);
                }
            }

            @Override
            public void onSuc() {
                Logger.debug("AAAAAEEEEE", "===onSuc===");
                activity.dismissLoadingDialog();
                // Removes the first matching entry and breaks at once; going on with the for-each
                // loop after remove would throw ConcurrentModificationException.
                for (DeviceItem item : devices) {
                    if (item.getDevice().getmCameraId() == cameraId) {
                        devices.remove(item);
                        break;
                    }
                }
                handler23.sendEmptyMessage(100);

                // 顺便删除图片
                deleteCachedSnapshot(cameraId);

                // After the unbind, preloading_activation_<id> goes back to true, the default that
                // isPreloadingEnabled reads. The per-user TimeZone key is written false and then
                // removed.
                activity.putBoolean2("preloading_activation_" + cameraId, true);
                activity.putBoolean2("TimeZone" + xmSystem.xmGetCurAccount().getmUserId() + "_" + cameraId, false);
                activity.removePreference("TimeZone" + xmSystem.xmGetCurAccount().getmUserId() + "_" + cameraId);

                // Releases the camera's info manager. removeDeviceFromList then acts only if an
                // entry with this id is still in the list.
                xmSystem.reMoveInfoManager(cameraId);
                removeDeviceFromList(cameraId);
            }
        });
    }

    /**
     * Removes the first entry with the id and returns straight away, so the loop never continues
     * after a removal; message 100 refreshes the adapter. An unknown id or a null list changes
     * nothing.
     */
    private void removeDeviceFromList(final int cameraId) {
        if (devices == null) {
            return;
        }
        for (DeviceItem item : devices) {
            if (item.getDevice().getmCameraId() == cameraId) {
                devices.remove(item);
                handler23.sendEmptyMessage(100);
                return;
            }
        }
    }

    /**
     * Stores the device's server code under keyServerCodeDev after a successful server switch.
     */
    private void saveServerCode(DeviceItem item) {
        activity.putString2("keyServerCodeDev", item.getDevice().getmServerCode());
    }

    /**
     * Carries the device and the dialog texts from the upgrade check to message 101. The dialog
     * kind travels separately in msg.arg1.
     */
    private class UpgradeParams {
        DeviceItem device;
        String title;
        String message;

    }

    /**
     * Sends the result to the handler so showUpgradeDialog runs there. An arg of 100 means an
     * upgrade with a title and message; 101 means the generic tip with empty texts.
     */
    private void sendUpgradeMessage(DeviceItem item, int arg, String title, String info) {
        UpgradeParams params = new UpgradeParams();
        params.device = item;
        params.title = title;
        params.message = info;
        Message msg = handler23.obtainMessage(101);
        msg.obj = params;
        msg.arg1 = arg;

        handler23.sendMessage(msg);
    }

    /**
     * A failed check and a "no upgrade" answer both lead to the generic 101 dialog. Once the
     * checker calls back, a play click that reached this point always ends in a dialog, not in
     * playback.
     */
    public void checkDeviceUpgrade(final DeviceItem item) {
        Logger.debug("AAAAAEEEEE", "=====CheckHaveDeviceUpgradeMSG=====");
        activity.showLoading();
        upgradeChecker.checkUpgrade(new CountryChecker.UpgradeCallback() {
            @Override
            public void onFailed() {
                activity.dismissLoadingDialog();
                sendUpgradeMessage(item, 101, "", "");
            }

            @Override
            public void onResult(boolean hasUpgrade, String title, String message) {
                activity.dismissLoadingDialog();
                if (hasUpgrade) {
                    sendUpgradeMessage(item, 100, title, message);
                } else {
                    sendUpgradeMessage(item, 101, "", "");
                }
            }
        });
    }

    /**
     * Confirming sets NeedReLogin and then switches servers. The cancel handler is empty.
     */
    private void showServerChangeDialog(final DeviceItem item) {
        Logger.debug("deviceListFra", "showServerChangeDialog switchServer");
        serverChangeDialog = new ConfirmDialog(activity);
        serverChangeDialog.setMessage(R.string.if_you_want_to_play_the_camera_you_need_to_relogin);
        serverChangeDialog.addConfirmButton(R.string.login_again,
                new ConfirmListener() {

                    @Override
                    public void onConfirm() {

                        // commit writes synchronously, so the flag is stored before the reconnect
                        // starts.
                        getActivity().getSharedPreferences("SHAREDPERENCES_NAME", Context.MODE_PRIVATE).edit().putBoolean("NeedReLogin", true).commit();

                        Logger.debug("V2DeviceListFragmentTAG", "LoginActivity.NeedReLogin:" + getActivity().getSharedPreferences("SHAREDPERENCES_NAME", Context.MODE_PRIVATE).getBoolean("NeedReLogin", false));
                        switchServerAndReconnect(item);
                    }

                });

        serverChangeDialog.addCancelButton(R.string.cancel, new DialogCancelListener() {
            @Override
            public void onCancel() {

            }
        });
        serverChangeDialog.show();
    }

    /**
     * Kind 100 shows the checker's title and message and offers upgrade, play anyway at step 2
     * (skipping the cellular and upgrade checks) and ignore. Kind 101 shows the generic tip with
     * the same three choices. Any other kind shows the dialog without reset or buttons.
     */
    private void showUpgradeDialog(final UpgradeParams params, int typeCfg) {
        upgradeDialog = new ConfirmDialog(activity);
        if (typeCfg == 100) {
            upgradeDialog.reset();
            upgradeDialog.setTitleText(params.title).setMessage(params.message);
            upgradeDialog.addConfirmButton(R.string.goto_upgrade, new ConfirmListener() {
                @Override
                public void onConfirm() {
                    openSettingForUpgrade(params.device);
                }
            });
            upgradeDialog.addButton(R.string.resume_play, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickDeviceToPlay(params.device, 2);
                }
            });
            upgradeDialog.addButton(R.string.upgrade_app_nomore, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    upgradeDialog.dismiss();
                    // Ignoring a known upgrade tells the monitor and also stores this version, so
                    // isUpgradeAvailable stops offering it for this camera.
                    monitor.ignoreDevice(params.device.getDevice().getmCameraId());
                    ignoreUpgradeVersion(params.device);
                }
            });
        } else if (typeCfg == 101) {
            upgradeDialog.reset();
            upgradeDialog.setMessage(R.string.upgrade_ipc_tip);
            upgradeDialog.addConfirmButton(R.string.confirm,
                    new ConfirmListener() {

                        @Override
                        public void onConfirm() {
                            openSettingForUpgrade(params.device);
                        }
                    });
            upgradeDialog.addButton(R.string.resume_play, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickDeviceToPlay(params.device, 2);
                }
            });
            upgradeDialog.addButton(R.string.upgrade_app_nomore, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    upgradeDialog.dismiss();
                    monitor.ignoreDevice(params.device.getDevice().getmCameraId());
                }
            });
        }
        upgradeDialog.show();
    }

    /**
     * Passes the camera id, the INTENT_FROM_UPGRADE flag and the whole DeviceItem as a
     * Serializable, so DeviceItem has to stay serializable.
     */
    private void openSettingForUpgrade(DeviceItem item) {
        Intent intent = new Intent(activity, DeviceSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("device_camera_id", item.getDevice().getmCameraId());
        bundle.putBoolean("INTENT_FROM_UPGRADE", true);
        bundle.putSerializable("DEVICE_INFO", item);
        intent.putExtras(bundle);

        this.startActivity(intent);

        ActivityTransition.animate(V2DeviceListFragment.this.getActivity());
    }

    /**
     * The plain settings entry passes only the camera id.
     */
    private void openDeviceSettings(DeviceItem item) {
        Intent intent = new Intent(getActivity(), DeviceSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("device_camera_id", item.getDevice().getmCameraId());
        intent.putExtras(bundle);
        startActivity(intent);
        ActivityTransition.animate(getActivity());
    }

    /**
     * Kept so that a new reminder is ignored while one is on screen.
     */
    ConfirmDialog cloudDialog;

    /**
     * Cancel and confirm both record the current time as the last reminder. "Not remind again"
     * sets the never-remind flag. Confirm also opens the purchase screen with sp_key_cloud_sign 5.
     */
    private void showCloudPurchaseDialog(final int cameraId, String text) {
        if (cloudDialog != null) {
            if (cloudDialog.isShowing()) {
                return;
            }
        }

        cloudDialog = new ConfirmDialog(activity);
        cloudDialog.reset();
        cloudDialog.setMessage(text);
        cloudDialog.addConfirmButton(R.string.cancel, new ConfirmListener() {
            @Override
            public void onConfirm() {
                RemindPrefs.setRemindTime(getContext(), cameraId, System.currentTimeMillis());
            }
        });
        cloudDialog.addButton(R.string.not_remind_again, new OnClickListener() {
            @Override
            public void onClick(View v) {
                RemindPrefs.setNeverRemind(getContext(), cameraId, true);
                cloudDialog.dismiss();
            }
        });
        cloudDialog.addButton(R.string.confirm, new OnClickListener() {
            @Override
            public void onClick(View v) {
                RemindPrefs.setRemindTime(getContext(), cameraId, System.currentTimeMillis());
                Intent intent = new Intent(activity, ActivityCloudStoragePurchase.class);
                intent.putExtra("device_camera_id", cameraId);
                intent.putExtra("sp_key_cloud_sign", 5);
                startActivity(intent);
                cloudDialog.dismiss();
            }
        });
        cloudDialog.show();
    }

    /**
     * On each tick, runs the daily purchase check again for every camera in the list. onDestroy
     * cancels it.
     */
    AsyncTimer cloudRefresher = new AsyncTimer(false) {
        @Override
        public void onTick() {
            if (devices == null) {
                return;
            }
            for (int i = 0; i < devices.size(); i++) {
                checkBuyCloudToday(devices.get(i).getDevice().getmCameraId());
            }
        }
    };

    /**
     * initOwnedDeviceStatus rebuilds both maps, writing 0 for each online camera with owner type
     * 0.
     */
    Map<Integer, Integer> ownedDeviceFlags;
    private Map<Integer, Integer> ownedDeviceStatus;
    /**
     * Cloud badge by camera id, filled by refreshCloudState. 0 means the firmware read failed; 1
     * means old firmware, or a server path with no provider or an error; 2 means supported but
     * never bought; 3 means a saved order exists or the order read failed; 4 means a provider is
     * set.
     */
    Map<Integer, Integer> cloudStatusMap = new HashMap<>();
    /**
     * lastCloudRefresh and lastLedRefresh limit refreshes to one per 5 s and one per 3 s.
     */
    private long lastCloudRefresh = 0;
    private long lastLedRefresh = 0;
    /**
     * Set when a cloud refresh is submitted and cleared when the map has an entry for every listed
     * camera.
     */
    private BackgroundExecutor.Task cloudTask = null;
    private BackgroundExecutor.Task ledTask = null;
    /**
     * Shared by all openCloudPage calls. A failed order read retries up to twice, 500 ms apart,
     * and then the count goes back to 0.
     */
    private int errorRetries = 0;
    private int purchaseGuideCameraId;  // 云服务引导购买并完成流程的摄像头ID

    /**
     * Lamp mode by camera id. It is written from lamp callbacks and worker threads and passed to
     * the adapter through message 113.
     */
    private Map<Integer, Integer> ledStatusMap = new HashMap<>();

    private AppConfig networkState;
    private String lastUsername;


    /**
     * Cameras whose preloading query got a usable reply. They are not queried again while this
     * fragment lives.
     */
    Set<Integer> preloadCheckedIds = new HashSet<>();
    /**
     * Limits checkPreloadingActivation to one run per minute.
     */
    private long lastPreloadCheck = 0;


    /**
     * Runs before the view exists, so the upgrade checker is ready before any row can be clicked.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String countrypolitial = xmSystem.xmGetUserLoginCountry();
        if (TextUtils.isEmpty(countrypolitial)) {
            countrypolitial = "CN";
        }
        upgradeChecker = CountryCheckerFactory.create(getContext(), countrypolitial);
    }

    /**
     * Copies the monitor's update into the list entry with the same camera id, keeping that
     * entry's object. An unknown id or a null list is ignored.
     */
    private void updateDeviceInfo(DeviceItem item) {
        if (devices == null) {
            return;
        }
        for (DeviceItem oldItem : devices) {
            if (oldItem.getDevice().getmCameraId() == item.getDevice().getmCameraId()) {
                oldItem.updateFrom(item);
                break;
            }
        }
    }

    /**
     * Integer 10000 from the monitor leads to the re-login dialog. Any other update refreshes the
     * empty view, the adapter and the refresh time. A DeviceItem updates its one entry, and if it
     * is online it also triggers a cloud refresh with expiry checks and a preloading check. Other
     * data replaces the whole list.
     */
    private Observer monitorObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            if (observable == null) {
                return;
            }
            if ((data != null) && (data instanceof Integer) && (((Integer) data).intValue() == 10000)) {
                handler23.sendEmptyMessage(107);
            } else {
                handler23.sendEmptyMessage(103);
                handler23.sendEmptyMessage(100);
                updateRefreshTime();
                if ((data != null) && (data instanceof DeviceItem)) {
                    DeviceItem item = (DeviceItem) data;
                    updateDeviceInfo(item);
                    if (item.isOnline()) {
                        refreshCloudState(true);
                        handler23.sendEmptyMessage(108);
                    }
                } else {
                    // The list is replaced after messages 103 and 100 are queued. Queued messages
                    // read the field when they are handled, not when they are sent.
                    devices = ((DeviceMonitor) observable).getDevices();
                }
            }
        }
    };

    /**
     * Shows the current time as month-day hour:minute in the pull header. It is posted so the list
     * view is touched from the handler's thread.
     */
    private void updateRefreshTime() {
        handler23.post(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                if (deviceListView != null) {
                    deviceListView.setRefreshTime(format.format(new Date()));
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so the user has to log in again. Confirming sets
     * NeedReLogin, logs out of both the main and IoT sessions and shows loading.
     */
    private void showMgrTimeoutDialog() {
        if (reLoginDialog == null) {
            reLoginDialog = new ConfirmDialog(activity);
            reLoginDialog.setMessage(R.string.the_mgr_connect_out_of_time);
            reLoginDialog.reset();
            reLoginDialog.addConfirmButton(R.string.login_again,
                    new ConfirmListener() {

                        @Override
                        public void onConfirm() {
                            getActivity().getSharedPreferences("SHAREDPERENCES_NAME", Context.MODE_PRIVATE).edit().putBoolean("NeedReLogin", true).commit();
                            Logger.debug("V2DeviceListFragmentTAG", "LoginActivity.NeedReLogin:" + getActivity().getSharedPreferences("SHAREDPERENCES_NAME", Context.MODE_PRIVATE).getBoolean("NeedReLogin", false));
                            xmSystem.xmLogout();
                            xmSystem.xmIotLogout();
                            activity.animateOut();
                            activity.showLoading();
                        }

                    });
            reLoginDialog.setCancelable(false);
        }
        reLoginDialog.show();
    }

    /**
     * A null list and an empty list both show the no-camera layout.
     */
    private void updateNoCameraView() {
        if ((devices == null) || (devices.size() == 0)) {
            noCameraLayout.setVisibility(View.VISIBLE);
        } else {
            noCameraLayout.setVisibility(View.GONE);
        }
    }

    /**
     * cellularCfg is the step reached: 0 is a fresh click, 1 comes from the cellular prompt and 2
     * from an upgrade dialog. On mobile data a step-0 click shows the cellular dialog. Confirming
     * calls step 1, which may still stop at the upgrade prompt. Choosing play there calls step 2,
     * which goes straight to connectAndPlay.
     */
    private void clickDeviceToPlay(DeviceItem item, int cellularCfg) {
        Logger.debug("AAAAAEEEEE", "=====onClickDevToPlay===== step:" + cellularCfg);
        if (item == null) {
            return;
        }
        // With no Wi-Fi and no mobile data the flow ends here, whatever the step.
        if (!networkState.isWifiConnected() && !networkState.isMobileConnected()) {
            showNoNetDialog();
            return;
        }

        // A camera that is not on the common server needs a server switch and a new login before
        // it can play.
        if (!xmSystem.xmCheckDevIsCommonServer(item.getDevice().getmCameraId())) {
            showServerChangeDialog(item);
            return;
        }

        if (!item.isOnline()) {
            ToastUtil.showToast(getActivity(), R.string.offline);
            return;
        }

        // Only a fresh click asks about mobile data; steps 1 and 2 have already passed this
        // prompt.
        if (cellularCfg == 0) {
            if (networkState.isMobileConnected()) {
                showCellularDialog(item);
                return;
            }
        }

        if (cellularCfg == 0 || cellularCfg == 1) {
            // The upgrade prompt appears only if the item is not marked checked, its offered
            // version is not the ignored one, and it is not an IoT device.
            if (!item.isUpgradeChecked()) {
                Logger.debug("AAAAAEEEEE", "=====CheckHaveDeviceUpgrade=====1");
                if (isUpgradeAvailable(item)) {
                    // iot设备忽略更新
                    Logger.debug("AAAAAEEEEE", "=====CheckHaveDeviceUpgrade=====2");
                    if (StringUtil.isNotEmpty(item.getUpgradeVersion()) && !item.getDevice().isIotDevice()) {
                        checkDeviceUpgrade(item);
                        return;
                    }
                }
            }
        }
        connectAndPlay(item);
    }

    private void ignoreUpgradeVersion(DeviceItem item) {
        saveIgnoredVersion(item.getDevice().getmCameraId(), item.getUpgradeVersion());
    }

    private void saveIgnoredVersion(int cameraId, String version) {
        activity.putString2("ignore_upgrade_version_" + cameraId, version);
    }

    /**
     * Returns false when no version is offered. Otherwise it compares with
     * ignore_upgrade_version_<id>, which defaults to empty: offered 2.1 against stored 2.0 gives
     * true, and equal strings give false.
     */
    private boolean isUpgradeAvailable(DeviceItem item) {
        int cameraId = item.getDevice().getmCameraId();
        String version = item.getUpgradeVersion();
        String lastIgnoreVersion = activity.getString2("ignore_upgrade_version_" + cameraId, "");
        Logger.debug("AAAAAEEEEE", cameraId + ",HaveVersion:" + version + ",lastIgnoreVersion:" + lastIgnoreVersion);
        if (version == null) {
            return false;
        } else {
            return !version.equals(lastIgnoreVersion);
        }
    }

    /**
     * Offline items get a toast and stop. Owner type 3 devices need a manager connection to their
     * own IPC address before playback opens; all others open it at once.
     */
    private void connectAndPlay(final DeviceItem item) {
        if (item == null) {
            return;
        }
        if (!item.isOnline()) {
            ToastUtil.showToast(getActivity(), R.string.offline);
            return;
        }
        if ((item.getDevice().getmOwnerType() == 3)) {
            XmDevice device = item.getDevice();
            XmMgrBaseConnect xmMgrBaseConnect = new XmMgrBaseConnect(2, device.getmIpcIp(), device.getmIpcTcpPort(), device.getmCameraId());
            activity.showLoading();
            xmSystem.xmSetMgrConnect(xmMgrBaseConnect, new OnXmSimpleListener() {
                @Override
                public void onErr(XmErrInfo err) {
                    activity.dismissLoadingDialog();
                    ToastUtil.showToast(getActivity(), R.string.communication_failed);
                }

                @Override
                public void onSuc() {
                    activity.dismissLoadingDialog();
                    openDevicePlay(item);
                }
            });
        } else {
            openDevicePlay(item);
        }
    }

    /**
     * IoT devices open a screen chosen by IoT type: 1 and 3 have result callbacks, and 2 opens
     * nothing. Other devices open V2DevicePlayActivity with the camera id under "ID".
     */
    private void openDevicePlay(final DeviceItem item) {
        if (item.getDevice().isIotDevice()) {
            final IotDeviceArgs deviceArgs = new IotDeviceArgs();
            deviceArgs.cameraId = item.getDevice().getmCameraId();
            deviceArgs.name = item.getDevice().getmName();
            deviceArgs.uuid = item.getDevice().getmUuid();
            switch (item.getDevice().getmIotType()) {
                case 1:
                    ActivityLauncher.openIotDeviceType1(activity, deviceArgs, new BaseActivity.ActivityResultCallback() {
                        @Override
                        public void onResult(int requestCode, int resultCode, Intent data) {
                            // A result with a new name renames the device in place and redraws the
                            // list. The lamp-delete result code runs the normal delete flow,
                            // including the permission check and the confirm dialog.
                            if (data != null) {
                                LampSettingResult result = new LampSettingResult();
                                result.readExtras(data.getExtras());
                                if (result.name != null) {
                                    item.getDevice().setmName(result.name);
                                    deviceAdapter.notifyDataSetChanged();
                                }
                            }
                            if (resultCode == ActivityLauncher.resultCodeOf(ActivityResultCode.RESULT_LAMP_DELETE)) {
                                adapterListener.onDeviceDelete(deviceArgs.cameraId);
                            }
                        }
                    });
                    break;
                case 2:
                    break;
                case 3:
                    ActivityLauncher.openIotDeviceType3(activity, deviceArgs, new BaseActivity.ActivityResultCallback() {
                        @Override
                        public void onResult(int requestCode, int resultCode, Intent data) {
                            if (data != null) {
                                LampSettingResult result = new LampSettingResult();
                                result.readExtras(data.getExtras());
                                if (result.name != null) {
                                    item.getDevice().setmName(result.name);
                                    deviceAdapter.notifyDataSetChanged();
                                }
                            }
                            if (resultCode == ActivityLauncher.resultCodeOf(ActivityResultCode.RESULT_LAMP_DELETE)) {
                                adapterListener.onDeviceDelete(deviceArgs.cameraId);
                            }
                        }
                    });
                    break;
            }
        } else {
            Intent intent = new Intent(getActivity(), V2DevicePlayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("ID", item.getDevice().getmCameraId());
            intent.putExtras(bundle);

            getActivity().startActivity(intent);
            ActivityTransition.animate(getActivity());
        }
    }

    /**
     * Gets the fragment from WeakHandler and carries out the UI changes that callbacks and
     * background tasks request, chosen by msg.what.
     */
    private static class FragmentHandler extends WeakHandler<V2DeviceListFragment> {
        private FragmentHandler(V2DeviceListFragment owner) {
            super(owner);
        }

        @Override
        public void onMessage(V2DeviceListFragment fragment, Message msg) {
            switch (msg.what) {
                // The first 100 builds the adapter with the list, the local flag and the username,
                // and wires the row listener. Later 100 messages only pass the current list.
                case 100:
                    if (fragment.deviceAdapter == null) {
                        fragment.deviceAdapter = new DeviceListAdapter(fragment.getActivity(), fragment.devices, fragment.localMode, fragment.xmSystem.xmGetCurAccount().getmUsername());
                        fragment.deviceAdapter.setItemListener(fragment.adapterListener);
                        fragment.deviceListView.setAdapter(fragment.deviceAdapter);
                    } else {
                        fragment.deviceAdapter.refreshData(fragment.devices);
                    }
                    break;
                case 101:
                    fragment.showUpgradeDialog((UpgradeParams) msg.obj, msg.arg1);
                    break;
                // Opens the login screen and finishes the host activity.
                case 102: {
                    if (fragment == null) {
                        return;
                    }
                    if (fragment.getActivity() == null) {
                        return;
                    }
                    Activity activity = fragment.getActivity();
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    ActivityTransition.animate(activity);
                    activity.finish();
                    break;
                }
                case 103:
                    fragment.updateNoCameraView();
                    break;
                // 104 shows the manager-reconnecting text, 105 shows the no-network text and 106
                // hides the tip bar.
                case 104:
                    fragment.netTipLayout.setVisibility(View.VISIBLE);
                    fragment.netTipText.setText(R.string.mgr_disconnected_reconnecting);
                    break;
                case 105:
                    fragment.netTipLayout.setVisibility(View.VISIBLE);
                    fragment.netTipText.setText(R.string.your_phone_have_no_net);
                    break;
                case 106:
                    fragment.netTipLayout.setVisibility(View.GONE);
                    break;
                // 107 shows the manager timeout dialog, and 108 runs the throttled preloading
                // check.
                case 107:
                    fragment.showMgrTimeoutDialog();
                    break;
                case 108:
                    fragment.checkPreloadingActivation();
                    break;
                // 110 and 113 pass the whole cloud or lamp map to the adapter.
                case 110:
                    fragment.deviceAdapter.setCloudStatus(fragment.cloudStatusMap);
                    break;
                case 113:
                    Logger.debug("AAAAAEEEEE", "=====FreshLedCtrlMode=====");
                    fragment.deviceAdapter.setLedStatus(fragment.ledStatusMap);
                    break;
            }
        }
    }

    private FragmentHandler handler23 = new FragmentHandler(this);

    /**
     * Acts only on connectivity changes; the two Wi-Fi actions have empty branches. Losing both
     * networks pauses the monitor, drops the manager connection and shows the no-network tip.
     * Getting either network back resumes the monitor and sets the tip from the manager state.
     */
    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context paramContext, Intent paramIntent) {

            if (paramIntent.getAction().equals("android.net.wifi.STATE_CHANGE")) {
            } else if (paramIntent.getAction().equals("android.net.wifi.WIFI_STATE_CHANGED")) {
            } else {
                if (paramIntent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager manager = (ConnectivityManager) paramContext
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo telinfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                    // A network counts as off when its info is missing or its state is
                    // DISCONNECTED or UNKNOWN. A CONNECTING network is neither off nor connected,
                    // so both of the next blocks can be skipped.
                    boolean off_wifi = wifiInfo == null || wifiInfo != null && (wifiInfo.getState() == NetworkInfo.State.DISCONNECTED || wifiInfo.getState() == NetworkInfo.State.UNKNOWN) ? true : false;
                    boolean off_tel = telinfo == null || telinfo != null && (telinfo.getState() == NetworkInfo.State.DISCONNECTED || telinfo.getState() == NetworkInfo.State.UNKNOWN) ? true : false;

                    if (off_wifi && off_tel) {
                        if (monitor != null) {
                            monitor.pause();
                        }
                        xmSystem.xmMgrDisconnect();
                        handler23.sendEmptyMessage(105);
                    }

                    // connected
                    if ((telinfo != null && telinfo.isConnected()) || (wifiInfo != null && wifiInfo.isConnected())) {
                        // The monitor resumes only for a non-empty list. startMonitor runs once
                        // per needFetch cycle and never during a load.
                        if (monitor != null && devices.size() > 0) {
                            monitor.resume();
                            if (needFetch && !loading) {
                                needFetch = false;
                                monitor.startMonitor();
                            }
                        }
                        // Cloud accounts see the reconnecting tip while the manager is down. Local
                        // accounts, or a connected manager, hide the tip.
                        if (!xmSystem.isXmMgrConnected() && !localMode) {
                            Logger.debug("AAAAAEEEEE", "=====ShowMgrDisconnect=====1");
                            handler23.sendEmptyMessage(104);
                        } else {
                            handler23.sendEmptyMessage(106);
                        }
                    }

                    // In local mode a change in the stored username restarts the monitor. The
                    // comparison is skipped when no username was known before.
                    if (localMode) {
                        if (StringUtil.isNotEmpty(lastUsername)) {
                            if (!lastUsername.equals(networkState.getUsername())) {
                                monitor.pause();
                                monitor.startMonitor();
                            }
                        }
                    }
                    lastUsername = networkState.getUsername();
                }
            }

        }
    }

    /**
     * The manager and IoT connection listeners are registered only for cloud accounts. The
     * receiver listens for the two Wi-Fi actions and CONNECTIVITY_CHANGE.
     */
    private void registerListeners() {
        if (!localMode) {
            xmSystem.registerOnMgrConnectChangeListener(mgrConnectListener);
            xmSystem.registerOnIotMgrConnectChangeListener(iotConnectListener);
        }

        final IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("android.net.wifi.STATE_CHANGE");
        localIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        localIntentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        activity.registerReceiver(networkReceiver, localIntentFilter);
    }

    /**
     * Undoes registerListeners using the same localMode. unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, so that exception is
     * swallowed.
     */
    private void unregisterListeners() {
        if (!localMode) {
            xmSystem.unregisterOnMgrConnectChangeListener(mgrConnectListener);
            xmSystem.unregisterOnIotMgrConnectChangeListener(iotConnectListener);
        }
        try {
            activity.unregisterReceiver(networkReceiver);
        } catch (Exception e) {
        }
    }

    private int pendingRetries = 0;

    /**
     * A drop is reported after one second, and only when the phone has a network. A reconnect
     * removes a pending 104 and hides the tip, so a drop shorter than a second shows nothing.
     */
    private OnXmMgrConnectStateChangeListener mgrConnectListener = new OnXmMgrConnectStateChangeListener() {
        @Override
        public void onChange(boolean isConnect) {
            if (!isConnect) {
                if (networkState != null && networkState.isNetworkReady()) {
                    handler23.sendEmptyMessageDelayed(104, 1000);
                }
            } else {
                handler23.removeMessages(104);
                handler23.sendEmptyMessage(106);
            }
        }
    };

    /**
     * Posts 111 when the IoT manager drops while a network is present, and 112 when it reconnects.
     */
    private OnXmMgrConnectStateChangeListener iotConnectListener = new OnXmMgrConnectStateChangeListener() {
        @Override
        public void onChange(boolean connected) {
            if (!connected) {
                if (networkState != null && networkState.isNetworkReady()) {
                    handler23.sendEmptyMessage(111);
                }
            } else {
                handler23.sendEmptyMessage(112);
            }
        }
    };

    private NetworkReceiver networkReceiver = new NetworkReceiver();

    /**
     * A cloud refresh without expiry reminders. Only the monitor's online update passes true to
     * refreshCloudState.
     */
    private void refreshCloud() {
        refreshCloudState(false);
    }

    /**
     * Runs at most once per 5 s and not while the previous task is unfinished. Each camera reports
     * into a new map asynchronously, and when the map's size equals the list size, message 110
     * passes it to the adapter. The timestamp is set before the task check, so a skipped call also
     * pushes back the next allowed one.
     */
    private void refreshCloudState(final boolean fromP2P) {
        Logger.debug("AAAAAEEEEEE", "===freshCloudState===  " + Logger.timestamp());
        if (System.currentTimeMillis() - lastCloudRefresh < 5000) {
            return;
        }
        lastCloudRefresh = System.currentTimeMillis();
        if (cloudTask != null && !cloudTask.isDone()) {
            Logger.debug("AAAAAEEEEE", "=====freshCloudState===== already run");
            return;
        }
        // Each round starts an empty map, and completion is found when its size matches
        // devices.size().
        cloudStatusMap = new HashMap<>();
        Logger.debug("AAAAAEEEEE", "mapCloudPoints.size:" + cloudStatusMap.size());
        cloudTask = BackgroundExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (devices != null) {
                    for (int i = 0; i < devices.size(); i++) {
                        final int index = i;
                        DeviceItem item = devices.get(i);
                        // Online cameras owned by this account read the firmware and then the
                        // order from the device. All other cameras ask the server for cloud info.
                        if (item.isOnline() && item.getDevice().isOwner()) {
                            xmSystem.xmGetInfoManager(devices.get(i).getDevice().getmCameraId()).
                                    xmGetCameraVersion(
                                            new OnXmListener() {
                                                @Override
                                                public void onSuc(Object obj) {
                                                    checkVersion((String) obj);
                                                }

                                                @Override
                                                public void onErr(XmErrInfo err) {
                                                    // Each write and completion check holds the map's
                                                    // lock, so reports from different cameras are
                                                    // serialized.
                                                    synchronized (cloudStatusMap) {
                                                        cloudStatusMap.put(devices.get(index).getDevice().getmCameraId(), 0);
                                                        // Completion counts distinct camera ids; three
                                                        // cameras need three entries before 110 is sent and
                                                        // cloudTask is cleared.
                                                        if (cloudStatusMap.size() == devices.size()) {
                                                            cloudTask = null;
                                                            handler23.sendEmptyMessage(110);
                                                        }
                                                    }
                                                }

                                                public void checkVersion(String version) {
                                                    // Firmware with CLOUD_FEATURE goes on to read the
                                                    // order; older firmware is marked 1.
                                                    if (XmFeatureCheck.checkFeature(XmFeatureCheck.CLOUD_FEATURE, version)) {

                                                        xmSystem.xmGetInfoManager(devices.get(index).getDevice().getmCameraId()).xmGetCloudOrderIndo(
                                                                new OnXmListener() {
                                                                    @Override
                                                                    public void onSuc(Object obj) {
                                                                        onCloudOrder((XmCloudeOrderInfo) obj);
                                                                    }

                                                                    @Override
                                                                    public void onErr(XmErrInfo err) {
                                                                        Logger.debug("AAAAAEEEEE", devices.get(index).getDevice().getmCameraId() + "  xmGetCloudOrderIndo.onErr:" + err.errCode);
                                                                        // Both branches store 3 whether or not a saved order
                                                                        // exists, so a failed order read is shown the same
                                                                        // as an earlier purchase.
                                                                        if (StringUtil.isNotEmpty(xmSystem.xmGetInfoManager(devices.get(index).getDevice().getmCameraId()).xmGetCloudOrderFromSp())) {
                                                                            synchronized (cloudStatusMap) {
                                                                                cloudStatusMap.put(devices.get(index).getDevice().getmCameraId(), 3);
                                                                                if (cloudStatusMap.size() == devices.size()) {
                                                                                    cloudTask = null;
                                                                                    handler23.sendEmptyMessage(110);
                                                                                }
                                                                            }
                                                                        } else {
                                                                            synchronized (cloudStatusMap) {
                                                                                cloudStatusMap.put(devices.get(index).getDevice().getmCameraId(), 3);
                                                                                if (cloudStatusMap.size() == devices.size()) {
                                                                                    cloudTask = null;
                                                                                    handler23.sendEmptyMessage(110);
                                                                                }
                                                                            }
                                                                        }
                                                                    }

                                                                    public void onCloudOrder(XmCloudeOrderInfo cloudinfo) {
                                                                        Logger.debug("AAAAAEEEEE", devices.get(index).getDevice().getmCameraId() + "   info.getCloud_provider_id:" + cloudinfo.getCloud_provider_id());
                                                                        synchronized (cloudStatusMap) {
                                                                            // Provider 0 gives 3 when a saved order exists and 2
                                                                            // when there is none. Any other provider gives 4.
                                                                            if (cloudinfo.getCloud_provider_id() == 0) {
                                                                                Logger.debug("AAAAAEEEEE", "xmGetCloudOrderFromSp:" + xmSystem.xmGetInfoManager(devices.get(index).getDevice().getmCameraId()).xmGetCloudOrderFromSp());
                                                                                if (StringUtil.isNotEmpty(xmSystem.xmGetInfoManager(devices.get(index).getDevice().getmCameraId()).xmGetCloudOrderFromSp())) {
                                                                                    Logger.debug("AAAAAEEEEE", "xmGetCloudOrderFromSp===SupportCloudAndBuyBefore");
                                                                                    cloudStatusMap.put(devices.get(index).getDevice().getmCameraId(), 3);
                                                                                } else {
                                                                                    Logger.debug("AAAAAEEEEE", "xmGetCloudOrderFromSp===SupportCloudAndNotBuy");
                                                                                    cloudStatusMap.put(devices.get(index).getDevice().getmCameraId(), 2);
                                                                                }
                                                                            } else {
                                                                                cloudStatusMap.put(devices.get(index).getDevice().getmCameraId(), 4);
                                                                            }
                                                                            if (cloudStatusMap.size() == devices.size()) {
                                                                                Logger.debug("AAAAAEEEEE", "mHandler");
                                                                                cloudTask = null;
                                                                                handler23.sendEmptyMessage(110);
                                                                            }
                                                                        }
                                                                        // Expiry reminders run only for refreshes started by
                                                                        // the monitor's online update, and only after the
                                                                        // status is stored.
                                                                        if (fromP2P) {
                                                                            XmCloudeOrderInfo info = cloudinfo;
                                                                            DeviceItem device = devices.get(index);
                                                                            checkCloudExpiry(device, info);
                                                                        }
                                                                    }
                                                                });

                                                    } else {
                                                        synchronized (cloudStatusMap) { // 老版本不支持
                                                            cloudStatusMap.put(devices.get(index).getDevice().getmCameraId(), 1);
                                                            if (cloudStatusMap.size() == devices.size()) {
                                                                cloudTask = null;
                                                                handler23.sendEmptyMessage(110);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                    );
                        } else {
                            // The server path gives only 4 when a provider is set and 1 otherwise,
                            // including on error.
                            xmSystem.xmGetInfoManager(devices.get(i).getDevice().getmCameraId()).xmUpdateCloudInfoFromServer(
                                    new OnXmListener() {
                                        @Override
                                        public void onSuc(Object obj) {
                                            onCloudOrder((XmCloudeOrderInfo) obj);
                                        }

                                        @Override
                                        public void onErr(XmErrInfo err) {
                                            synchronized (cloudStatusMap) {
                                                cloudStatusMap.put(devices.get(index).getDevice().getmCameraId(), 1);
                                                if (cloudStatusMap.size() == devices.size()) {
                                                    cloudTask = null;
                                                    handler23.sendEmptyMessage(110);
                                                }
                                            }
                                        }

                                        public void onCloudOrder(XmCloudeOrderInfo info) {
                                            if (info.getCloud_provider_id() != 0) {
                                                synchronized (cloudStatusMap) {
                                                    cloudStatusMap.put(devices.get(index).getDevice().getmCameraId(), 4);
                                                    if (cloudStatusMap.size() == devices.size()) {
                                                        cloudTask = null;
                                                        handler23.sendEmptyMessage(110);
                                                    }
                                                }
                                            } else {
                                                synchronized (cloudStatusMap) {
                                                    cloudStatusMap.put(devices.get(index).getDevice().getmCameraId(), 1);
                                                    if (cloudStatusMap.size() == devices.size()) {
                                                        cloudTask = null;
                                                        handler23.sendEmptyMessage(110);
                                                    }
                                                }
                                            }
                                        }
                                    }
                            );
                        }
                    }
                }
            }
        });
    }


    /**
     * Runs at most once per 3 s. On a worker it starts a new map and sends it empty at once so old
     * modes clear. It then asks each online, unshared camera with Feature_Lamp_D for lamp
     * parameter 1, storing and sending each answer. A failed read starts retryLedParams at 1 s.
     */
    private void refreshLedModes() {
        if (System.currentTimeMillis() - lastLedRefresh < 3000) {
            return;
        }
        lastLedRefresh = System.currentTimeMillis();
        ledTask = BackgroundExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (devices != null) {
                    // The map is replaced, not cleared, and the empty map is sent with 113 before
                    // any camera answers.
                    ledStatusMap = new HashMap<>();
                    handler23.sendEmptyMessage(113);
                    for (int i = 0; i < devices.size(); i++) {
                        if (!devices.get(i).isOnline()) {
                            continue;
                        }
                        if (devices.get(i).getDevice().isShare()) {
                            continue;
                        }
                        final int cameraId = devices.get(i).getDevice().getmCameraId();
                        Logger.debug("V2DeviceListFragmentTAG", "freshLedCtrlMode mac name:" + devices.get(i).getDevice().getmName());
                        if (xmSystem.xmCheckFeature(XmFeatureAction.Feature_Lamp_D, cameraId)) {
                            Logger.debug("V2DeviceListFragmentTAG", "xmCheckFeature Feature_Lamp_D:" + devices.get(i).getDevice().getmName());
                            xmSystem.xmGetInfoManager(cameraId).xmGetIPCledCommomparas(new OnXmListener() {
                                @Override
                                public void onSuc(Object obj) {
                                    onLampControl((XmLampControl) obj);
                                }

                                @Override
                                public void onErr(XmErrInfo err) {
                                    handler23.sendEmptyMessage(113);
                                    retryLedParams(cameraId, 1000);
                                }

                                public void onLampControl(XmLampControl para) {
                                    ledStatusMap.put(cameraId, para.getValue(1));
                                    handler23.sendEmptyMessage(113);
                                }
                            });
                        }
                    }
                }
                // ledTask is cleared once the loop has sent its requests, not when the answers
                // arrive.
                ledTask = null;
            }
        });
    }

    /**
     * Retries with doubling delays, sleeping on a worker before each try. Delays of 1000, 2000 and
     * 4000 ms are tried and 8000 ends it, so at most three retries follow the first failure.
     */
    private void retryLedParams(final int cameraId, final int delay) {
        Logger.debug("V2DeviceListFragmentTAG", "reGetIPCledCommomparas:" + cameraId + ", " + delay);
        if (delay > 4000) {
            return;
        }
        BackgroundExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                xmSystem.xmGetInfoManager(cameraId).xmGetIPCledCommomparas(new OnXmListener() {
                    @Override
                    public void onSuc(Object obj) {
                        onLampControl((XmLampControl) obj);
                    }

                    @Override
                    public void onErr(XmErrInfo err) {
                        retryLedParams(cameraId, delay * 2);
                    }

                    public void onLampControl(XmLampControl para) {
                        ledStatusMap.put(cameraId, para.getValue(1));
                        handler23.sendEmptyMessage(113);
                    }
                });
            }
        });
    }

    /**
     * Reminds about an order ending within seven days (604800 s). With now in seconds, an end 3
     * days ahead (259200) goes on to the reminder checks. An end 8 days ahead sets never-remind
     * back to false. Orders already ended change nothing.
     */
    private void checkCloudExpiry(DeviceItem device, XmCloudeOrderInfo info) {
        if (device == null) {
            return;
        }

        if (info == null) {
            return;
        }

        final XmDevice dev = device.getDevice();
        if (dev == null) {
            return;
        }
        if (dev.isShare()) { // 分享设备，此处跳过提醒
            return;
        }
        int now = (int) (System.currentTimeMillis() / 1000);
        if (info.getOrder_end_time() - now < 604800
                && info.getOrder_end_time() - now > 0) {   //小于7天内需要提醒
            if (!RemindPrefs.isRemindEnabled(getContext(), dev.getmCameraId())) {
                return;
            }
            if (RemindPrefs.hasRemindedToday(getContext(), dev.getmCameraId())) {
                return;
            }
            if (!RemindPrefs.isRemindWindowOpen(getContext(), dev.getmCameraId())) {
                return;
            }
            CloudRemindCallback callback = new CloudRemindCallback() {
                // retryCount of 1 allows one repeat request, with the flag set to true, when the
                // server returns status code 1.
                int retryCount = 1;

                @Override
                public void onRemindStatus(int code, String msg) {
                    if (code == 1) {
                        if (retryCount-- > 0) {
                            CloudRequestHelper.requestCloudRemind(activity.getApplicationContext(),
                                    dev.getmServerCode(), dev.getmCameraId(), dev.getmUuid(), dev.getmName(), true, this);
                        }
                    }
                }

                @Override
                public void onRemindResult(final RemindResult result) {
                    // Code 0 stores the returned state, or -1 when the value is not a number. Code
                    // 1 shows the purchase reminder through runOnUiThread.
                    if (result.code == 0) {
                        String value = result.value;
                        int state = -1;
                        try {
                            state = Integer.valueOf(value);
                        } catch (NumberFormatException ignored) {
                        }
                        RemindPrefs.setRemindState(getContext(), dev.getmCameraId(), state);
                    } else if (result.code == 1) { // 提醒
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showCloudPurchaseDialog(dev.getmCameraId(), result.message);
                            }
                        });
                    }
                }
            };
            CloudRequestHelper.requestCloudRemind(activity.getApplicationContext(),
                    dev.getmServerCode(), dev.getmCameraId(), dev.getmUuid(), dev.getmName(), false, callback);
        } else if (info.getOrder_end_time() - now >= 604800) {
            RemindPrefs.setNeverRemind(getContext(), dev.getmCameraId(), false);
        }
    }

    /**
     * Runs at most once a minute. For each online camera with owner type 0 that has not been
     * answered yet, it reads the firmware. If that meets Version_MinCloudIPCVersion6 and the
     * camera's preloading flag is still true, it asks the server for a built-in plan.
     */
    private void checkPreloadingActivation() {
        Logger.debug("V2DeviceListFragmentTAG", "checkPreloadingActivation");

        if (System.currentTimeMillis() - lastPreloadCheck < 60 * 1000) {
            return;
        }
        lastPreloadCheck = System.currentTimeMillis();

        for (final DeviceItem item : devices) {
            if (!item.isOnline()) {
                continue;
            }

            if (item.getDevice().getmOwnerType() != 0) {
                continue;
            }

            if (preloadCheckedIds.contains(item.getDevice().getmCameraId())) {
                Logger.debug("V2DeviceListFragmentTAG", "hasCheckedPreloadingSets:" + item.getDevice().getmUuid());
                continue;
            }

            Logger.debug("V2DeviceListFragmentTAG", "checkPreloadingActivation:" + item.getDevice().getmUuid());
            xmSystem.xmGetInfoManager(item.getDevice().getmCameraId())
                    .xmGetCameraVersion(new OnXmListener() {
                        @Override
                        public void onSuc(Object obj) {
                            checkVersion((String) obj);
                        }

                        // A failed firmware read is ignored; the camera is not marked, so the next
                        // check after a minute tries it again.
                        @Override
                        public void onErr(XmErrInfo err) {

                        }

                        public void checkVersion(String version) {
                            if (!xmSystem.xmGetInfoManager(item.getDevice().getmCameraId())
                                    .xmIsValidVersionFeature(XmVersionFeature.Version_MinCloudIPCVersion6, version)) {
                                return;
                            }
                            if (!isPreloadingEnabled(item.getDevice().getmCameraId())) {
                                return;
                            }
                            fetchPreloadingActivation(item.getDevice().getmUuid(), item.getDevice().getmCameraId(), item.getDevice().getmServerCode());
                        }
                    });
        }
    }

    /**
     * Defaults to true. It becomes false after the dialog has been shown or when the server
     * reports no available plan, and true again after an unbind.
     */
    private boolean isPreloadingEnabled(int cameraId) {
        return activity.getBoolean2("preloading_activation_" + cameraId, true);
    }

    /**
     * Runs the query on a new thread. Server code "sh", in any letter case, chooses the other
     * endpoint. The form post uses the primary key first; if the reply is empty or "Permission
     * denied", it is sent once more with the backup key. Each post has a 4000 ms timeout.
     */
    private void fetchPreloadingActivation(final String mac, final int cameraId, final String serverCode) {
        Logger.debug("V2DeviceListFragmentTAG", "getPreloadingActivationByMac:" + mac);
        new Thread(new Runnable() {

            @Override
            public void run() {
                String url = "https://payen.service.example/Buildin/Bd_GetBuildinInfo";
                if (serverCode.toLowerCase().equals("sh")) {
                    url = "https://paycn.service.example:20001/Buildin/Bd_GetBuildinInfo";
                }
                String params = String.format("mac=%1$s&key=%2$s&name=%3$s&id=%4$s",
                        mac,
                        KeyProvider.getPrimaryKey(),
                        StringPayloadUtil.encode(xmSystem.xmGetCurAccount().getmUsername()),
                        "" + cameraId);
                Logger.debug("AAAAAEEEEE", "getPreloadingActivationByMac  param:mac=" + mac + "&id=" + cameraId);
                String content = HttpUtil.post(url, params, 4000);
                if (TextUtils.isEmpty(content) || content.equals("Permission denied")) {
                    content = HttpUtil.post(url,
                            String.format("mac=%1$s&key=%2$s&name=%3$s&id=%4$s",
                                    mac,
                                    KeyProvider.getBackupKey(),
                                    StringPayloadUtil.encode(xmSystem.xmGetCurAccount().getmUsername()),
                                    "" + cameraId), 4000);
                }
                if (TextUtils.isEmpty(content) || content.equals("Permission denied")) {
                    AppLog.log("getPreloadingActivationByMac err!");
                    Logger.debug("AAAAAEEEEE", mac + " content:" + "Permission denied");
                    return;
                }
                // Any usable reply marks the camera as checked, even if the JSON fails to parse
                // later, so it is not queried again.
                preloadCheckedIds.add(cameraId);
                Logger.debug("AAAAAEEEEE", mac + " content:" + content);
                JSONObject json;
                try {
                    json = new JSONObject(content);
                    if (json.getString("result").equals("success")) {
                        // Only attribute "buildin" with state "available" yields a plan. Other
                        // successful replies turn the camera's preloading flag off.
                        if (json.getString("attribute").equals("buildin") && json.getString("state").equals("available")) {
                            JSONObject reason = json.getJSONObject("reason");
                            final PreloadingInfo info = new PreloadingInfo();
                            info.setMac(mac);
                            info.setCameraId(cameraId);
                            info.setPlanId(reason.getInt("id"));
                            info.setRegion(reason.getString("region"));
                            info.setCycle(reason.getInt("cycle"));
                            info.setStorageMode(reason.getString("storagemode"));
                            info.setRate(reason.getInt("rate"));
                            info.setServiceTime(reason.getInt("servicetime"));

                            // The query runs on its own thread, so the dialog is built through
                            // runOnUiThread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showPreloadingActivationDialog(info, serverCode, mac, cameraId);
                                }
                            });
                        } else {
                            activity.putBoolean2("preloading_activation_" + cameraId, false);
                            AppLog.log("getPreloadingActivationByMac. content:" + content);
                        }
                    } else {
                        AppLog.log("getPreloadingActivationByMac. content:" + content);
                    }
                } catch (JSONException e) {
                    AppLog.log("getPreloadingActivationByMac JSONException!");
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The flag is checked again because it can change between the query and this call. Free-cloud
     * countries activate at once without asking. Elsewhere the dialog shows the plan, and the flag
     * is cleared before it opens, so it appears only once.
     */
    private void showPreloadingActivationDialog(final PreloadingInfo info, final String serverCode, final String mac, final int cameraId) {
        if (!activity.getBoolean2("preloading_activation_" + info.getCameraId(), true)) {
            return;
        }
        Logger.debug("AAAAAEEEEE", "showPreloadingActivationByMac mac:" + info.getMac());

        String countryCode = xmSystem.xmGetUserLoginCountry();
        Logger.debug("V2DeviceListFragmentTAG", "countryCode:" + countryCode);
        if (CloudRequestHelper.isFreeCloudCountry(countryCode)) {
            Logger.debug("V2DeviceListFragmentTAG", "isAutoActivateFreeCloudCountry");

            activatePreloading(serverCode, mac, cameraId);

        } else {
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setTitle(R.string.preloading_activation_title);
            dialog.addCancelButton(R.string.cancel, new DialogCancelListener() {
                @Override
                public void onCancel() {
                }
            });
            dialog.addConfirmButton(R.string.activation, new ConfirmListener() {
                @Override
                public void onConfirm() {
                    activatePreloading(serverCode, mac, cameraId);
                }
            });

            FrameLayout flContent = (FrameLayout) dialog.findViewById(R.id.fl_content);
            flContent.removeAllViews();
            // Storage mode "E" shows event storage and any other value continuous storage. Service
            // time is shown multiplied by 31, so 12 becomes 372.
            View view = LayoutInflater.from(activity).inflate(R.layout.item_preloading_activation, null);
            ((TextView) view.findViewById(R.id.tv_mac)).setText(info.getMac());
            ((TextView) view.findViewById(R.id.tv_storagemode)).setText(info.getStorageMode().equals("E") ? R.string.event_storage : R.string.continuous_storage);
            ((TextView) view.findViewById(R.id.tv_cycle)).setText("" + info.getCycle());
            ((TextView) view.findViewById(R.id.tv_servicetime)).setText("" + info.getServiceTime() * 31);
            flContent.addView(view);

            activity.putBoolean2("preloading_activation_" + info.getCameraId(), false);

            dialog.show();
        }
    }

    /**
     * Shows loading and runs CloudActivateTask on a worker with this fragment, the mac, the
     * current username and the camera id.
     */
    private void activatePreloading(String serverCode, String mac, int cameraId) {
        activity.showLoading();
        BackgroundExecutor.submit(new CloudActivateTask(this, mac, xmSystem.xmGetCurAccount().getmUsername(), cameraId));
    }

    /**
     * Local accounts can search the list. Pull-to-refresh reloads the monitor, cloud and lamp
     * state and queues a preloading check. Cloud accounts stop the spinner after one second; local
     * ones wait for the monitor's onLoadingEnd.
     */
    private void initDeviceList() {
        if (localMode) {
            deviceListView.setmEnableSearching(true);
        }

        deviceListView.setPullLoadEnable(false);
        deviceListView.setPullRefreshEnable(true);
        deviceListView.setOnMenuItemClickListener(new MenuItemClickListener());
        deviceListView.setXListViewListener(new PullToRefreshSwipeMenuListView.XListViewListener() {
            @Override
            public void onRefresh() {
                AppLog.log("AAAAA V2DeviceListFragment->mDevicelistview->onRefresh");
                // A pull during a local load is ignored, and the spinner keeps running until the
                // load ends.
                if (loading) {
                    return;
                }
                if (monitor != null) {
                    monitor.refresh();
                    refreshCloud();
                    refreshLedModes();
                    handler23.sendEmptyMessage(108);
                }
                if (!localMode) {
                    handler23.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            deviceListView.stopRefresh();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onLoadMore() {
            }
        });
        // The monitor is shared through TagRegistry. Without it the list stays unset, and only
        // cloud mode updates the empty view.
        monitor = (DeviceMonitor) TagRegistry.getByTag("TAG_DEV_MONITOR");
        if (monitor != null) {
            monitor.addObserver(monitorObserver);

            devices = monitor.getDevices();
            // The adapter is made (message 100) before the LED refresh below pushes its states
            // (113) from a worker thread.
            handler23.sendEmptyMessage(100);
            Logger.debug("AAAAAEEEEE", "===========mMonitor.getMonitorDevs()===========" + devices.size());
            if (devices != null) {
                initOwnedDeviceStatus();
                refreshLedModes();
            }
            AppLog.log("------------devicelistFragment getMonitor " + devices.size());

            // Cloud badges are first loaded two seconds after setup.
            handler23.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshCloud();
                }
            }, 2000);
        } else {
            AppLog.log("------------devicelistFragment mMonitor==null ");
        }
        if (localMode) {
            if (monitor instanceof LocalDeviceMonitor) {
                ((LocalDeviceMonitor) monitor).setStateListener(new LocalDeviceMonitor.StateListener() {
                    @Override
                    public void onLoadingStart() {
                        if (deviceListView != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loading = true;
                                    deviceListView.startRefresh();
                                }
                            });
                        }
                    }

                    @Override
                    public void onLoadingEnd() {
                        if (deviceListView != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loading = false;
                                    needFetch = true;
                                    deviceListView.stopRefresh();
                                    handler23.sendEmptyMessage(103);
                                }
                            });
                        }
                    }
                });
                // A local list with devices starts monitoring now. An empty list, or a load
                // already running, only updates the empty view.
                if (!loading && devices.size() > 0) {
                    monitor.startMonitor();
                } else {
                    handler23.sendEmptyMessage(103);
                }
            }
        } else {
            handler23.sendEmptyMessage(103);
        }
    }

    /**
     * After a one-second pause on a worker, rebuilds both owned-camera maps and runs the daily
     * purchase check for each online camera with owner type 0.
     */
    private void initOwnedDeviceStatus() {
        BackgroundExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (devices == null) {
                    return;
                }
                ownedDeviceFlags = new HashMap<>();
                ownedDeviceStatus = new HashMap<>();
                for (int i = 0; i < devices.size(); i++) {
                    if (devices.get(i).isOnline() && devices.get(i).getDevice().getmOwnerType() == 0) {
                        ownedDeviceFlags.put(devices.get(i).getDevice().getmCameraId(), 0);
                        ownedDeviceStatus.put(devices.get(i).getDevice().getmCameraId(), 0);
                        checkBuyCloudToday(devices.get(i).getDevice().getmCameraId());
                    } else {
                        Logger.debug("AAAAAEEEEE", "!isOnline");
                    }
                }
            }
        });

    }

    /**
     * Every id passed to checkBuyCloudToday, kept so onDestroy can stop those checks. Entries are
     * only ever appended.
     */
    private List<Integer> buyCheckIds = new ArrayList<>();
    private int listLimit = 100;

    /**
     * Records the id so onDestroy can stop its daily check.
     */
    private void checkBuyCloudToday(final int cameraId) {
        buyCheckIds.add(cameraId);
        Logger.debug("AAAAAEEEEE", "checkIsBuyCloudToday:" + cameraId);
        if (xmSystem.xmFindDevice(cameraId).getmOwnerType() != 0) {

        }
    }

    /**
     * Three listed camera ids open ShowUnionPicActivity with a FromID extra; every other camera
     * opens GotoUnionActivity. Both get the camera id.
     */
    private void openUnionPicture(DeviceItem item) {
        Intent intent;
        if ((item.getDevice().getmCameraId() == 533725) || (item.getDevice().getmCameraId() == 535391) || (item.getDevice().getmCameraId() == 535394)) {
            intent = new Intent(getActivity().getApplicationContext(), ShowUnionPicActivity.class);
            intent.putExtra("FromID", GotoUnionActivity.class.getName());
        } else {
            intent = new Intent(getActivity().getApplicationContext(), GotoUnionActivity.class);
        }
        intent.putExtra("device_camera_id", item.getDevice().getmCameraId());
        this.startActivity(intent);
        activity.animateIn();
    }

    /**
     * For offline cameras: asks the server for cloud info and opens the cloud detail screen
     * (result 102) only for a positive provider id. Zero, a negative id or a failed read all show
     * the not-online toast.
     */
    private void openCloudDetail(final int cameraId) {
        activity.showLoading();
        xmSystem.xmGetInfoManager(cameraId).xmUpdateCloudInfoFromServer(
                new OnXmListener() {
                    @Override
                    public void onSuc(Object obj) {
                        onCloudOrder((XmCloudeOrderInfo) obj);
                    }

                    @Override
                    public void onErr(XmErrInfo err) {
                        activity.dismissLoadingDialog();
                        ToastUtil.showToastLong(activity, R.string.camera_is_not_online);
                    }

                    public void onCloudOrder(XmCloudeOrderInfo info) {
                        activity.dismissLoadingDialog();
                        if (info.getCloud_provider_id() <= 0) {
                            ToastUtil.showToastLong(activity, R.string.camera_is_not_online);
                        } else {
                            Intent intent = new Intent(getActivity(), DevCloudActivity.class);
                            intent.putExtra("device_camera_id", cameraId);
                            V2DeviceListFragment.this.startActivityForResult(intent, 102);
                            ActivityTransition.animate(V2DeviceListFragment.this.getActivity());
                        }
                    }
                }
        );
    }

    /**
     * For online cameras: firmware without CLOUD_FEATURE gets a not-supported toast. Otherwise the
     * order is read. Provider 0 with a saved order, or any nonzero provider, opens cloud detail
     * (result 102). Provider 0 without a saved order opens the guided purchase (result 101).
     */
    private void openCloudPage(final int cameraId) {
        activity.showLoading();
        xmSystem.xmGetInfoManager(cameraId).xmGetCameraVersion(new OnXmListener() {
            @Override
            public void onSuc(Object obj) {
                checkVersion((String) obj);
            }

            @Override
            public void onErr(XmErrInfo err) {
                activity.dismissLoadingDialog();
                activity.dispatchError(err.errId, err.errCode);
                ToastUtil.showToast(activity, R.string.connect_timeout);
            }

            public void checkVersion(String version) {
                if (XmFeatureCheck.checkFeature(XmFeatureCheck.CLOUD_FEATURE, version)) {
                    xmSystem.xmGetInfoManager(cameraId).xmGetCloudOrderIndo(
                            new OnXmListener() {
                                @Override
                                public void onSuc(Object obj) {
                                    onCloudOrder((XmCloudeOrderInfo) obj);
                                }

                                @Override
                                public void onErr(XmErrInfo err) {

                                    // Up to two retries, 500 ms apart, start again from the
                                    // firmware read, and the loading dialog stays up between them.
                                    // The third failure resets the count and shows the timeout
                                    // toast.
                                    if (errorRetries < 2) {
                                        errorRetries++;
                                        handler23.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                openCloudPage(cameraId);
                                            }
                                        }, 500);
                                    } else {
                                        errorRetries = 0;
                                        activity.dismissLoadingDialog();
                                        activity.dispatchError(err.errId, err.errCode);
                                        ToastUtil.showToast(activity, R.string.connect_timeout);
                                    }
                                }

                                public void onCloudOrder(XmCloudeOrderInfo info) {
                                    activity.dismissLoadingDialog();
                                    if (info.getCloud_provider_id() == 0) {
                                        if (StringUtil.isNotEmpty(xmSystem.xmGetInfoManager(cameraId).xmGetCloudOrderFromSp())) {
                                            Intent intent = new Intent(getActivity(), DevCloudActivity.class);
                                            intent.putExtra("device_camera_id", cameraId);
                                            V2DeviceListFragment.this.startActivityForResult(intent, 102);
                                            ActivityTransition.animate(V2DeviceListFragment.this.getActivity());
                                        } else {
                                            Logger.debug("AAAAAEEEEE", "==============NeedGuideTag==================");
                                            Intent intent = new Intent(getActivity(), ActivityCloudStoragePurchase.class);
                                            intent.putExtra("device_camera_id", cameraId);
                                            intent.putExtra("needGuide", true);
                                            V2DeviceListFragment.this.startActivityForResult(intent, 101);
                                            // The camera is remembered so the request 101 result
                                            // knows which camera to check.
                                            purchaseGuideCameraId = cameraId;
                                            ActivityTransition.animate(V2DeviceListFragment.this.getActivity());
                                        }
                                    } else {
                                        Intent intent = new Intent(getActivity(), DevCloudActivity.class);
                                        intent.putExtra("device_camera_id", cameraId);
                                        V2DeviceListFragment.this.startActivityForResult(intent, 102);
                                        ActivityTransition.animate(V2DeviceListFragment.this.getActivity());
                                    }
                                }
                            }
                    );
                } else {
                    activity.dismissLoadingDialog();
                    ToastUtil.showToast(activity, R.string.this_device_does_not_support_this_feature);
                }
            }
        });
    }

    /**
     * Key events are never consumed here.
     */
    @Override
    public boolean consumeKey(int keyId, int keyAction) {
        return false;
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * Request codes: 100 and 101 check purchase and cloud state again for the remembered camera,
     * skipped when it is 0. 102 refreshes cloud state. 103 reloads the monitor, cloud and lamps
     * after one second. 104 reloads lamps. 105 applies the hide-offline preference. resultCode and
     * data are not read.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("AAAAAEEEEEE", "===onActivityResult===" + requestCode + ",," + resultCode);
        if (requestCode == 100) {
            if (requestCameraId != 0) {
                Logger.debug("AAAAAEEEEE", "REQUEST_ORDER:100,request_cameraid:" + requestCameraId);
                checkBuyCloudToday(requestCameraId);
                refreshCloud();
            }
        } else if (requestCode == 101) {
            if (purchaseGuideCameraId != 0) {
                Logger.debug("AAAAAEEEEE", "REQUEST_Purchase_Guide:101,purchase_guide_cameraid:" + purchaseGuideCameraId);
                checkBuyCloudToday(purchaseGuideCameraId);
                refreshCloud();
            }
        } else if (requestCode == 102) {
            refreshCloud();
        } else if (requestCode == 103) {
            handler23.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (monitor != null) {
                        monitor.refresh();
                    }
                    refreshCloud();
                    refreshLedModes();
                }
            }, 1000);
        } else if (requestCode == 104) {
            refreshLedModes();
        } else if (requestCode == 105) {
            deviceAdapter.setHideOffline(getActivity().getSharedPreferences("SHAREDPERENCES_NAME", Context.MODE_PRIVATE).getBoolean("need_hide_offline_camera", false));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initPlaceholder() {
    }

}
