/*
 * Holds no fields or logic; the constructor only hands the Application to AndroidViewModel.
 */
package com.pw.app.ipcpro.viewmodel.main.devicelist;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public class VmDeviceList extends AndroidViewModel {

    public VmDeviceList(@NonNull Application application) {
        super(application);
    }

}
