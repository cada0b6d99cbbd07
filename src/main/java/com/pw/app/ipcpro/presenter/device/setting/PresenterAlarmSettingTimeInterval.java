/*
 * Builds the interval rows once in onInitView and collects each row's view after rendering, and
 * initViewEvent needs those views to attach clicks. The device's value reaches the rows only
 * through the runner's requestIds LiveData. onAfterInit reads it on a worker thread and posts it,
 * and the observer from initDataEvent marks the matching row. A successful change also posts the
 * new value before the screen closes. changeInterval reads the same LiveData, so taps do nothing
 * until a non-negative value has arrived.
 */
package com.pw.app.ipcpro.presenter.device.setting;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import app.audio.capture.ToastUtil;
import app.cache.client.ClientInfoCache;
import app.click.ThrottleClickListener;
import app.device.cache.LedStateCache;
import app.lifecycle.NonNullObserver;
import app.list.adapter.ViewListBuilder;
import app.model.item.CellConfig;
import app.resources2.ResourceUtils;
import app.task2.TaskRunnerPool;
import app.ui.dialog.ProgressDialog;

import com.pw.app.ipcpro.component.common.adapter.AdapterDynamicItem;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhAlarmSettingTimeInterval;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingString;
import com.pw.app.ipcpro.viewmodel.device.setting.VmAlarmSettingTimeInterval;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwModAlarmTimeInterval;
import com.pw.sdk.core.model.PwModClientInfo;
import com.melmero.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Alarm frequency screen of the low power device on the channel held by LedStateCache, opened from
 * the alarm frequency row of PresenterAlarmSetting. Lists the intervals (in seconds) the camera can
 * wait between two alarms, marks the current one and sends another when it is tapped.
 * The current interval lives in the device's TaskRunner.requestIds: PresenterAlarmSetting resets it
 * to -1 (unknown) before opening this screen, and this screen fills it from the device.
 */
public class PresenterAlarmSettingTimeInterval extends PresenterAndroidBase {

    /**
     * Intervals offered, in seconds, in row order.
     */
    private static final int[] INTERVALS = {10, 30, 60, 120, 180};

    /**
     * It must be set before onInitView, which renders the rows into vSettings.
     */
    VhAlarmSettingTimeInterval vh;

    VmAlarmSettingTimeInterval vm;

    /**
     * Interval in seconds -> generated view id of its row.
     */
    private final Map<Integer, Integer> mapId = new HashMap<>();

    /**
     * Row views, filled after render; a missing row maps to null.
     */
    private final Map<Integer, View> mapVh = new HashMap<>();

    /**
     * Puts a check mark on the row whose interval equals the argument and clears every other row's
     * image, so at most one row is marked. Each call wraps the row view in a fresh
     * VhItemAppSettingString to reach its arrow image. For example, 60 checks the third row and
     * clears the other four.
     */
    private void select(int interval) {
        for (Map.Entry<Integer, View> entry : mapVh.entrySet()) {
            View view = entry.getValue();
            // A row that findViewById did not find after render is stored as null and skipped
            // here.
            if (view == null) {
                continue;
            }
            VhItemAppSettingString vhItem = new VhItemAppSettingString(view);
            // A value the device reports outside INTERVALS leaves every row unmarked.
            if (entry.getKey() == interval) {
                vhItem.vArrowImage.setImageResource(R.drawable.vector_check_mark);
            } else {
                vhItem.vArrowImage.setImageDrawable(null);
            }
        }
    }

    /**
     * Sends the chosen interval. Choosing the current one, or choosing before the current one is
     * known, does nothing.
     */
    private void changeInterval(int interval) {
        // The channel is read once on the UI thread and captured, so the worker sends to the same
        // device whose current value was just checked.
        final int channel = LedStateCache.getInstance().getChannel();
        Integer current = TaskRunnerPool.getRunner(channel).requestIds.getValue();
        // null or a negative value means the device has not been read yet, so nothing is sent. An
        // equal value would only repeat the device's current setting.
        if (current == null || current < 0 || current == interval) {
            return;
        }
        ProgressDialog.getInstance().show(mFragmentActivity);
        // The SDK call blocks, so it runs on a global worker. The progress dialog covers the wait
        // and is closed on both outcomes.
        ThreadExeUtil.execGlobal("SetAlarmInterval", new Runnable() {
            @Override
            public void run() {
                PwModClientInfo clientInfo = ClientInfoCache.getInstance().clientInfoHolder.getValue();
                // Without cached client info, the user id sent is 0.
                int userId = clientInfo == null ? 0 : clientInfo.getUserId();
                PwModAlarmTimeInterval param = new PwModAlarmTimeInterval(userId, 0, interval);
                boolean ret = PwSdk.PwModuleDevice.setAlarmSettingTimeInterval(channel, param);
                ProgressDialog.getInstance().close();
                if (ret) {
                    // Posting the new value keeps the shared runner in step with the device, so
                    // every observer of this channel's runner sees the change.
                    TaskRunnerPool.getRunner(channel).requestIds.postValue(interval);
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                    // Only success closes the screen; on failure it stays open with the old mark
                    // so the user can tap again.
                    mFragmentActivity.finish();
                } else {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                }
            }
        });
    }

