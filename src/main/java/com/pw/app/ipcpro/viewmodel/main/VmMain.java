/*
 * When created, calls PlaybackManager to initialise its states, then seeds two observable values:
 * relogin starts false and low battery starts at -1. lastAlarmDeviceId and resume are plain fields
 * that start at 0 and false, with no change notification.
 */
package com.pw.app.ipcpro.viewmodel.main;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import app.device.cache.PlaybackManager;
import app.lifecycle.RefreshableLiveData;

public class VmMain extends AndroidViewModel {

    public RefreshableLiveData<Boolean> liveDataShowRelogin = new RefreshableLiveData<>();
    public RefreshableLiveData<Integer> liveDataShowLowBattery = new RefreshableLiveData<>();
    public int lastAlarmDeviceId = 0;
    public boolean resume = false;


    public VmMain(@NonNull Application application) {
        super(application);
        PlaybackManager.getInstance().initStates();
        liveDataShowRelogin.postValue(false);
        liveDataShowLowBattery.postValue(-1);
    }
}
