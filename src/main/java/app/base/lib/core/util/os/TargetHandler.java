/*
 * Delivers main-looper messages to a weakly held target, so queued messages never keep that target
 * reachable.
 */
package app.base.lib.core.util.os;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that holds its target weakly, so pending messages do not keep a view or
 * screen alive; messages that arrive after the target is gone are dropped.
 */
public class TargetHandler<T> extends Handler {

    private final WeakReference<T> targetRef;

    public TargetHandler(T target) {
        super(Looper.getMainLooper());
        this.targetRef = new WeakReference<>(target);
    }

    @Override
    public final void handleMessage(Message msg) {
        // The target is read once into a local so it stays reachable for the whole call.
        // handleMessage is final, so subclasses cannot bypass this check.
        T target = targetRef.get();
        if (target != null) {
            handleTargetMessage(target, msg);
        }
    }

    /**
     * Handles a message while the target is still alive.
     */
    public void handleTargetMessage(T target, Message msg) {
    }
}
