/*
 * Loads the device's Wi-Fi info for the channel held by LedStateCache into devNetInfo, once on
 * construction and again whenever refreshAll is called.
 */
package com.pw.app.ipcpro.viewmodel.device.setting.deviceinfo;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.device.cache.LedStateCache;
import app.lifecycle.RefreshableLiveData;

import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwModDevWifiInfo;

public class VmDeviceInfo extends AndroidViewModel {

    public RefreshableLiveData<PwModDevWifiInfo> devNetInfo = new RefreshableLiveData<>();

    public VmDeviceInfo(Application application) {
        super(application);
        refreshAll();
    }

    public void refreshAll() {
        // The channel from LedStateCache is used directly as the device id passed to
        // getDeviceWifiInfo.
        int deviceId = LedStateCache.getInstance().getChannel();
        ThreadExeUtil.execGlobal("DeviceInfo", new Runnable() {
            @Override
            public void run() {
                PwModDevWifiInfo info = PwSdk.PwModuleDevice.getDeviceWifiInfo(deviceId);
                // Stored as returned with no null check, so observers see null if the read yields
                // none.
                devNetInfo.setValue(info);
            }
        });
    }
}
