/*
 * Holds the state of the ONVIF settings screen as four observable fields. Nothing in this class
 * loads or writes them beyond the initial posts, so the screen that uses it fills them in.
 */
package com.pw.app.ipcpro.viewmodel.device.setting;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.lifecycle.RefreshableLiveData;

import com.pw.sdk.core.model.PwModNetCfg;

public class VmOnvif extends AndroidViewModel {

    public RefreshableLiveData<Integer> settingState = new RefreshableLiveData<>();//设置状态
    public RefreshableLiveData<Boolean> onvifEnable = new RefreshableLiveData<>();//ONVIF开关状态
    public RefreshableLiveData<Integer> netConfigState = new RefreshableLiveData<>();//网络配置状态
    public RefreshableLiveData<PwModNetCfg> netConfigData = new RefreshableLiveData<PwModNetCfg>();//网络配置数据
    public VmOnvif(Application application) {
        super(application);
        // Three fields are posted null to start; netConfigData is left with no value at all.
        settingState.postValue(null);
        onvifEnable.postValue(null);
        netConfigState.postValue(null);
    }
}
