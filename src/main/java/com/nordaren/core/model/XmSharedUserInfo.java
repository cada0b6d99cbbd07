/*
 * Pairs a numeric user id with a user name, both fixed by the constructor and read through
 * getters.
 */
package com.nordaren.core.model;

/**
 * An account a camera is shared with.
 */
public class XmSharedUserInfo {
    private int userid;
    private String username;

    public XmSharedUserInfo(int userid, String username) {
        this.userid = userid;
        this.username = username;
    }

    public int getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }
}
