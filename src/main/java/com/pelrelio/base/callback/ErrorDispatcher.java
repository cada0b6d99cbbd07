/*
 * Runs a chain of error handlers over one list that register and handleError share.
 */
package com.pelrelio.base.callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands an error to the registered callbacks, the one registered last first (a screen's own
 * handler before the general ones its base class registers), until one handles it; when none
 * does, the fallback given at construction handles it.
 */
public class ErrorDispatcher implements ErrorCallback {
    /**
     * Kept in registration order; handleError reads it only through a copy.
     */
    private final List<ErrorCallback> callbacks = new ArrayList<ErrorCallback>();
    private final ErrorCallback fallback;

    public ErrorDispatcher(ErrorCallback fallback) {
        this.fallback = fallback;
    }

    public synchronized void register(ErrorCallback callback) {
        // A null callback, or one already registered (compared by equals), is ignored, so
        // registering it twice does not make it asked twice.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public boolean handleError(int msgCode, int errorCode) {
        List<ErrorCallback> snapshot;
        synchronized (this) {
            // Copied under the lock, so a callback that registers another while it handles an
            // error does not disturb this loop. The new one is asked from the next error on.
            snapshot = new ArrayList<ErrorCallback>(callbacks);
        }
        // Example: with A registered and then B, B is asked first, then A, then the fallback.
        for (int i = snapshot.size() - 1; i >= 0; i--) {
            if (snapshot.get(i).handleError(msgCode, errorCode)) {
                return true;
            }
        }
        // With no fallback, an unhandled error answers false.
        return fallback != null && fallback.handleError(msgCode, errorCode);
    }
}
