/*
 * Public fields set by the constructor, holding the username, an int token type and the token
 * string as given.
 */
package com.nordaren.core.model;

/**
 * The push token the server sends an account's alarms to.
 */
public class XmParamPushToken {
    public String username;
    public int tokenType;
    public String token;

    public XmParamPushToken(String username, int tokenType, String token) {
        this.username = username;
        this.tokenType = tokenType;
        this.token = token;
    }
}
