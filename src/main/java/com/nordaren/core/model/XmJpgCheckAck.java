/*
 * A result read through getters, with every field starting at false or 0. The decryption error
 * code is the only field that has a setter.
 */
package com.nordaren.core.model;

/**
 * The result of checking an encrypted picture.
 */
public class XmJpgCheckAck {
    private boolean checkRet;
    private int securityType;
    private int securityVersion;
    private int decriptErrCode;

    public boolean isCheckRet() {
        return checkRet;
    }

    public int getSecurityType() {
        return securityType;
    }

    public int getSecurityVersion() {
        return securityVersion;
    }

    public int getDecriptErrCode() {
        return decriptErrCode;
    }

    public void setDecriptErrCode(int decriptErrCode) {
        this.decriptErrCode = decriptErrCode;
    }
}
