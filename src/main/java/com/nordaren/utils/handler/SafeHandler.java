/*
 * Each create starts a new HandlerThread named after the owner's class and binds the handler to
 * its looper. Delivery checks the weak owner with WeakHandler.isPresent, the same test the
 * main-thread handler uses.
 */
package com.nordaren.utils.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A handler on a thread of its own that holds its owner weakly and hands each message to the
 * callback while the owner is there (and, for a HandlerOwner or HandlerHost, still active). Quit
 * its looper to end the thread.
 */
public class SafeHandler<T> extends Handler {

    /** What handles the messages; see HandlerFactory.WorkerCallback. */
    public interface Callback<T> extends HandlerFactory.WorkerCallback<T> {
    }

    private final WeakReference<T> ownerRef;
    private final HandlerFactory.WorkerCallback<T> callback;

    private SafeHandler(Looper looper, T owner, HandlerFactory.WorkerCallback<T> callback) {
        super(looper);
        this.ownerRef = new WeakReference<>(owner);
        this.callback = callback;
    }

    public static <T> SafeHandler<T> create(T owner, HandlerFactory.WorkerCallback<T> callback) {
        // owner must not be null, since its class names the thread.
        HandlerThread thread = new HandlerThread(owner.getClass().getSimpleName() + " worker");
        // The thread must be started before getLooper, which waits until the looper exists.
        thread.start();
        return new SafeHandler<>(thread.getLooper(), owner, callback);
    }

    @Override
    public void handleMessage(Message msg) {
        T owner = ownerRef.get();
        // The weak reference lets the owner be collected while messages are queued; a collected or
        // inactive owner means the message is dropped. The callback's return value is ignored.
        if (callback != null && WeakHandler.isPresent(owner)) {
            callback.handleMessage(owner, msg);
        }
    }
}
