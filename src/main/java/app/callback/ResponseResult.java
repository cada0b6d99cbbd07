/*
 * Mutable request status posted to observers. Fields are set one at a time, so the object can
 * carry a new state alongside the previous data.
 */
package app.callback;

/**
 * Stage and outcome of a request as posted to live data: state 1 while it runs, 2 when it failed,
 * 3 when it succeeded; data holds the last response (kept while a new request runs). id names the
 * request, -1 when none was given.
 */
public class ResponseResult<T> {
    private int id;
    private int state;
    private T data;

    public ResponseResult() {
        // State 0 matches none of the three stages until setState is called.
        this(-1, 0);
    }

    public ResponseResult(int id, int state) {
        this.id = id;
        this.state = state;
    }

    public int getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public T getData() {
        return data;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setData(T data) {
        this.data = data;
    }
}
