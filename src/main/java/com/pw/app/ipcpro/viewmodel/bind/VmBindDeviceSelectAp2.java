/*
 * Holds only the Application via AndroidViewModel, with no fields or behaviour of its own.
 */
package com.pw.app.ipcpro.viewmodel.bind;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public class VmBindDeviceSelectAp2 extends AndroidViewModel {
    public VmBindDeviceSelectAp2(Application application) {
        super(application);
    }
}
