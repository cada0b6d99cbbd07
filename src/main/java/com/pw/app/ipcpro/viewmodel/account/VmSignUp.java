/*
 * Builds one DeviceInfo when constructed and publishes it through liveDataSignUp. The saved name
 * from ClientStateCache goes into the serial field, and the model, firmware, IP and MAC fields
 * start as empty strings.
 */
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

        String country = ClientStateCache.getInstance().getSavedName();

        DeviceInfo signUp = new DeviceInfo();
        signUp.setSerial(country);
        signUp.setModel("");
        signUp.setFirmware("");
        signUp.setIp("");
        signUp.setMac("");
        liveDataSignUp.setValue(signUp);
    }
}
