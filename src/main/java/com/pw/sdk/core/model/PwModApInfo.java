/*
 * Access point settings: whether it is encrypted and its password string.
 */
package com.pw.sdk.core.model;

public class PwModApInfo {

    private boolean mEncrypt;

    private String mPassword;

    public PwModApInfo() {
    }

    public String getmPassword() {
        return mPassword;
    }

    public boolean ismEncrypt() {
        return mEncrypt;
    }

    public void setmEncrypt(boolean mEncrypt) {
        this.mEncrypt = mEncrypt;
    }

    public void setmPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    /**
     * Nothing ties the two values together, so a password may be stored while mEncrypt is false.
     */
    public PwModApInfo(boolean mEncrypt, String mPassword) {
        this.mEncrypt = mEncrypt;
        this.mPassword = mPassword;
    }
}
