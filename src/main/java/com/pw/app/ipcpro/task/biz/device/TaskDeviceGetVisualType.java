/*
 * Reads a device's visual angle type from the SDK device module and stores the ResponseInt through
 * setResponse of the LiveData request task.
 */
package com.pw.app.ipcpro.task.biz.device;

import task.base.LiveDataRequestTask;
import app.lifecycle.RefreshableLiveData;

import com.pw.sdk.android.PwSdk;
import com.pw.sdk.core.param.response.ResponseInt;

public class TaskDeviceGetVisualType extends LiveDataRequestTask<ResponseInt> {

    public TaskDeviceGetVisualType(Integer deviceId, Integer channel, RefreshableLiveData<app.callback.ResponseResult<ResponseInt>> statusLiveData) {
        super(deviceId, channel, statusLiveData);
    }

    @Override
    protected void request() {
        // deviceId alone selects the device; the constructor's channel value is passed upward and
        // ignored by this request.
        setResponse(PwSdk.PwModuleDevice.getVisualAngleType(deviceId));
    }

}
