/*
 * Hands the runnable unchanged to BackgroundExecutor.execute, which decides where and when it
 * runs.
 */
package com.nordaren.utils.thread;

import com.nordaren.utils.executor.BackgroundExecutor;

/** The SDK's name for BackgroundExecutor.execute. */
public class TaskExecutor {
    public static void execute(Runnable runnable) {
        BackgroundExecutor.execute(runnable);
    }
}
