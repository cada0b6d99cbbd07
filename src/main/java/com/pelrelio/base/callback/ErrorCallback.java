/*
 * Declares the error-handler contract, whose default handleError tries the alternative method
 * names in turn.
 */
package com.pelrelio.base.callback;

/**
 * Handles an SDK error: msgCode names the request that failed (XmErrInfo.errId), errorCode why
 * (XmErrInfo.errCode). Returns true when the error was handled (the user was told), so callers
 * show nothing more. Some screens implement it under another name (onError, setTitleWithBack,
 * onInterceptKey, consumeKey): handleError asks those.
 */
public interface ErrorCallback {
    default boolean handleError(int msgCode, int errorCode) {
        // Stops at the first one answering true, in the order written. A class that overrides none
        // of them, and not handleError either, handles nothing.
        return onError(msgCode, errorCode) || setTitleWithBack(msgCode, errorCode)
                || onInterceptKey(msgCode, errorCode) || consumeKey(msgCode, errorCode);
    }

    /**
     * Each alternative answers false unless it is overridden.
     */
    default boolean onError(int msgCode, int errorCode) {
        return false;
    }

    default boolean setTitleWithBack(int msgCode, int errorCode) {
        return false;
    }

    default boolean onInterceptKey(int msgCode, int errorCode) {
        return false;
    }

    default boolean consumeKey(int msgCode, int errorCode) {
        return false;
    }
}
