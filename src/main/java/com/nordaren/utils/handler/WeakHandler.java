/*
 * Delivers main-thread messages to an owner held weakly, so queued messages do not keep it alive.
 * handleMessage(T, Message) passes through each name in turn down to an empty handleTargetMessage,
 * so a subclass that overrides one link cuts off the ones after it.
 */
package com.nordaren.utils.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its owner weakly and hands each message to it while the owner
 * is there (and, for a HandlerOwner or HandlerHost, still active). Subclasses handle the message
 * under whichever of the names handleMessage, onHandleMessage, onMessage, handleWeakMessage or
 * handleTargetMessage they override.
 */
public class WeakHandler<T> extends Handler {
    protected final WeakReference<T> weakRef;

    public WeakHandler(T owner) {
        super(Looper.getMainLooper());
        this.weakRef = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        T owner = weakRef.get();
        if (isPresent(owner)) {
            handleMessage(owner, msg);
        }
    }

    /**
     * HandlerOwner is tested before HandlerHost, so an owner that is both answers with isActive
     * alone; anything else counts as present until it is collected.
     */
    static boolean isPresent(Object owner) {
        if (owner instanceof HandlerOwner) {
            return ((HandlerOwner) owner).isActive();
        }
        if (owner instanceof HandlerHost) {
            return ((HandlerHost) owner).isAlive();
        }
        return owner != null;
    }

    public void handleMessage(T owner, Message msg) {
        onHandleMessage(owner, msg);
    }

    public void onHandleMessage(T owner, Message msg) {
        onMessage(owner, msg);
    }

    public void onMessage(T owner, Message msg) {
        handleWeakMessage(owner, msg);
    }

    public void handleWeakMessage(T owner, Message msg) {
        handleTargetMessage(owner, msg);
    }

    /**
     * Empty, so a subclass that overrides none of the names drops every message.
     */
    public void handleTargetMessage(T owner, Message msg) {
    }
}
