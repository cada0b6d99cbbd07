/*
 * An immutable value; the constructor copies type into loginType and account into accountName, so
 * both names of each pair always agree.
 */
package com.pelrelio.model;

/**
 * The account last signed in on this phone, as the sign-in screen and the user centre show it.
 * The sign-in screen names the fields type/account, the user centre loginType/accountName; each
 * pair holds the same value.
 */
public class AccountInfo {
    /** How the account signs in: 0 with a name and password, otherwise through a third party. */
    public final int type;
    public final int loginType;
    public final String account;
    public final String accountName;
    /** The third party's name and picture of the user; null for a plain account. */
    public final String displayName;
    public final String avatarUrl;

    /**
     * Nothing is checked: a null account or any type value is stored as given.
     */
    public AccountInfo(int type, String account, String displayName, String avatarUrl) {
        this.type = type;
        this.loginType = type;
        this.account = account;
        this.accountName = account;
        this.displayName = displayName;
        this.avatarUrl = avatarUrl;
    }
}
