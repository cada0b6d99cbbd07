/*
 * Requests the light setting exposed by getLightW for one device and stores the ResponseObject
 * through setResponse of the LiveData request task.
 */
package com.pw.app.ipcpro.task.biz.device;

import task.base.LiveDataRequestTask;
import app.lifecycle.RefreshableLiveData;

import com.pw.sdk.android.PwSdk;
import com.pw.sdk.core.param.response.ResponseObject;

public class TaskDeviceGetLightW extends LiveDataRequestTask<ResponseObject> {

    public TaskDeviceGetLightW(Integer deviceId, Integer channel, RefreshableLiveData<app.callback.ResponseResult<ResponseObject>> statusLiveData) {
        super(deviceId, channel, statusLiveData);
    }

    @Override
    protected void request() {
        // The SDK call takes deviceId only; the channel given to the constructor is held by the
        // superclass, not used here.
        setResponse(PwSdk.PwModuleDevice.getLightW(deviceId));
    }

}
