/*
 * Bare view model that only passes the application to AndroidViewModel and holds no state of its
 * own.
 */
package com.pw.app.ipcpro.viewmodel.device.setting;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public class VmAlarmSettingTimeInterval extends AndroidViewModel {
    public VmAlarmSettingTimeInterval(Application application) {
        super(application);
    }
}
