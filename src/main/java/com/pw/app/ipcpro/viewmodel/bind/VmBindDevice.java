/*
 * Ties the ApBindState singleton to this ViewModel's lifetime. The constructor initialises its
 * device model with the application, and onCleared releases the instance again.
 */
package com.pw.app.ipcpro.viewmodel.bind;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.bind.apstate.ApBindState;

public class VmBindDevice extends AndroidViewModel {

    public VmBindDevice(Application application) {
        super(application);
        ApBindState.getInstance().initDeviceModel(application);
    }

    @Override
    protected void onCleared() {
        ApBindState.releaseInstance();
    }
}
