/*
 * Implementers write onPause, onResume and onDestroyed. The onView variants forward to those with
 * the same token, so both names reach one handler, and overriding an onView method on its own
 * bypasses that handler.
 */
package com.nordaren.core.view.decoderView;

/**
 * Told when the view a decoder draws into pauses, resumes or goes away; the object passed is the
 * token given with setLifecycleCallback.
 */
public interface LifecycleCallback {
    void onPause(Object token);

    void onResume(Object token);

    void onDestroyed(Object token);

    default void onViewPause(Object token) {
        onPause(token);
    }

    default void onViewResume(Object token) {
        onResume(token);
    }

    default void onViewDestroy(Object token) {
        onDestroyed(token);
    }
}
