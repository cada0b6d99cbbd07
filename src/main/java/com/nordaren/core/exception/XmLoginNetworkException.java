/*
 * A checked exception carrying only a message, kept apart from the server and account failures so
 * callers can catch each case on its own.
 */
package com.nordaren.core.exception;

/** Signing in failed because the network could not be used. */
public class XmLoginNetworkException extends Exception {
    public XmLoginNetworkException(String message) {
        super(message);
    }
}