    @Override
    public void onInitView() {
        super.onInitView();
        ViewListBuilder builder = new ViewListBuilder();
        builder.addRow();
        {
            // Title row explaining the trade-off; it has no action.
            CellConfig item = new CellConfig();
            item.setPosition(9);
            item.setLabel(ResourceUtils.getString2(mFragmentActivity, R.string.alarm_frequency));
            item.setSubtitle(ResourceUtils.getString2(mFragmentActivity, R.string.camera_battery_consumption_is_impacted_by_different_frequence));
            // The title row's id is not stored in mapId, so the row never gets a click listener or
            // a check mark.
            builder.addItem(item, View.generateViewId());
        }
        builder.addRow();
        String second = ResourceUtils.getString2(mFragmentActivity, R.string.str_second);
        // One row per INTERVALS entry, in array order. Each row gets a fresh generated id,
        // recorded so its view can be found after render.
        for (int interval : INTERVALS) {
            int id = View.generateViewId();
            mapId.put(interval, id);
            CellConfig item = new CellConfig();
            item.setPosition(1);
            // The number and the localized unit are joined with no space added, for example 30
            // followed directly by the seconds string.
            item.setSubtitle(String.format("%d%s", interval, second));
            builder.addItem(item, id);
        }
        builder.setGenerator(new AdapterDynamicItem(mFragmentActivity));
        builder.render(vh.vSettings);
        // Rows exist only after render.
        for (Map.Entry<Integer, Integer> entry : mapId.entrySet()) {
            // Each row is looked up by its generated id inside the rendered container. A row the
            // adapter did not create yields null, which select and initViewEvent skip.
            mapVh.put(entry.getKey(), vh.vSettings.findViewById(entry.getValue()));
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
        // This loop iterates the views collected at the end of onInitView, so it must run after
        // onInitView or no row gets a listener.
        for (Map.Entry<Integer, View> entry : mapVh.entrySet()) {
            View view = entry.getValue();
            if (view == null) {
                continue;
            }
            // Copied into a final local so each listener sends its own row's interval.
            final int interval = entry.getKey();
            view.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onThrottleClick(View v) {
                    changeInterval(interval);
                }
            });
        }
    }

    @Override
    public void initDataEvent(LifecycleOwner owner) {
        int channel = LedStateCache.getInstance().getChannel();
        // This observes the runner of the channel current at this moment. The workers post to the
        // runner of the channel they read later, which matches while LedStateCache's channel is
        // unchanged.
        TaskRunnerPool.getRunner(channel).requestIds.observe(owner, new NonNullObserver<Integer>() {
            @Override
            public void onChangeWithCheck(Integer interval) {
                // Runs on the main thread for each posted value, so both the initial reading and a
                // successful change move the mark.
                select(interval);
            }
        });
    }

    /**
     * Reads the current interval from the device; a negative answer means it could not be read,
     * and the screen closes as the alarm setting screen does when its state cannot be loaded.
     */
    @Override
    public void onAfterInit() {
        super.onAfterInit();
        // Shown on the main thread before the worker starts, and closed by the worker as soon as
        // the SDK answers.
        ProgressDialog.getInstance().show(mFragmentActivity);
        ThreadExeUtil.execGlobal("GetAlarmInterval", new Runnable() {
            @Override
            public void run() {
                int channel = LedStateCache.getInstance().getChannel();
                int interval = PwSdk.PwModuleDevice.getAlarmSettingTimeInterval(channel);
                ProgressDialog.getInstance().close();
                if (interval < 0) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                    mFragmentActivity.finish();
                    return;
                }
                // A non-negative reading is posted to the shared runner. The observer marks its
                // row, and changeInterval now accepts taps; for example, 120 checks the fourth
                // row.
                TaskRunnerPool.getRunner(channel).requestIds.postValue(interval);
            }
        });
    }
}
