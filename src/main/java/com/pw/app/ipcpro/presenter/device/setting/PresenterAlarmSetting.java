/*
 * Runs a device's alarm settings screen: onInitView builds a list of setting rows that differs for
 * low-power devices, and onAfterInit reads the alarm state from the SDK on a background thread
 * into LedStateCache.alarmStates. The observer in initDataEvent copies each new state into the row
 * widgets, and the listeners in initViewEvent change the same cached object, refresh the cache and
 * write it back through setData. Every read or write picks one of three SDK calls: low power
 * first, then combined-alarm support, then normal. The cloud order status, kept in hasCloud,
 * decides whether the human detection switch may be turned on.
 */
package com.pw.app.ipcpro.presenter.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.lifecycle.LifecycleOwner;

import app.lifecycle.NonNullObserver;
import app.list.adapter.ViewListBuilder;
import app.navigation.ActivityNavigator;
import app.activity.ActivityResultCallback;
import app.activity.ActivityResultHost;
import app.click.ThrottleClickListener;
import app.resources2.ResourceUtils;
import app.callback.IntArrayCallback;
import app.device.cache.DeviceManager;
import app.device.cache.LedStateCache;
import app.model.item.CellConfig;
import app.mapping.AlarmTimeSlotFactory;
import app.mapping.TimeSlotLabels;
import app.task2.TaskRunnerPool;
import app.audio.capture.ToastUtil;
import app.ui.dialog.ConfirmCancelDialog;
import app.ui.dialog.ProgressDialog;

import com.pw.app.ipcpro.component.common.adapter.AdapterDynamicItem;
import com.pw.app.ipcpro.component.device.setting.ActivityAlarmSettingTimeInterval;
import com.pw.app.ipcpro.component.device.setting.cloud.ActivityCloud;
import com.pw.app.ipcpro.component.device.setting.tfrecord.DialogAlarmRecordTimeSelect;
import com.pw.app.ipcpro.component.main.appsetting.ActivityAppSettingMall;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhAlarmSetting;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingHorIconTitleSwitch;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingSeek;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingString;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingSubtitle;
import com.pw.app.ipcpro.viewmodel.device.setting.VmAlarmSetting;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwDevice;
import com.pw.sdk.core.model.PwModAlarmState;
import com.pw.sdk.core.model.PwModCloudInfo;
import com.pw.sdk.core.param.response.ResponseObject;
import com.melmero.R;

import java.util.HashMap;
import java.util.Map;

public class PresenterAlarmSetting extends PresenterAndroidBase {
    /**
     * Root view holder; vh.vSettings is the container that the dynamic rows are rendered into.
     */
    VhAlarmSetting vh;

    VmAlarmSetting vm;

    /**
     * Maps the generated row ids to their rendered views; empty until onInitView calls build.
     */
    VH vhDynamic = new VH();

    /**
     * Starts as true and stays true until getCloudOrder runs, so the human detection switch is not
     * blocked before the cloud query finishes.
     */
    boolean hasCloud = true;

    /**
     * Turns a sensitivity level into a bracketed label: 1 to 4 map to very low through high, so 3
     * gives "(" + medium label + ")". Any other value, such as 0 or 5, leaves res at 0 and returns
     * an empty string, so no suffix is shown.
     */
    private String getAlarmLevelExplain(int level) {
        int res = 0;

        switch (level) {
            case 1:
                res = R.string.str_very_low;
                break;
            case 2:
                res = R.string.str_low;
                break;
            case 3:
                res = R.string.str_medium;
                break;
            case 4:
                res = R.string.str_high;
                break;
        }
        if (res != 0) {
            return "(" + ResourceUtils.getString2(mFragmentActivity, res) + ")";
        }
        return "";
    }

    /**
     * Used when the seek bar is released; it does nothing if no state has been loaded yet.
     */
    private void setAlarmLevel(int level, boolean refresh) {
        PwModAlarmState compoundAlarmState = LedStateCache.getInstance().alarmStates.getValue();
        if (compoundAlarmState == null) return;
        compoundAlarmState.getmMotion().setmAlarmLevel(level);
        setData(compoundAlarmState, refresh);
    }

