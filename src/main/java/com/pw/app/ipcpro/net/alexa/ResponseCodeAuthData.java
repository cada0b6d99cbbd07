/*
 * Response of the authorization-code request: an integer code plus a nested ResponseAuthData that
 * stays null unless it is set.
 */
package com.pw.app.ipcpro.net.alexa;

public class ResponseCodeAuthData {
    private int code;
    private ResponseAuthData data;

    public int getCode() {
        return code;
    }

    public ResponseAuthData getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(ResponseAuthData data) {
        this.data = data;
    }
}
