/*
 * Starts an LED state fetch through the shared LedStateCache singleton when the view model is
 * created. It keeps no state of its own.
 */
package com.pw.app.ipcpro.viewmodel.device.setting.light;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import app.device.cache.LedStateCache;

public class VmLightSettingD extends AndroidViewModel {


    public VmLightSettingD(@NonNull Application application) {
        super(application);
        LedStateCache.getInstance().fetchLedStateD();
    }

}
