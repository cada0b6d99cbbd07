/*
 * Creates SafeHandler workers for a HandlerOwner, each on a new thread. WorkerCallback lets an
 * implementation override either handleMessage or safeHandleMessage, and the default chain ends in
 * false.
 */
package com.nordaren.utils.handler;

import android.os.Handler;
import android.os.Message;

/** Makes the worker-thread handler of a screen. */
public class HandlerFactory {

    /** Handles a worker's message while its owner is there; under either name. */
    public interface WorkerCallback<T> {
        default boolean handleMessage(T owner, Message msg) {
            return safeHandleMessage(owner, msg);
        }

        default boolean safeHandleMessage(T owner, Message msg) {
            return false;
        }
    }

    /** A worker for posted work only. */
    public static Handler create(HandlerOwner owner) {
        // With no callback, messages are dropped and only posted Runnables run.
        return SafeHandler.create(owner, null);
    }

    public static Handler create(HandlerOwner owner, WorkerCallback<HandlerOwner> callback) {
        return SafeHandler.create(owner, callback);
    }
}
