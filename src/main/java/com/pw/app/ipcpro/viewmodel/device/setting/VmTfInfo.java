/*
 * Loads the TF card state for the channel held by LedStateCache into a single observable field,
 * once on construction and again on each refreshAll call.
 */
package com.pw.app.ipcpro.viewmodel.device.setting;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.device.cache.LedStateCache;
import app.lifecycle.RefreshableLiveData;

import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwModTfState;

public class VmTfInfo extends AndroidViewModel {

    public RefreshableLiveData<PwModTfState> tfState = new RefreshableLiveData<>();

    public VmTfInfo(Application application) {
        super(application);
        refreshAll();
    }

    public void refreshAll() {
        // The channel is read when refreshAll is called and captured by the job, so a later
        // channel change only affects the next refresh.
        int channel = LedStateCache.getInstance().getChannel();
        ThreadExeUtil.execGlobal("TfInfo", new Runnable() {
            @Override
            public void run() {
                PwModTfState state = PwSdk.PwModuleDevice.getTfState(channel);
                // Stored even when null, so observers must handle a null state.
                tfState.setValue(state);
            }
        });
    }
}