    /**
     * Sends the whole state object, not just the changed field. With refresh false, no progress
     * dialog or success toast is shown, but a failure toast still is.
     */
    private void setData(PwModAlarmState compoundAlarmState, boolean refresh) {
        if (refresh) {
            ProgressDialog.getInstance().show(mFragmentActivity);
        }
        ThreadExeUtil.execGlobal("SetAlarm", new Runnable() {
            @Override
            public void run() {
                // Channel and device are read again inside the task, so the write goes to the
                // channel that is current when the task runs.
                int channel = LedStateCache.getInstance().getChannel();
                PwDevice device = DeviceManager.getInstance().getDeviceById(channel);
                boolean ret;
                // Same three-way choice as the read in onAfterInit; a low-power device uses the
                // low-power setter even if it also supports the combined alarm.
                if (device.isLowPower()) {
                    ret = PwSdk.PwModuleDevice.setAlarmLowPower(channel, compoundAlarmState);
                } else {
                    if (device.isSupportAlarmCplx()) {
                        ret = PwSdk.PwModuleDevice.setAlarmCombind(channel, compoundAlarmState);
                    } else {
                        ret = PwSdk.PwModuleDevice.setAlarmNormal(channel, compoundAlarmState);
                    }
                }
                if (ret) {
                    if (refresh) {
                        ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                    }
                } else {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                }
                // Closed only when refresh opened it, so a silent write never closes a dialog
                // owned by another task.
                if (refresh) {
                    ProgressDialog.getInstance().close();
                }
            }
        });
    }

    /**
     * Blocking SDK call, so it is only called from background tasks. It reports "no cloud" only
     * when the request succeeds, returns info, and that info has zero days remaining; a failed
     * request or missing info counts as having cloud. The result is also stored in the field.
     */
    private boolean getCloudOrder(int channel) {
        ResponseObject res = PwSdk.PwModuleDevice.getCloudOrder(channel);
        boolean hasCloud = true;
        if (res.isSuc()) {
            PwModCloudInfo cloudOrder = (PwModCloudInfo) res.getResponseObject0();
            if (null != cloudOrder) {
                if (cloudOrder.getmDayRemain() == 0) {
                    hasCloud = false;
                }
            }
        }
        this.hasCloud = hasCloud;
        return hasCloud;
    }

    @Override
    public void initDataEvent(LifecycleOwner owner) {
        LedStateCache ledStateCache = LedStateCache.getInstance();
        // Runs on every change of the shared alarm state, both the initial load and each refresh()
        // from a listener. Rows that were not built for this device type give a null view and are
        // skipped. The human detection switch is not set here; updateHumanDetection sets it.
        ledStateCache.alarmStates.observe(owner, new NonNullObserver<PwModAlarmState>() {
            @Override
            public void onChangeWithCheck(PwModAlarmState _v) {
                int channel = LedStateCache.getInstance().getChannel();
                PwDevice device = DeviceManager.getInstance().getDeviceById(channel);
                {
                    View view = vhDynamic.getView(vhDynamic.idItemSwitchPush);
                    if (null != view) {
                        VhItemAppSettingHorIconTitleSwitch vh = new VhItemAppSettingHorIconTitleSwitch(view);
                        // Reflects the stored flag without going through the change listener set
                        // in initViewEvent, so updating the display does not write to the device
                        // again.
                        vh.vSwitch.setCheckedNoWatch(_v.getmMotion().ismAlarmEnable());
                    }
                }
                {
                    View view = vhDynamic.getView(vhDynamic.idItemSwitchSound);
                    if (null != view) {
                        VhItemAppSettingHorIconTitleSwitch vh = new VhItemAppSettingHorIconTitleSwitch(view);
                        vh.vSwitch.setCheckedNoWatch(_v.getmMotion().ismAlarmSound());
                    }
                }
                {
                    int level = _v.getmMotion().getmAlarmLevel();
                    View view = vhDynamic.getView(vhDynamic.idItemSensitive);
                    if (null != view) {
                        VhItemAppSettingSeek vh = new VhItemAppSettingSeek(view);
                        // Builds text such as sensitivity label + colon + "3" + "(medium label)";
                        // for level 0 or 5 the bracketed part is empty.
                        vh.vSettingName.setText(String.format(
                                "%s%s%d%s",
                                ResourceUtils.getString2(mFragmentActivity, R.string.str_sensitivity),
                                ResourceUtils.getString2(mFragmentActivity, R.string.str_punct_colon),
                                level,
                                getAlarmLevelExplain(level)
                        ));
                        // Keeps the bar in step with the cache; during a drag, onProgressChanged
                        // has already stored this same level.
                        vh.vSeek.setProgress(level);
                    }
                }
                {
                    View view = vhDynamic.getView(vhDynamic.idItemAlarmTime);
                    if (null != view) {
                        VhItemAppSettingString vh = new VhItemAppSettingString(view);
                        // Shows both start and end hours as one range text.
                        vh.vContent.setText(TimeSlotLabels.formatTimeRange(
                                mFragmentActivity,
                                _v.getmAlarmStartHour(),
                                _v.getmAlarmEndHour()
                        ));
                    }
                }
            }
        });
    }

