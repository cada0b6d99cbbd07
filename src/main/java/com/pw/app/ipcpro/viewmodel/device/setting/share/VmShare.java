/*
 * Loads the list of accounts that a device is shared with. The constructor runs
 * refreshShareAccount. That method reads the channel from LedStateCache, fetches the share list
 * from the SDK in a background task named GetShareDev, and posts the list into
 * liveDataSharedAccount. Callers can invoke it again to reload the list.
 */
package com.pw.app.ipcpro.viewmodel.device.setting.share;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import app.device.cache.LedStateCache;
import app.lifecycle.RefreshableLiveData;

import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwModShareDeviceInfo;

import java.util.List;

public class VmShare extends AndroidViewModel {

    public RefreshableLiveData<List<PwModShareDeviceInfo>> liveDataSharedAccount = new RefreshableLiveData<>();

    public VmShare(@NonNull Application application) {
        super(application);
        refreshShareAccount();
    }
    public void refreshShareAccount(){
        final int deviceId = LedStateCache.getInstance().getChannel();
        ThreadExeUtil.execGlobal("GetShareDev", new Runnable() {
            @Override
            public void run() {
                List<PwModShareDeviceInfo> list = PwSdk.PwModuleDevice.getShareDeviceList(deviceId);
                liveDataSharedAccount.postValue(list);
            }
        });
    }
}
