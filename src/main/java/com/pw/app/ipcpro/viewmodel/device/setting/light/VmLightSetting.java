/*
 * Has no fields or behaviour of its own; the constructor only passes the Application to
 * AndroidViewModel.
 */
package com.pw.app.ipcpro.viewmodel.device.setting.light;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public class VmLightSetting extends AndroidViewModel {

    public VmLightSetting(@NonNull Application application) {
        super(application);
    }
}
