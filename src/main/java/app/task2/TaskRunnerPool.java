/*
 * Singleton registry holding one TaskRunner per taskId. getRunner creates and stores a runner on
 * first request and returns that same object until removeRunner drops it; after that a fresh
 * runner with empty futures is made. Both static methods lock the class, so lookups, creation and
 * removal cannot interleave.
 */
package app.task2;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class TaskRunnerPool {

    private volatile static TaskRunnerPool instance;

    private ConcurrentMap<Integer, TaskRunner> runners = new ConcurrentHashMap<>();

    private TaskRunnerPool() {

    }

    public synchronized static void removeRunner(int taskId) {
        getInstance().runners.remove(taskId);
    }

    public static TaskRunnerPool getInstance() {
        if (instance == null) {
            synchronized (TaskRunnerPool.class) {
                if (instance == null) {
                    instance = new TaskRunnerPool();
                }
            }
        }
        return instance;
    }

    public synchronized static TaskRunner getRunner(int taskId) {
        TaskRunner runner = getInstance().runners.get(taskId);
        if (runner == null) {
            runner = new TaskRunner(taskId);
            getInstance().runners.put(taskId, runner);
        }
        return runner;
    }
}
