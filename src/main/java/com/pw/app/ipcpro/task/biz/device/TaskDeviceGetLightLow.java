/*
 * Asks the SDK device module for a device's low-power light value and stores the ResponseInt
 * through setResponse of the request task base.
 */
package com.pw.app.ipcpro.task.biz.device;

import task.base.LiveDataRequestTask;
import app.lifecycle.RefreshableLiveData;

import com.pw.sdk.android.PwSdk;
import com.pw.sdk.core.param.response.ResponseInt;

public class TaskDeviceGetLightLow extends LiveDataRequestTask<ResponseInt> {

    public TaskDeviceGetLightLow(Integer deviceId, Integer channel, RefreshableLiveData<app.callback.ResponseResult<ResponseInt>> statusLiveData) {
        super(deviceId, channel, statusLiveData);
    }

    @Override
    protected void request() {
        // The query is keyed by deviceId alone; the constructor's channel argument plays no part
        // in it.
        setResponse(PwSdk.PwModuleDevice.getLowPowerLight(deviceId));
    }

}
