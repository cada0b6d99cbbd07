/*
 * Carries one task's id, status, message and result-code array as plain fields with accessors.
 * Nothing is validated, and the array is stored and returned as the same object, null until
 * setResultCodes is called.
 */
package app.model;

/**
 * 任务信息
 */
public class TaskInfo {
    private int[] resultCodes;
    private int status;
    private String message;
    private int taskId;

    public int[] getResultCodes() {
        return resultCodes;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setResultCodes(int[] resultCodes) {
        this.resultCodes = resultCodes;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setRetryCount(int retryCount) {
    }
}
