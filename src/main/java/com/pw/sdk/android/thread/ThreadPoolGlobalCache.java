/*
 * A process-wide ExecutorService that forwards every method to one cached thread pool. The pool
 * reuses idle threads and creates new ones without a limit when none are free. The instance is
 * built on the first getInstance call through a holder class that the JVM initialises once, so no
 * locking is needed. Because the pool is shared, shutdown or shutdownNow stops it for every
 * caller, ThreadExeUtil included, and it is never recreated.
 */
package com.pw.sdk.android.thread;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 全局缓存线程池，就是没有线程数限制，
 * 如果这个缓存池的地方空闲了，就用这种，
 * 如果这个缓存池已经没有空闲的地方来放了，就新建一个线程去用！
 */
public class ThreadPoolGlobalCache implements ExecutorService {
    /**
     * Assigned only in the constructor, and all interface methods forward to it.
     */
    private ExecutorService threadPool;

    /**
     * Holder idiom: INSTANCE is created when this nested class is first loaded, which happens
     * inside getInstance.
     */
    private static class SingletonInstance {
        private static final ThreadPoolGlobalCache INSTANCE = new ThreadPoolGlobalCache();
    }

    public static ThreadPoolGlobalCache getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private ThreadPoolGlobalCache() {
        this.threadPool = Executors.newCachedThreadPool();
    }

    /**
     * After this call the pool rejects new submissions for the rest of the process, and
     * getInstance keeps returning the same instance.
     */
    @Override
    public void shutdown() {
        this.threadPool.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return this.threadPool.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        return this.threadPool.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return this.threadPool.isTerminated();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return this.threadPool.awaitTermination(timeout, unit);
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        return this.threadPool.submit(task);
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        return this.threadPool.submit(task, result);
    }

    @Override
    public Future<?> submit(Runnable task) {
        return this.threadPool.submit(task);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
        return this.threadPool.invokeAll(tasks);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {
        return this.threadPool.invokeAll(tasks, timeout, unit);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
        return this.threadPool.invokeAny(tasks);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.threadPool.invokeAny(tasks,timeout,unit);
    }

    @Override
    public void execute(Runnable command) {
        this.threadPool.execute(command) ;
    }
}
