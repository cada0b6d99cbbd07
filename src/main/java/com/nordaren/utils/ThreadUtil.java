/*
 * Renames the calling thread and reports it as name(id), for example "worker(42)"; the other two
 * methods are other names for these.
 */
package com.nordaren.utils;

/** Names threads and describes them for the log. */
public class ThreadUtil {
    public static void nameCurrentThread(String name) {
        Thread.currentThread().setName(name);
    }

    public static void setThreadName(String name) {
        nameCurrentThread(name);
    }

    public static String getThreadInfo() {
        Thread thread = Thread.currentThread();
        return thread.getName() + "(" + thread.getId() + ")";
    }

    public static String getCurrentThread() {
        return getThreadInfo();
    }
}
