/*
 * Fetches a device's low-power battery data from the SDK device module and hands the
 * ResponseObject to setResponse of the request task base.
 */
package com.pw.app.ipcpro.task.biz.device;

import task.base.LiveDataRequestTask;
import app.lifecycle.RefreshableLiveData;

import com.pw.sdk.android.PwSdk;
import com.pw.sdk.core.param.response.ResponseObject;

public class TaskDeviceGetLowBattery extends LiveDataRequestTask<ResponseObject> {

    public TaskDeviceGetLowBattery(Integer deviceId, Integer channel, RefreshableLiveData<app.callback.ResponseResult<ResponseObject>> statusLiveData) {
        super(deviceId, channel, statusLiveData);
    }

    @Override
    protected void request() {
        // Only deviceId is sent; the channel accepted by the constructor does not affect which
        // data comes back.
        setResponse(PwSdk.PwModuleDevice.getLowPowerBattery(deviceId));
    }

}
