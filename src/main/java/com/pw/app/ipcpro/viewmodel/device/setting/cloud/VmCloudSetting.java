/*
 * Fetches the cloud order response for the channel held by LedStateCache into cloudInfo, once on
 * construction and again on each refreshAll call.
 */
package com.pw.app.ipcpro.viewmodel.device.setting.cloud;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.device.cache.LedStateCache;
import app.lifecycle.RefreshableLiveData;

import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.param.response.ResponseObject;

public class VmCloudSetting extends AndroidViewModel {

    public RefreshableLiveData<ResponseObject> cloudInfo = new RefreshableLiveData<ResponseObject>();

    public VmCloudSetting(Application application) {
        super(application);
        refreshAll();
    }

    public void refreshAll() {
        // The channel is read when refreshAll is called and captured by the job, so a later
        // channel change only affects the next refresh.
        int channel = LedStateCache.getInstance().getChannel();
        ThreadExeUtil.execGlobal("TfRecord", new Runnable() {
            @Override
            public void run() {
                ResponseObject order = PwSdk.PwModuleDevice.getCloudOrder(channel);
                // Stored exactly as returned, null included, with no check on the response.
                cloudInfo.setValue(order);
            }
        });
    }
}
