/*
 * Callbacks for one SessionChecker.check run.
 */
package com.pelrelio.logic.session;

/** The answer of SessionChecker. */
public interface SessionListener {
    /** The phone is still in the region of the server the account signed in on. */
    void onSessionValid();

    /** The phone is now in the region of another server: the user has to sign in again there. */
    void onRelocateNeeded(String newServerCode);

    /**
     * A failure to find the country or to map it to a server, passed on as text.
     */
    void onSessionError(String errMsg);
}
