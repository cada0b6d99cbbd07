/*
 * Holds only the Application via AndroidViewModel and exposes no state or methods.
 */
package com.pw.app.ipcpro.viewmodel.bind;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public class VmDeviceModel extends AndroidViewModel {
    public VmDeviceModel(Application application) {
        super(application);
    }
}
