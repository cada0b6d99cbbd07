/*
 * Rounded wide dialog that lists non-shared devices, plus helpers that pick a device from text by
 * name. Tapping a row saves the id as the last alarm device, makes it AlarmCacheManager's current
 * slot, refreshes the alarm cache and dismisses the dialog. getAlarmDeviceId and
 * receiveAlarmFilterDevice look for device names inside a text and act only when exactly one
 * device matches; receiveAlarmFilterDevice also sets the alarm time to now before refreshing.
 */
package com.pw.app.ipcpro.component.main.alarmlist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import app.alarm.cache.AlarmCacheManager;
import app.callback.IntCallback;
import app.dialog.WideDialog;
import app.device.cache.DeviceManager;
import app.model.setting.CountSetting;
import app.prefs.AppPrefs;
import app.ui.dialog.RoundedCornerSetting;

import lib.log.core.Logger;
import app.display.Density;
import app.click.ThrottleClickListener;

import com.pw.app.ipcpro.viewholder.VhDialogDeviceSelect;
import com.pw.app.ipcpro.widget.DividerDecoration;
import com.pw.rv.helper.RecycleViewHelper;
import com.pw.sdk.core.model.PwDevice;
import com.melmero.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DialogDeviceSelect extends WideDialog {
    private VhDialogDeviceSelect vh;

    /**
     * Device id to mark in the list; it takes effect only if set before the view is created, since
     * onViewCreated passes it to the adapter.
     */
    int selectDeviceId = -1;

    public static DialogDeviceSelect newInstance() {
        return new DialogDeviceSelect();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialogViewSetting(new RoundedCornerSetting());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vh = new VhDialogDeviceSelect(view);
        vh.vCancel.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        DisplayMetrics metrics = Density.getDisplayMetrics(getActivity());
        // Caps the list at half the screen height; on a 2000-pixel-tall display, for example, the
        // cap is 1000 pixels.
        vh.vList.setMaxHeight((int) (metrics.heightPixels * 0.5));

        List<PwDevice> devices = getFilterDeviceList();
        AdapterDeviceSelect adapter = new AdapterDeviceSelect(getActivity(), devices);
        RecycleViewHelper.setupRecycleView(getActivity(), vh.vList, adapter);
        vh.vList.addItemDecoration(new DividerDecoration(getActivity()));

        adapter.setSelectDeviceId(selectDeviceId);
        adapter.setOnIntResult(new IntCallback() {
            @Override
            public void onResult(int selected) {
                // The selection is persisted and the slot is set before refresh runs, so the
                // refresh uses the new slot; only then is the dialog dismissed.
                setSelectedDevice(selected, mFragmentActivity);
                AlarmCacheManager.getInstance().refresh();
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Builds a new list on each call, holding only devices whose isShared is false in
     * DeviceManager's order; an empty device list gives an empty result.
     */
    public List<PwDevice> getFilterDeviceList() {
        List<PwDevice> devices = DeviceManager.getInstance().getDevices();
        List<PwDevice> filteredDevices = new ArrayList<>();

        for (PwDevice device : devices) {
            if (!device.isShared()) {
                filteredDevices.add(device);
            }
        }
        return filteredDevices;
    }

    @Override
    protected int getResId() {
        return R.layout.layout_page_dialog_device_select;
    }

    /**
     * Returns the id of the single non-shared device whose name is a substring of s, or 0 when s
     * is empty, no name matches, several match, or an exception is thrown. Example: with devices
     * Porch and Garage, "Motion at Porch" gives Porch's id, while "Porch Garage" gives 0. An empty
     * device name is contained in any text and so counts as a match.
     */
    public int getAlarmDeviceId(String s, Context context) {
        int did = 0;
        try {
            if (TextUtils.isEmpty(s)) {
                return did;
            }

            PwDevice curDevice = null;

            int count = 0;
            for (PwDevice device : getFilterDeviceList()) {
                String name = device.getDeviceName();
                if (s.contains(name)) {
                    count = count + 1;
                    curDevice = device;
                }
            }

            // Ambiguous text yields 0 rather than the last device that matched.
            if (count > 1) {
                return did;
            }

            if (count == 0 || curDevice == null) {
                return did;
            }
            return curDevice.getDeviceId();
        } catch (Exception e) {
            // Any exception, such as one from a null device name, is only logged at debug level,
            // and the method then returns 0.
            Logger.d("##########筛选告警设备异常:" + e.getMessage());
        }
        return did;
    }

    /**
     * Selects the only device whose name occurs in the given text and shows today's alarms for it.
     */
    public void receiveAlarmFilterDevice(String s, Context context) {
        // Applies the same single-match rule as getAlarmDeviceId, but acts on the match instead of
        // returning it; every failing case returns without changing any state.
        try {
            if (TextUtils.isEmpty(s)) {
                return;
            }

            PwDevice curDevice = null;

            int count = 0;
            for (PwDevice device : getFilterDeviceList()) {
                String name = device.getDeviceName();
                if (s.contains(name)) {
                    count = count + 1;
                    curDevice = device;
                }
            }

            if (count > 1) {
                return;
            }

            if (count == 0 || curDevice == null) {
                return;
            }
            // The selection and date change happen only when the match is unique.
            setSelectedDeviceAndSetToday(curDevice.getDeviceId(), context);
        } catch (Exception e) {
            Logger.d("##########筛选告警设备异常:" + e.getMessage());
        }
    }

    /**
     * Chainable setter whose value reaches the adapter only in onViewCreated.
     */
    public DialogDeviceSelect setSelectDeviceId(int selectDeviceId) {
        this.selectDeviceId = selectDeviceId;
        return this;
    }

    /**
     * Wraps the id in a CountSetting, saves it through AppPrefs.saveLastAlarm, then sets it as the
     * alarm cache's current slot; no refresh is done here.
     */
    public void setSelectedDevice(int deviceId, Context mFragmentActivity) {
        CountSetting setting = new CountSetting();
        setting.setCount(deviceId);
        AppPrefs.saveLastAlarm(mFragmentActivity, setting);
        AlarmCacheManager.getInstance().setCurrentSlot(deviceId);
    }

    public void setSelectedDeviceAndSetToday(int curDeviceId, Context mFragmentActivity) {
        setSelectedDevice(curDeviceId, mFragmentActivity);

        // Sets the alarm cache's current time to now in the default time zone, then refreshes once
        // with both the new device and the new time.
        Calendar ca = Calendar.getInstance();
        AlarmCacheManager.getInstance().setCurrentTime(ca.getTimeInMillis());

        AlarmCacheManager.getInstance().refresh();
    }
}
