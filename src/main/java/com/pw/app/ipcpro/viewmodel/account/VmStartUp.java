/*
 * Holds only the Application through AndroidViewModel, with no fields or behaviour of its own.
 */
package com.pw.app.ipcpro.viewmodel.account;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public class VmStartUp extends AndroidViewModel {
    public VmStartUp(Application application) {
        super(application);
    }
}
