/*
 * Loads a device's language and time zone settings into two observable values. The constructor
 * calls refreshAll at once. refreshAll reads the channel from LedStateCache and queues two
 * separate SDK reads as background tasks. Each task posts its result into its own live data, and
 * nothing here orders the two tasks.
 */
package com.pw.app.ipcpro.viewmodel.device.setting.langtimezone;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import app.lifecycle.RefreshableLiveData;

import app.device.cache.LedStateCache;

import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwModLanguage;
import com.pw.sdk.core.model.PwModTimeZone;

public class VmLangTimezone extends AndroidViewModel {

    public RefreshableLiveData<PwModLanguage> language = new RefreshableLiveData<>();
    public RefreshableLiveData<PwModTimeZone> timezone = new RefreshableLiveData<>();

    public VmLangTimezone(@NonNull Application application) {
        super(application);
        refreshAll();
    }

    public void refreshAll(){
        // The channel is read once and captured as a final local, so both tasks query the same
        // device even if the cache changes later.
        final int deviceId = LedStateCache.getInstance().getChannel();
        ThreadExeUtil.execGlobal("Language", new Runnable() {
            @Override
            public void run() {
                PwModLanguage languageValue = PwSdk.PwModuleDevice.getLanguage(deviceId);
                language.postValue(languageValue);
            }
        });
        ThreadExeUtil.execGlobal("Timezone", new Runnable() {
            @Override
            public void run() {
                PwModTimeZone info = PwSdk.PwModuleDevice.getTimeZone(deviceId);
                timezone.postValue(info);
            }
        });
    }
}
