/*
 * Bare view model that adds no state or behaviour to AndroidViewModel.
 */
package com.pw.app.ipcpro.viewmodel.device.setting;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public class VmAlarmSetting extends AndroidViewModel {
    public VmAlarmSetting(Application application) {
        super(application);
    }
}