    /**
     * Each instance gets fresh ids from View.generateViewId, so the ids do not collide with layout
     * ids. The rows are tagged with these ids when they are added to the builder.
     */
    private static class VH {
        public int idItemSwitchPush = View.generateViewId();
        public int idItemSwitchHumanDetection = View.generateViewId();
        public int idItemSwitchSound = View.generateViewId();
        public int idItemSensitive = View.generateViewId();
        public int idItemAlarmTime = View.generateViewId();
        public int idItemAlarmTimeInterval = View.generateViewId();

        private Map<Integer, View> mapVh = new HashMap<>();

        /**
         * Must run after the builder has rendered into v; before that, findViewById finds nothing.
         * An id whose row was not added for this device type is stored with a null view.
         */
        public void build(View v) {
            mapVh.put(idItemSwitchPush, v.findViewById(idItemSwitchPush));
            mapVh.put(idItemSwitchHumanDetection, v.findViewById(idItemSwitchHumanDetection));
            mapVh.put(idItemSwitchSound, v.findViewById(idItemSwitchSound));
            mapVh.put(idItemSensitive, v.findViewById(idItemSensitive));
            mapVh.put(idItemAlarmTime, v.findViewById(idItemAlarmTime));
            mapVh.put(idItemAlarmTimeInterval, v.findViewById(idItemAlarmTimeInterval));
        }

        /**
         * Returns null for ids that have no rendered row or before build has run; every caller
         * checks for that.
         */
        public View getView(int id) {
            return mapVh.get(id);
        }

