/*
 * Queries the SDK device module for one device's volume and LED state, then stores the returned
 * ResponseObject through setResponse of the LiveData-based request task.
 */
package com.pw.app.ipcpro.task.biz.device;

import task.base.LiveDataRequestTask;
import app.lifecycle.RefreshableLiveData;

import com.pw.sdk.android.PwSdk;
import com.pw.sdk.core.param.response.ResponseObject;

public class TaskDeviceGetLedVolume extends LiveDataRequestTask<ResponseObject> {

    public TaskDeviceGetLedVolume(Integer deviceId, Integer channel, RefreshableLiveData<app.callback.ResponseResult<ResponseObject>> statusLiveData) {
        super(deviceId, channel, statusLiveData);
    }

    @Override
    protected void request() {
        // Only deviceId reaches the SDK call; the channel given to the constructor goes to the
        // superclass and is not used here.
        setResponse(PwSdk.PwModuleDevice.getVolumeAndStateLed(deviceId));
    }

}
