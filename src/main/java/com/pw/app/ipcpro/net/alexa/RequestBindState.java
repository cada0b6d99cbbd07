/*
 * Request body for the bind-state query, adding an aws_auth_code to the user id, token and app id
 * that RequestAlexaUrl also carries.
 */
package com.pw.app.ipcpro.net.alexa;

public class RequestBindState {
    private int user_id;
    private String token;
    private String aws_auth_code;
    private int app_id;

    /**
     * Argument order is user id, token, auth code, app id; the two Strings sit next to each other,
     * so swapping them still compiles.
     */
    public RequestBindState(int user_id,String token,String aws_auth_code,int app_id){
        this.user_id = user_id;
        this.token = token;
        this.aws_auth_code = aws_auth_code;
        this.app_id = app_id;
    }

    public int getApp_id() {
        return app_id;
    }

    public String getAws_auth_code() {
        return aws_auth_code;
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

    public void setAws_auth_code(String aws_auth_code) {
        this.aws_auth_code = aws_auth_code;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
