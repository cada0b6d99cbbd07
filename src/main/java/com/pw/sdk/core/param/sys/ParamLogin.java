/*
 * Stores an account and a password; the constructor's userName argument lands in the account
 * field.
 */
package com.pw.sdk.core.param.sys;

public class ParamLogin {
    private String account;
    private String psw;

    public ParamLogin(String userName, String psw) {
        this.account = userName;
        this.psw = psw;
    }
}
