/*
 * A checked exception carrying only a message, kept apart from the network and server failures so
 * callers can catch each case on its own.
 */
package com.nordaren.core.exception;

/** The account or password given to sign in is not one the server can take. */
public class XmLoginAccountException extends Exception {
    public XmLoginAccountException(String message) {
        super(message);
    }
}
