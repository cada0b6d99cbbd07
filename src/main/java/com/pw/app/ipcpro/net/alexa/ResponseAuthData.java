/*
 * Holds the two values read from the login answer's auth payload, the client id and redirect URI,
 * behind plain getters and setters with no checks.
 */
package com.pw.app.ipcpro.net.alexa;

/**
 * Auth payload of the login answer: the client id and redirect URI used to ask for a token.
 */
public class ResponseAuthData {
    /**
     * Named as the server's JSON keys, so Gson fills them.
     */
    private String client_id;
    private String redirect_uri;

    public String getClient_id() {
        return client_id;
    }

    public String getRedirect_uri() {
        return redirect_uri;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setRedirect_uri(String redirect_uri) {
        this.redirect_uri = redirect_uri;
    }
}
