/*
 * Keeps a plain edit-mode flag that starts false. When the view model is cleared, it calls
 * ScheduleCache.clearInstance, which ties that call to this view model's lifetime.
 */
package com.pw.app.ipcpro.viewmodel.device.setting.schedule;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import app.device.cache.ScheduleCache;

public class VmScheduleList extends AndroidViewModel {

    public boolean isEditMode = false;

    public VmScheduleList(@NonNull Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        ScheduleCache.clearInstance();
    }
}
