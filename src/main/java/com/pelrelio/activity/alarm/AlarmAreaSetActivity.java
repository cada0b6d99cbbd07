/*
 * Lists the current account's owned, non-IoT cameras with their alarm on/off state, lets the user
 * switch a camera's alarm off, and opens the alarm-type settings screen. onCreate takes a
 * DeviceMonitor from TagRegistry and fills deviceItems once. queryAlarmStates then asks each
 * reachable camera for its firmware version and, based on that version, for its alarm state,
 * rebuilding the list after each reply. When the monitor notifies update, online flags are copied
 * onto the existing items and the query runs again. Network callbacks and the list share
 * deviceItems. List refreshes from callbacks are posted through uiHandler.
 */
package com.pelrelio.activity.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelrelio.R;
import com.pelrelio.activity.device.DeviceAlarmTypeSettingActivity2;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.base.callback.ErrorCallback;
import com.pelrelio.model.AlarmDeviceItem;
import com.pelrelio.model.DeviceItem;
import com.pelrelio.monitor.DeviceListProvider;
import com.pelrelio.monitor.DeviceMonitor;
import com.pelrelio.monitor.TagRegistry;
import com.pelrelio.myutil.log.AppLog;
import com.nordaren.core.model.XmAlarmInfo;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmFeatureAction;
import com.nordaren.core.model.XmTFCard;
import com.nordaren.core.model.XmVersionFeature;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.handler.WeakHandler;
import com.nordaren.utils.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 报警区域设置
 *
 */
public class AlarmAreaSetActivity extends BaseActivity implements AlarmAreaAdapter.AlarmAreaListener, ErrorCallback, Observer {

    private ListView deviceList;
    private LinearLayout emptyView;
    private AlarmAreaAdapter deviceAdapter;
    /**
     * Filled only in initDeviceList; later monitor updates change the online and alarm flags of
     * these items but never add or remove entries.
     */
    private List<AlarmDeviceItem> deviceItems;
    private AlarmHandler uiHandler;
    private DeviceMonitor monitor;
    /**
     * Latest device snapshot from the monitor, replaced on every update call.
     */
    private List<DeviceItem> cameraList;

    /**
     * 当设备变化时,接收通知
     */
    @Override
    public void update(Observable o, Object arg) {
        // Called by the DeviceMonitor registered in onCreate. The re-query is posted through
        // uiHandler instead of running inside the notification, so list rebuilding happens from
        // the handler.
        if (o == null) return;
        DeviceListProvider model = (DeviceListProvider) o;
        cameraList = model.getDevices();

        syncOnlineStates();

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                queryAlarmStates(deviceItems);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_area_set);

        // With no account the activity finishes before monitor is set; onDestroy still runs and
        // skips deleteObserver because monitor is null.
        if (xmSystem.xmGetCurAccount() == null) {
            finish();
            return;
        }
        deviceItems = new ArrayList<>();
        // Must exist before initDeviceList, because the query callbacks it starts post refreshes
        // to uiHandler.
        uiHandler = new AlarmHandler(this);
        // initTitleBar assigns emptyView, which initDeviceList may show, so the order of these
        // calls matters.
        initTitleBar();
        monitor = (DeviceMonitor) TagRegistry.get("TAG_DEV_MONITOR");
        initDeviceList();
        addPermissionCallback(this);
        if (monitor != null)
            monitor.addObserver(this);

