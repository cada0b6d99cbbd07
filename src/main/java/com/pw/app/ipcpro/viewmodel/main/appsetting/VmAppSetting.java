/*
 * Holds no fields or logic; the constructor only passes the Application to AndroidViewModel.
 */
package com.pw.app.ipcpro.viewmodel.main.appsetting;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public class VmAppSetting extends AndroidViewModel {


    public VmAppSetting(@NonNull Application application) {
        super(application);
    }

}
