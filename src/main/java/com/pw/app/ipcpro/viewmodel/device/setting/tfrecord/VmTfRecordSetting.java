/*
 * Reads and writes a device's TF recording settings. refreshAll, which the constructor also runs,
 * fetches the record in a background task and posts it to tfRecord. setTfRecord sends the current
 * tfRecord value back to the SDK and returns the SDK's result.
 */
package com.pw.app.ipcpro.viewmodel.device.setting.tfrecord;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import app.device.cache.LedStateCache;
import app.lifecycle.RefreshableLiveData;

import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwModTfRecord;

public class VmTfRecordSetting extends AndroidViewModel {

    public RefreshableLiveData<PwModTfRecord> tfRecord = new RefreshableLiveData<>();

    public VmTfRecordSetting(@NonNull Application application) {
        super(application);
        refreshAll();
    }

    public void refreshAll() {
        final int deviceId = LedStateCache.getInstance().getChannel();
        ThreadExeUtil.execGlobal("TfRecord", new Runnable() {
            @Override
            public void run() {
                PwModTfRecord result = PwSdk.PwModuleDevice.getTfRecord(deviceId);
                tfRecord.postValue(result);
            }
        });
    }

    /**
     * The SDK call runs on the calling thread, not through ThreadExeUtil. It sends whatever
     * tfRecord holds at the moment of the call, so it reflects refreshAll only after that post has
     * landed.
     */
    public boolean setTfRecord() {
        int deviceId = LedStateCache.getInstance().getChannel();
        return PwSdk.PwModuleDevice.setTfRecord(deviceId, tfRecord.getValue());
    }
}
