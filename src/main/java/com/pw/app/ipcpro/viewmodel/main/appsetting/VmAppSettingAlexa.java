/*
 * Holds a binding state as live data using the three constants below. It starts at
 * STATE_WAIT_QUERY, which is 0, and any move to STATE_UNBIND (1) or STATE_BINDED (2) has to be
 * posted by code outside this class.
 */
package com.pw.app.ipcpro.viewmodel.main.appsetting;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import app.lifecycle.RefreshableLiveData;

public class VmAppSettingAlexa extends AndroidViewModel {
    public static final int STATE_WAIT_QUERY = 0;
    public static final int STATE_UNBIND = 1;
    public static final int STATE_BINDED = 2;
    public RefreshableLiveData<Integer> liveDataBindState;

    public VmAppSettingAlexa(@NonNull Application application) {
        super(application);
        liveDataBindState = new RefreshableLiveData<>();
        liveDataBindState.postValue(STATE_WAIT_QUERY);
    }
}
