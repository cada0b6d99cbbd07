/*
 * Template for a callable task: call() runs onBeforeRequest, request and onAfterRequest in that
 * order and returns the result field, which stays null unless a subclass calls setResult.
 */
package task.base;

import java.util.concurrent.Callable;

public abstract class RequestTask<T> implements Callable<T>
{

    protected int taskId;
    protected T result;

    public RequestTask( int taskId)
    {
        this.taskId = taskId;
    }

    @Override
    public T call()
    {
        onBeforeRequest();
        request();
        onAfterRequest();
        return result;
    }

    protected abstract void onAfterRequest();

    protected void setResult(T result){
        this.result = result;
    }

    protected abstract void request();

    protected abstract void onBeforeRequest();
}
