package com.pw.app.ipcpro.viewmodel.account;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.cache.info.ClientStateCache;
import app.device.info.DeviceInfo;
import app.lifecycle.RefreshableLiveData;

public class VmSignUp extends AndroidViewModel {

    public RefreshableLiveData<DeviceInfo> liveDataSignUp = new RefreshableLiveData<>();

    public VmSignUp(Application application) {
        super(application);

        // The country comes from the client state cache, which this class does not initialise
        // itself.
        String country = ClientStateCache.getInstance().getCountryCode();

        DeviceInfo signUp = new DeviceInfo();
        signUp.setCountry(country);
        // Text fields start as empty strings rather than null, so bindings can read them directly.
        signUp.setAccount("");
        signUp.setVerifyCode("");
        signUp.setPassword("");
        signUp.setPasswordConfirm("");
        liveDataSignUp.setValue(signUp);
    }
}
