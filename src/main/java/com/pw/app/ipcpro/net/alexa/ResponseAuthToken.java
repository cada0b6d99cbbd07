/*
 * Carries the single access token read from the token answer; it stays null when that key is
 * absent.
 */
package com.pw.app.ipcpro.net.alexa;

/**
 * Answer to the token request (authorization code grant).
 */
public class ResponseAuthToken {
    /**
     * Named as the server's JSON key, so Gson fills it.
     */
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
