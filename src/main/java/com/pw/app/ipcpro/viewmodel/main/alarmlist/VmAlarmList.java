package com.pw.app.ipcpro.viewmodel.main.alarmlist;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import app.alarm.cache.AlarmCacheManager;
import app.device.cache.DeviceManager;
import app.model.setting.CountSetting;
import app.prefs.AppPrefs;

import com.pw.sdk.core.model.PwDevice;

public class VmAlarmList extends AndroidViewModel {


    public VmAlarmList(@NonNull Application application) {
        super(application);
        selectDevice(application);
    }

    /**
     * Picks the device whose alarms are shown: the saved last alarm device if it still exists and
     * is not shared, otherwise a non shared device from the list, otherwise 0.
     */
    private void selectDevice(Context context) {
        CountSetting lastAlarm = AppPrefs.getLastAlarm(getApplication());
        int lastDeviceId = lastAlarm == null ? 0 : lastAlarm.getCount();
        if (lastDeviceId != 0) {
            if (DeviceManager.getInstance().containsDevice(lastDeviceId)
                    && !DeviceManager.getInstance().getDeviceById(lastDeviceId).isShared()) {
                //lastDeviceId is a valid deviceId
                AlarmCacheManager.getInstance().initState(lastDeviceId, System.currentTimeMillis());
            } else {
                //lastDeviceId is not contained or is not a master device, treat as invalid deviceId
                lastDeviceId = 0;
            }
        }
        if (lastDeviceId == 0) {
            //there is no valid last alarm or last alarm is not a master device
            DeviceManager.getInstance().lock();
            //select any master deviceId
            PwDevice selected = null;
            // No break, so the last non shared device in the list wins, not the first.
            for (PwDevice d : DeviceManager.getInstance().devices) {
                if (!d.isShared()) {
                    selected = d;
                }
            }
            if (selected != null) {
                //save selected master device as lastAlarm and selected.
                AlarmCacheManager.getInstance().initState(selected.getDeviceId(), System.currentTimeMillis());
                CountSetting newLastAlarm = new CountSetting();
                newLastAlarm.setCount(selected.getDeviceId());
                AppPrefs.saveLastAlarm(context, newLastAlarm);
            } else {
                //empty alarm list;
                AlarmCacheManager.getInstance().initState(0, System.currentTimeMillis());
            }
            DeviceManager.getInstance().unlock();
        }
        // Refresh runs on every path, after the state has been initialised.
        AlarmCacheManager.getInstance().refresh();
    }
}
