/*
 * Holds the user name and a code for an account deletion request; both stay null until their
 * setters are called.
 */
package com.nordaren.core.model;

/**
 * A request to delete an account.
 */
public class xmDeleteAccount {
    private String userName;
    private String code;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUserName() {
        return userName;
    }

    public String getCode() {
        return code;
    }
}