        /**
         * Silently does nothing when the row is absent, so handlers can be registered for rows
         * that only some devices have.
         */
        public void setViewOnClickEvent(int id, View.OnClickListener l) {
            View v = mapVh.get(id);
            if (null != v) {
                v.setOnClickListener(l);
            }
        }
    }

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                mFragmentActivity.finish();
            }
        });
        {
            View view = vhDynamic.getView(vhDynamic.idItemSwitchPush);
            if (null != view) {
                VhItemAppSettingHorIconTitleSwitch vh = new VhItemAppSettingHorIconTitleSwitch(view);
                // Each switch listener changes the cached state, calls refresh() so the observer
                // redraws the other rows, then writes the state with progress and toasts.
                vh.vSwitch.setOnCheckedChangeListenerNoWatch(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        PwModAlarmState compoundAlarmState = LedStateCache.getInstance().alarmStates.getValue();
                        if (compoundAlarmState == null) return;
                        compoundAlarmState.getmMotion().setmAlarmEnable(isChecked);
                        // Turning alarm push off also turns the alarm sound off; turning it on
                        // leaves sound as it was.
                        if (!isChecked) {
                            compoundAlarmState.getmMotion().setmAlarmSound(false);
                        }
                        LedStateCache.getInstance().alarmStates.refresh();
                        setData(compoundAlarmState, true);
                    }
                });
            }
        }
        {
            View view = vhDynamic.getView(vhDynamic.idItemSwitchHumanDetection);
            if (null != view) {
                VhItemAppSettingHorIconTitleSwitch vh = new VhItemAppSettingHorIconTitleSwitch(view);
                vh.vSwitch.setOnCheckedChangeListenerNoWatch(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Uses the field set by the last cloud query. Without cloud the switch is
                        // forced back off and the purchase prompt is shown, and nothing is sent to
                        // the device.
                        if (hasCloud) {
                            PwModAlarmState compoundAlarmState = LedStateCache.getInstance().alarmStates.getValue();
                            if (compoundAlarmState == null) return;
                            compoundAlarmState.getmMotion().setHumanDetection(isChecked);
                            LedStateCache.getInstance().alarmStates.refresh();
                            setData(compoundAlarmState, true);
                        } else {
                            buttonView.setChecked(false);
                            showBugDialog();
                        }
                    }
                });
            }
        }
        {
            View view = vhDynamic.getView(vhDynamic.idItemSwitchSound);
            if (null != view) {
                VhItemAppSettingHorIconTitleSwitch vh = new VhItemAppSettingHorIconTitleSwitch(view);
                vh.vSwitch.setOnCheckedChangeListenerNoWatch(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        PwModAlarmState compoundAlarmState = LedStateCache.getInstance().alarmStates.getValue();
                        if (compoundAlarmState == null) return;
                        compoundAlarmState.getmMotion().setmAlarmSound(isChecked);
                        LedStateCache.getInstance().alarmStates.refresh();
                        setData(compoundAlarmState, true);
                    }
                });
            }
        }
        {
            View view = vhDynamic.getView(vhDynamic.idItemSensitive);
            if (null != view) {
                VhItemAppSettingSeek vh = new VhItemAppSettingSeek(view);
                // Dragging only updates the cache, so the label follows the thumb; the device is
                // written once, when the touch ends, so a drag does not send one request per step.
                vh.vSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser) {
                            PwModAlarmState compoundAlarmState = LedStateCache.getInstance().alarmStates.getValue();
                            if (compoundAlarmState == null) return;
                            compoundAlarmState.getmMotion().setmAlarmLevel(progress);
                            LedStateCache.getInstance().alarmStates.refresh();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        int progress = seekBar.getProgress();
                        setAlarmLevel(progress, true);
                    }
                });
            }
        }
        {
            vhDynamic.setViewOnClickEvent(vhDynamic.idItemAlarmTime, new ThrottleClickListener() {

                @Override
                public void onThrottleClick(View v) {
                    PwModAlarmState compoundAlarmState = LedStateCache.getInstance().alarmStates.getValue();

                    Bundle bundle = new Bundle();
                    bundle.putInt("requestCode", 3);
                    // Starts the dialog from the current start and end hours, or 0 for both if no
                    // state has been loaded.
                    bundle.putParcelable("recordTimeModel", AlarmTimeSlotFactory.getRecordTimeSlot(
                            mFragmentActivity,
                            compoundAlarmState == null ? 0 : compoundAlarmState.getmAlarmStartHour(),
                            compoundAlarmState == null ? 0 : compoundAlarmState.getmAlarmEndHour()
                    ));
                    DialogAlarmRecordTimeSelect.getInstance()
                            .setBundle(bundle)
                            .setTitle(ResourceUtils.getString2(mFragmentActivity, R.string.str_alarm_time))
                            .setOnResult(new IntArrayCallback() {
                                @Override
                                public void onResult(int[] v) {
                                    // Only the first value of the dialog's result is applied, as
                                    // the start hour; the end hour is left as it was.
                                    compoundAlarmState.setmAlarmStartHour(v[0]);
                                    LedStateCache.getInstance().alarmStates.refresh();
                                    setData(compoundAlarmState, true);
                                }
                            })
                            .show(mFragmentActivity);
                }
            });
        }
        {
            // Opens the alarm frequency screen, a row that only low-power devices have.
            vhDynamic.setViewOnClickEvent(vhDynamic.idItemAlarmTimeInterval, new ThrottleClickListener() {
                @Override
                public void onThrottleClick(View v) {
                    int channel = LedStateCache.getInstance().getChannel();
                    // Reset the pending interval selection before opening the interval screen
                    TaskRunnerPool.getRunner(channel).requestIds.setValue(-1);
                    ActivityNavigator.startActivity(mFragmentActivity, ActivityAlarmSettingTimeInterval.class);
                }
            });
        }
    }

    /**
     * Offers a purchase when human detection is switched on without cloud service; confirming goes
     * to onBuyClick and cancel just closes the dialog.
     */
    private void showBugDialog() {
        String content = ResourceUtils.getString2(mFragmentActivity, R.string.human_detection_requires_cloud_service);
        ConfirmCancelDialog.getInstance()
                .setCancelText(ResourceUtils.getString2(mFragmentActivity, R.string.str_later))
                .setContentText(content)
                .setOnConfirmEvent(new ThrottleClickListener() {
                    @Override
                    public void onThrottleClick(View v) {
                        onBuyClick();
                    }
                }).show(mFragmentActivity);
    }

    /**
     * The use_cloud_plan resource flag chooses the store screen, which is passed the device MAC,
     * or the cloud screen. The host activity must implement ActivityResultHost, or the cast throws
     * ClassCastException.
     */
    private void onBuyClick() {
        Intent intent;
        if (ResourceUtils.getBool(mFragmentActivity, R.bool.use_cloud_plan)) {
            int channel = LedStateCache.getInstance().getChannel();
            PwDevice device = DeviceManager.getInstance().getDeviceById(channel);
            intent = ActivityAppSettingMall.newIntent(mFragmentActivity, 0, device.getMac());
        } else {
            intent = ActivityCloud.newIntent(mFragmentActivity, 0);
        }
        ActivityResultHost actHost = (ActivityResultHost) mFragmentActivity;
        ActivityNavigator.startActivityForResult(actHost, intent, new ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                ThreadExeUtil.execGlobal("OnActResult", new Runnable() {
                    @Override
                    public void run() {
                        int channel = LedStateCache.getInstance().getChannel();
                        PwSdk.PwModuleDevice.syncCloudOrder(channel);
                        getCloudOrder(channel);
                    }
                });
            }
        });
    }

    @Override
    public void onAfterInit() {
        super.onAfterInit();
        // Shown on the UI thread and closed at the end of the background task on each path,
        // including the failure path.
        ProgressDialog.getInstance().show(mFragmentActivity);
        ThreadExeUtil.execGlobal("TfRecord", new Runnable() {
            @Override
            public void run() {
                int channel = LedStateCache.getInstance().getChannel();
                PwDevice device = DeviceManager.getInstance().getDeviceById(channel);
                PwModAlarmState compoundAlarmState;
                if (device.isLowPower()) {
                    compoundAlarmState = PwSdk.PwModuleDevice.getAlarmLowPower(channel);
                } else {
                    if (device.isSupportAlarmCplx()) {
                        compoundAlarmState = PwSdk.PwModuleDevice.getAlarmCombind(channel);
                    } else {
                        compoundAlarmState = PwSdk.PwModuleDevice.getAlarmNormal(channel);
                    }
                }
                // A failed read closes the screen instead of showing defaults.
                if (compoundAlarmState == null) {
                    ProgressDialog.getInstance().close();
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                    mFragmentActivity.finish();
                    return;
                } else if (compoundAlarmState.getmMotion().getmAlarmLevel() == 5) {
                    // Clamp level 5 down to the seek bar's maximum of 4 and write it back
                    compoundAlarmState.getmMotion().setmAlarmLevel(4);
                    if (device.isLowPower()) {
                        PwSdk.PwModuleDevice.setAlarmLowPower(channel, compoundAlarmState);
                    } else {
                        if (device.isSupportAlarmCplx()) {
                            PwSdk.PwModuleDevice.setAlarmCombind(channel, compoundAlarmState);
                        } else {
                            PwSdk.PwModuleDevice.setAlarmNormal(channel, compoundAlarmState);
                        }
                    }
                }
                // Publishing the state starts the initDataEvent observer, which fills the push,
                // sound, sensitivity and time rows.
                LedStateCache.getInstance().alarmStates.setValue(compoundAlarmState);
                // The cloud query runs after the state is published, so the other rows are shown
                // before the human detection row is settled.
                boolean hasCloud = getCloudOrder(channel);
                boolean humanDetection = compoundAlarmState.getmMotion().isHumanDetection();
                // Widget changes must happen on the UI thread, so the values are captured first
                // and passed into the posted runnable.
                mFragmentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateHumanDetection(hasCloud, humanDetection);
                    }
                });
                ProgressDialog.getInstance().close();
            }
        });
    }

    /**
     * Without cloud, the switch is shown off and human detection is cleared on the device too,
     * using a silent write (refresh false), so the screen does not flash a progress dialog or
     * success toast. With cloud, it shows the value read from the device.
     */
    private void updateHumanDetection(boolean hasCloud, boolean humanDetection) {
        View view = vhDynamic.getView(vhDynamic.idItemSwitchHumanDetection);
        if (null != view) {
            VhItemAppSettingHorIconTitleSwitch vh = new VhItemAppSettingHorIconTitleSwitch(view);
            if (!hasCloud) {
                vh.vSwitch.setCheckedNoWatch(false);
                PwModAlarmState compoundAlarmState = LedStateCache.getInstance().alarmStates.getValue();
                // Returns before the write if the state is gone, but the switch has already been
                // set to off.
                if (compoundAlarmState == null) return;
                compoundAlarmState.getmMotion().setHumanDetection(false);
                LedStateCache.getInstance().alarmStates.refresh();
                setData(compoundAlarmState, false);
            } else {
                vh.vSwitch.setCheckedNoWatch(humanDetection);
            }
        }
    }

    @Override
    public void onInitView() {
        super.onInitView();

        int channel = LedStateCache.getInstance().getChannel();
        PwDevice device = DeviceManager.getInstance().getDeviceById(channel);
        // Row order follows the addItem calls; the push row comes first for every device. The
        // position values are passed to AdapterDynamicItem as they are.
        ViewListBuilder builder = new ViewListBuilder();
        builder.addRow();
        {
            CellConfig item = new CellConfig();
            item.setPosition(10001);
            item.setSubtitle(mFragmentActivity.getString(R.string.str_alarm_push));
            builder.addItem(item, vhDynamic.idItemSwitchPush);
        }
        // Low-power devices get human detection and alarm frequency rows. Others get sound,
        // sensitivity and alarm time rows, so each handler checks for a null view.
        if (device.isLowPower()) {
            {
                CellConfig item = new CellConfig();
                item.setPosition(8);
                item.setLabel(ResourceUtils.getString2(mFragmentActivity, R.string.human_detection));
                item.setHint(ResourceUtils.getString2(mFragmentActivity, R.string.receive_notifications_only_when_human_is_detected));
                builder.addItem(item, vhDynamic.idItemSwitchHumanDetection);
            }
            {
                CellConfig item = new CellConfig();
                item.setPosition(9);
                item.setLabel(ResourceUtils.getString2(mFragmentActivity, R.string.alarm_frequency));
                item.setHint(ResourceUtils.getString2(mFragmentActivity, R.string.camera_battery_consumption_is_impacted_by_different_frequence));
                builder.addItem(item, vhDynamic.idItemAlarmTimeInterval);
            }
        } else {
            {
                CellConfig item = new CellConfig();
                item.setPosition(10001);
                item.setSubtitle(mFragmentActivity.getString(R.string.str_alarm_sound_switch));
                builder.addItem(item, vhDynamic.idItemSwitchSound);
            }
            {
                CellConfig item = new CellConfig();
                item.setPosition(5);
                item.setSubtitle(mFragmentActivity.getString(R.string.str_sensitivity));
                builder.addItem(item, vhDynamic.idItemSensitive);
            }
            {
                CellConfig item = new CellConfig();
                item.setPosition(1);
                item.setSubtitle(mFragmentActivity.getString(R.string.str_alarm_time));
                builder.addItem(item, vhDynamic.idItemAlarmTime);
            }
        }

        builder.setGenerator(new AdapterDynamicItem(mFragmentActivity));
        // Rendering must come before vhDynamic.build, which looks the new rows up by id in the
        // same container.
        builder.render(vh.vSettings);
        vhDynamic.build(vh.vSettings);

        {
            View view = vhDynamic.getView(vhDynamic.idItemSensitive);
            if (null != view) {
                VhItemAppSettingSeek vh = new VhItemAppSettingSeek(view);
                // A max of 4 keeps the bar within the four labelled levels, matching the clamp of
                // level 5 in onAfterInit; the bar's minimum is still 0, and level 0 shows no
                // label.
                vh.vSeek.setMax(4);
            }
        }
        {
            View view = vhDynamic.getView(vhDynamic.idItemAlarmTimeInterval);
            // Returns early on non-low-power devices, which have no frequency row; this is the
            // last step, so nothing else is skipped.
            if (null == view) return;
            VhItemAppSettingSubtitle vh = new VhItemAppSettingSubtitle(view);
            vh.vIcon.setImageResource(R.drawable.vector_check_mark);
        }
    }
}
