/*
 * Two shared daemon pools: one runs submitted work, the other only waits out timeouts. A task
 * submitted with a timeout gets a scheduled check. After timeoutSeconds it cancels the task with
 * interruption if it is still running, then calls the callback. Daemon threads do not keep the JVM
 * alive. execute and post are other names for submit, and post drops the handle.
 */
package com.nordaren.utils.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work on a shared pool of background threads. A task handed in with a timeout that has not
 * finished when the time is up is interrupted, and the callback is told.
 */
public class BackgroundExecutor {

    /**
     * Numbers the pool's threads as background 1, background 2 and so on.
     */
    private static final AtomicInteger threadCount = new AtomicInteger();

    /**
     * The queue has no bound, so the pool never grows past its four core threads; extra tasks wait
     * in line.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(4, 16, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), r -> {
                Thread thread = new Thread(r, "background " + threadCount.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            });

    /**
     * One thread is enough because each timeout job only checks and cancels.
     */
    private static final ScheduledExecutorService timeouts = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "background timeouts");
        thread.setDaemon(true);
        return thread;
    });

    /** A task handed to the pool. */
    public static class Task {
        final Future<?> future;

        Task(Future<?> future) {
            this.future = future;
        }

        public boolean isDone() {
            return future.isDone();
        }

        public boolean cancel() {
            // true interrupts a running task; the work must respond to the interrupt to actually
            // stop.
            return future.cancel(true);
        }

        /** Waits for the task to end. */
        public void get() throws InterruptedException, ExecutionException {
            // Rethrows the task's exception wrapped in ExecutionException, and throws
            // CancellationException once the task is cancelled.
            future.get();
        }
    }

    public static class TaskHandle extends Task {
        TaskHandle(Future<?> future) {
            super(future);
        }
    }

    public interface TimeoutCallback {
        void onTimeout(TaskHandle task);
    }

    public static TaskHandle submit(Runnable runnable) {
        // The cast is needed because the field is typed as Executor, which has no submit.
        return new TaskHandle(((ThreadPoolExecutor) THREAD_POOL_EXECUTOR).submit(runnable));
    }

    public static TaskHandle submit(Runnable runnable, final TimeoutCallback callback, long timeoutSeconds) {
        final TaskHandle task = submit(runnable);
        timeouts.schedule(() -> {
            // The callback runs only when this check did the cancelling; a task that finished or
            // was already cancelled gets no call. If the task finishes between isDone and cancel,
            // cancel returns false and no call is made.
            if (!task.isDone() && task.cancel() && callback != null) {
                callback.onTimeout(task);
            }
        }, timeoutSeconds, TimeUnit.SECONDS);
        return task;
    }

    public static TaskHandle execute(Runnable runnable) {
        return submit(runnable);
    }

    public static TaskHandle executeWithTimeout(Runnable runnable, TimeoutCallback callback, long timeoutSeconds) {
        return submit(runnable, callback, timeoutSeconds);
    }

    public static void post(Runnable runnable) {
        submit(runnable);
    }
}
