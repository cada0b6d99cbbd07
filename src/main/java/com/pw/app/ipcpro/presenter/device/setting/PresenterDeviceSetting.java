/*
 * Builds and drives a settings screen for one camera, whose id is the channel held by
 * LedStateCache. onInitView lays out grouped items, and the set of items depends on the device's
 * low-power and lamp capability flags. initViewEvent attaches click handlers that open
 * sub-screens, show dialogs or run SDK calls on a worker thread behind the shared ProgressDialog.
 * initDataEvent observes the TaskRunner for that channel, plus several LiveData values, to fill
 * each row's text, spinner, arrow and switch. The nested VH maps generated view ids to the
 * rendered rows and is shared by all three stages; when the activity finishes, the channel's
 * runner is cancelled and dropped and the cache cleared.
 */
package com.pw.app.ipcpro.presenter.device.setting;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CompoundButton;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.callback.StringCallback;
import app.file.StoragePaths;
import app.mapping.AngleMapper;
import app.mapping.ColorModeMapper;
import app.mapping.LightModeMapper;
import app.mapping.LocationStorageMapper;
import app.cache.client.ClientInfoCache;
import app.device.cache.DeviceInfoCache;
import app.device.cache.DeviceManager;
import app.device.cache.LedStateCache;
import app.model.item.CellConfig;
import app.task2.TaskRunner;
import app.task2.TaskRunnerPool;
import app.audio.capture.ToastUtil;
import app.ui.dialog.ConfirmCancelDialog;
import app.ui.dialog.ProgressDialog;
import lib.common.android.anim.loading.LoadingAnimation;
import app.list.adapter.ViewListBuilder;
import app.navigation.ActivityNavigator;
import app.lifecycle.NonNullObserver;
import app.click.ThrottleClickListener;
import app.resources2.ResourceUtils;
import app.files.FileUtils2;
import app.callback.ResponseResult;

import com.pw.app.ipcpro.component.common.DialogRename;
import com.pw.app.ipcpro.component.common.DialogStorageSelect;
import com.pw.app.ipcpro.component.common.adapter.AdapterDynamicItem;
import com.pw.app.ipcpro.component.device.setting.ActivityAlarmSetting;
import com.pw.app.ipcpro.component.device.setting.ActivityOnvif;
import com.pw.app.ipcpro.component.device.setting.ActivityTfInfo;
import com.pw.app.ipcpro.component.device.setting.deviceinfo.ActivityDeviceInfo;
import com.pw.app.ipcpro.component.device.setting.langtimezone.ActivityLangTimezone;
import com.pw.app.ipcpro.component.device.setting.light.ActivityLightSetting;
import com.pw.app.ipcpro.component.device.setting.light.ActivityLightSettingD;
import com.pw.app.ipcpro.component.device.setting.light.ActivityLightSettingLowPower;
import com.pw.app.ipcpro.component.device.setting.schedule.ActivityScheduleList;
import com.pw.app.ipcpro.component.device.setting.share.ActivityShare;
import com.pw.app.ipcpro.component.device.setting.tfrecord.ActivityTfRecordSetting;
import com.pw.app.ipcpro.component.device.setting.viewingangle.ActivityVisionAngle;
import com.pw.app.ipcpro.component.device.setting.volume.ActivityVolumeSetting;
import com.pw.app.ipcpro.net.cloud_purchase_dialog.QueryCloudPurchaseInformation;
import com.pw.app.ipcpro.presenter.base.LifecycleEventObserverBase;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhDeviceSetting;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingHorIconTitleContextArrow;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingHorIconTitleContextArrowPoint;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingHorIconTitleSwitch;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingString;
import com.pw.app.ipcpro.viewmodel.device.setting.VmDeviceSetting;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwDevice;
import com.pw.sdk.core.model.PwModClientInfo;
import com.pw.sdk.core.model.PwModCloudInfo;
import com.pw.sdk.core.model.PwModDevVolInfo;
import com.pw.sdk.core.model.PwModLedState;
import com.pw.sdk.core.model.PwModLedStateD;
import com.pw.sdk.core.model.PwModLowPowerState;
import com.pw.sdk.core.model.PwModStorageLocation;
import com.pw.sdk.core.model.PwModTfState;
import com.pw.sdk.core.param.response.ResponseInt;
import com.pw.sdk.core.param.response.ResponseObject;
import com.melmero.R;
import com.un.componentax.widget.SuperSwipeRefreshLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Never stores the device id in a field; each stage and most click handlers read it again from
 * LedStateCache.getInstance().getChannel() at the moment they run, and resolve the PwDevice
 * through DeviceManager when they need its flags.
 */
