/*
 * A checked exception carrying only a message, kept apart from the network and account failures so
 * callers can catch each case on its own.
 */
package com.nordaren.core.exception;

/** Signing in failed because no account server could be reached. */
public class XmLoginServerException extends Exception {
    public XmLoginServerException(String message) {
        super(message);
    }
}
