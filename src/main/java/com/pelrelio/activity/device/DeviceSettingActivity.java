/*
 * Shows the settings screen for the one camera named by the "device_camera_id" extra, and lets the
 * user change settings or open detail pages for them. Each row is filled by an asynchronous query
 * on the camera's IXmInfoManager. Results come back through sendUiMessage, which posts a numeric
 * message code to UiHandler. The handler then swaps the row's container between a loading text, a
 * value, a switch or a tinted retry icon. Many rows depend on the firmware version string, cached
 * in cameraVersion and fetched first while it is empty. A DeviceMonitor observer and a broadcast
 * receiver keep the firmware row and upgrade results current until onDestroy detaches them.
 */
package com.pelrelio.activity.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.activity.addDevice.ResetDeviceActivity;
import com.pelrelio.activity.device.setting_store_location.DeviceStorageLocationSettingActivity;
import com.pelrelio.activity.launch.ActivityLauncher;
import com.pelrelio.activity.launch.args.StreamInfo;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.base.callback.ErrorCallback;
import com.pelrelio.db.DaoProvider;
import com.pelrelio.db.dao.idao.IDeviceDao;
import com.pelrelio.db.model.DbXmDevice;
import com.pelrelio.model.DeviceItem;
import com.pelrelio.monitor.DeviceMonitor;
import com.pelrelio.monitor.LocalDeviceMonitor;
import com.pelrelio.monitor.TagRegistry;
import com.pelrelio.myutil.DensityUtil;
import com.pelrelio.myutil.FeatureCheck;
import com.pelrelio.myutil.log.AppLog;
import com.pelrelio.myutil.storage.StoragePathUtil;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.click.OnViewClickListener;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.switchbtn.PwSwitch;
import com.nordaren.core.feature.XmFeatureCheck;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmAlarmInfo;
import com.nordaren.core.model.XmBaseStationLowPowerState;
import com.nordaren.core.model.XmEncryption;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmFeatureAction;
import com.nordaren.core.model.XmInfoCacheState;
import com.nordaren.core.model.XmInstallState;
import com.nordaren.core.model.XmLedBright;
import com.nordaren.core.model.XmRecordStorageLocation;
import com.nordaren.core.model.XmRtspSetting;
import com.nordaren.core.model.XmTFCard;
import com.nordaren.core.model.XmVersionFeature;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.AppConfig;
import com.nordaren.utils.ScreenUtil;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.handler.WeakHandler;
import com.nordaren.utils.log.Logger;
import com.nordaren.utils.executor.BackgroundExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements ErrorCallback through handleError at the end of the class. It always returns false,
 * so callers that test its result fall through to their own failure toasts.
 */
public class DeviceSettingActivity extends BaseActivity implements ErrorCallback {

    /**
     * The device entry looked up in DeviceMonitor by cameraId. monitorObserver replaces it on
     * every monitor notification, which may set it to null, so the firmware methods check it
     * before use.
     */
    private DeviceItem cameraModel;
    private UiHandler uiHandler;
    /**
     * Read from the "device_camera_id" extra with 0 as the default. It keys the info manager, the
     * feature checks, the database row and every extra passed to sub-pages.
     */
    private int cameraId;
    /**
     * Per-camera info manager obtained once in onCreate. Almost every read and write of camera
     * state goes through it, and its listeners may call back off the UI thread, which is why
     * results are funnelled through sendUiMessage.
     */
    private IXmInfoManager infoManager;
    /**
     * Becomes true only when xmGetInstallState succeeds. The view-angle row ignores clicks until
     * then, because the angle page needs a known current angle.
     */
    private boolean installStateLoaded = false;
    /**
     * Set true when either LED query in cancelLoading succeeds. The LED-mode row opens its
     * settings page only after this.
     */
    private boolean ledModeReady = false;
    /**
     * Kept as a field so the confirm listener created inside showRenameDialog can read the typed
     * name back from the dialog.
     */
    private ConfirmDialog renameDialog = null;
    private LinearLayout rtspLayout;
    private FrameLayout rtspBottom;
    private TextView deviceNameText;
    private TextView wallModeText;
    private TextView breathLightText;
    private TextView alarmTypeText;
    private AutoFitTextView encryptionText;
    private TextView shakeTraceText;
    private TextView upgradingText;
    private TextView newestFirmwareText;
    private TextView batteryVolText;
    private TextView cloudText;
    private FrameLayout firmwareContainer;
    private FrameLayout viewContainer;
    private FrameLayout breathContainer;
    private FrameLayout screenBandContainer;
    private FrameLayout trackContainer;
    private FrameLayout encryptionContainer;
    private RelativeLayout alarmSwitchLayout;
    private RelativeLayout viewLayout;
    private RelativeLayout streamPswLayout;
    private RelativeLayout rebootLayout;
    private ConfirmDialog rebootDialog = null;

    private PwSwitch breathLightSwitch;
    private PwSwitch alarmSwitch;
    private PwSwitch screenBandSwitch;

    /**
     * Set true when xmGetEncryptionInfo succeeds and false when it fails. The stream-password row
     * does nothing on click while it is false.
     */
    private boolean encryptionEnabled;
    private DeviceMonitor deviceMonitor;
    private ImageView upgradeDownloadIcon;
    private ImageView upgradeErrIcon;
    private ImageView breathErrIcon;
    private ImageView alarmErrIcon;
    private ImageView encryptErrIcon;
    private ImageView trackErrIcon;
    private PwSwitch ptzTrackSwitch;
    private FrameLayout storageContainer;
    private ImageView storageErrIcon;
    private ConfirmDialog deleteDialog;
    private UpgradeReceiver upgradeReceiver;
    private TextView storageLocationText;
    /**
     * Last known recording storage mode, taken from the device in loadRecordStorage or from the
     * storage page's "mode" result. It is passed back to that page as its starting value.
     */
    private int recordStorageMode;
    private RelativeLayout recordStorageLayout;

    /**
     * Set in hideByOwner when the owner type is 3. showStreamPsw, showRecordStorage and showApPsw
     * consult it so that shared devices never show those rows.
     */
    private boolean isSharedDevice;
    /**
     * Taken from the "INTENT_FROM_UPGRADE" extra. refreshFirmwareView starts an upgrade once when
     * it is set and then clears it, so later refreshes from the monitor do not start another
     * upgrade.
     */
    private boolean fromUpgrade = false;
    private TextView screenBandText;
    private ImageView ledErrIcon;

    // 缓存的设备版本号，用于判断设备支持的特性
    private String cameraVersion = "";
    private LinearLayout ledModeContainer;
    private ImageView ledNextArrow;
    private ImageView viewNextArrow;
    private TextView ledModeText;
    private RelativeLayout ledModelLayout;
    /**
     * Set by hideUnsupported when the camera has Feature_brightness. loadAllStates then adds the
     * LED-mode query (item 0) to its load.
     */
    private boolean needGetBrightness;
    private TextView alarmTypeLabel;
    private LinearLayout alarmContainer;
    private ImageView alarmNextArrow;