public class PresenterDeviceSetting extends PresenterAndroidBase
{
    /**
     * Bridges the list builder and the handlers: the same id is passed to ViewListBuilder.addItem
     * in onInitView and later looked up with findViewById in build, so rows can be reached without
     * a layout file that names them.
     */
    private static class VH
    {
        /**
         * Every id is generated when VH is constructed, so the ids are unique among generated ids
         * in the process. They stay fixed for the life of this presenter, which lets onInitView,
         * initViewEvent and initDataEvent refer to the same row.
         */
        public int idItemRename = View.generateViewId();
        public int idItemShare = View.generateViewId();
        public int idItemOnvif = View.generateViewId();
        public int idItemSchedule = View.generateViewId();
        public int idItemBattery = View.generateViewId();
        public int idItemVisualType = View.generateViewId();
        public int idItemLightLowPower = View.generateViewId();
        public int idItemLightW = View.generateViewId();
        public int idItemLightD = View.generateViewId();
        public int idItemStateLed = View.generateViewId();
        public int idItemVolume = View.generateViewId();
        public int idItemLangTime = View.generateViewId();
        public int idItemAlarm = View.generateViewId();
        public int idItemAlarmLocation = View.generateViewId();
        public int idItemAlarmSchedule = View.generateViewId();
        public int idItemTfInfo = View.generateViewId();
        public int idItemDeviceInfo = View.generateViewId();
        public int idItemFwUpgrade = View.generateViewId();
        /**
         * Filled only by build. Afterwards it holds an entry for every id, and the entry is null
         * for each row that onInitView skipped on this device, for example idItemOnvif on a
         * low-power camera.
         */
        private Map<Integer, View> mapVh = new HashMap<>();
        /**
         * Must run after the rows have been rendered into vhParent. findViewById returns null for
         * an id that has no matching descendant, so an earlier call would store null for every row
         * and later lookups would find nothing.
         */
        public void build(View vhParent)
        {
            mapVh.put(idItemRename, vhParent.findViewById(idItemRename));
            mapVh.put(idItemShare, vhParent.findViewById(idItemShare));
            mapVh.put(idItemOnvif, vhParent.findViewById(idItemOnvif));
            mapVh.put(idItemSchedule, vhParent.findViewById(idItemSchedule));
            mapVh.put(idItemBattery, vhParent.findViewById(idItemBattery));
            mapVh.put(idItemVisualType, vhParent.findViewById(idItemVisualType));
            mapVh.put(idItemLightLowPower, vhParent.findViewById(idItemLightLowPower));
            mapVh.put(idItemLightW, vhParent.findViewById(idItemLightW));
            mapVh.put(idItemLightD, vhParent.findViewById(idItemLightD));
            mapVh.put(idItemStateLed, vhParent.findViewById(idItemStateLed));
            mapVh.put(idItemVolume, vhParent.findViewById(idItemVolume));
            mapVh.put(idItemLangTime, vhParent.findViewById(idItemLangTime));
            mapVh.put(idItemAlarm, vhParent.findViewById(idItemAlarm));
            mapVh.put(idItemAlarmLocation, vhParent.findViewById(idItemAlarmLocation));
            mapVh.put(idItemAlarmSchedule, vhParent.findViewById(idItemAlarmSchedule));
            mapVh.put(idItemTfInfo, vhParent.findViewById(idItemTfInfo));
            mapVh.put(idItemDeviceInfo, vhParent.findViewById(idItemDeviceInfo));
            mapVh.put(idItemFwUpgrade, vhParent.findViewById(idItemFwUpgrade));
        }
        /**
         * Returns null both before build and for rows that are absent on this device, so every
         * caller in initViewEvent and initDataEvent checks the result before wrapping it in a view
         * holder.
         */
        public View getView(int id)
        {
            return mapVh.get(id);
        }
        /**
         * Skips rows that were not rendered without error. initViewEvent can therefore register
         * handlers for optional rows such as onvif, schedule, battery, storage location or TF
         * recording without repeating the capability checks from onInitView.
         */
        public void setViewOnClickEvent(int id, View.OnClickListener event)
        {
            View v = mapVh.get(id);
            if(v!=null)
            {
                v.setOnClickListener(event);
            }
        }
    }
    VmDeviceSetting vm;
    VhDeviceSetting vh;
    /**
     * Created together with the presenter, so its ids already exist when onInitView hands them to
     * the builder.
     */
    VH vhDynamic = new VH();
    /**
     * The observer tears down the per-device task state only when isFinishing reports that the
     * activity is going away. An ordinary pause, such as opening one of the sub-screens started
     * below, leaves the runner and the cache in place for when the user returns.
     */
    @Override
    public void onBeforeInit()
    {
        super.onBeforeInit();
        mFragmentActivity.getLifecycle().addObserver(
                new LifecycleEventObserverBase()
                {
                    @Override
                    public void onPause()
                    {
                        if(mFragmentActivity.isFinishing())
                        {
                            // The order matters here. The channel has to be read before
                            // clearInstance, because the runner is keyed by it in TaskRunnerPool.
                            // The runner's tasks are cancelled while it can still be reached
                            // through the pool, and only then is it removed.
                            int channel = LedStateCache.getInstance().getChannel();
                            TaskRunner taskRunner = TaskRunnerPool.getRunner(channel);
                            taskRunner.cancelAll();
                            TaskRunnerPool.removeRunner(channel);
                            LedStateCache.clearInstance();
                        }
                    }
                }
        );
    }
    /**
     * Lays out four groups, one per addRow call. Rename and share are always present. Onvif,
     * schedule, battery, the light item, storage location and TF recording depend on the device
     * flags. Visual angle, state LED, volume, language/timezone, alarm, TF info, device info and
     * firmware are always added.
     */
    @Override
    public void onInitView()
    {
        super.onInitView();
        // Every optional item below is decided by flags read from this PwDevice, namely
        // isLowPower, isSupportLampW and isSupportLampD. initViewEvent and initDataEvent read the
        // same device again to make matching choices.
        int deviceId = LedStateCache.getInstance().getChannel();
        PwDevice curDevice = DeviceManager.getInstance().getDeviceById(deviceId);
        ViewListBuilder viewListBuilder = new ViewListBuilder();
        viewListBuilder.addRow();
        {// rename
            CellConfig cellConfig = new CellConfig();
            // Most items pass position 10000. Only the state LED item (10001) and the firmware
            // item (10002) differ, and initDataEvent wraps those two rows in other holders, a
            // switch row and an arrow-with-point row, than the arrow rows used elsewhere.
            cellConfig.setPosition(10000);
            cellConfig.setIconRes(R.drawable.vector_rename);
            cellConfig.setSubtitle(mFragmentActivity.getString(R.string.str_rename));
            viewListBuilder.addItem(cellConfig, vhDynamic.idItemRename);
        }
        {// share
            CellConfig cellConfig = new CellConfig();
            cellConfig.setPosition(10000);
            cellConfig.setIconRes(R.drawable.vector_share);
            cellConfig.setSubtitle(mFragmentActivity.getString(R.string.str_share));
            viewListBuilder.addItem(cellConfig, vhDynamic.idItemShare);
        }
        // Onvif is offered only when the device is not low-power. Low-power devices get the
        // schedule and battery items from the two blocks below instead.
        if(!curDevice.isLowPower())
        {
            CellConfig cellConfig = new CellConfig();
            cellConfig.setPosition(10000);
            cellConfig.setIconRes(R.drawable.vector_onvif);
            cellConfig.setSubtitle(mFragmentActivity.getString(R.string.str_onvif));
            viewListBuilder.addItem(cellConfig, vhDynamic.idItemOnvif);
        }
        if(curDevice.isLowPower())
        {
            CellConfig cellConfig = new CellConfig();
            cellConfig.setPosition(10000);
            cellConfig.setIconRes(R.drawable.vector_schedule);
            cellConfig.setSubtitle(mFragmentActivity.getString(R.string.str_schedule));
            viewListBuilder.addItem(cellConfig, vhDynamic.idItemSchedule);
        }
        if(curDevice.isLowPower())
        {
            CellConfig cellConfig = new CellConfig();
            cellConfig.setPosition(10000);
            cellConfig.setIconRes(R.drawable.vector_battery);
            cellConfig.setSubtitle(mFragmentActivity.getString(R.string.str_battery_vol));
            // The battery item is the only one added with setVisible(false). The
            // connectionCallbacks observer in initDataEvent still looks up its row by
            // idItemBattery and writes into it.
            cellConfig.setVisible(false);
            viewListBuilder.addItem(cellConfig, vhDynamic.idItemBattery);
        }
        viewListBuilder.addRow();
        {// camera visual angle
            CellConfig cellConfig = new CellConfig();
            cellConfig.setPosition(10000);
            cellConfig.setIconRes(R.drawable.vector_shooting_angle);
            cellConfig.setSubtitle(mFragmentActivity.getString(R.string.str_perspective));
            viewListBuilder.addItem(cellConfig, vhDynamic.idItemVisualType);
        }
        // At most one light item is added, chosen by priority: low-power first, then lamp W, then
        // lamp D. A device with none of these flags gets no light row. initViewEvent and
        // initDataEvent repeat this same if/else chain, so all three must be changed together.
        if(curDevice.isLowPower())
        {
            CellConfig cellConfig = new CellConfig();
            cellConfig.setPosition(10000);
            cellConfig.setIconRes(R.drawable.vector_lightd_setting);
            cellConfig.setSubtitle(mFragmentActivity.getString(R.string.str_night_vision));
            viewListBuilder.addItem(cellConfig, vhDynamic.idItemLightLowPower);
        }
        else if(curDevice.isSupportLampW())
        {
            CellConfig cellConfig = new CellConfig();
            cellConfig.setPosition(10000);
            cellConfig.setIconRes(R.drawable.vector_lightd_setting);
            cellConfig.setSubtitle(mFragmentActivity.getString(R.string.str_led_control_mode));
            viewListBuilder.addItem(cellConfig, vhDynamic.idItemLightW);
        }
        else if(curDevice.isSupportLampD())
        {
            CellConfig cellConfig = new CellConfig();
            cellConfig.setPosition(10000);
            cellConfig.setIconRes(R.drawable.vector_lightd_setting);
            cellConfig.setSubtitle(mFragmentActivity.getString(R.string.str_led_control_mode));
            viewListBuilder.addItem(cellConfig, vhDynamic.idItemLightD);
        }
        {// state led
            CellConfig cellConfig = new CellConfig();
            cellConfig.setPosition(10001);
            cellConfig.setIconRes(R.drawable.vector_status_light);
            cellConfig.setSubtitle(mFragmentActivity.getString(R.string.str_breath_light));
            viewListBuilder.addItem(cellConfig, vhDynamic.idItemStateLed);
        }
        {// volume
            CellConfig cellConfig = new CellConfig();
            cellConfig.setPosition(10000);
            cellConfig.setIconRes(R.drawable.vector_volume);
            cellConfig.setSubtitle(mFragmentActivity.getString(R.string.str_sound_setting));
            viewListBuilder.addItem(cellConfig, vhDynamic.idItemVolume);
        }
        {// language and timezone
            CellConfig cellConfig = new CellConfig();
            cellConfig.setPosition(10000);
            cellConfig.setIconRes(R.drawable.vector_lang_timezone);
            cellConfig.setSubtitle(mFragmentActivity.getString(R.string.str_language_and_timezone_setting));
            viewListBuilder.addItem(cellConfig, vhDynamic.idItemLangTime);
        }
        viewListBuilder.addRow();
        {// alarm
            CellConfig cellConfig = new CellConfig();
            cellConfig.setPosition(10000);
            cellConfig.setIconRes(R.drawable.vector_alarm_setting);
            cellConfig.setSubtitle(mFragmentActivity.getString(R.string.str_alarm_type_setting));
            viewListBuilder.addItem(cellConfig, vhDynamic.idItemAlarm);
        }
        // Storage location and TF recording rows exist only for devices that are not low-power. On
        // low-power devices their click handlers are never attached, and the storageLocation
        // observer finds a null row and returns early.
        if(!curDevice.isLowPower())
        {
            {// alarm location
                CellConfig cellConfig = new CellConfig();
                cellConfig.setPosition(10000);
                cellConfig.setIconRes(R.drawable.vector_storage_location);
                cellConfig.setSubtitle(mFragmentActivity.getString(R.string.str_video_storage_location));
                viewListBuilder.addItem(cellConfig, vhDynamic.idItemAlarmLocation);
            }
            {// tf recording
                CellConfig cellConfig = new CellConfig();
                cellConfig.setPosition(10000);
                cellConfig.setIconRes(R.drawable.vector_tf_recording_setting);
                cellConfig.setSubtitle(mFragmentActivity.getString(R.string.str_setting_record_time));
                viewListBuilder.addItem(cellConfig, vhDynamic.idItemAlarmSchedule);
            }
        }
        {
            CellConfig cellConfig = new CellConfig();
            cellConfig.setPosition(10000);
            cellConfig.setIconRes(R.drawable.vector_tf_info);
            cellConfig.setSubtitle(mFragmentActivity.getString(R.string.str_micro_sd_card_information));
            viewListBuilder.addItem(cellConfig, vhDynamic.idItemTfInfo);
        }
        viewListBuilder.addRow();
        {// device info
            CellConfig cellConfig = new CellConfig();
            cellConfig.setPosition(10000);
            cellConfig.setIconRes(R.drawable.vector_device_info);
            cellConfig.setSubtitle(mFragmentActivity.getString(R.string.str_camera_information));
            viewListBuilder.addItem(cellConfig, vhDynamic.idItemDeviceInfo);
        }
        {// check fw ver
            CellConfig cellConfig = new CellConfig();
            cellConfig.setPosition(10002);
            cellConfig.setIconRes(R.drawable.vector_update_fireware);
            cellConfig.setSubtitle(mFragmentActivity.getString(R.string.str_firmware_upgrade));
            viewListBuilder.addItem(cellConfig, vhDynamic.idItemFwUpgrade);
        }
        // build must follow render. VH resolves its ids against vh.vSettings, the same container
        // that render was given, so swapping these two calls would leave every entry in vhDynamic
        // null.
        viewListBuilder.setGenerator(new AdapterDynamicItem(mFragmentActivity));
        viewListBuilder.render(vh.vSettings);
        vhDynamic.build(vh.vSettings);
        vh.vPullLayout.setTargetScrollWithLayout(false);
    }
    /**
     * Attaches handlers to the rows resolved by vhDynamic and to vBack, vReset and vDelete. It
     * depends on onInitView having called build first; otherwise every getView returns null and
     * setViewOnClickEvent attaches nothing.
     */
    @Override
    public void initViewEvent()
    {
        // curDevice is read once, only to pick which light handler to attach. The handlers
        // themselves read the channel again when they are clicked.
        final int channel = LedStateCache.getInstance().getChannel();
        PwDevice curDevice = DeviceManager.getInstance().getDeviceById(channel);
        vh.vBack.setOnClickListener(new ThrottleClickListener()
        {
            @Override
            public void onThrottleClick(View v)
            {
                mFragmentActivity.finish();
            }
        });
        // Only onRefresh does any work; the other two callbacks are left empty.
        vh.vPullLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener()
        {
            @Override
            public void onPullDistance(int distance)
            {
            }
            @Override
            public void onPullEnable(boolean enable)
            {
            }
            @Override
            public void onRefresh()
            {
                // refreshAll is called and the pull indicator is stopped at once, without waiting
                // for any result to arrive.
                vm.refreshAll();
                vh.vPullLayout.setRefreshing(false);
            }
        });
        vhDynamic.setViewOnClickEvent(vhDynamic.idItemRename, new ThrottleClickListener()
        {
            @Override
            public void onThrottleClick(View v)
            {
                // The dialog's result is written to liveDataDeviceName. The observer in
                // initDataEvent then shows it as the rename row's content text.
                DialogRename.newInstance()
                .setOnResult(new StringCallback()
                {
                    @Override
                    public void onResult(String newName)
                    {
                        vm.liveDataDeviceName.setValue(newName);
                    }
                })
                .show(mFragmentActivity);
            }
        });
        vhDynamic.setViewOnClickEvent(vhDynamic.idItemShare, new ThrottleClickListener()
        {
            @Override
            public void onThrottleClick(View v)
            {
                ActivityNavigator.startActivity(mFragmentActivity, ActivityShare.class);
            }
        });
        vhDynamic.setViewOnClickEvent(vhDynamic.idItemOnvif, new ThrottleClickListener()
        {
            @Override
            public void onThrottleClick(View v)
            {
                ActivityNavigator.startActivity(mFragmentActivity, ActivityOnvif.class);
            }
        });
        vhDynamic.setViewOnClickEvent(vhDynamic.idItemSchedule, new ThrottleClickListener()
        {
            @Override
            public void onThrottleClick(View v)
            {
                ActivityNavigator.startActivity(mFragmentActivity, ActivityScheduleList.class);
            }
        });
        vhDynamic.setViewOnClickEvent(vhDynamic.idItemBattery, new ThrottleClickListener()
        {
            @Override
            public void onThrottleClick(View v)
            {
                // Any exception while reading the runner's value is swallowed and leaves valStat
                // null, and null counts the same as "not running". Example: a value in state 2 or
                // 3 starts task 2002, while a value in state 1 does nothing.
                int deviceId = LedStateCache.getInstance().getChannel();
                ResponseResult<ResponseObject> valStat = null;
                try
                {
                    valStat = TaskRunnerPool.getRunner(deviceId).connectionCallbacks.getValue();
                }
                catch (Exception e){}
                // re-query the battery state unless a query is already running
                if(valStat==null||valStat.getState()!=1)
                {
                    TaskRunnerPool.getRunner(deviceId).startTask(2002);
                }
            }
        });
        vhDynamic.setViewOnClickEvent(vhDynamic.idItemVisualType, new ThrottleClickListener()
        {
            @Override
            public void onThrottleClick(View v)
            {
                ActivityNavigator.startActivity(mFragmentActivity, ActivityVisionAngle.class);
            }
        });
        // Must match the light chain in onInitView. A handler registered for a row that was not
        // built is skipped by setViewOnClickEvent, so a mismatch only loses the click.
        if(curDevice.isLowPower())
        {
            vhDynamic.setViewOnClickEvent(vhDynamic.idItemLightLowPower, new ThrottleClickListener()
            {
                @Override
                public void onThrottleClick(View v)
                {
                    ActivityNavigator.startActivity(mFragmentActivity, ActivityLightSettingLowPower.class);
                }
            });
        }
        else if(curDevice.isSupportLampW())
        {
            vhDynamic.setViewOnClickEvent(vhDynamic.idItemLightW, new ThrottleClickListener()
            {
                @Override
                public void onThrottleClick(View v)
                {
                    ActivityNavigator.startActivity(mFragmentActivity, ActivityLightSetting.class);
                }
            });
        }
        else if(curDevice.isSupportLampD())
        {
            vhDynamic.setViewOnClickEvent(vhDynamic.idItemLightD, new ThrottleClickListener()
            {
                @Override
                public void onThrottleClick(View v)
                {
                    ActivityNavigator.startActivity(mFragmentActivity, ActivityLightSettingD.class);
                }
            });
        }
        // The state LED row gets two listeners. One is on the whole row and can only restart the
        // load. The other is on its switch and writes the breath-light flag to the device.
        View viewStateLed = vhDynamic.getView(vhDynamic.idItemStateLed);
        if(viewStateLed!=null)
        {
            viewStateLed.setOnClickListener(new ThrottleClickListener()
            {
                @Override
                public void onThrottleClick(View v)
                {
                    int deviceId = LedStateCache.getInstance().getChannel();
                    ResponseResult<ResponseObject> valStat = null;
                    try
                    {
                        valStat = TaskRunnerPool.getRunner(deviceId).eventCallbacks.getValue();
                    }
                    catch (Exception e){}
                    // With no value yet, or a value in state 1 or 3, the click does nothing; the
                    // exception catch above turns a read failure into this same early return.
                    if(valStat==null)
                    {
                        return;
                    }
                    // retry only after a failed query
                    if(valStat.getState()==2)
                    {
                        TaskRunnerPool.getRunner(deviceId).startTask(2003);
                    }
                }
            });
            // Both this holder and the one built by the eventCallbacks observer in initDataEvent
            // wrap the same row view, so the switch they reach is the same widget.
            VhItemAppSettingHorIconTitleSwitch vhItem = new VhItemAppSettingHorIconTitleSwitch(viewStateLed);
            vhItem.vSwitch.setOnCheckedChangeListenerNoWatch(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // The switch's new state is compared with the breath-light flag in the last
                    // eventCallbacks value. Reading the value and casting its first object are
                    // both guarded, so a missing, unfinished or differently typed value leaves
                    // stateLed null.
                    int deviceId = LedStateCache.getInstance().getChannel();
                    ResponseResult<ResponseObject> valStat = null;
                    try
                    {
                        valStat = TaskRunnerPool.getRunner(deviceId).eventCallbacks.getValue();
                    }
                    catch (Exception e){}
                    PwModDevVolInfo stateLed = null;
                    try
                    {
                        stateLed = (PwModDevVolInfo)valStat.getData().getResponseObject0();
                    }
                    catch (Exception e){}
                    // Example: the last value has breath light on and the switch reports true, so
                    // nothing is sent. If the switch reports false, the flag is cleared and sent.
                    // With no usable value, a new PwModDevVolInfo with only the breath-light flag
                    // set is always sent.
                    boolean needSet = false;
                    if(stateLed==null)
                    {
                        stateLed = new PwModDevVolInfo();
                        stateLed.setBreathLight(isChecked);
                        needSet = true;
                    }
                    else
                    {
                        if(stateLed.isBreathLightOn()!=isChecked)
                        {
                            stateLed.setBreathLight(isChecked);
                            needSet = true;
                        }
                    }
                    if(needSet)
                    {
                        ProgressDialog.getInstance().show(mFragmentActivity);
                        // The Runnable needs an effectively final variable, so the reference is
                        // copied; it still points to the same object that was read or created
                        // above.
                        PwModDevVolInfo finalStateLed = stateLed;
                        ThreadExeUtil.execGlobal("SetVolumeInfo", new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The SDK call runs inside execGlobal, off the listener. The
                                // progress dialog opened before it is closed on both outcomes,
                                // before the toast is chosen.
                                boolean ok = PwSdk.PwModuleDevice.setVolumeInfo(deviceId, finalStateLed);
                                ProgressDialog.getInstance().close();
                                if(ok)
                                {
                                    ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                                }
                                else
                                {
                                    // On failure the flag on the sent object is put back to its
                                    // value before the toggle. refresh is then called on
                                    // eventCallbacks, the source that the initDataEvent observer
                                    // reads to set the switch.
                                    finalStateLed.setBreathLight(!isChecked);
                                    TaskRunnerPool.getRunner(deviceId).eventCallbacks.refresh();
                                    ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                                }
                            }
                        });
                    }
                }
            });
        }
        vhDynamic.setViewOnClickEvent(vhDynamic.idItemVolume, new ThrottleClickListener()
        {
            @Override
            public void onThrottleClick(View v)
            {
                ActivityNavigator.startActivity(mFragmentActivity, ActivityVolumeSetting.class);
            }
        });
        vhDynamic.setViewOnClickEvent(vhDynamic.idItemLangTime, new ThrottleClickListener()
        {
            @Override
            public void onThrottleClick(View v)
            {
                ActivityNavigator.startActivity(mFragmentActivity, ActivityLangTimezone.class);
            }
        });
        vhDynamic.setViewOnClickEvent(vhDynamic.idItemAlarm, new ThrottleClickListener()
        {
            @Override
            public void onThrottleClick(View v)
            {
                ActivityNavigator.startActivity(mFragmentActivity, ActivityAlarmSetting.class);
            }
        });
        vhDynamic.setViewOnClickEvent(vhDynamic.idItemAlarmLocation, new ThrottleClickListener()
        {
            @Override
            public void onThrottleClick(View v)
            {
                // The progress dialog stays up while the cloud order information is fetched on a
                // worker thread.
                ProgressDialog.getInstance().show(mFragmentActivity);
                ThreadExeUtil.execGlobal("GetAlarmLoc", new Runnable()
                {
                    @Override
                    public void run()
                    {
                        int _channel = LedStateCache.getInstance().getChannel();
                        // When the response is not successful, the dialog is closed and nothing
                        // else is shown. On success its first object is cast to PwModCloudInfo and
                        // passed to DialogStorageSelect.
                        ResponseObject responseObject = PwSdk.PwModuleDevice.getCloudOrderTryCache(_channel);
                        ProgressDialog.getInstance().close();
                        if(!responseObject.isSuc())
                        {
                            return;
                        }
                        PwModCloudInfo cloudInfo = (PwModCloudInfo) responseObject.getResponseObject0();
                        DialogStorageSelect.getInstance()
                            .setCloudData(cloudInfo)
                            .show(mFragmentActivity);
                    }
                });
            }
        });
        // Opens the recording-time screen only when getTfState returns a state with non-zero total
        // space. A null state or a total space of 0 shows the no-SD-card toast instead.
        vhDynamic.setViewOnClickEvent(vhDynamic.idItemAlarmSchedule, new ThrottleClickListener()
        {
            @Override
            public void onThrottleClick(View v)
            {
                ProgressDialog.getInstance().show(mFragmentActivity);
                ThreadExeUtil.execGlobal("GetAlarmSchedule", new Runnable()
                {
                    @Override
                    public void run()
                    {
                        int _channel = LedStateCache.getInstance().getChannel();
                        PwModTfState tfState = PwSdk.PwModuleDevice.getTfState(_channel);
                        ProgressDialog.getInstance().close();
                        if(tfState==null||tfState.getmTotalSpace()==0)
                        {
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_no_sd_card_detected);
                            return;
                        }
                        ActivityNavigator.startActivity(mFragmentActivity, ActivityTfRecordSetting.class);
                    }
                });
            }
        });
        // Uses the same TF check as the recording-time row, but on success opens ActivityTfInfo.
        vhDynamic.setViewOnClickEvent(vhDynamic.idItemTfInfo, new ThrottleClickListener()
        {
            @Override
            public void onThrottleClick(View v)
            {
                ProgressDialog.getInstance().show(mFragmentActivity);
                ThreadExeUtil.execGlobal("GetTfInfo", new Runnable()
                {
                    @Override
                    public void run()
                    {
                        int _channel = LedStateCache.getInstance().getChannel();
                        PwModTfState tfState = PwSdk.PwModuleDevice.getTfState(_channel);
                        ProgressDialog.getInstance().close();
                        if(tfState==null||tfState.getmTotalSpace()==0)
                        {
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_no_sd_card_detected);
                            return;
                        }
                        ActivityNavigator.startActivity(mFragmentActivity, ActivityTfInfo.class);
                    }
                });
            }
        });
        vhDynamic.setViewOnClickEvent(vhDynamic.idItemDeviceInfo, new ThrottleClickListener()
        {
            @Override
            public void onThrottleClick(View v)
            {
                ActivityNavigator.startActivity(mFragmentActivity, ActivityDeviceInfo.class);
            }
        });
        // Proceeds only when liveDataFirewareVer holds a non-empty version. The observer in
        // initDataEvent also uses that value: an empty string shows the newest-firmware text, and
        // a click on the row then does nothing.
        vhDynamic.setViewOnClickEvent(vhDynamic.idItemFwUpgrade, new ThrottleClickListener()
        {
            @Override
            public void onThrottleClick(View v)
            {
                int deviceId = LedStateCache.getInstance().getChannel();
                PwDevice device = DeviceManager.getInstance().getDeviceById(deviceId);
                String newFwVer = vm.liveDataFirewareVer.getValue();
                if(newFwVer==null||newFwVer.isEmpty())
                {
                    return;
                }
                if(device.isLowPower())
                {
                    // The battery level comes from the same connectionCallbacks value that fills
                    // the battery row. If it cannot be read or cast, lowPowerState stays null and
                    // the upgrade is refused as it would be for a low battery. Example: 29 is
                    // refused, 30 proceeds.
                    ResponseResult<ResponseObject> valStat = null;
                    try
                    {
                        valStat = TaskRunnerPool.getRunner(deviceId).connectionCallbacks.getValue();
                    }
                    catch (Exception e){}
                    PwModLowPowerState lowPowerState = null;
                    try
                    {
                        lowPowerState = (PwModLowPowerState) valStat.getData().getResponseObject0();
                    }
                    catch (Exception e){}
                    // battery-powered devices need enough charge to upgrade
                    if(lowPowerState==null||lowPowerState.getBatteryPersent()<30)
                    {
                        ToastUtil.showToastById(mFragmentActivity, R.string.str_keep_power_to_upgrade);
                        return;
                    }
                }
                if(!TextUtils.isEmpty(vm.liveDataFirewareVer.getValue()))
                {
                    // startupdate runs on a worker thread behind the progress dialog. On success the
                    // pending update is cleared and the start time is stored per device before the
                    // screen closes.
                    ProgressDialog.getInstance().show(mFragmentActivity);
                    ThreadExeUtil.execGlobal("StartUpdate", new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            boolean ok = PwSdk.PwModuleDevice.startupdate(deviceId);
                            ProgressDialog.getInstance().close();
                            if(ok)
                            {
                                PwSdk.PwModuleDevice.clearUpdate(deviceId);
                                DeviceInfoCache.getInstance().putTimestamp(deviceId, System.currentTimeMillis());
                                mFragmentActivity.finish();
                            }
                            else
                            {
                                ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                            }
                        }
                    });
                }
            }
        });
        // Reboot needs confirmation first; nothing is sent to the device until the dialog's
        // confirm handler runs.
        vh.vReset.setOnClickListener(new ThrottleClickListener()
        {
            @Override
            public void onThrottleClick(View v)
            {
                ConfirmCancelDialog.getInstance()
                .setContentText(mFragmentActivity.getResources().getString(R.string.str_reboot_camera_tip))
                .setOnConfirmEvent(new ThrottleClickListener()
                {
                    @Override
                    public void onThrottleClick(View v)
                    {
                        // The device id is read when confirm is pressed, not when the dialog is
                        // opened.
                        int deviceId = LedStateCache.getInstance().getChannel();
                        // Reboot runs on a worker thread behind the progress dialog; on success the
                        // screen closes, since the device will go offline.
                        ProgressDialog.getInstance().show(mFragmentActivity);
                        ThreadExeUtil.execGlobal("RebootDevice", new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                boolean ok = PwSdk.PwModuleDevice.rebootDevice(deviceId);
                                ProgressDialog.getInstance().close();
                                if(ok)
                                {
                                    mFragmentActivity.finish();
                                }
                                else
                                {
                                    ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                                }
                            }
                        });
                    }
                })
                .show(mFragmentActivity);
            }
        });
        // Unbinding also needs confirmation. The progress dialog is shown on confirm, and all of
        // the SDK work runs in the Runnable below.
        vh.vDelete.setOnClickListener(new ThrottleClickListener()
        {
            @Override
            public void onThrottleClick(View v)
            {
                ConfirmCancelDialog.getInstance()
                .setContentText(mFragmentActivity.getResources().getString(R.string.str_continue_to_unbind_the_camera))
                .setOnConfirmEvent(new ThrottleClickListener()
                {
                    @Override
                    public void onThrottleClick(View v)
                    {
                        ProgressDialog.getInstance().show(mFragmentActivity);
                        ThreadExeUtil.execGlobal("DelDevice", new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The device object is fetched before deleteDevice and the device
                                // list refresh run. Its MAC is passed to deleteCloudPurchase
                                // afterwards.
                                int deviceId = LedStateCache.getInstance().getChannel();
                                PwDevice device = DeviceManager.getInstance().getDeviceById(deviceId);
                                if(PwSdk.PwModuleDevice.deleteDevice(deviceId))
                                {
                                    // After a successful unbind, the thumbnail directory for this
                                    // account and device is removed, the device list is refreshed,
                                    // the cloud purchase entry for the user, device and MAC is
                                    // deleted, and the screen closes. The progress dialog is
                                    // closed after either branch.
                                    PwModClientInfo clientInfo = ClientInfoCache.getInstance().clientInfoHolder.getValue();
                                    String userName = clientInfo.getAccount();
                                    FileUtils2.deleteRecursively(StoragePaths.deviceThumbnailPath(mFragmentActivity, userName, deviceId));
                                    DeviceManager.getInstance().refreshDevices(false, null);
                                    QueryCloudPurchaseInformation.deleteCloudPurchase(mFragmentActivity, clientInfo.getUserId(), deviceId, device.getMac());
                                    mFragmentActivity.finish();
                                }
                                else
                                {
                                    ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                                }
                                ProgressDialog.getInstance().close();
                            }
                        });
                    }
                })
                .show(mFragmentActivity);
            }
        });
    }
    /**
     * Subscribes the rows to their data sources, each bound to lifecycleOwner. For each TaskRunner
     * source, the ResponseResult state drives its row: state 1 spins the refresh icon, state 2
     * leaves it still, and state 3 fills the row from the data.
     */
    @Override
    public void initDataEvent(LifecycleOwner lifecycleOwner)
    {
        final int channel = LedStateCache.getInstance().getChannel();
        PwDevice curDevice = DeviceManager.getInstance().getDeviceById(channel);
        // Fetched once under the same channel as the runner that the click handlers read and that
        // the onPause teardown in onBeforeInit removes.
        TaskRunner taskRunner = TaskRunnerPool.getRunner(channel);
        vm.liveDataDeviceName.observe(lifecycleOwner, new NonNullObserver<String>()
        {
            @Override
            public void onChangeWithCheck(String name)
            {
                View vRename = vhDynamic.getView(vhDynamic.idItemRename);
                if(vRename!=null)
                {
                    VhItemAppSettingHorIconTitleContextArrow vhItemTitleArrow = new VhItemAppSettingHorIconTitleContextArrow(vRename);
                    vhItemTitleArrow.vContent.setText(name);
                }
            }
        });
        // Shared source: the battery click handler and the firmware-upgrade battery check both
        // read this same connectionCallbacks value.
        taskRunner.connectionCallbacks.observe(lifecycleOwner, new NonNullObserver<ResponseResult<ResponseObject>>()
        {
            @Override
            public void onChangeWithCheck(ResponseResult<ResponseObject> valStat)
            {
                View vBatt = vhDynamic.getView(vhDynamic.idItemBattery);
                if(vBatt==null)
                {
                    return;
                }
                VhItemAppSettingHorIconTitleContextArrow vhItemTitleArrow = new VhItemAppSettingHorIconTitleContextArrow(vBatt);
                // 1: running, 2: failed, 3: done
                switch (valStat.getState())
                {
                    case 1:
                    {
                        // States 1 and 2 make the arrow visible again, because state 3 hides it.
                        // Without this, a reload after a successful read would show no spinner.
                        vhItemTitleArrow.vArrow.setVisibility(View.VISIBLE);
                        Animation ro = LoadingAnimation.create();
                        vhItemTitleArrow.vArrow.setImageResource(R.drawable.vector_refresh);
                        vhItemTitleArrow.vArrow.startAnimation(ro);
                    }
                    break;
                    case 2:
                    {
                        vhItemTitleArrow.vArrow.setVisibility(View.VISIBLE);
                        vhItemTitleArrow.vArrow.clearAnimation();
                        vhItemTitleArrow.vArrow.setImageResource(R.drawable.vector_refresh);
                    }
                    break;
                    case 3:
                    {
                        // Charging takes precedence: any isCharging value above 0 shows the
                        // charging text instead of the level. Otherwise a level of 75 is formatted
                        // as "75%", since %% in the format prints a literal percent sign.
                        PwModLowPowerState lowPowerState = (PwModLowPowerState) valStat.getData().getResponseObject0();
                        int batteryPer = lowPowerState.getBatteryPersent();
                        int isCharging = lowPowerState.getBatteryIsCharging();
                        if(isCharging>0)
                        {
                            vhItemTitleArrow.vContent.setText(R.string.str_charging);
                        }
                        else
                        {
                            vhItemTitleArrow.vContent.setText(String.format("%d%%", batteryPer));
                        }
                        vhItemTitleArrow.vArrow.clearAnimation();
                        vhItemTitleArrow.vArrow.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        });
        // Fills the visual angle row. Unlike the battery row, its arrow is never hidden: state 3
        // swaps the refresh icon back to the right arrow.
        taskRunner.resultCallbacks.observe(lifecycleOwner, new NonNullObserver<ResponseResult<ResponseInt>>()
        {
            @Override
            public void onChangeWithCheck(ResponseResult<ResponseInt> valStat)
            {
                View vViewAngle = vhDynamic.getView(vhDynamic.idItemVisualType);
                if(vViewAngle==null)
                {
                    return;
                }
                // The device is read again on every change, and the update is skipped while
                // DeviceManager has no device for the channel.
                final int channel = LedStateCache.getInstance().getChannel();
                PwDevice curDevice = DeviceManager.getInstance().getDeviceById(channel);
                if(curDevice==null)
                {
                    return;
                }
                VhItemAppSettingHorIconTitleContextArrow vhItemTitleArrow = new VhItemAppSettingHorIconTitleContextArrow(vViewAngle);
                switch (valStat.getState())
                {
                    case 1:
                    {
                        Animation ro = LoadingAnimation.create();
                        vhItemTitleArrow.vArrow.setImageResource(R.drawable.vector_refresh);
                        vhItemTitleArrow.vArrow.startAnimation(ro);
                    }
                    break;
                    case 2:
                    {
                        vhItemTitleArrow.vArrow.clearAnimation();
                        vhItemTitleArrow.vArrow.setImageResource(R.drawable.vector_refresh);
                    }
                    break;
                    case 3:
                    {
                        // Fisheye devices map the angle through getAngleLabel, and all others
                        // through getWallAngleLabel. The mapped value is then turned into display
                        // text by ResourceUtils.getString2.
                        int angle = (int) valStat.getData().getResponseInt0();
                        int imageRes =  curDevice.isSupportFishEye()? AngleMapper.getAngleLabel(angle) : AngleMapper.getWallAngleLabel(angle);
                        vhItemTitleArrow.vContent.setText(ResourceUtils.getString2(mFragmentActivity, imageRes));
                        vhItemTitleArrow.vArrow.clearAnimation();
                        vhItemTitleArrow.vArrow.setImageResource(R.drawable.vector_arrow_right);
                    }
                    break;
                }
            }
        });
        // Only one light observer is registered, following the same priority chain as onInitView.
        // The source watched therefore matches the light row that was built.
        if(curDevice.isLowPower())
        {
            taskRunner.errorCallbacks.observe(lifecycleOwner, new NonNullObserver<ResponseResult<ResponseInt>>()
            {
                @Override
                public void onChangeWithCheck(ResponseResult<ResponseInt> valStat)
                {
                    View vLightLow = vhDynamic.getView(vhDynamic.idItemLightLowPower);
                    if(vLightLow==null)
                    {
                        return;
                    }
                    final int channel = LedStateCache.getInstance().getChannel();
                    PwDevice curDevice = DeviceManager.getInstance().getDeviceById(channel);
                    if(curDevice==null)
                    {
                        return;
                    }
                    VhItemAppSettingHorIconTitleContextArrow vhItemTitleArrow = new VhItemAppSettingHorIconTitleContextArrow(vLightLow);
                    switch (valStat.getState())
                    {
                        case 1:
                        {
                            Animation ro = LoadingAnimation.create();
                            vhItemTitleArrow.vArrow.setImageResource(R.drawable.vector_refresh);
                            vhItemTitleArrow.vArrow.startAnimation(ro);
                        }
                        break;
                        case 2:
                        {
                            vhItemTitleArrow.vArrow.clearAnimation();
                            vhItemTitleArrow.vArrow.setImageResource(R.drawable.vector_refresh);
                        }
                        break;
                        case 3:
                        {
                            // The mode integer is mapped directly to a label by ColorModeMapper
                            // and set as the row text.
                            int mode = (int) valStat.getData().getResponseInt0();
                            vhItemTitleArrow.vContent.setText(ColorModeMapper.getColorModeLabel(mode));
                            vhItemTitleArrow.vArrow.clearAnimation();
                            vhItemTitleArrow.vArrow.setImageResource(R.drawable.vector_arrow_right);
                        }
                        break;
                    }
                }
            });
        }
        else if(curDevice.isSupportLampW())
        {
            taskRunner.statusCallbacks.observe(lifecycleOwner, new NonNullObserver<ResponseResult<ResponseObject>>()
            {
                @Override
                public void onChangeWithCheck(ResponseResult<ResponseObject> valStat)
                {
                    View vLightSt = vhDynamic.getView(vhDynamic.idItemLightW);
                    if(vLightSt==null)
                    {
                        return;
                    }
                    final int channel = LedStateCache.getInstance().getChannel();
                    PwDevice curDevice = DeviceManager.getInstance().getDeviceById(channel);
                    if(curDevice==null)
                    {
                        return;
                    }
                    VhItemAppSettingHorIconTitleContextArrow vhItemTitleArrow = new VhItemAppSettingHorIconTitleContextArrow(vLightSt);
                    switch (valStat.getState())
                    {
                        case 1:
                        {
                            Animation ro = LoadingAnimation.create();
                            vhItemTitleArrow.vArrow.setImageResource(R.drawable.vector_refresh);
                            vhItemTitleArrow.vArrow.startAnimation(ro);
                        }
                        break;
                        case 2:
                        {
                            vhItemTitleArrow.vArrow.clearAnimation();
                            vhItemTitleArrow.vArrow.setImageResource(R.drawable.vector_refresh);
                        }
                        break;
                        case 3:
                        {
                            // The cast and the label lookup are guarded. A payload that is not a
                            // PwModLedState is only logged, and the spinner is still stopped and
                            // the arrow restored.
                            try
                            {
                                PwModLedState ledState = (PwModLedState) valStat.getData().getResponseObject0();
                                vhItemTitleArrow.vContent.setText(LightModeMapper.getLightModeLabel(ledState.getmMode(), ledState.getmBright()));
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            vhItemTitleArrow.vArrow.clearAnimation();
                            vhItemTitleArrow.vArrow.setImageResource(R.drawable.vector_arrow_right);
                        }
                        break;
                    }
                }
            });
        }
        else if(curDevice.isSupportLampD())
        {
            // This row is driven by LedStateCache.ledStatesD instead of the task runner, so it has
            // no loading or failure state; only the text is updated.
            LedStateCache.getInstance().ledStatesD.observe(lifecycleOwner, new NonNullObserver<PwModLedStateD>()
            {
                @Override
                public void onChangeWithCheck(PwModLedStateD ledState)
                {
                    View vLight = vhDynamic.getView(vhDynamic.idItemLightD);
                    if(vLight==null)
                    {
                        return;
                    }
                    VhItemAppSettingHorIconTitleContextArrow vhItemTitleArrow = new VhItemAppSettingHorIconTitleContextArrow(vLight);
                    // Modes 0 to 3 each select a fixed label. Any other mode leaves the previous
                    // text in place.
                    switch (ledState.getmMode())
                    {
                        case 0:
                        {
                            vhItemTitleArrow.vContent.setText(mFragmentActivity.getString(R.string.str_ipc_led_ctrl_mode_induction));
                        }
                        break;
                        case 1:
                        {
                            vhItemTitleArrow.vContent.setText(mFragmentActivity.getString(R.string.str_light_timer_mode));
                        }
                        break;
                        case 2:
                        {
                            vhItemTitleArrow.vContent.setText(mFragmentActivity.getString(R.string.str_on));
                        }
                        break;
                        case 3:
                        {
                            vhItemTitleArrow.vContent.setText(mFragmentActivity.getString(R.string.str_off));
                        }
                        break;
                    }
                }
            });
        }
        // States 1 and 2 both hide the switch behind the progress view and differ only in whether
        // it spins. State 2 is also the only state in which a click on the row restarts task 2003.
        taskRunner.eventCallbacks.observe(lifecycleOwner, new NonNullObserver<ResponseResult<ResponseObject>>()
        {
            @Override
            public void onChangeWithCheck(ResponseResult<ResponseObject> valStat)
            {
                View vStateLed = vhDynamic.getView(vhDynamic.idItemStateLed);
                if(vStateLed==null)
                {
                    return;
                }
                VhItemAppSettingHorIconTitleSwitch vhItemSwitch = new VhItemAppSettingHorIconTitleSwitch(vStateLed);
                switch (valStat.getState())
                {
                    case 1:
                    {
                        vhItemSwitch.vSwitch.setVisibility(View.INVISIBLE);
                        vhItemSwitch.vProgress.setVisibility(View.VISIBLE);
                        Animation ro = LoadingAnimation.create();
                        vhItemSwitch.vProgress.startAnimation(ro);
                    }
                    break;
                    case 2:
                    {
                        vhItemSwitch.vSwitch.setVisibility(View.INVISIBLE);
                        vhItemSwitch.vProgress.setVisibility(View.VISIBLE);
                        vhItemSwitch.vProgress.clearAnimation();
                    }
                    break;
                    case 3:
                    {
                        // A state 3 value whose payload is missing or not a PwModDevVolInfo is
                        // shown like a failure: the switch stays hidden and the progress view
                        // stays still.
                        PwModDevVolInfo stateLed = null;
                        try
                        {
                            stateLed = (PwModDevVolInfo)valStat.getData().getResponseObject0();
                        }
                        catch (Exception e){}
                        if(stateLed==null)
                        {
                            vhItemSwitch.vSwitch.setVisibility(View.INVISIBLE);
                            vhItemSwitch.vProgress.setVisibility(View.VISIBLE);
                            vhItemSwitch.vProgress.clearAnimation();
                        }
                        else
                        {
                            vhItemSwitch.vSwitch.setVisibility(View.VISIBLE);
                            vhItemSwitch.vProgress.setVisibility(View.INVISIBLE);
                            vhItemSwitch.vProgress.clearAnimation();
                            // Uses setCheckedNoWatch; the switch's listener was registered with
                            // setOnCheckedChangeListenerNoWatch in initViewEvent.
                            vhItemSwitch.vSwitch.setCheckedNoWatch(stateLed.isBreathLightOn());
                        }
                    }
                    break;
                }
            }
        });
        // This is a plain Observer rather than a NonNullObserver, so it checks for a null location
        // itself.
        vm.storageLocation.observe(lifecycleOwner, new Observer<PwModStorageLocation>()
        {
            @Override
            public void onChanged(PwModStorageLocation storageLocation)
            {
                if(storageLocation==null)
                {
                    return;
                }
                View vStorage = vhDynamic.getView(vhDynamic.idItemAlarmLocation);
                if(vStorage==null)
                {
                    return;
                }
                VhItemAppSettingString vh = new VhItemAppSettingString(vStorage);
                // The mapper's result is used as a text resource when it is above 0. A result of 0
                // or below clears the text instead of showing anything.
                int sLabel = LocationStorageMapper.getLocationLabel(storageLocation.getmStorageLocation());
                if(sLabel>0)
                {
                    vh.vContent.setText(sLabel);
                }
                else
                {
                    vh.vContent.setText("");
                }
            }
        });
        // Shares its value with the firmware row click handler: an empty version hides the point
        // and shows the newest-firmware text, and any non-empty version shows the point and the
        // new-firmware text.
        vm.liveDataFirewareVer.observe(lifecycleOwner, new NonNullObserver<String>()
        {
            @Override
            public void onChangeWithCheck(String newVersion)
            {
                View vFwUpgrade = vhDynamic.getView(vhDynamic.idItemFwUpgrade);
                if(vFwUpgrade==null)
                {
                    return;
                }
                VhItemAppSettingHorIconTitleContextArrowPoint vhItemArrowPoint = new VhItemAppSettingHorIconTitleContextArrowPoint(vFwUpgrade);
                if(newVersion.isEmpty())
                {
                    vhItemArrowPoint.vContent.setText(R.string.str_newest_firmware);
                    vhItemArrowPoint.vPoint.setVisibility(View.GONE);
                }
                else
                {
                    vhItemArrowPoint.vContent.setText(R.string.str_find_new_firmware);
                    vhItemArrowPoint.vPoint.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
