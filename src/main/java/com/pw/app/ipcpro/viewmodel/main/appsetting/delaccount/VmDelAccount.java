/*
 * Has no state or behaviour of its own beyond what AndroidViewModel provides from the Application.
 */
package com.pw.app.ipcpro.viewmodel.main.appsetting.delaccount;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public class VmDelAccount extends AndroidViewModel {

    public VmDelAccount(@NonNull Application application) {
        super(application);
    }

}