    /**
     * Receives the two actions registered in onCreate. An upgrade result shows a success or
     * failure toast from the "camera_upgrading_result" boolean, which defaults to false. The
     * wired-change success action closes this page.
     */
    private class UpgradeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares against the action string from the intent. Only these two actions are in
            // the filter, so any other action falls through both branches and does nothing.
            if (intent.getAction().equals("com.pelrelio.camera.upgrade_result")) {
                boolean isSuccess = intent
                        .getBooleanExtra("camera_upgrading_result", false);
                if (isSuccess) {
                    ToastUtil.showShort(DeviceSettingActivity.this, R.string.upgrade_success);
                } else {
                    ToastUtil.showShort(DeviceSettingActivity.this, R.string.upgrade_failure);
                }
            } else if (intent.getAction().equals(
                    "com.pelrelio.add.changewired.suc")) {
                exitPage();
            }
        }
    }

    /**
     * Handler on UI Thread
     */
    private static class UiHandler extends WeakHandler<DeviceSettingActivity> {
        /**
         * Hands the activity to WeakHandler, which passes it back as obtain to handleWeakMessage
         * for each message.
         */
        UiHandler(DeviceSettingActivity obtain) {
            super(obtain);
        }

        /**
         * Dispatches on msg.what, and each case casts msg.obj to the type its sender used: String
         * for 1, Integer for 3, 4, 8, 14, 15 and 16, Boolean for 5 and 9, XmAlarmInfo for 7, and
         * nothing for 10. A sender that changes the payload type would cause a ClassCastException
         * here on the UI thread.
         */
        @Override
        public void handleWeakMessage(DeviceSettingActivity obtain, Message msg) {
            super.handleWeakMessage(obtain, msg);
            // Looked up again for every message from the camera id stored in the device model.
            // Only the alarm and view-angle cases use it, for their version feature checks.
            IXmInfoManager tempManger = XmSystemManager.getInstance().xmGetInfoManager(
                    obtain.cameraModel.getDevice().getmCameraId());
            switch (msg.what) {
                // 固件可升级
                case 13:
                    // Shows only the download icon in the firmware row, without the layout params
                    // and right gravity that refreshFirmwareView applies.
                    obtain.firmwareContainer.removeAllViews();
                    obtain.firmwareContainer.addView(obtain.upgradeDownloadIcon);
                    break;
                // 设备名称
                case 1:
                    // The payload is the new device name sent after a rename, either local or
                    // remote, succeeds.
                    obtain.deviceNameText.setText(msg.obj.toString());
                    break;
                // 云台追踪开关
                case 9:
                    // Puts the PTZ tracking switch into its row and sets it to the state the
                    // camera reported. setState here restores the displayed value without sending
                    // anything back to the camera.
                    obtain.trackContainer.removeAllViews();
                    obtain.trackContainer.addView(obtain.ptzTrackSwitch);
                    obtain.ptzTrackSwitch.setState((boolean) msg.obj);
                    break;
                // 删除设备成功
                case 10:
                    // Sent after a shared device is removed locally or a device is deleted on the
                    // server. The cached snapshot file is removed before leaving the page.
                    obtain.deleteLocalPicture();
                    obtain.onBackPressed();
                    break;
                // 呼吸灯开关
                case 5:
                    // Swaps the loading text for the breath-light switch and shows the reported on
                    // or off state.
                    obtain.breathContainer.removeAllViews();
                    obtain.breathContainer.addView(obtain.breathLightSwitch);
                    obtain.breathLightSwitch.setState((Boolean) msg.obj);
                    break;
                // 报警类型
                case 7:
                    // On firmware with Version_PTZGuardAndAp and a non-null mode array, the label
                    // is built from array slots. Slot 0 gives normal and slot 1 overwrites it with
                    // PIR. With Feature_FireSmart, slot 3 appends fire after "&". For example,
                    // modes {1,1,0,1} on a fire-capable camera read "pir&fire". If every slot
                    // tested is 0, the row reads alarm_close.
                    if (tempManger.xmIsValidVersionFeature(
                            XmVersionFeature.Version_PTZGuardAndAp,
                            obtain.cameraVersion)
                            && ((XmAlarmInfo) msg.obj).getMode() != null) {
                        String alarmtype = "";
                        if (((XmAlarmInfo) msg.obj).getMode()[0] != 0) {
                            alarmtype = obtain.getResources().getString(
                                    R.string.alarm_type_normal);
                        }
                        if (((XmAlarmInfo) msg.obj).getMode()[1] != 0) {
                            alarmtype = obtain.getResources().getString(
                                    R.string.alarm_type_pir);
                        }
                        if (obtain.xmSystem.xmCheckFeature(XmFeatureAction.Feature_FireSmart, obtain.cameraId)) {
                            if (((XmAlarmInfo) msg.obj).getMode()[3] != 0) {
                                if (alarmtype.equals("")) {
                                    alarmtype = obtain.getResources().getString(R.string.alarm_type_fire);
                                } else {
                                    alarmtype += "&"
                                            + obtain.getResources().getString(R.string.alarm_type_fire);
                                }

                            }
                        }

                        if (alarmtype.equals("")) {
                            alarmtype = obtain.getResources().getString(
                                    R.string.alarm_close);
                        }

                        obtain.alarmContainer.removeAllViews();
                        obtain.alarmContainer.addView(obtain.alarmTypeText);
                        obtain.alarmTypeText.setText(alarmtype);

                    } else {
                        // On older firmware, or when the mode array is null, only getState is
                        // used: 0 closed, 1 normal, 2 PIR. Any other state leaves the container
                        // and text unchanged.
                        switch (((XmAlarmInfo) msg.obj).getState()) {
                            case 0:
                                obtain.alarmContainer.removeAllViews();
                                obtain.alarmContainer.addView(obtain.alarmTypeText);
                                obtain.alarmTypeText
                                        .setText(obtain
                                                .getResources()
                                                .getString(
                                                        R.string.alarm_close));
                                break;
                            case 1:
                                obtain.alarmContainer.removeAllViews();
                                obtain.alarmContainer.addView(obtain.alarmTypeText);
                                obtain.alarmTypeText
                                        .setText(obtain
                                                .getResources()
                                                .getString(
                                                        R.string.alarm_type_normal));
                                break;
                            case 2:
                                obtain.alarmContainer.removeAllViews();
                                obtain.alarmContainer.addView(obtain.alarmTypeText);
                                obtain.alarmTypeText
                                        .setText(obtain
                                                .getResources()
                                                .getString(
                                                        R.string.alarm_type_pir));
                                break;
                        }
                    }
                    // Re-enables the alarm row after any alarm result. reloadInfo disabled it, and
                    // the error case 103 disables it again.
                    obtain.alarmSwitchLayout.setClickable(true);

                    break;
                // 加密方式
                case 8:
                    // Shows the encryption text whatever the level. Levels 0 and 1 both read as
                    // the default encryption and 2 reads as custom; any other value keeps the
                    // previous text, normally "obtaining".
                    obtain.encryptionContainer.removeAllViews();
                    obtain.encryptionContainer.addView(obtain.encryptionText);

                    switch ((Integer) msg.obj) {
                        case 0:
                            obtain.encryptionText
                                    .setText(obtain
                                            .getResources()
                                            .getString(
                                                    R.string.default_encryption));
                            break;
                        case 1:
                            obtain.encryptionText
                                    .setText(obtain
                                            .getResources()
                                            .getString(
                                                    R.string.default_encryption));
                            break;
                        case 2:
                            obtain.encryptionText
                                    .setText(obtain
                                            .getResources()
                                            .getString(
                                                    R.string.custome_encryption));
                            break;
                    }
                    // Re-enables the stream-password row, which reloadInfo had made unclickable.
                    obtain.streamPswLayout.setClickable(true);

                    break;
                // 录影存储位置
                case 16: {
                    // Modes: 0 is TF card, 1 is cloud, and 3 joins both labels with "/". Any other
                    // value, including the -1 that onActivityResult uses as its default, falls
                    // back to the TF card label.
                    int mode = (Integer) msg.obj;
                    obtain.storageContainer.removeAllViews();
                    obtain.storageContainer.addView(obtain.storageLocationText);
                    if (mode == 0) {
                        obtain.storageLocationText
                                .setText(R.string.dev_record_storagelocation_tf);
                    } else if (mode == 1) {
                        obtain.storageLocationText
                                .setText(R.string.dev_record_storagelocation_cloud);
                    } else if (mode == 3) {
                        Resources resources = obtain.getResources();
                        String tfCard = resources
                                .getString(R.string.dev_record_storagelocation_tf);
                        String cloud = resources
                                .getString(R.string.dev_record_storagelocation_cloud);
                        String tfAndCloud = tfCard + "/" + cloud;
                        obtain.storageLocationText.setText(tfAndCloud);
                    } else {
                        obtain.storageLocationText
                                .setText(R.string.dev_record_storagelocation_tf);
                    }
                    break;
                }
                // 设置页返回的报警类型
                case 15:
                    // Handles the alarm type returned by the alarm settings page. Codes 0, 1 and 2
                    // match the states above, 10 is fire, 11 is normal and fire, and 12 is PIR and
                    // fire. Any other code leaves the row as it was.
                    switch ((Integer) msg.obj) {
                        case 0:
                            obtain.alarmContainer.removeAllViews();
                            obtain.alarmContainer.addView(obtain.alarmTypeText);
                            obtain.alarmTypeText
                                    .setText(obtain
                                            .getResources()
                                            .getString(
                                                    R.string.alarm_close));
                            break;
                        case 1:
                            obtain.alarmContainer.removeAllViews();
                            obtain.alarmContainer.addView(obtain.alarmTypeText);
                            obtain.alarmTypeText
                                    .setText(obtain
                                            .getResources()
                                            .getString(
                                                    R.string.alarm_type_normal));
                            break;
                        case 2:
                            obtain.alarmContainer.removeAllViews();
                            obtain.alarmContainer.addView(obtain.alarmTypeText);
                            obtain.alarmTypeText
                                    .setText(obtain
                                            .getResources()
                                            .getString(
                                                    R.string.alarm_type_pir));
                            break;

                        case 10:
                            obtain.alarmContainer.removeAllViews();
                            obtain.alarmContainer.addView(obtain.alarmTypeText);
                            obtain.alarmTypeText
                                    .setText(obtain
                                            .getResources()
                                            .getString(
                                                    R.string.alarm_type_fire));
                            break;

                        case 11:
                            obtain.alarmContainer.removeAllViews();
                            obtain.alarmContainer.addView(obtain.alarmTypeText);
                            obtain.alarmTypeText
                                    .setText(obtain
                                            .getResources()
                                            .getString(
                                                    R.string.alarm_type_normal)
                                            + "&"
                                            + obtain.getResources()
                                            .getString(
                                                    R.string.alarm_type_fire));
                            break;


                        case 12:
                            obtain.alarmContainer.removeAllViews();
                            obtain.alarmContainer.addView(obtain.alarmTypeText);
                            obtain.alarmTypeText
                                    .setText(obtain
                                            .getResources()
                                            .getString(
                                                    R.string.alarm_type_pir)
                                            + "&"
                                            + obtain.getResources()
                                            .getString(
                                                    R.string.alarm_type_fire));
                            break;
                    }
                    break;

                // 亮灯模式
                case 4:
                    // Shows the arrow again, since the LED error case hides it. Modes 0 to 3 map
                    // to manual, auto, infrared and timer, and any other mode keeps the current
                    // text. The row becomes clickable in every case.
                    obtain.ledNextArrow.setVisibility(View.VISIBLE);
                    switch ((Integer) msg.obj) {
                        case 0:
                            obtain.ledModeContainer.removeAllViews();
                            obtain.ledModeContainer.addView(obtain.ledModeText);
                            obtain.ledModeText.setText(obtain.getResources()
                                    .getString(R.string.manual));
                            break;
                        case 1:
                            obtain.ledModeContainer.removeAllViews();
                            obtain.ledModeContainer.addView(obtain.ledModeText);
                            obtain.ledModeText.setText(obtain.getResources()
                                    .getString(R.string.auto));
                            break;
                        case 2:
                            obtain.ledModeContainer.removeAllViews();
                            obtain.ledModeContainer.addView(obtain.ledModeText);
                            obtain.ledModeText.setText(obtain.getResources()
                                    .getString(R.string.infrared));
                            break;
                        case 3:
                            obtain.ledModeContainer.removeAllViews();
                            obtain.ledModeContainer.addView(obtain.ledModeText);
                            obtain.ledModeText.setText(obtain.getResources()
                                    .getString(R.string.timer));
                            break;
                    }
                    obtain.ledModelLayout.setClickable(true);
                    break;

                // 安装视角
                case 3:
                    // The payload is an install angle in degrees, and its label depends on
                    // getmDevType. For type -1, 90 is top, 270 is bottom, 180 is reverse, and 0 or
                    // anything else is straight. The row is re-enabled before the label is chosen.
                    obtain.viewNextArrow.setVisibility(View.VISIBLE);
                    obtain.viewContainer.removeAllViews();
                    obtain.viewContainer.addView(obtain.wallModeText);

                    obtain.viewLayout.setClickable(true);
                    switch (obtain.cameraModel.getDevice()
                            .getmDevType()) {
                        case -1:
                            if ((Integer) msg.obj == 90) {
                                obtain.wallModeText.setText(obtain
                                        .getResources().getString(R.string.top));
                            } else if ((Integer) msg.obj == 270) {
                                obtain.wallModeText
                                        .setText(obtain.getResources()
                                                .getString(R.string.bottom));
                            } else if ((Integer) msg.obj == 0) {
                                obtain.wallModeText
                                        .setText(obtain
                                                .getResources()
                                                .getString(
                                                        R.string.wall_straight));
                            } else if ((Integer) msg.obj == 180) {
                                obtain.wallModeText.setText(obtain
                                        .getResources().getString(
                                                R.string.wall_reverse));
                            } else {
                                obtain.wallModeText
                                        .setText(obtain
                                                .getResources()
                                                .getString(
                                                        R.string.wall_straight));
                            }
                            break;
                        // Type 0 only tells ceiling mounts (90 top, 270 bottom) from wall mounts;
                        // every other angle shows the plain wall label.
                        case 0:
                            if ((Integer) msg.obj == 90) {
                                obtain.wallModeText.setText(obtain
                                        .getResources().getString(R.string.top));
                            } else if ((Integer) msg.obj == 270) {
                                obtain.wallModeText
                                        .setText(obtain.getResources()
                                                .getString(R.string.bottom));
                            } else {
                                obtain.wallModeText.setText(obtain
                                        .getResources().getString(
                                                R.string.wall));
                            }
                            break;
                        // For type 1, the wall angles 0, 180 and others get separate straight or
                        // reverse labels only when the firmware has Version_PTZGuardAndAp and the
                        // device parameter string does not contain "XD". Otherwise they show plain
                        // wall. While cameraVersion is empty, the text is left unchanged.
                        case 1:
                            if ((Integer) msg.obj == 90) {
                                obtain.wallModeText.setText(obtain
                                        .getResources().getString(R.string.top));
                            } else if ((Integer) msg.obj == 270) {
                                obtain.wallModeText
                                        .setText(obtain.getResources()
                                                .getString(R.string.bottom));
                            } else if ((Integer) msg.obj == 0) {
                                if (StringUtil.isNotEmpty(obtain.cameraVersion)) {
                                    if (tempManger
                                            .xmIsValidVersionFeature(
                                                    XmVersionFeature.Version_PTZGuardAndAp,
                                                    obtain.cameraVersion)
                                            && obtain.cameraModel.getDevice()
                                            .getmDevPara()
                                            .indexOf("XD") == -1) {
                                        obtain.wallModeText.setText(obtain
                                                .getResources().getString(
                                                        R.string.wall_straight));
                                    } else {
                                        obtain.wallModeText.setText(obtain
                                                .getResources().getString(
                                                        R.string.wall));
                                    }
                                }
                            } else if ((Integer) msg.obj == 180) {
                                if (StringUtil.isNotEmpty(obtain.cameraVersion)) {
                                    if (tempManger
                                            .xmIsValidVersionFeature(
                                                    XmVersionFeature.Version_PTZGuardAndAp,
                                                    obtain.cameraVersion)
                                            && obtain.cameraModel.getDevice()
                                            .getmDevPara()
                                            .indexOf("XD") == -1) {
                                        obtain.wallModeText.setText(obtain
                                                .getResources().getString(
                                                        R.string.wall_reverse));
                                    } else {
                                        obtain.wallModeText.setText(obtain
                                                .getResources().getString(
                                                        R.string.wall));
                                    }
                                }
                            } else {
                                if (StringUtil.isNotEmpty(obtain.cameraVersion)) {
                                    if (tempManger
                                            .xmIsValidVersionFeature(
                                                    XmVersionFeature.Version_PTZGuardAndAp,
                                                    obtain.cameraVersion)
                                            && obtain.cameraModel.getDevice()
                                            .getmDevPara()
                                            .indexOf("XD") == -1) {
                                        obtain.wallModeText.setText(obtain
                                                .getResources().getString(
                                                        R.string.wall_straight));
                                    } else {
                                        obtain.wallModeText.setText(obtain
                                                .getResources().getString(
                                                        R.string.wall));
                                    }
                                }
                            }
                            break;
                        // Type 2 reads 90 as reverse and every other angle, including 270, as
                        // straight.
                        case 2:
                            if ((Integer) msg.obj == 90) {
                                obtain.wallModeText.setText(obtain
                                        .getResources().getString(
                                                R.string.wall_reverse));
                            } else if ((Integer) msg.obj == 270) {
                                obtain.wallModeText.setText(obtain
                                        .getResources().getString(
                                                R.string.wall_straight));
                            } else {
                                obtain.wallModeText.setText(obtain
                                        .getResources().getString(
                                                R.string.wall_straight));
                            }
                            break;
                        // Type 3 shows plain wall when a known version lacks
                        // Version_PTZGuardAndAp. Otherwise, including while the version is still
                        // empty, 0 is straight and 180 or any other angle is reverse.
                        case 3:
                            if (StringUtil.isNotEmpty(obtain.cameraVersion)
                                    && !tempManger.xmIsValidVersionFeature(
                                    XmVersionFeature.Version_PTZGuardAndAp,
                                    obtain.cameraVersion)) {
                                obtain.wallModeText.setText(obtain
                                        .getResources().getString(
                                                R.string.wall));
                            } else if ((Integer) msg.obj == 0) {
                                obtain.wallModeText.setText(obtain
                                        .getResources().getString(
                                                R.string.wall_straight));
                            } else if ((Integer) msg.obj == 180) {
                                obtain.wallModeText.setText(obtain
                                        .getResources().getString(
                                                R.string.wall_reverse));
                            } else {
                                obtain.wallModeText.setText(obtain
                                        .getResources().getString(
                                                R.string.wall_reverse));
                            }
                            break;
                    }
                    break;
                // 获取失败，显示重试图标
                case 14: {
                    // Load failures arrive as codes 100 to 106, one per row. Each places that
                    // row's own tinted retry icon and gives it a click listener that reruns the
                    // matching load. Codes outside that range are ignored.
                    int errcode = (Integer) msg.obj;
                    switch (errcode) {
                        case 100:
                            // Code 100 is the view-angle row. The arrow is hidden so the row does
                            // not look navigable, and retry queries the install state again
                            // through registerAlarmReceiver.
                            obtain.viewNextArrow.setVisibility(View.INVISIBLE);

                            obtain.viewContainer.removeAllViews();
                            obtain.viewContainer.addView(obtain.upgradeErrIcon);
                            obtain.upgradeErrIcon
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            obtain.registerAlarmReceiver();
                                        }
                                    });
                            break;
                        // Code 101 is the breath-light row; retry calls loadBreathLight again.
                        case 101:
                            obtain.breathContainer.removeAllViews();
                            obtain.breathContainer.addView(obtain.breathErrIcon);
                            obtain.breathErrIcon
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            obtain.loadBreathLight();
                                        }
                                    });
                            break;
                        case 102:
                            // Code 102 is the LED-mode row. Retry first fetches the firmware
                            // version through queryCameraItem(0) when none is cached, because
                            // cancelLoading chooses its query by version; otherwise it calls
                            // cancelLoading directly.
                            obtain.ledNextArrow.setVisibility(View.INVISIBLE);

                            obtain.ledModeContainer.removeAllViews();
                            obtain.ledModeContainer.addView(obtain.ledErrIcon);
                            obtain.ledErrIcon
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (obtain.cameraVersion.equals("")) {
                                                obtain.queryCameraItem(0);
                                            } else {
                                                obtain.cancelLoading();
                                            }
                                        }
                                    });
                            break;
                        case 103:
                            // Code 103 is the alarm row. It follows the same version-first rule as
                            // the LED row, and the row is also made unclickable until a later
                            // alarm result re-enables it.
                            obtain.alarmContainer.removeAllViews();
                            obtain.alarmContainer.addView(obtain.alarmErrIcon);
                            obtain.alarmErrIcon
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (obtain.cameraVersion.equals("")) {
                                                obtain.queryCameraItem(1);
                                            } else {
                                                obtain.loadAlarmSwitch();
                                            }
                                        }
                                    });
                            obtain.alarmSwitchLayout.setClickable(false);
                            break;
                        case 104:
                            // Code 104 is the encryption row; retry goes through refreshState,
                            // which refetches the version before deciding whether the row should
                            // exist.
                            obtain.encryptionContainer.removeAllViews();
                            obtain.encryptionContainer
                                    .addView(obtain.encryptErrIcon);
                            obtain.encryptErrIcon
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            obtain.refreshState(MENU_LOAD_STREAMPSW);
                                        }
                                    });
                            break;
                        case 105:
                            // Code 105 is the PTZ tracking row. Retry goes through refreshState,
                            // which first checks Feature_PTZTrack.
                            obtain.trackContainer.removeAllViews();
                            obtain.trackContainer.addView(obtain.trackErrIcon);
                            obtain.trackErrIcon
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            obtain.refreshState(MENU_LOAD_PTZ);
                                        }
                                    });
                            break;
                        case 106:
                            // Code 106 is the storage-location row. It is also sent when the
                            // firmware lacks Version_MinCloudIPCVersion6, so on such cameras retry
                            // simply shows the icon again.
                            obtain.storageContainer.removeAllViews();
                            obtain.storageContainer.addView(obtain.storageErrIcon);
                            obtain.storageErrIcon
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            obtain.refreshState(MENU_LOAD_RECORD_STORAGE_LOCATION);
                                        }
                                    });
                            break;
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_device_setting);
        XmAccount account = xmSystem.xmGetCurAccount();
        if (account == null) {
            finish();
            return;
        }
        cameraId = getIntent().getIntExtra("device_camera_id", 0);
        fromUpgrade = getIntent().getBooleanExtra("INTENT_FROM_UPGRADE", false);

        deviceMonitor = (DeviceMonitor) TagRegistry.get("TAG_DEV_MONITOR");

        if (null != deviceMonitor) {
            // Lets monitor updates refresh cameraModel and the firmware row; onDestroy removes the
            // observer.
            deviceMonitor.addObserver(monitorObserver);
        }
        deviceDao = DaoProvider.getDeviceDao(this);
        cameraModel = deviceMonitor.getDeviceItem(cameraId);

        if (cameraModel == null) {
            finish();
            return;
        }
        infoManager = xmSystem.xmGetInfoManager(cameraId);
        uiHandler = new UiHandler(this);
        upgradeReceiver = new UpgradeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pelrelio.camera.upgrade_result");
        filter.addAction("com.pelrelio.add.changewired.suc");
        // onDestroy unregisters this receiver inside a try block, because onCreate may have
        // returned early before this registration ran.
        registerReceiver(upgradeReceiver, filter);
        initViews();
        reloadInfo();
        addErrorHandler(this);
    }

    private void registerAlarmReceiver() {
        // Reads the camera's install angle. Success marks it loaded and sends the angle as message
        // 3, while failure sends error 100 so the view row shows its retry icon. refreshState and
        // checkEncryption call this after every version query.
        infoManager.xmGetInstallState(new OnXmListener<XmInstallState>() {
            @Override
            public void onErr(XmErrInfo err) {
                Logger.d("AAAAA", "xmGetInstallState err");
                handleError(err.errId, err.errCode);
                sendUiMessage(14, 100);

            }

            @Override
            public void onSuc(XmInstallState m) {
                installStateLoaded = true;
                Logger.d("AAAAA", "xmGetInstallState suc2 Angle:" + m.getmAngle());
                sendUiMessage(3, m.getmAngle());
            }
        });
    }

    /**
     * Wraps one item id in a list so a single row can reuse the version-first path of loadItems.
     */
    private void queryCameraItem(int id) {
       List<Integer> items = new ArrayList<Integer>();
       items.add(id);
       loadItems(items);
    }

    /**
     * Fetches the firmware version, then runs the loader for each item id: 0 LED mode, 1 alarm, 2
     * AP password row, 3 record-time row, 4 storage location. On failure only ids 0 and 1 get
     * retry icons, and the other ids are skipped. For example, loadAllStates with brightness
     * support passes [0, 1, 2, 3].
     */
    private void loadItems(final List<Integer> items) {
        infoManager.xmGetCameraVersion(new OnXmListener<String>() {
            @Override
            public void onErr(XmErrInfo err) {
                handleError(err.errId, err.errCode);

                for (int id : items) {
                    if (id == 0){
                        sendUiMessage(14, 102);
                    }
                    if (id == 1){
                        sendUiMessage(14, 103);
                    }
                }
            }

            @Override
            public void onSuc(String version) {
                // Cached before posting, so every loader run below sees the new version in its
                // feature checks.
                cameraVersion = version;

                // The loaders run through uiHandler.post because showApPsw and showRecordTime
                // change view visibility directly.
                uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (int id : items) {
                                    if (id == 0){
                                       cancelLoading();
                                    }
                                    if (id == 1){
                                        loadAlarmSwitch();
                                    }
                                    if (id == 2){
                                        showApPsw();
                                    }
                                    if (id == 3){
                                        showRecordTime();
                                    }
                                    if (id == 4){
                                        loadRecordStorage();
                                    }
                                }
                            }
                        });
                }
            });
    }

    /**
     * Loads the LED mode with the query the firmware supports: xmGetLmParam on firmware with
     * Version_PTZGuardAndAp, xmGetBrightness otherwise. Both report the mode as message 4 and set
     * ledModeReady, and both report failure as error 102.
     */
    private void cancelLoading() {
        Logger.d("AAAAA","getDevBrightness version:" + cameraVersion);
        if (XmSystemManager.getInstance().xmGetInfoManager(cameraId).xmIsValidVersionFeature(
                XmVersionFeature.Version_PTZGuardAndAp,
                cameraVersion)) {
            infoManager.xmGetLmParam(new OnXmListener<XmLedBright>() {
                @Override
                public void onErr(XmErrInfo err) {
                    handleError(err.errId, err.errCode);
                    sendUiMessage(14, 102);
                }

                @Override
                public void onSuc(XmLedBright m) {
                    ledModeReady = true;
                    sendUiMessage(4, m.getMode());
                }
            });
        } else {

            infoManager.xmGetBrightness(new OnXmListener<XmLedBright>() {
                @Override
                public void onErr(XmErrInfo err) {
                    handleError(err.errId, err.errCode);
                    sendUiMessage(14, 102);
                }

                @Override
                public void onSuc(XmLedBright m) {
                    ledModeReady = true;
                    sendUiMessage(4, m.getMode());
                }
            });
        }

    }

    /**
     * Does nothing when infoManager is null. On success, placeholder(true) is posted before
     * message 9 carries the switch state to the handler.
     */
    private void loadPtzTrackState() {
        if (null != infoManager) {
            infoManager
                    .xmGetPTZTrackSwitchState(new OnXmListener<Boolean>() {
                        @Override
                        public void onErr(XmErrInfo err) {
                            handleError(err.errId, err.errCode);
                            sendUiMessage(14, 105);

                        }

                        @Override
                        public void onSuc(Boolean open) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    placeholder(true);
                                }
                            });
                            sendUiMessage(9, open);

                        }
                    });
        }
    }
    /**
     * Reads the storage mode only on firmware with Version_MinCloudIPCVersion6, saving it in
     * recordStorageMode for the storage page. Older firmware goes straight to error 106.
     */
    private void loadRecordStorage(){
        if (XmSystemManager.getInstance().xmGetInfoManager(cameraId).xmIsValidVersionFeature(
                XmVersionFeature.Version_MinCloudIPCVersion6, cameraVersion)) {
            infoManager.xmGetRecordStorageLocation(new OnXmListener<XmRecordStorageLocation>() {

                @Override
                public void onErr(XmErrInfo err) {
                    handleError(err.errId, err.errCode);
                    Logger.d("AAAAAEEEEE",
                            "xmGetRecordStorageLocation onErr:" + err.errCode);
                    sendUiMessage(14, 106);
                }

                @Override
                public void onSuc(XmRecordStorageLocation m) {
                    recordStorageMode = m.getMode();

                    sendUiMessage(16, m.getMode());
                }
            });
        } else {
            sendUiMessage(14, 106);
        }
    }
    /**
     * Firmware with Version_PTZGuardAndAp is read through xmGetSwitchAlarmState, whose mode array
     * the handler decodes; other firmware uses xmGetAlarmSwitchState, decoded by state. The
     * success log reads mode slots 0 to 3 and reserve1 slots 0 and 1, so both arrays must be at
     * least that long.
     */
    private void loadAlarmSwitch() {
        if (XmSystemManager.getInstance().xmGetInfoManager(cameraId).xmIsValidVersionFeature(
                XmVersionFeature.Version_PTZGuardAndAp,
                cameraVersion)) {
            xmSystem.xmGetInfoManager(cameraId).xmGetSwitchAlarmState(new OnXmListener<XmAlarmInfo>() {

                @Override
                public void onErr(XmErrInfo err) {
                    handleError(err.errId, err.errCode);
                    sendUiMessage(14, 103);
                }

                @Override
                public void onSuc(XmAlarmInfo m) {

                    Logger.d("AAAAADeviceSettingActivity",
                            "GetSwitchAlarmState:" + m.getMode()[0] + "," + m.getMode()[1] + "," + m.getMode()[2] + "," + m.getMode()[3] + ",rever:" + m.getReserve1()[0] + "," + m.getReserve1()[1]);
                    sendUiMessage(7, m);
                }
            });
        } else {
            xmSystem.xmGetInfoManager(cameraId).xmGetAlarmSwitchState(new OnXmListener<XmAlarmInfo>() {
                @Override
                public void onErr(XmErrInfo err) {
                    handleError(err.errId, err.errCode);
                    sendUiMessage(14, 103);
                }

                @Override
                public void onSuc(XmAlarmInfo m) {
                    sendUiMessage(7, m);
                }
            });
        }
    }
    /**
     * Queries the breath-light state; success sends message 5 with the Boolean and failure sends
     * error 101.
     */
    private void loadBreathLight() {
        infoManager
                .xmGetBreathLightState(new OnXmListener<Boolean>() {
                    @Override
                    public void onErr(XmErrInfo err) {
                        handleError(err.errId, err.errCode);
                        sendUiMessage(14, 101);
                    }

                    @Override
                    public void onSuc(Boolean open) {
                        sendUiMessage(
                                5,
                                open);
                    }
                });
    }
    /**
     * The anti-flicker setting lives only in the local device table, keyed by user id and camera
     * id, not on the camera. It is read 300 ms later on uiHandler. If no row exists, the container
     * keeps its placeholder text.
     */
    private void loadSwitchState() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dbDevice = deviceDao
                        .queryByKey(xmSystem.xmGetCurAccount().getmUserId(), cameraId);
                if (dbDevice == null) {
                    return;
                }
                //防频闪
                boolean wifiPlay = dbDevice.isScreenBand();
                // Both branches swap in the same switch; only the state passed to setState
                // differs.
                if (wifiPlay) {
                    screenBandContainer.removeAllViews();
                    screenBandContainer.addView(screenBandSwitch);
                    screenBandSwitch.setState(true);
                }else {
                    screenBandContainer.removeAllViews();
                    screenBandContainer.addView(screenBandSwitch);
                    screenBandSwitch.setState(false);
                }

            }
        }, 300);
    }
    /**
     * Device table access, created in onCreate. dbDevice holds the row most recently read by
     * loadSwitchState or the anti-flicker listener.
     */
    private IDeviceDao deviceDao;
    private DbXmDevice dbDevice;

    /**
     * Returns before querying when the owner type is 3, so encryptionEnabled keeps its previous
     * value and the password row stays gated for shared devices.
     */
    private void loadEncryption() {
        // 分享设备不能设置密码
        if (cameraModel.getDevice().getmOwnerType() == 3) return;


        infoManager.xmGetEncryptionInfo(new OnXmListener<XmEncryption>() {
            @Override
            public void onErr(XmErrInfo err) {
                handleError(err.errId, err.errCode);
                sendUiMessage(14, 104);
                encryptionEnabled = false;
            }

            @Override
            public void onSuc(XmEncryption encryption) {
                encryptionEnabled = true;
                sendUiMessage(8,
                        encryption.getLevel());
            }
        });
    }

    /**
     * While no version is cached, the version-dependent loaders are batched through loadItems so
     * the version is fetched once. The storage item 4 is not in that batch because refreshState(0)
     * loads storage after its own version query. Breath light, anti-flicker and refreshState(0)
     * always run, whatever the version state.
     */
    private void loadAllStates() {
        if (cameraVersion.equals("")){

            final List<Integer> items = new ArrayList<Integer>();
            if (needGetBrightness) {
                items.add(0);
            }
            items.add(1);
            items.add(2);
            items.add(3);
            loadItems(items);
        }else {
            if (needGetBrightness) {
                cancelLoading();
            }
            showApPsw();
            showRecordTime();
            loadAlarmSwitch();
            loadRecordStorage();
        }
        loadBreathLight();
        loadSwitchState();
        refreshState(0);
    }

    /**
     * Ids for refreshState and applyFeatureState. 0, used by loadAllStates, covers all three rows
     * at once.
     */
    private static final int MENU_LOAD_PTZ = 1;
    private static final int MENU_LOAD_STREAMPSW = 2;
    private static final int MENU_LOAD_RECORD_STORAGE_LOCATION = 3;
    /**
     * Decides from a version string which version-dependent rows to show, and loads those shown.
     * Id 0 handles stream password, PTZ tracking and storage location together, while the named
     * ids handle one row each. FeatureCheck slot 0 governs the stream password and slot 1 PTZ
     * tracking.
     */
    private void applyFeatureState(String version, int id) {

        IXmInfoManager tempManger = XmSystemManager.getInstance().xmGetInfoManager(
                cameraId);

        switch (id) {
            case 0:
                if (FeatureCheck.isUnsupported(0, version)) {
                    showStreamPsw(false);
                } else {
                    showStreamPsw(true);
                    loadEncryption();
                }
                // For id 0, PTZ tracking needs both the version check and Feature_PTZTrack. The
                // MENU_LOAD_PTZ case checks only the version, because refreshState has already
                // checked the feature for that id.
                if (FeatureCheck.isUnsupported(1, version)) {
                    placeholder(false);
                } else if (!xmSystem.xmCheckFeature(XmFeatureAction.Feature_PTZTrack, cameraId)) {
                    placeholder(false);
                } else {
                    placeholder(true);
                    loadPtzTrackState();
                }
                if (tempManger.xmIsValidVersionFeature(
                        XmVersionFeature.Version_MinCloudIPCVersion6, version)) {
                    showRecordStorage(true);
                    loadRecordStorage();
                } else {
                    showRecordStorage(false);
                }
                break;
            case MENU_LOAD_PTZ:
                if (FeatureCheck.isUnsupported(1,
                        version)) {
                    placeholder(false);
                } else {
                    placeholder(true);
                    loadPtzTrackState();
                }
                break;
            case MENU_LOAD_STREAMPSW:
                if (FeatureCheck.isUnsupported(0,
                        version)) {
                    Logger.d("AAAAA", "showSetPsw===1");
                    showStreamPsw(false);
                } else {
                    Logger.d("AAAAA", "showSetPsw===2");
                    showStreamPsw(true);
                    loadEncryption();
                }
                break;
            case MENU_LOAD_RECORD_STORAGE_LOCATION:
                if (tempManger.xmIsValidVersionFeature(
                        XmVersionFeature.Version_MinCloudIPCVersion6, version)) {
                    showRecordStorage(true);
                    loadRecordStorage();
                } else {
                    showRecordStorage(false);
                }
                break;
        }
    }
    /**
     * Has an empty body, so every placeholder(true) or placeholder(false) call has no visible
     * effect.
     */
    private void placeholder(boolean isshow) {
        // 空实现
    }

    /**
     * Second version query used by refreshState when its first query failed but cached Wi-Fi info
     * could be recovered. On success it caches the version, rereads the install angle, clears the
     * manager's cached memory and applies the feature state for id. On failure it hides the
     * stream-password row.
     */
    private void checkEncryption(final int id) {
        // 获取版本号
        infoManager.xmGetCameraVersion(new OnXmListener<String>() {
            @Override
            public void onErr(XmErrInfo err) {
                AppLog.log("checkEncryptionAndShakeTrace fail= onErr"
                        + err.discribe);
                dismissLoadingDialog();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        placeholder(false);
                        showStreamPsw(false);

                    }
                });
            }

            @Override
            public void onSuc(final String version) {
                cameraVersion = version;
                registerAlarmReceiver();
                dismissLoadingDialog();
                AppLog.log("checkEncryptionAndShakeTrace= onSuc:"
                        + version);
                if (infoManager != null) {
                    infoManager.xmClearMem();
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        applyFeatureState(version, id);
                    }
                });
            }
        });
    }

    /**
     * Runs on each DeviceMonitor notification. It reloads cameraModel for this camera and then
     * redraws the firmware row on the handler thread, so upgrade progress and new versions appear
     * without reopening the page.
     */
    private Observer monitorObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            if (o == null) {
                return;
            }
            cameraModel = ((DeviceMonitor) o).getDeviceItem(cameraId);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshFirmwareView();
                }
            });

        }
    };

    /**
     * For MENU_LOAD_PTZ, exits early when the camera lacks Feature_PTZTrack. It then shows loading
     * and fetches the version; success caches it and applies the feature state. Failure tries
     * checkEncryption when xmRecoverMemState(WifiInfo) succeeds, otherwise it hides that id's
     * rows. For example, id 3 failing without recovery hides only the storage row.
     */
    private void refreshState(final int id) {
        if (cameraModel == null) {
            return;
        }

        if (id == MENU_LOAD_PTZ) {
            if (!xmSystem.xmCheckFeature(XmFeatureAction.Feature_PTZTrack,
                    cameraId)) {
                // 没有该特性，清除ptzswitch
                placeholder(false);
                return;
            }
        }

        // 显示正在加载
        showLoading();

        infoManager.xmGetCameraVersion(new OnXmListener<String>() {
            @Override
            public void onErr(XmErrInfo err) {
                dismissLoadingDialog();
                registerAlarmReceiver();
                if (infoManager != null) {
                    if (infoManager.xmRecoverMemState(XmInfoCacheState.WifiInfo)) {
                        checkEncryption(id);
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                switch (id) {
                                    case 0:
                                        placeholder(false);
                                        Logger.d("AAAAA", "showSetPsw===6");
                                        showStreamPsw(false);
                                        showRecordStorage(false);
                                        break;
                                    case 1:
                                        placeholder(false);
                                        break;
                                    case 2:
                                        Logger.d("AAAAA", "showSetPsw===7");

                                        showStreamPsw(false);
                                        break;
                                    case 3:
                                        showRecordStorage(false);
                                        break;
                                }

                            }
                        });
                    }
                }
            }

            @Override
            public void onSuc(final String m) {
                cameraVersion = m;
                registerAlarmReceiver();
                dismissLoadingDialog();
                AppLog.log("checkEncryptionAndShakeTrace= onSuc:"
                        + m);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        applyFeatureState(m, id);
                    }
                });
            }
        });
    }

    /**
     * Shows or hides the storage-location row and its separator together. Shared devices always
     * stay hidden whatever the argument.
     */
    private void showRecordStorage(boolean isshow) {
        //分享设备不显示录影存储
        boolean isShowRecordStoLo = isshow;
        if (isSharedDevice) {
            isShowRecordStoLo = false;
        }
        RelativeLayout recordStoRl = (RelativeLayout) findViewById(R.id.lay_record_storagelocation);
        FrameLayout recordfl = (FrameLayout) findViewById(R.id.sep_record_storagelocation);
        if (isShowRecordStoLo) {
            recordStoRl.setVisibility(View.VISIBLE);
            recordfl.setVisibility(View.VISIBLE);
        } else {
            recordStoRl.setVisibility(View.GONE);
            recordfl.setVisibility(View.GONE);
        }
    }
    /**
     * Same pattern for the stream-password row and separator, again forced hidden for shared
     * devices. The views are looked up by id on each call.
     */
    private void showStreamPsw(boolean isshow) {
        boolean isShowStreamPsw = isshow;
        //分享设备不显示流媒体密码
        if (isSharedDevice) {
            isShowStreamPsw = false;
        }
        RelativeLayout linearlayout = (RelativeLayout) findViewById(R.id.lay_stream_psw);
        FrameLayout framelayout = (FrameLayout) findViewById(R.id.sep_line_psw);
        if (isShowStreamPsw) {
            linearlayout.setVisibility(View.VISIBLE);
            framelayout.setVisibility(View.VISIBLE);
        } else {
            linearlayout.setVisibility(View.GONE);
            framelayout.setVisibility(View.GONE);
        }
    }
    /**
     * hideUnsupported and hideByOwner run first: they set needGetBrightness and isSharedDevice,
     * which later loads read. The switches, retry icons and value texts are built in code here, to
     * be swapped into row containers later. refreshFirmwareView comes last because it needs
     * firmwareContainer, upgradingText and upgradeDownloadIcon.
     */
    private void initViews() {
        hideUnsupported();
        hideByOwner();

        rtspLayout = (LinearLayout) findViewById(R.id.vLayoutRtsp);
        rtspBottom = (FrameLayout) findViewById(R.id.vRtspBottom);
        // The RTSP row starts hidden. When clicked, it opens the RTSP page with this camera's id,
        // name and uuid.
        rtspLayout.setVisibility(View.GONE);
        rtspBottom.setVisibility(View.GONE);
        rtspLayout.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                StreamInfo streamInfo = new StreamInfo();
                streamInfo.cameraId = cameraId;
                streamInfo.name = cameraModel.getDevice().getmName();
                streamInfo.uuid = cameraModel.getDevice().getmUuid();
                ActivityLauncher.startRtsp(self, streamInfo);
            }
        });

        batteryVolText = (TextView) findViewById(R.id.vBatteryVol);
        LinearLayout layBattery = (LinearLayout) findViewById(R.id.vLayoutBattery);
        FrameLayout layBatteryTop = (FrameLayout) findViewById(R.id.vBatteryTop);
        FrameLayout layBatteryBottom = (FrameLayout) findViewById(R.id.vBatteryBottom);
        // Battery rows are shown, and the voltage loaded, only for low-power devices.
        if (cameraModel.getDevice().isLowpowerDevice()) {
            layBattery.setVisibility(View.VISIBLE);
            layBatteryTop.setVisibility(View.VISIBLE);
            layBatteryBottom.setVisibility(View.VISIBLE);
            loadBattery();
        } else {
            layBattery.setVisibility(View.GONE);
            layBatteryTop.setVisibility(View.GONE);
            layBatteryBottom.setVisibility(View.GONE);
        }
        viewContainer = (FrameLayout) findViewById(R.id.frm_lay_view);
        breathContainer = (FrameLayout) findViewById(R.id.frm_lay_breathlight);
        ledModeContainer = (LinearLayout) findViewById(R.id.frm_lay_led_model);
        trackContainer = (FrameLayout) findViewById(R.id.frm_lay_shaek_trace_switch);
        storageContainer = (FrameLayout) findViewById(R.id.frm_lay_set_record_storage_location);
        alarmContainer = (LinearLayout) findViewById(R.id.frm_lay_alarmswitch);
        encryptionContainer = (FrameLayout) findViewById(R.id.frm_lay_set_psw);
        alarmSwitchLayout = (RelativeLayout) findViewById(R.id.lay_alarm_switch);
        alarmSwitchLayout.setClickable(true);
        // The alarm row and later the reboot row route clicks to this activity's onClick, like the
        // rows registered through bindClickById.
        alarmSwitchLayout.setOnClickListener(this);
        viewLayout = (RelativeLayout) bindClickById(R.id.lay_view);
        ledModelLayout = (RelativeLayout) findViewById(R.id.lay_led_model);
        streamPswLayout = (RelativeLayout) findViewById(R.id.lay_stream_psw);
        recordStorageLayout = (RelativeLayout) bindClickById(R.id.lay_record_storagelocation);

        // The switch flips first, then the new state is sent. On failure it is set back to !state,
        // so the display matches the camera again.
        ptzTrackSwitch = new PwSwitch(this);
        ptzTrackSwitch
                .setOnStateChangeListener(new PwSwitch.OnStateChangeListener() {
                    @Override
                    public void onStateChanged(
                            final boolean state) {
                        showLoading();
                        infoManager
                                .xmSetPTZTrackSSwitchState(
                                        state,
                                        new OnXmSimpleListener() {
                                            @Override
                                            public void onErr(XmErrInfo err) {
                                                dismissLoadingDialog();
                                                handleError(err.errId, err.errCode);
                                                ptzTrackSwitch.setState(!state);
                                            }

                                            @Override
                                            public void onSuc() {
                                                dismissLoadingDialog();
                                            }
                                        });
                    }
                });

        // Sends the new breath-light state without a loading dialog, and reverts the switch if the
        // camera rejects it.
        breathLightSwitch = new PwSwitch(this);
        breathLightSwitch
                .setOnStateChangeListener(new PwSwitch.OnStateChangeListener() {
                    @Override
                    public void onStateChanged(
                            final boolean state) {
                        infoManager
                                .xmSetBreathLightState(
                                        new OnXmSimpleListener() {
                                            @Override
                                            public void onErr(XmErrInfo err) {
                                                handleError(err.errId, err.errCode);
                                                breathLightSwitch.setState(!state);
                                            }

                                            @Override
                                            public void onSuc() {

                                            }
                                        },
                                        state);
                    }
                });

        // Delegates to toggleAlarmSwitch, which checks the TF card and version before writing.
        alarmSwitch = new PwSwitch(this);
        alarmSwitch
                .setOnStateChangeListener(new PwSwitch.OnStateChangeListener() {
                    @Override
                    public void onStateChanged(
                            boolean state) {
                        toggleAlarmSwitch(state);
                    }
                });
        //防频闪
        screenBandContainer = (FrameLayout) findViewById(R.id.frm_lay_screenbandswitch);
        // Only writes the anti-flicker flag into the local device row; it returns quietly when
        // there is no account or no row.
        screenBandSwitch = new PwSwitch(this);
        screenBandSwitch
                .setOnStateChangeListener(new PwSwitch.OnStateChangeListener() {
                    @Override
                    public void onStateChanged(boolean state) {
                        // 防频闪状态写入数据库
                        XmAccount account = xmSystem
                                .xmGetCurAccount();
                        if (account == null) {
                            return;
                        }
                        dbDevice = deviceDao
                                .queryByKey(account.getmUserId(), cameraId);
                        if (dbDevice == null) {
                            return;
                        }
                        dbDevice.setScreenBand(state);
                        deviceDao.updateDevice(dbDevice);
                    }
                });


        // One tint in the primary color with SRC_IN mode, shared by the download icon and every
        // retry icon.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(getResources()
                .getColor(R.color.color_primary), PorterDuff.Mode.SRC_IN);

        alarmNextArrow = (ImageView) findViewById(R.id.iv_alarm_next);
        // Each row gets its own icon instance because an Android View can have only one parent,
        // and several rows may show errors at the same time.
        upgradeErrIcon = new ImageView(this);
        upgradeErrIcon.setImageResource(R.drawable.info_upgrade);
        upgradeErrIcon.setColorFilter(colorFilter);

        breathErrIcon = new ImageView(this);
        breathErrIcon.setImageResource(R.drawable.info_upgrade);
        breathErrIcon.setColorFilter(colorFilter);

        ledErrIcon = new ImageView(this);
        ledErrIcon.setImageResource(R.drawable.info_upgrade);
        ledErrIcon.setColorFilter(colorFilter);

        alarmErrIcon = new ImageView(this);
        alarmErrIcon.setImageResource(R.drawable.info_upgrade);
        alarmErrIcon.setColorFilter(colorFilter);

        encryptErrIcon = new ImageView(this);
        encryptErrIcon.setImageResource(R.drawable.info_upgrade);
        encryptErrIcon.setColorFilter(colorFilter);

        trackErrIcon = new ImageView(this);
        trackErrIcon.setImageResource(R.drawable.info_upgrade);
        trackErrIcon.setColorFilter(colorFilter);

        storageErrIcon = new ImageView(this);
        storageErrIcon.setImageResource(R.drawable.info_upgrade);
        storageErrIcon.setColorFilter(colorFilter);

        // Code-built texts that reloadInfo fills with "obtaining" and the handler moves in and out
        // of the row containers.
        wallModeText = new TextView(this);
        breathLightText = new TextView(this);
        alarmTypeText = new TextView(this);
        screenBandText = new TextView(this);
        ledModeText = new TextView(this);

        // Fixed at 140 dp wide and right-aligned, so long encryption labels fit beside the row
        // title.
        encryptionText = new AutoFitTextView(this);
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                (DensityUtil.dpToPx(this, 140.0F)),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        encryptionText.setLayoutParams(params);
        encryptionText.setGravity(Gravity.RIGHT);

        shakeTraceText = new TextView(this);
        storageLocationText = new TextView(this);
        cloudText = new TextView(this);
        viewNextArrow = (ImageView) findViewById(R.id.iv_view_next);
        ledNextArrow = (ImageView) findViewById(R.id.iv_led_next);
        alarmTypeLabel = (TextView) findViewById(R.id.tv_alarm_type);

        rebootLayout = (RelativeLayout) findViewById(R.id.lay_reboot_dev);
        rebootLayout.setOnClickListener(this);
        // 标题
        this.setTitleRes(R.string.device_setting);
        // 返回按钮
        bindClickById(R.id.btn_bar_back);

        // 重命名
        bindClickById(R.id.lay_rename);
        // 分享
        bindClickById(R.id.lay_share);
        // 视角
        bindClickById(R.id.lay_view);
        // 亮灯模式
        bindClickById(R.id.lay_led_model);
        // 提醒语音
        bindClickById(R.id.lay_remind_voice);
        // 区域设置
        bindClickById(R.id.lay_language_timezone);
        // 摄像机信息
        bindClickById(R.id.lay_camera_info);
        // TF卡信息
        bindClickById(R.id.lay_tf_info);
        // 删除设备
        bindClickById(R.id.lay_delete_dev);
        // 刷新设备信息
        bindClickById(R.id.lay_update_dev_info);
        // 流媒体密码
        bindClickById(R.id.lay_stream_psw);
        bindClickById(R.id.lay_record_time);
        // 添加重置摄像头
        bindClickById(R.id.lay_add_reset);
        bindClickById(R.id.lay_device_setApPsw);
        bindClickById(R.id.lay_cloud);

        deviceNameText = (TextView) findViewById(R.id.tv_device_name);
        deviceNameText.setText(cameraModel.getDevice().getmName());
        firmwareContainer = ((FrameLayout) findViewById(R.id.lay_dev_version));
        upgradingText = new TextView(this);
        upgradingText.setText(R.string.device_upgrading_tip1);

        newestFirmwareText = new TextView(this);
        newestFirmwareText.setText(getResources().getString(R.string.newest_firmware));
        // Reserves two lines and aligns right and vertically centred inside the full-width
        // firmware container.
        newestFirmwareText.setLines(2);
        newestFirmwareText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        upgradeDownloadIcon = new ImageView(this);


        upgradeDownloadIcon.setImageResource(R.drawable.dev_update_download);
        upgradeDownloadIcon.setColorFilter(colorFilter);
        // Tapping the download icon starts an upgrade to the version in cameraModel.
        upgradeDownloadIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startUpgrade();
            }
        });
        refreshFirmwareView();
    }

    /**
     * Reads the low-power state on a background executor and then shows value index 0 on the UI
     * thread. When the state is null, the text is left unchanged. The local cameraId is taken from
     * the device model and hides the field of the same name.
     */
    private void loadBattery() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int cameraId = cameraModel.getDevice().getmCameraId();
                XmBaseStationLowPowerState info = XmSystemManager.getInstance().XmGetLowpowerReadonlyState(cameraId);
                if (info == null) return;

                int baterry = info.getValue(0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        batteryVolText.setText("" + baterry);
                    }
                });
            }
        });
    }
    /**
     * Hides the record-time row first, then posts it visible only when the firmware has
     * Version_PTZGuardAndAp. Unlike showApPsw, it does not check isSharedDevice, so for shared
     * devices it can hide the row that hideByOwner made visible.
     */
    private void showRecordTime() {
        final RelativeLayout recordTimeLayout = (RelativeLayout) findViewById(R.id.lay_record_time);
        final FrameLayout sep_line_record = (FrameLayout) findViewById(R.id.sep_line_record);
        recordTimeLayout.setVisibility(View.GONE);
        sep_line_record.setVisibility(View.GONE);
        if (xmSystem.xmGetInfoManager(cameraId).xmIsValidVersionFeature(
                XmVersionFeature.Version_PTZGuardAndAp,
                cameraVersion)) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    recordTimeLayout.setVisibility(View.VISIBLE);
                    sep_line_record.setVisibility(View.VISIBLE);
                }
            });
        }
    }
    /**
     * Returns at once for shared devices, keeping the visibility hideByOwner set. Otherwise the
     * AP-password row is shown only while the phone's current SSID starts with "IPC365_AP-" and
     * the firmware has Version_PTZGuardAndAp.
     */
    private void showApPsw() {
        // 分享设备不允许修改ap设置
        if (isSharedDevice){
            return;
        }
        final RelativeLayout lay_device_setApPsw = (RelativeLayout) findViewById(R.id.lay_device_setApPsw);
        final FrameLayout sep_line_setap = (FrameLayout) findViewById(R.id.sep_setap);
        lay_device_setApPsw.setVisibility(View.GONE);
        sep_line_setap.setVisibility(View.GONE);

        AppConfig app = new AppConfig(this);
        String own = app.getCurrentSsid();
        String head = "IPC365_AP-";

        if (!own.startsWith(head)){
            return;
        }

        if (xmSystem.xmGetInfoManager(cameraId).xmIsValidVersionFeature(
                XmVersionFeature.Version_PTZGuardAndAp,
                cameraVersion)) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    lay_device_setApPsw.setVisibility(View.VISIBLE);
                    sep_line_setap.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 围栏开关打开或关闭，都需要设置一次警报类型
     *
     * @param open 开或关
     */
    private void toggleAlarmSwitch(final boolean open) {
        // 加载开始显示  未获取到数据 提示不能设置
        showLoading();
        // Checks in two steps, the TF card list and then the version. Firmware with
        // Version_MinCloudIPCVersion6 applies the change at once. Older firmware can always turn
        // the alarm off, but turning it on needs at least one card. For example, older firmware,
        // an empty list and open true give the start_alert_failed toast and the switch set back to
        // off.
        infoManager.xmGetTFCard(new OnXmListener<List<XmTFCard>>() {

            @Override
            public void onErr(XmErrInfo err) {
                dismissLoadingDialog();
                alarmSwitch.setState(!open);
                handleError(err.errId, err.errCode);
            }

            @Override
            public void onSuc(final List<XmTFCard> m) {
                infoManager.xmGetCameraVersion(new OnXmListener<String>() {
                    @Override
                    public void onErr(XmErrInfo err) {
                        dismissLoadingDialog();
                        alarmSwitch.setState(!open);

                        ToastUtil.showShort(DeviceSettingActivity.this,
                                R.string.connect_timeout);
                    }

                    @Override
                    public void onSuc(String str) {
                        dismissLoadingDialog();
                        // 设过版本判断，只有版本大于六的才可以对接设置报警类型
                        if (infoManager.xmIsValidVersionFeature(
                                XmVersionFeature.Version_MinCloudIPCVersion6, str)) {
                            applyAlarmSwitch(open);
                        } else {
                            if (m.size() == 0) {
                                // 判断如果是处于打开状态，那么就提示无法开启报警
                                if (!open)
                                    applyAlarmSwitch(open);
                                else {
                                    alarmSwitch.setState(!open);
                                    ToastUtil.showShort(DeviceSettingActivity.this,
                                            R.string.start_alert_failed);
                                }
                            } else if (m.size() > 0) {
                                applyAlarmSwitch(open);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Writes XmAlarmInfo(1) to turn the alarm on or XmAlarmInfo(0) to turn it off. Success
     * broadcasts "com.xm.alarmswitchchange" with the camera id, and failure sets the switch back.
     */
    private void applyAlarmSwitch(final boolean open) {
        if (open) {
            infoManager.xmSetAlarmSwitchState(new XmAlarmInfo(1), new OnXmSimpleListener() {

                @Override
                public void onErr(XmErrInfo err) {
                    handleError(err.errId, err.errCode);
                    alarmSwitch.setState(!open);
                }

                @Override
                public void onSuc() {
                    Intent i = new Intent("com.xm.alarmswitchchange");
                    i.putExtra("cameraId", cameraId);
                    sendBroadcast(i);
                }
            });
        } else {
            infoManager.xmSetAlarmSwitchState(new XmAlarmInfo(0), new OnXmSimpleListener() {
                @Override
                public void onErr(XmErrInfo err) {
                    handleError(err.errId, err.errCode);
                    alarmSwitch.setState(!open);
                }

                @Override
                public void onSuc() {
                    Intent i = new Intent("com.xm.alarmswitchchange");
                    i.putExtra("cameraId", cameraId);
                    sendBroadcast(i);
                }
            });
        }
    }
    /**
     * 隐藏不支持的功能
     */
    private void hideUnsupported() {
        // Hides the LED-mode row and separator when the camera lacks Feature_brightness. Otherwise
        // it marks the LED mode for loading in loadAllStates.
        if (!xmSystem.xmCheckFeature(
                XmFeatureAction.Feature_brightness,
                cameraId)) {
            ((RelativeLayout) findViewById(R.id.lay_led_model)).setVisibility(View.GONE);
            ((FrameLayout) findViewById(R.id.seprate_ledmodel)).setVisibility(View.GONE);
        } else {
            this.needGetBrightness = true;
        }
        Logger.d("AAAAA","======isNeedGetBrightNess===== :"+needGetBrightness);

    }
    /**
     * Owner type 3 marks a shared device, as the owner-type checks in the rename and delete code
     * note. It hides management rows such as share, alarm, reset, update, rename, RTSP, cloud and
     * delete, and shows the AP-password and record-time rows. Non-shared devices start with those
     * two hidden, and showApPsw and showRecordTime decide them later.
     */
    private void hideByOwner() {
        if (cameraModel.getDevice() == null) {return;}
        if (cameraModel.getDevice().getmOwnerType() == 3) {
            isSharedDevice = true;
            ((RelativeLayout) findViewById(R.id.lay_share)).setVisibility(View.GONE);
            ((FrameLayout) findViewById(R.id.seprate_share)).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.lay_alarm_switch)).setVisibility(View.GONE);
            ((FrameLayout) findViewById(R.id.sep_alarm)).setVisibility(View.GONE);
            FrameLayout view = (FrameLayout) findViewById(R.id.sep_voice);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            // The voice separator's top margin is 20 dp passed through ScreenUtil.dipToPx and then
            // pxToDip.
            layoutParams.topMargin = ScreenUtil.pxToDip(this, ScreenUtil.dipToPx(this, 20.0F));
            view.setLayoutParams(layoutParams);
            ((RelativeLayout) findViewById(R.id.lay_add_reset)).setVisibility(View.GONE);
            ((FrameLayout) findViewById(R.id.seprator_addreset)).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.lay_device_update)).setVisibility(View.GONE);
            ((FrameLayout) findViewById(R.id.sep_update)).setVisibility(View.GONE);
            ((FrameLayout) findViewById(R.id.sep_cloud)).setVisibility(View.GONE);

            showStreamPsw(false);

            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.lay_rename);
            FrameLayout layout = (FrameLayout) findViewById(R.id.fl_rename);
            relativeLayout.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);

            LinearLayout rtspLayout = (LinearLayout) findViewById(R.id.vLayoutRtsp);
            FrameLayout rtspBottom = (FrameLayout) findViewById(R.id.vRtspBottom);
            rtspLayout.setVisibility(View.GONE);
            rtspBottom.setVisibility(View.GONE);

            ((FrameLayout) findViewById(R.id.seperate_view)).setVisibility(View.GONE);


            RelativeLayout lay_cloud = (RelativeLayout) findViewById(R.id.lay_cloud);
            FrameLayout fl_cloud = (FrameLayout) findViewById(R.id.fl_cloud);
            lay_cloud.setVisibility(View.GONE);
            fl_cloud.setVisibility(View.GONE);


            RelativeLayout lay_device_setApPsw = (RelativeLayout) findViewById(R.id.lay_device_setApPsw);
            FrameLayout sep_line_setap = (FrameLayout) findViewById(R.id.sep_setap);
            lay_device_setApPsw.setVisibility(View.VISIBLE);
            sep_line_setap.setVisibility(View.VISIBLE);

            RelativeLayout lay_update_dev_info = (RelativeLayout) findViewById(R.id.lay_update_dev_info);
            FrameLayout fl_update_dev_info = (FrameLayout) findViewById(R.id.fl_update_dev_info);
            lay_update_dev_info.setVisibility(View.GONE);
            fl_update_dev_info.setVisibility(View.GONE);

            RelativeLayout lay_delete_dev = (RelativeLayout) findViewById(R.id.lay_delete_dev);
            FrameLayout fl_delete_dev = (FrameLayout) findViewById(R.id.fl_delete_dev);
            lay_delete_dev.setVisibility(View.GONE);
            fl_delete_dev.setVisibility(View.GONE);

            RelativeLayout recordTimeLayout = (RelativeLayout) findViewById(R.id.lay_record_time);
            FrameLayout sep_line_record = (FrameLayout) findViewById(R.id.sep_line_record);
            recordTimeLayout.setVisibility(View.VISIBLE);
            sep_line_record.setVisibility(View.VISIBLE);


        }else {
            RelativeLayout lay_device_setApPsw = (RelativeLayout) findViewById(R.id.lay_device_setApPsw);
            FrameLayout sep_line_setap = (FrameLayout) findViewById(R.id.sep_setap);
            lay_device_setApPsw.setVisibility(View.GONE);
            sep_line_setap.setVisibility(View.GONE);

            RelativeLayout recordTimeLayout = (RelativeLayout) findViewById(R.id.lay_record_time);
            FrameLayout sep_line_record = (FrameLayout) findViewById(R.id.sep_line_record);
            recordTimeLayout.setVisibility(View.GONE);
            sep_line_record.setVisibility(View.GONE);
        }
    }
    /**
     * A non-empty upgrade version shows the upgrading text while an upgrade runs, with a long tip
     * toast when needUpgradeTip asks for it. Otherwise it shows the right-aligned download icon.
     * An empty version shows the full-width newest-firmware text. fromUpgrade is used once here
     * and then cleared.
     */
    private void refreshFirmwareView() {
        if (cameraModel == null) {
            return;
        }
        if (StringUtil
                .isNotEmpty(cameraModel
                        .getUpgradeVersion())) {
            if (cameraModel.isUpgrading()) {
                firmwareContainer.removeAllViews();
                firmwareContainer.addView(upgradingText);
                if (cameraModel.needUpgradeTip()) {
                    ToastUtil.showLong(this,
                            R.string.device_upgrading_tip2);
                }
            } else {
                firmwareContainer.removeAllViews();
                android.widget.FrameLayout.LayoutParams lpFW = new android.widget.FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                lpFW.gravity = Gravity.RIGHT;
                firmwareContainer.addView(
                        upgradeDownloadIcon, lpFW);
            }
        } else {
            firmwareContainer.removeAllViews();
            android.widget.FrameLayout.LayoutParams lpFW = new android.widget.FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            firmwareContainer.addView(newestFirmwareText, lpFW);
        }
        if (fromUpgrade) {
            startUpgrade();
            fromUpgrade = false;
        }
    }

    /**
     * When offline it only shows a toast. When online it shows the upgrading text before sending
     * anything, and if no upgrade version is known the text stays with no request sent. A failed
     * start puts the download icon back, and a successful one broadcasts the start-upgrading
     * action with the camera id.
     */
    private void startUpgrade() {
        if (cameraModel == null) {
            return;
        }
        if (cameraModel.isOnline()) {
            firmwareContainer.removeAllViews();
            firmwareContainer.addView(upgradingText);
            if (StringUtil.isNotEmpty(cameraModel
                    .getUpgradeVersion())) {
                // start upgrade
                infoManager
                        .xmStartUpgrade(
                                cameraModel.getUpgradeVersion(),
                                new OnXmSimpleListener() {

                                    @Override
                                    public void onErr(XmErrInfo err) {
                                        handleError(err.errId, err.errCode);
                                        uiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                firmwareContainer.removeAllViews();
                                                firmwareContainer.addView(upgradeDownloadIcon);
                                            }
                                        });

                                    }

                                    @Override
                                    public void onSuc() {
                                        Intent intent = new Intent();
                                        intent.putExtra(
                                                "device_camera_id",
                                                cameraId);
                                        intent.putExtra(
                                                "camera_is_upgrading",
                                                true);
                                        intent.setAction(
                                                "com.pelrelio.camera.start.upgrading");
                                        sendBroadcast(intent);
                                    }
                                });
            }
        } else {
            ToastUtil.showShort(DeviceSettingActivity.this,
                    R.string.camera_is_not_online);
        }
    }

    /**
     * Asks for confirmation before rebootCamera runs; the dialog is rebuilt on each call.
     */
    private void showRebootDialog() {
        rebootDialog = new ConfirmDialog(this);
        rebootDialog.setDialogTitle(R.string.dialog_title);
        rebootDialog.setDialogMessage(R.string.reboot_camera_tip);
        rebootDialog.setConfirmButton(R.string.confirm,
                new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        rebootCamera();
                    }
                });
        rebootDialog.show();
    }

    /**
     * Prefills the current displayed name. An empty entry falls back to the device uuid from
     * xmFindDevice. Shared devices are renamed only in the local monitor, and only when it is a
     * LocalDeviceMonitor. Owned devices are renamed on the camera, and the row updates only after
     * that succeeds.
     */
    private void showRenameDialog() {
        renameDialog = new ConfirmDialog(this);
        renameDialog.setDialogTitle(R.string.name_your_camera);
        renameDialog.setInputMode(true, getResources().getString(R.string.do_not_support_the_special_characters), 24, null,"[~`!@#$%\\^&*\\(\\)_+=-\\?<>,.;:'\"\n\t\\|\\\\/\\[\\]\\{\\}]")
                .setInputText(deviceNameText.getText().toString())
                .setConfirmAction(null,
                    new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            String newName;
                            if (!StringUtil.isNotEmpty(renameDialog.getInputText())) {
                                newName = xmSystem
                                        .xmFindDevice(cameraId)
                                        .getmUuid();
                            } else {
                                newName = renameDialog.getInputText();
                            }
                            if (cameraModel.getDevice()
                                    .getmOwnerType() == 3) {
                                // 分享设备直接修改本地名字信息，并刷出来即可
                                if (deviceMonitor instanceof LocalDeviceMonitor) {
                                    ((LocalDeviceMonitor) deviceMonitor).renameDevice(
                                            cameraModel.getDevice()
                                                    .getmCameraId(),
                                            newName);
                                    sendUiMessage(
                                            1,
                                            newName);
                                }
                            } else {
                                showLoading();
                                final String finalNewName = newName;
                                infoManager
                                        .xmModifyDeviceName(newName,
                                                new OnXmSimpleListener() {
                                                    @Override
                                                    public void onErr(XmErrInfo err) {
                                                        dismissLoadingDialog();
                                                        if (!handleError(err.errId,
                                                                err.errCode)) {
                                                            ToastUtil.showShort(
                                                                    DeviceSettingActivity.this,
                                                                    R.string.rename_dev_fail);
                                                        }
                                                    }
                                                    @Override
                                                    public void onSuc() {
                                                        dismissLoadingDialog();
                                                        sendUiMessage(
                                                                1,
                                                                finalNewName);
                                                    }
                                                });
                            }
                        }
                     });
        renameDialog.show();
    }

    /**
     * Closes the page and then plays the exit animation from the base activity.
     */
    private void exitPage() {
        finish();
        animateOut();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_bar_back:
                exitPage();
                break;
            // Uses the same TF-card and version rule as toggleAlarmSwitch, but opens the
            // alarm-type page instead of writing a state. That page's result code 3 carries
            // "alarmtype", which is shown through message 15.
            case R.id.lay_alarm_switch:
                // 加载开始显示  未获取到数据 提示不能设置
                showLoading();
                infoManager.xmGetTFCard(new OnXmListener<List<XmTFCard>>() {

                    @Override
                    public void onErr(XmErrInfo err) {
                        dismissLoadingDialog();
                        handleError(err.errId, err.errCode);
                        ToastUtil.showLong(DeviceSettingActivity.this,
                                R.string.connect_timeout);
                    }

                    @Override
                    public void onSuc(final List<XmTFCard> m) {
                        infoManager.xmGetCameraVersion(new OnXmListener<String>() {
                                @Override
                                public void onErr(XmErrInfo err) {
                                    dismissLoadingDialog();

                                    ToastUtil.showShort(DeviceSettingActivity.this,
                                            R.string.connect_timeout);
                                }

                                @Override
                                public void onSuc(String str) {
                                    dismissLoadingDialog();
                                    // 设过版本判断，只有版本大于六的才可以对接设置报警类型
                                    if (infoManager.xmIsValidVersionFeature(XmVersionFeature.Version_MinCloudIPCVersion6, str)) {
                                        Intent i = new Intent(
                                                DeviceSettingActivity.this,
                                                DeviceAlarmTypeSettingActivity2.class);
                                        i.putExtra("device_camera_id",
                                                cameraId);
                                        startActivityForResult(i, 0);
                                        animateIn();
                                    } else {
                                        if (m.size() == 0) {
                                            ToastUtil.showShort(DeviceSettingActivity.this,
                                                    R.string.start_alert_failed);
                                        } else {
                                            Intent i = new Intent(
                                                    DeviceSettingActivity.this,
                                                    DeviceAlarmTypeSettingActivity2.class);
                                            i.putExtra("device_camera_id",
                                                    cameraId);
                                            startActivityForResult(i, 0);
                                            animateIn();
                                        }
                                    }
                                }
                        });
                    }
                });
                break;
            // Stores reset mode and this device's uuid in the app object before opening the reset
            // flow.
            case R.id.lay_add_reset: {
                app.setResetMode(true);
                app.setResetUuid(cameraModel.getDevice().getmUuid());
                startActivity(new Intent(DeviceSettingActivity.this,
                        ResetDeviceActivity.class));
                animateIn();

                break;
            }
            case R.id.lay_reboot_dev:
                showRebootDialog();
                break;
            case R.id.lay_rename:
                showRenameDialog();
                break;
            // Passes the camera id and the uuid from xmFindDevice under the keys "cameraid" and
            // "uuid".
            case R.id.lay_share: {
                Intent shareIntent = new Intent(this,
                        ShareDeviceActivity.class);
                shareIntent.putExtra("cameraid", cameraId);
                shareIntent.putExtra("uuid",
                        xmSystem.xmFindDevice(cameraId).getmUuid());
                startActivity(shareIntent);
                animateIn();
                break;
            }
            // Opens the angle page only after the install state has loaded, sending the device
            // parameter string. Its result code 1 returns "DATA_RESULT_VIEW" for message 3.
            case R.id.lay_view:
                // 获取到角度才能进入此界面
                if (installStateLoaded) {

                    Intent i = new Intent(this,
                            DeviceViewSettingActivity.class);
                    i.putExtra("device_camera_id", cameraId);
                    i.putExtra("device_param",
                            cameraModel.getDevice().getmDevPara());
                    startActivityForResult(i, 0);
                    animateIn();
                }

                break;
            // Gated by ledModeReady, and passes the cached version. Result code 0 returns
            // "DATA_RESULT_MODE" for message 4.
            case R.id.lay_led_model:
                if (ledModeReady) {
                    Intent i = new Intent(this,
                            DeviceBrightLightSettingActivity.class);
                    i.putExtra("device_camera_id", cameraId);
                    i.putExtra("version", cameraVersion);
                    startActivityForResult(i, 0);
                    animateIn();
                }
                break;
            // Does nothing until encryption info has loaded. Firmware matching ONVIF_VERSION first
            // checks the RTSP state in openEncryptionSetting, and other firmware opens the
            // password page directly. Result code 2 returns "SETRESULT" for message 8.
            case R.id.lay_stream_psw: {
                if (encryptionEnabled) {
                    // 支持该特性的版本，进入密码设置前需要先检查rtsp状态
                    if (XmFeatureCheck.matches(XmFeatureCheck.ONVIF_VERSION, cameraVersion)){
                        openEncryptionSetting();
                    }else {
                        Intent i = new Intent(this,
                                DeviceSettindPswActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable(
                                "xmdevice",
                                xmSystem.xmFindDevice(cameraId));
                        i.putExtras(b);
                        startActivityForResult(i, 0);
                        animateIn();
                    }
                }
                break;
            }
            case R.id.lay_cloud:
                gotoCloud();
                break;
            case R.id.lay_record_storagelocation:
                gotoRecordStorage();
                break;
            case R.id.lay_remind_voice: {
                Intent i = new Intent(this,
                        DeviceSoundControlActivity.class);
                i.putExtra("device_camera_id", cameraId);
                startActivity(i);
                animateIn();
                break;
            }
            case R.id.lay_camera_info:
                // Refreshes cameraVersion before opening the camera info page; a failed version
                // query just closes the loading dialog.
                showLoading();
                infoManager.xmGetCameraVersion(new OnXmListener<String>() {
                    @Override
                    public void onErr(XmErrInfo err) {
                        dismissLoadingDialog();
                        handleError(err.errId, err.errCode);
                    }

                    @Override
                    public void onSuc(final String str) {
                        cameraVersion = str;
                        dismissLoadingDialog();
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(DeviceSettingActivity.this,
                                        DeviceInfoActivity.class);
                                i.putExtra("device_camera_id", cameraId);
                                startActivity(i);
                                animateIn();
                            }
                        });
                    }
                });

                break;
            case R.id.lay_update_dev_info:
                // Calls xmMemSates and then xmResetCacheStates on the manager, and reloadInfo then
                // resets every row to "obtaining" and queries everything again.
                infoManager.xmMemSates();
                infoManager.xmResetCacheStates();
                reloadInfo();
                break;
            case R.id.lay_delete_dev:
                showDeleteDialog();
                break;
            case R.id.lay_language_timezone:
                Intent ReginonInfoIntent = new Intent(DeviceSettingActivity.this,
                        DeviceTimeZoneWithLnaguageActivity.class);
                ReginonInfoIntent.putExtra("device_camera_id", cameraId);
                // The Intent is built before this check, but an empty cached version only shows a
                // timeout toast, and the page opens only with a known version.
                if (cameraVersion.equals("")) {
                    ToastUtil.showLong(this,
                            R.string.connect_timeout);
                    return;
                }
                ReginonInfoIntent.putExtra("device_camera_version", cameraVersion);
                startActivity(ReginonInfoIntent);
                animateIn();
                break;
            case R.id.lay_device_setApPsw:
                Intent layRegionIntent = new Intent(DeviceSettingActivity.this,
                        DeviceApSettingActivity.class);
                layRegionIntent.putExtra(
                        "device_camera_id",cameraId);
                startActivity(layRegionIntent);
                animateIn();

                break;
            //录像时间
            case R.id.lay_record_time:
                // The record-time page opens only when the camera reports at least one TF card; an
                // empty list shows start_record_time_failed.
                showLoading();
                infoManager.xmGetTFCard(new OnXmListener<List<XmTFCard>>() {

                    @Override
                    public void onErr(XmErrInfo err) {
                        dismissLoadingDialog();
                        handleError(err.errId, err.errCode);
                        ToastUtil.showLong(DeviceSettingActivity.this,
                                R.string.connect_timeout);
                    }

                    @Override
                    public void onSuc(final List<XmTFCard> m) {
                        dismissLoadingDialog();
                        if (m.size() == 0) {
                            ToastUtil.showShort(DeviceSettingActivity.this,
                                    R.string.start_record_time_failed);
                        }else {
                            Intent recordTimeIntent = new Intent(
                                    DeviceSettingActivity.this,
                                    DeviceRecordTimeSettingActivity.class);
                            recordTimeIntent.putExtra("device_camera_id",
                                    cameraId);
                            startActivity(recordTimeIntent);
                            animateIn();
                        }
                    }
                });
                break;
            case R.id.lay_tf_info:
                // Opens the TF info page for result when a card is present, otherwise shows
                // no_tf_card_was_detected. The size check runs on uiHandler.
                showLoading();
                infoManager.xmGetTFCard(new OnXmListener<List<XmTFCard>>() {

                    @Override
                    public void onErr(XmErrInfo err) {
                        dismissLoadingDialog();
                        handleError(err.errId, err.errCode);
                    }

                    @Override
                    public void onSuc(final List<XmTFCard> m) {
                        dismissLoadingDialog();
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (m.size() == 0) {
                                    ToastUtil.showShort(DeviceSettingActivity.this,
                                            R.string.no_tf_card_was_detected);
                                } else if (m.size() > 0) {
                                    Intent mIntent3 = new Intent(
                                            DeviceSettingActivity.this,
                                            DeviceTfInfoActivity.class);
                                    mIntent3.putExtra("device_camera_id",
                                            cameraId);
                                    startActivityForResult(mIntent3, 0);
                                    animateIn();
                                }
                            }
                        });
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * Refreshes the version and opens the storage page only on Version_MinCloudIPCVersion6
     * firmware, passing recordStorageMode as "mode". The page's result code 5 returns the chosen
     * mode.
     */
    private void gotoRecordStorage() {
        final Intent i = new Intent(
                DeviceSettingActivity.this,
                DeviceStorageLocationSettingActivity.class);
        showLoading();
        infoManager.xmGetCameraVersion(new OnXmListener<String>() {
            @Override
            public void onErr(XmErrInfo err) {
                dismissLoadingDialog();
                handleError(err.errId, err.errCode);
            }
            @Override
            public void onSuc(final String str) {
                dismissLoadingDialog();
                cameraVersion = str;

                // 在主ui线程中处理
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (infoManager.xmIsValidVersionFeature(
                                XmVersionFeature.Version_MinCloudIPCVersion6,
                                str)) {
                            i.putExtra("device_camera_id", cameraId);
                            i.putExtra("mode", recordStorageMode);
                            startActivityForResult(i, 0);
                            animateIn();
                        } else {
                            Logger.d("AAAAAEEEEE",
                                    "==gotoRecordStorageLocation==  this_device_does_not_support_this_feature");

                            ToastUtil.showShort(DeviceSettingActivity.this,
                                    R.string.this_device_does_not_support_this_feature);
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens the cloud page under the same version rule, forwarding this activity's own "playid"
     * extra, which defaults to 0.
     */
    private void gotoCloud() {
        final Intent i = new Intent(DeviceSettingActivity.this, DevCloudActivity.class);
        showLoading();
        infoManager.xmGetCameraVersion(new OnXmListener<String>() {
            @Override
            public void onErr(XmErrInfo err) {
                dismissLoadingDialog();
                handleError(err.errId, err.errCode);
            }
            @Override
            public void onSuc(final String str) {
                dismissLoadingDialog();
                cameraVersion = str;
                // 在主ui线程中处理
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (infoManager.xmIsValidVersionFeature(XmVersionFeature.Version_MinCloudIPCVersion6, str)) {
                            i.putExtra("device_camera_id", cameraId);
                            i.putExtra("playid", getIntent().getIntExtra("playid",0));
                            startActivity(i);
                            animateIn();
                        } else {
                            Logger.d("AAAAAEEEEE", "==gotoCloud==  this_device_does_not_support_this_feature");
                            ToastUtil.showShort(DeviceSettingActivity.this, R.string.this_device_does_not_support_this_feature);
                        }
                    }
                });
            }
        });

    }
    /**
     * Resets each value text to "obtaining" and puts it in its container. The four gated rows are
     * disabled until their loaders succeed. Then loadAllStates starts every query, so any row
     * whose load fails keeps the placeholder until the handler shows a retry icon.
     */
    private void reloadInfo() {
        ledModeText.setText(getResources().getString(R.string.obtaining));
        wallModeText.setText(getResources().getString(R.string.obtaining));
        breathLightText.setText(getResources().getString(R.string.obtaining));
        alarmTypeText.setText(getResources().getString(R.string.obtaining));
        encryptionText.setText(getResources().getString(R.string.obtaining));
        shakeTraceText.setText(getResources().getString(R.string.obtaining));
        storageLocationText.setText(getResources().getString(R.string.obtaining));

        alarmSwitchLayout.setClickable(false);
        viewLayout.setClickable(false);
        ledModelLayout.setClickable(false);
        streamPswLayout.setClickable(false);


        viewContainer.removeAllViews();
        viewContainer.addView(wallModeText);
        breathContainer.removeAllViews();
        breathContainer.addView(breathLightText);
        ledModeContainer.removeAllViews();
        ledModeContainer.addView(ledModeText);
        alarmContainer.removeAllViews();
        alarmContainer.addView(alarmTypeText);
        screenBandContainer.removeAllViews();
        screenBandContainer.addView(screenBandText);
        encryptionContainer.removeAllViews();
        encryptionContainer.addView(encryptionText);
        trackContainer.removeAllViews();
        trackContainer.addView(shakeTraceText);
        storageContainer.removeAllViews();
        storageContainer.addView(storageLocationText);
        loadAllStates();
    }

    /**
     * On confirm, a shared device is only removed from the local monitor, while an owned device is
     * deleted through the system manager.
     */
    private void showDeleteDialog() {
        deleteDialog = createDialog(R.string.dialog_title,
                R.string.continue_to_unbind_the_camera,
                null,
                null,
                new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (cameraModel.getDevice()
                                .getmOwnerType() == 3) {
                            // 分享设备则直接从设备列表中移除
                            deleteSharedDevice();
                        } else {
                            deleteDevice();
                        }
                    }

                }, null);
        deleteDialog.show();
    }

    /**
     * Builds the path <device dir>/<cameraId>.jpg under the current account's name; for camera 42
     * the file is named 42.jpg. The file is deleted only when it exists.
     */
    private void deleteLocalPicture() {
        String path = StoragePathUtil.getDeviceDir(xmSystem
                        .xmGetCurAccount().getmUsername(),
                cameraId)
                + File.separator
                + cameraId
                + ".jpg";
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * Removes the shared device only when the monitor is a LocalDeviceMonitor, then sends message
     * 10 so the handler deletes the snapshot and leaves.
     */
    private void deleteSharedDevice() {
        if (deviceMonitor instanceof LocalDeviceMonitor) {
            ((LocalDeviceMonitor) deviceMonitor).removeDevice(cameraId);
            sendUiMessage(10, null);
        }
    }

    /**
     * Deletes by camera id and the uuid from xmFindDevice. Failure shows delete_camera_failed,
     * because handleError returns false. Success sends message 10.
     */
    private void deleteDevice() {
        xmSystem
                .xmDeleteDevice(
                        cameraId,
                        xmSystem.xmFindDevice(
                                cameraId)
                                .getmUuid(),
                        new OnXmSimpleListener() {
                            @Override
                            public void onErr(XmErrInfo err) {
                                dismissLoadingDialog();
                                if (!handleError(err.errId,
                                        err.errCode)) {
                                    ToastUtil.showShort(
                                            DeviceSettingActivity.this,
                                            R.string.delete_camera_failed);
                                }
                            }

                            @Override
                            public void onSuc() {
                                dismissLoadingDialog();
                                sendUiMessage(
                                        10,
                                        null);
                            }
                        });
    }

    /**
     * Does nothing when there is no info manager. After a successful reboot it posts twice in a
     * row to the handler, then sets result 1001 and goes back.
     */
    private void rebootCamera() {
        if (infoManager == null) {
            return;
        }
        infoManager
                .xmIpcReboot(new OnXmSimpleListener() {
                    @Override
                    public void onErr(XmErrInfo err) {
                        handleError(err.errId, err.errCode);
                    }

                    @Override
                    public void onSuc() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setResult(1001);
                                        DeviceSettingActivity.this.onBackPressed();
                                    }
                                });
                            }
                        });
                    }
                });
    }

    /**
     * Takes a Message from uiHandler's pool, sets the code and payload, and queues it on the
     * handler. That is how listener callbacks from any thread reach the views.
     */
    private void sendUiMessage(int what, Object obj) {
        Message msg = uiHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            // 亮灯模式
            case 0:
                if (data != null)
                    sendUiMessage(4,
                            data.getIntExtra(
                                    "DATA_RESULT_MODE", 0));
                break;
            // 视角
            case 1:
                if (data != null)
                    sendUiMessage(3,
                            data.getIntExtra(
                                    "DATA_RESULT_VIEW", 0));
                break;
            // 加密方式
            case 2:
                if (data != null) {
                    sendUiMessage(8, data.getIntExtra("SETRESULT", 0));
                }
                break;
            // 报警类型
            case 3:
                if (data != null) {
                    int alarmType = data.getIntExtra(
                            "alarmtype", 0);
                    Logger.d("AAAAADeviceSettingActivity",
                            "RESULTCODE_ALARM_TYPE alarmtype:"
                                    + alarmType);
                    sendUiMessage(
                            15,
                            alarmType);
                }
                break;
            case 4:
                setResult(1002);
                onBackPressed();
                break;
            // 录影存储位置
            case 5:
                if (data != null) {
                    // Defaults to -1, which the storage handler case shows with the TF card label.
                    int recordStorageLocation =  data.getIntExtra("mode", -1);
                    sendUiMessage(16,recordStorageLocation);
                    recordStorageMode = recordStorageLocation;
                }
                // Runs even when data is null. When the page was opened with "IsPlayActivity",
                // storage changes set result 1003 and close it.
                if (getIntent().getBooleanExtra("IsPlayActivity", false)) {
                    setResult(1003);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Wrapped because unregisterReceiver throws IllegalArgumentException for a receiver that
        // was never registered, which happens when onCreate returned early.
        try {
            unregisterReceiver(upgradeReceiver);
        } catch (Exception e) {
            // Ignore it
        }
        if (null != deviceMonitor) {
            deviceMonitor.deleteObserver(monitorObserver);
        }
    }

    /**
     * Reads the ONVIF/RTSP state on a background executor, then calls gotoPswSetting and closes
     * the loading dialog. A null setting is passed on as state -1.
     */
    private void openEncryptionSetting() {
        showLoading();
        BackgroundExecutor
                .execute(new Runnable() {
                    @Override
                    public void run() {

                        XmRtspSetting setting = xmSystem
                                .xmGetInfoManager(
                                        cameraId)
                                .XmGetDeviceOnvifState();

                        if (setting == null) {
                            gotoPswSetting(-1);
                            finishRtspCheck();
                            return;
                        }

                        int state = setting.state;

                        gotoPswSetting(state);
                        finishRtspCheck();
                    }
                });
    }

    private void finishRtspCheck() {
        dismissLoadingDialog();
    }

    /**
     * State 1 means RTSP is open and only shows a refusal toast. Any other state, including -1,
     * opens the password page for result with the device from xmFindDevice.
     */
    private void gotoPswSetting(int rstate) {
        if (rstate == 1) {
            ToastUtil.showShort(this,
                    R.string.you_have_open_rtsp_can_not_set);
        } else {
            Intent i = new Intent(this,
                    DeviceSettindPswActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("xmdevice",
                    xmSystem.xmFindDevice(
                            cameraId));
            i.putExtras(b);
            startActivityForResult(i, 0);
            animateIn();
        }
    }


    /**
     * Always returns false, so callers such as rename and delete show their own failure toasts.
     */
    @Override
    public boolean handleError(int area, int code) {
        return false;
    }
}
