/*
 * Runs tasks on the shared cached pool. The worker thread is renamed to the given name while the
 * task runs and set back to DEFAULT_NAME afterwards, so a pooled thread's name shows which task it
 * is busy with.
 */
package com.pw.sdk.android.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * 线程执行工具
 */
public class ThreadExeUtil {
    public static String DEFAULT_NAME = "IDLE";
    public static String WORK_NAME = "WORK";


    /**
     * 在全局缓存线程池中执行一个线程任务
     * @param threadName
     * @param runnable
     */
    public static Future execGlobal(final String threadName , final Runnable runnable ){
        ThreadPoolGlobalCache cache = ThreadPoolGlobalCache.getInstance();
        return cache.submit(new Runnable() {
            @Override
            public void run() {
                // If runnable.run throws, this thread is not renamed back, and the exception is
                // reported through the returned Future.
                Thread.currentThread().setName(threadName);
                runnable.run();
                Thread.currentThread().setName(DEFAULT_NAME);
            }
        });
    }

    /**
     * 在全局缓存线程池中执行一个线程任务
     * @param threadName
     * @param callable
     */
    public static Future execGlobal(final String threadName , final Callable callable ){
        ThreadPoolGlobalCache cache = ThreadPoolGlobalCache.getInstance();
        return cache.submit(new Callable<Object>() {
            @Override
            public Object call() {
                Thread.currentThread().setName(threadName);
                // Exceptions from the callable are printed and swallowed, so the Future completes
                // with null instead of failing. The thread name is restored in both cases.
                Object out = null;
                try {
                    out = callable.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Thread.currentThread().setName(DEFAULT_NAME);

                return out;
            }
        });
    }

}
