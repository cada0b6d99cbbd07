/*
 * Provides the schedule item that the add or edit flow works on. With nothing selected in
 * ScheduleCache it posts a new default item. Otherwise it posts a clone of the selected item.
 */
package com.pw.app.ipcpro.viewmodel.device.setting.schedule;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import app.device.cache.ScheduleCache;
import app.lifecycle.RefreshableLiveData;

import com.pw.sdk.core.model.PwModScheduleItem;

public class VmScheduleAdd extends AndroidViewModel {

    public RefreshableLiveData<PwModScheduleItem> liveDataScheduleItem = new RefreshableLiveData<>();

    public VmScheduleAdd(@NonNull Application application) {
        super(application);
        if (ScheduleCache.getInstance().hasNoSelection()) {
            // The default item is built from 420 and 1200, which are 7 * 60 and 20 * 60.
            PwModScheduleItem item = new PwModScheduleItem(7 * 60, 20 * 60);
            liveDataScheduleItem.postValue(item);
        } else {
            PwModScheduleItem selected = ScheduleCache.getInstance().getSelectedItem();
            try {
                // If clone throws, the exception is ignored and the selected item itself is posted
                // instead of a copy.
                selected = (PwModScheduleItem) selected.clone();
            } catch (Exception e) {

            }
            liveDataScheduleItem.postValue(selected);
        }
    }
}
