/*
 * Starts background tasks chosen by an integer code and keeps one Future per code for a given
 * taskId. startTask looks up the task class in TaskRegistry and builds it by reflection with the
 * code, the taskId and the holder registered for that code. It then submits the task through
 * ThreadExeUtil only when no run of that code is pending. Tasks report back through the public
 * RefreshableLiveData fields, which callers observe.
 */
package app.task2;

import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.param.response.ResponseInt;
import com.pw.sdk.core.param.response.ResponseObject;

import app.callback.ResponseResult;
import app.lifecycle.RefreshableLiveData;
import app.reflect.ReflectUtils;
import task.registry.TaskRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Future;

public class TaskRunner {

    private final ConcurrentMap<Integer, Future> futures = new ConcurrentHashMap<>();
    public RefreshableLiveData<ResponseResult<ResponseObject>> connectionCallbacks = new RefreshableLiveData<>();
    public RefreshableLiveData<ResponseResult<ResponseInt>> resultCallbacks = new RefreshableLiveData<>();
    public RefreshableLiveData<ResponseResult<ResponseInt>> errorCallbacks = new RefreshableLiveData<>();
    public RefreshableLiveData<Integer> requestIds = new RefreshableLiveData<>();
    public RefreshableLiveData<ResponseResult<ResponseObject>> statusCallbacks = new RefreshableLiveData<>();
    public RefreshableLiveData<ResponseResult<ResponseObject>> eventCallbacks = new RefreshableLiveData<>();
    private int taskId;
    // callback target handed to each task, keyed by task code
    private final Map<Integer, RefreshableLiveData> callbackByCode = new HashMap<Integer, RefreshableLiveData>() {{
        // Codes without an entry here pass null as the third constructor argument.
        put(2002, connectionCallbacks);
        put(2001, resultCallbacks);
        put(2003, eventCallbacks);
        put(2004, errorCallbacks);
        put(2005, statusCallbacks);
    }};

    public TaskRunner(int taskId) {
        this.taskId = taskId;
    }

    public synchronized void cancelAll() {
        // Cancels with interruption but leaves the futures in the map. Cancelled futures count as
        // done, so the next startTask for a code runs it again.
        for (Integer key : futures.keySet()) {
            futures.get(key).cancel(true);
        }
    }

    public synchronized Future getFuture(int synWhat) {
        return futures.get(synWhat);
    }

    /**
     * Drops the future of a finished run of this code, so getFuture then gives null and the next
     * startTask runs the task again; a run still in progress is kept so callers can wait for it.
     */
    public synchronized void remove(int synWhat) {
        Future future = futures.get(synWhat);
        if (future != null && future.isDone()) {
            futures.remove(synWhat);
        }
    }

    public Future startTask(int synWhat) {
        Future future = null;
        synchronized (this) {
            Class<?> aClass = TaskRegistry.getTaskClass(synWhat);
            if (aClass != null) {
                // The instance is built on every call, even when a pending run is then reused and
                // the new object is dropped.
                Object instance = ReflectUtils.newInstance(aClass,
                        new Class[]{Integer.class, Integer.class, RefreshableLiveData.class},
                        new Object[]{synWhat, taskId, callbackByCode.get(synWhat)});
                if (instance instanceof Callable) {
                    future = futures.get(synWhat);
                    // A pending run is returned unchanged instead of starting a second one. Null
                    // comes back when the code is unregistered or the class is not Callable.
                    if (future == null || future.isDone()) {
                        future = ThreadExeUtil.execGlobal("PW-TASK-" + synWhat, (Callable) instance);
                        futures.put(synWhat, future);
                    }
                }
            }
        }
        return future;
    }


}
