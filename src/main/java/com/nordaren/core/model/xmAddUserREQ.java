/*
 * A mutable holder for a sign-up's user name and two code strings, filled through setters and read
 * back later; nothing here checks that any of them is set.
 */
package com.nordaren.core.model;

/**
 * A sign-up request.
 */
public class xmAddUserREQ {
    private String userName;
    private String code1;
    private String code2;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCode1(String code1) {
        this.code1 = code1;
    }

    public void setCode2(String code2) {
        this.code2 = code2;
    }

    public String getUserName() {
        return userName;
    }

    public String getCode1() {
        return code1;
    }

    public String getCode2() {
        return code2;
    }
}
