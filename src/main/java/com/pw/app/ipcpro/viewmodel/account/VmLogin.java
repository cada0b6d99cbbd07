package com.pw.app.ipcpro.viewmodel.account;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.cache.info.ClientStateCache;
import app.bind.country.CountryList;
import app.cache.client.ActiveRecordHolder;
import app.cache.client.StringSetCache;
import app.device.info.AccountCredentials;
import app.model.setting.OptionSetting;
import app.lifecycle.RefreshableLiveData;

public class VmLogin extends AndroidViewModel {

    public RefreshableLiveData<Boolean> liveDataIsPswVisible = new RefreshableLiveData<>();
    public RefreshableLiveData<AccountCredentials> liveDataAccountPsw = new RefreshableLiveData<>();

    public VmLogin(Application application) {
        super(application);
        // The caches are initialised here so that getActiveRecord below reads populated data when
        // this is the first screen to touch them.
        CountryList.getInstance().loadCountries(application);
        ClientStateCache.getInstance().loadSavedRecord(application);
        ActiveRecordHolder.getInstance().loadActiveRecord(application);
        StringSetCache.getInstance().loadValues(application);
        liveDataIsPswVisible.setValue(false);

        OptionSetting lastLogin = ActiveRecordHolder.getInstance().getActiveRecord();
        // Without a last-login record the credentials object is posted with whatever defaults it
        // has, not explicit empty strings.
        AccountCredentials val = new AccountCredentials();
        if (lastLogin != null) {
            // Stored credentials are only filled in when the record's state is 0
            if (lastLogin.getIndex() == 0) {
                val.setAccount(lastLogin.getName());
                val.setPassword(lastLogin.getDescription());
            } else {
                // A non-zero state clears both fields to empty strings rather than leaving them
                // unset.
                val.setAccount("");
                val.setPassword("");
            }
        }
        // Always set, so observers receive exactly one initial value even when there is no record.
        liveDataAccountPsw.setValue(val);
    }
}
