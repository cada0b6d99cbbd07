/*
 * Exposes an image count as live data. The constructor seeds it with 0 through postValue, and
 * nothing in this class changes it afterwards.
 */
package com.pw.app.ipcpro.viewmodel.device.union;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import app.lifecycle.RefreshableLiveData;

public class VmDeviceUnionImages extends AndroidViewModel {

    public RefreshableLiveData<Integer> liveDataGetImageCount;

    public VmDeviceUnionImages(@NonNull Application application) {
        super(application);
        liveDataGetImageCount = new RefreshableLiveData<>();
        liveDataGetImageCount.postValue(0);
    }
}
