/*
 * Request task that mirrors its progress into a LiveData holding a ResponseResult: before the
 * request it marks the result as loading and publishes it, and afterwards it publishes the
 * response together with its outcome state.
 */
package task.base;

import android.os.Handler;

import app.lifecycle.RefreshableLiveData;
import app.callback.ResponseResult;

import com.pw.sdk.core.param.response.base.ResponseBase;

import java.lang.ref.WeakReference;

public abstract class LiveDataRequestTask<T extends ResponseBase> extends RequestTask<ResponseResult<T>> {
    protected int deviceId;
    protected T response;
    protected WeakReference<Handler> handler;
    protected RefreshableLiveData<ResponseResult<T>> liveData;

    public LiveDataRequestTask(
            int taskId,
            int deviceId,
            RefreshableLiveData<ResponseResult<T>> liveData
    ) {
        super(taskId);
        this.deviceId = deviceId;
        this.liveData = liveData;
    }

    /**
     * request() must have called setResponse by now, because response is dereferenced here; the
     * object updated is the one stored by onBeforeRequest.
     */
    @Override
    protected void onAfterRequest() {
        // state 3 when the response succeeded, 2 otherwise
        result.setState(response.isSuc() ? 3 : 2);
        result.setData(response);
        liveData.setValue(result);
    }

    @Override
    protected void onBeforeRequest() {
        // Reuses the current LiveData value when there is one, setting its state to 1, and
        // otherwise creates ResponseResult(-1, 1); setResult makes call() return this same object.
        ResponseResult<T> result = liveData.getValue();
        if (result == null) {
            result = new ResponseResult<>(-1, 1);
        } else {
            result.setState(1);
        }

        liveData.setValue(result);
        setResult(result);
    }


    protected void setResponse(T response) {
        this.response = response;
    }
}
