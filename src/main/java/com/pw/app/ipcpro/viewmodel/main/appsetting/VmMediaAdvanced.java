/*
 * Reads the stored video decode type from AppPrefs once, during construction, and posts it to
 * liveDataDecode. Later changes to that preference show up only if something posts again.
 */
package com.pw.app.ipcpro.viewmodel.main.appsetting;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import app.lifecycle.RefreshableLiveData;
import app.prefs.AppPrefs;

public class VmMediaAdvanced extends AndroidViewModel {

    public RefreshableLiveData<Integer> liveDataDecode = new RefreshableLiveData<>();

    public VmMediaAdvanced(@NonNull Application application) {
        super(application);
        int type = AppPrefs.getVideoDecodeType(application);
        liveDataDecode.postValue(type);
    }

}
