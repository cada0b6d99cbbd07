/*
 * Request body for the Alexa URL query, carrying a user id, token and app id. The constructor sets
 * all three, and the setters allow changing them later.
 */
package com.pw.app.ipcpro.net.alexa;

public class RequestAlexaUrl {
    private int user_id;
    private String token;
    private int app_id;

    public RequestAlexaUrl(int user_id, String token, int app_id) {
        this.user_id = user_id;
        this.token = token;
        this.app_id = app_id;
    }

    public int getApp_id() {
        return app_id;
    }

    public String getToken() {
        return token;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
