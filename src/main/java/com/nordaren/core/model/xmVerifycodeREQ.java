/*
 * Holds the one user name that a code request needs; it stays null until setUserName is called.
 */
package com.nordaren.core.model;

/**
 * Asks for a verification code to be sent to an account.
 */
public class xmVerifycodeREQ {
    private String userName;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