        Logger.d("AAAAAEEEEE", "this is AlarmAreaSetActivity");

    }

    /**
     * Copies the online state of the monitored devices onto the listed items.
     */
    private void syncOnlineStates() {
        if (cameraList != null) {
        	
            for (int i = 0; i < cameraList.size(); i++) {
                for (int j = 0; j < deviceItems.size(); j++) {
                    if (cameraList.get(i).getDevice().getmCameraId() == deviceItems.get(j).getDevice().getmCameraId())
                        deviceItems.get(j).setOnline(cameraList.get(i).isOnline());
                }
            }

        }
    }

    /**
     * Keeps only devices with owner type 0 that are not IoT devices. E.g. 3 cameras where one has
     * owner type 1 and one is IoT leave one item. If nothing passes the filter, the empty view is
     * shown and no query starts.
     */
    private synchronized void initDeviceList() {
        AppLog.log("AlarmAreaSetActivity initDeviceList{}", monitor == null);
        if (monitor == null) return;
        cameraList = monitor.getDevices();
        if (cameraList != null && cameraList.size() > 0) {
            for (int i = 0; i < cameraList.size(); i++) {
                AlarmDeviceItem alarmDeviceItem = new AlarmDeviceItem();
                alarmDeviceItem.setDevice(cameraList.get(i).getDevice());
                alarmDeviceItem.setOnline(cameraList.get(i).isOnline());

                // only owned, non-IoT devices are listed
                if (alarmDeviceItem.getDevice().getmOwnerType() != 0)
                    continue;

                if (!alarmDeviceItem.getDevice().isIotDevice())
                    deviceItems.add(alarmDeviceItem);
            }
            if (deviceItems != null && deviceItems.size() > 0) {
                queryAlarmStates(deviceItems);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the list and shows loading before any request, so current items appear at once.
     * Each reachable item then gets two chained async calls: a version query, then an alarm-state
     * query whose form depends on that version.
     */
    private void queryAlarmStates(final List<AlarmDeviceItem> items) {
        refreshList();
        showLoading();

        for (int i = 0; i < items.size(); i++) {
            // Unreachable items are skipped without any request. If the skipped one is the last
            // index, loading is dismissed here because no callback will do it.
            if (!items.get(i).isReachable()) {
                if (i == items.size() - 1) {
                    dismissLoadingDialog();
                }
                refreshList();
                continue;
            }

            final IXmInfoManager im = xmSystem.xmGetInfoManager(items.get(i).getDevice().getmCameraId());
            // Captures i for the callbacks; the results are written back to items.get(index), so
            // items must not be reordered while requests are in flight.
            final int index = i;
            im.xmGetCameraVersion(new OnXmListener() {
                @Override
                public void onSuc(Object obj) {
                    onVersionLoaded((String) obj);
                }

                @Override
                public void onErr(XmErrInfo error) {
                    onError(error.errId, error.errCode);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshList();
                        }
                    });
                    // Loading is dismissed only by the callback for the last index. Callbacks for
                    // earlier indices just refresh the list.
                    if (index == items.size() - 1) {
                        dismissLoadingDialog();
                    }
                }

                public void onVersionLoaded(String version) {
                    // Firmware that has the PTZGuardAndAp feature reports a per-mode array. Older
                    // firmware reports one state value, handled in the else branch.
                    if (im.xmIsValidVersionFeature(XmVersionFeature.Version_PTZGuardAndAp, version)) {
                        im.xmGetSwitchAlarmState(new OnXmListener() {
                            @Override
                            public void onSuc(Object obj) {
                                onAlarmInfoLoaded((XmAlarmInfo) obj);
                            }

                            @Override
                            public void onErr(XmErrInfo error) {
                                onError(error.errId, error.errCode);
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshList();
                                    }
                                });
                                if (index == items.size() - 1) {
                                    dismissLoadingDialog();
                                }
                            }

                            public void onAlarmInfoLoaded(XmAlarmInfo alarmInfo) {
                                Logger.d("AAAAACCCCC", items.get(index).getDevice().getmName() + "," + alarmInfo.getMode()[0] + "," + alarmInfo.getMode()[1] + "," + alarmInfo.getMode()[2] + "," + alarmInfo.getMode()[3]);

                                // The alarm counts as open when mode[0] or mode[1] is non-zero, or
                                // when mode[3] is non-zero and the camera has the FireSmart
                                // feature; mode[2] is not checked. E.g. [0,0,1,0] gives closed,
                                // [0,2,0,0] gives open, [0,0,0,1] gives open only with FireSmart.
                                if (alarmInfo.getMode() != null) {

                                    items.get(index).setAlarmOpen(false);
                                    if (alarmInfo.getMode()[0] != 0 || alarmInfo.getMode()[1] != 0) {
                                        items.get(index).setAlarmOpen(true);
                                    }
                                    if (alarmInfo.getMode()[3] != 0) {
                                        if (xmSystem.xmCheckFeature(XmFeatureAction.Feature_FireSmart, items.get(index).getDevice().getmCameraId())) {
                                            items.get(index).setAlarmOpen(true);
                                        }
                                    }

                                }
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshList();
                                    }
                                });
                                if (index == items.size() - 1) {
                                    dismissLoadingDialog();
                                }
                            }
                        });

                    } else {
                        im.xmGetAlarmSwitchState(new OnXmListener() {
                            @Override
                            public void onSuc(Object obj) {
                                onAlarmInfoLoaded((XmAlarmInfo) obj);
                            }

                            @Override
                            public void onErr(XmErrInfo error) {
                                onError(error.errId, error.errCode);
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshList();
                                    }
                                });
                                if (index == items.size() - 1) {
                                    dismissLoadingDialog();
                                }
                            }

                            public void onAlarmInfoLoaded(XmAlarmInfo alarmInfo) {
                                // Single-state firmware: any non-zero state means the alarm is
                                // open.
                                items.get(index).setAlarmOpen(alarmInfo.getState() != 0);
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshList();
                                    }
                                });
                                if (index == items.size() - 1) {
                                    dismissLoadingDialog();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    private void initTitleBar() {
        setTitleRes(R.string.alarm);
        bindClickById(R.id.btn_bar_back);
        emptyView = (LinearLayout) findViewById(R.id.lay_dev_none);
    }

    /**
     * Builds a new adapter over the shared deviceItems on each call. With no items nothing is
     * attached, so any earlier adapter stays in place.
     */
    private void refreshList() {
        deviceList = (ListView) findViewById(R.id.lv_device_alarmset);
        if (deviceItems.size() > 0) {
            deviceAdapter = new AlarmAreaAdapter(this, deviceItems, this);
            deviceList.setAdapter(deviceAdapter);
        }
    }

    @Override
    protected void onPageAction(int id) {
        switch (id) {
            case R.id.btn_bar_back:
                onBackPressed();
                break;
        }
    }

    /**
     * The switch only ever turns the alarm off: all three branches send an all-zero setting and
     * mark the item closed with updateSwitchState(false). FireSmart is checked before
     * PTZGuardAndAp, so firmware with both uses the first branch.
     */
    @Override
    public void onSwitchClick(View v, final int cameraID) {
        showLoading();
        xmSystem.xmGetInfoManager(cameraID).xmGetCameraVersion(new OnXmListener() {
            @Override
            public void onSuc(Object obj) {
                onVersionLoaded((String) obj);
            }

            @Override
            public void onErr(XmErrInfo errInfo) {
                dismissLoadingDialog();
                // onError here always returns false, so any failure also shows the operate_err
                // toast.
                if (!onError(errInfo.errId, errInfo.errCode))
                    ToastUtil.showToast(AlarmAreaSetActivity.this, R.string.operate_err);
            }

            public void onVersionLoaded(String version) {
                if (xmSystem.xmGetInfoManager(cameraID).xmIsValidVersionFeature(XmVersionFeature.Version_FireSmart, version)) {
                    // FireSmart firmware gets 16 zero modes plus four reserve values set to -1.
                    // The PTZGuardAndAp branch sends only the zero modes, and the oldest form
                    // sends a single state of 0.
                    int[] mode = new int[16];
                    XmAlarmInfo alarmInfo = new XmAlarmInfo();
                    int[] reserve1 = new int[4];
                    Arrays.fill(reserve1, -1);
                    alarmInfo.setMode(mode);
                    alarmInfo.setReserve1(reserve1);
                    xmSystem.xmGetInfoManager(cameraID).xmSetSwitchAlarmState(alarmInfo, new OnXmSimpleListener() {
                        @Override
                        public void onErr(XmErrInfo error) {
                            dismissLoadingDialog();
                            if (!onError(error.errId, error.errCode))
                                ToastUtil.showToast(AlarmAreaSetActivity.this, R.string.operate_err);
                        }

                        @Override
                        public void onSuc() {
                            dismissLoadingDialog();
                            updateSwitchState(false, cameraID);

                            // Broadcasts the "com.xm.alarmswitchchange" action with the camera id
                            // after the device confirms the change.
                            Intent intent = new Intent("com.xm.alarmswitchchange");
                            intent.putExtra("cameraId", cameraID);
                            sendBroadcast(intent);
                        }
                    });
                } else if (xmSystem.xmGetInfoManager(cameraID).xmIsValidVersionFeature(XmVersionFeature.Version_PTZGuardAndAp, version)) {
                    int[] mode = new int[16];
                    XmAlarmInfo alarmInfo = new XmAlarmInfo();
                    alarmInfo.setMode(mode);
                    xmSystem.xmGetInfoManager(cameraID).xmSetSwitchAlarmState(alarmInfo, new OnXmSimpleListener() {
                        @Override
                        public void onErr(XmErrInfo error) {
                            dismissLoadingDialog();
                            if (!onError(error.errId, error.errCode))
                                ToastUtil.showToast(AlarmAreaSetActivity.this, R.string.operate_err);
                        }

                        @Override
                        public void onSuc() {
                            dismissLoadingDialog();
                            updateSwitchState(false, cameraID);

                            Intent intent = new Intent("com.xm.alarmswitchchange");
                            intent.putExtra("cameraId", cameraID);
                            sendBroadcast(intent);
                        }
                    });
                } else {
                    xmSystem.xmGetInfoManager(cameraID).xmSetAlarmSwitchState(new XmAlarmInfo(0), new OnXmSimpleListener() {
                        @Override
                        public void onErr(XmErrInfo errInfo) {
                            dismissLoadingDialog();
                            if (!onError(errInfo.errId, errInfo.errCode))
                                ToastUtil.showToast(AlarmAreaSetActivity.this, R.string.operate_err);
                        }

                        @Override
                        public void onSuc() {
                            dismissLoadingDialog();
                            updateSwitchState(false, cameraID);

                            Intent intent = new Intent("com.xm.alarmswitchchange");
                            intent.putExtra("cameraId", cameraID);
                            sendBroadcast(intent);
                        }
                    });
                }
            }
        });


    }

    /**
     * Loads the TF card list first and then the firmware version. The settings screen opens when
     * the firmware has MinCloudIPCVersion6, or else when at least one TF card is present;
     * otherwise a failure toast is shown. A failed TF card query only hides loading, with no
     * message.
     */
    @Override
    public void openAlarmSettings(View v, final int cameraID) {
        final IXmInfoManager im = xmSystem.xmGetInfoManager(cameraID);
        if (im == null) {
            return;
        }
        showLoading();
        im.xmGetTFCard(new OnXmListener() {
            @Override
            public void onSuc(Object obj) {
                onTFCardLoaded((List) obj);
            }

            @Override
            public void onErr(XmErrInfo error) {
                dismissLoadingDialog();
            }

            public void onTFCardLoaded(final List<XmTFCard> TFCardList) {
                im.xmGetCameraVersion(new OnXmListener() {
                    @Override
                    public void onSuc(Object obj) {
                        onVersionLoaded((String) obj);
                    }

                    @Override
                    public void onErr(XmErrInfo error) {
                        dismissLoadingDialog();
                        ToastUtil.showToast(AlarmAreaSetActivity.this, R.string.connect_timeout);
                    }

                    public void onVersionLoaded(String version) {
                        dismissLoadingDialog();
                        if (im.xmIsValidVersionFeature(XmVersionFeature.Version_MinCloudIPCVersion6, version)) {
                            Intent intent = new Intent(AlarmAreaSetActivity.this, DeviceAlarmTypeSettingActivity2.class);
                            intent.putExtra("device_camera_id", cameraID);
                            // Request code 101 is the one onActivityResult checks for this screen.
                            startActivityForResult(intent, 101);
                            animateIn();
                        } else if (TFCardList.size() > 0) {
                            Intent intent = new Intent(AlarmAreaSetActivity.this, DeviceAlarmTypeSettingActivity2.class);
                            intent.putExtra("device_camera_id", cameraID);
                            startActivityForResult(intent, 101);
                            animateIn();
                        } else {
                            ToastUtil.showToast(AlarmAreaSetActivity.this, R.string.start_alert_failed);
                        }
                    }
                });
            }
        });
    }

    /**
     * Posted through uiHandler. It changes every item with this camera id and then notifies the
     * current adapter, rather than rebuilding it as refreshList does.
     */
    private void updateSwitchState(final boolean isOpen, final int cameraID) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < deviceItems.size(); i++) {
                    if (deviceItems.get(i).getDevice().getmCameraId() == cameraID)
                        deviceItems.get(i).setAlarmOpen(isOpen);
                }
                deviceAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(View parentView, int cameraID) {

        // Rechecks the owner type from xmFindDevice at tap time; only owner type 0 may open the
        // alarm settings.
        if (xmSystem.xmFindDevice(cameraID).getmOwnerType() != 0) {
            ToastUtil.showToast(getDialogContext(), R.string.you_do_not_have_this_permission);
            return;
        }

        openAlarmSettings(null, cameraID);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addObserver in onCreate, so the monitor stops calling update on this
        // destroyed activity.
        if (monitor != null)
            monitor.deleteObserver(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 100001 for request 1001 closes this screen as well.
        if (requestCode == 1001) {
            if (resultCode == 100001)
                finish();
        } else if (requestCode == 101) {
            if (resultCode == 3) {
                int type = data.getIntExtra("alarmtype", 0);
                int cameraID = data.getIntExtra("device_camera_id", 0);
            }
        }
    }

    /**
     * Returning false tells callers the error was not handled, so each caller falls back to its
     * own toast or silent refresh.
     */
    @Override
    public boolean onError(int errorId, int errorCode) {
        return false;
    }

    /**
     * Adds no message handling of its own; the activity uses it only for post().
     */
    private class AlarmHandler extends WeakHandler<AlarmAreaSetActivity> {

        public AlarmHandler(AlarmAreaSetActivity alarmAreaSetActivity) {
            super(alarmAreaSetActivity);
        }

        @Override
        public void handleMessage(AlarmAreaSetActivity alarmAreaSetActivity, Message msg) {
            super.handleMessage(alarmAreaSetActivity, msg);
        }
    }
}
