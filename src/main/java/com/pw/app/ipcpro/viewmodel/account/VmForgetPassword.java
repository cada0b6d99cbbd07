/*
 * Holds only the Application through AndroidViewModel and keeps no state of its own.
 */
package com.pw.app.ipcpro.viewmodel.account;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public class VmForgetPassword extends AndroidViewModel {
    public VmForgetPassword(Application application) {
        super(application);
    }

}
