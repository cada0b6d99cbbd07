/*
 * Holds a client's account name, an MD5 auth code string and a numeric user id.
 */
package com.pw.sdk.core.model;

public class PwModClientInfo {

    /**
     * Fields are package-private, so classes in this package may set them directly.
     */
    String account;
    String md5AuthCode;
    int userId;

    public String getAccount() {
        return account;
    }

    public String getMd5AuthCode() {
        return md5AuthCode;
    }

    public int getUserId() {
        return userId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setMd5AuthCode(String md5AuthCode) {
        this.md5AuthCode = md5AuthCode;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
