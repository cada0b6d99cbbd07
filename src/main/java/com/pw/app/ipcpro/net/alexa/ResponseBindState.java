/*
 * Shared response type for the bind-state, bind and unbind calls, carrying an endpoint and token
 * pair plus a numeric code and message.
 */
package com.pw.app.ipcpro.net.alexa;

public class ResponseBindState {
    private String aws_endpoint;
    private String aws_token;
    /**
     * Remains 0 if nothing sets it, because int fields default to zero.
     */
    private int code;
    private String message;

    public String getAws_endpoint() {
        return aws_endpoint;
    }

    public String getAws_token() {
        return aws_token;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setAws_endpoint(String aws_endpoint) {
        this.aws_endpoint = aws_endpoint;
    }

    public void setAws_token(String aws_token) {
        this.aws_token = aws_token;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
