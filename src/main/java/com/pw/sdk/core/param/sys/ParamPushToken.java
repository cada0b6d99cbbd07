/*
 * Pairs a numeric tokenType with the token string, both private and fixed at construction.
 */
package com.pw.sdk.core.param.sys;

public class ParamPushToken {
    private   int  tokenType;
    private String token;

    public ParamPushToken(int tokenType, String token) {
        this.tokenType = tokenType;
        this.token = token;
    }
}
