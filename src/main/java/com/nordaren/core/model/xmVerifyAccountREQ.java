/*
 * Holds a user name and a password set through setters; both stay null until set, and the password
 * is kept as a plain string.
 */
package com.nordaren.core.model;

/**
 * Asks whether an account and password are right.
 */
public class xmVerifyAccountREQ {
    private String user_name;
    private String pass;

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getPass() {
        return pass;
    }
}
