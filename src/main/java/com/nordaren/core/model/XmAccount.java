/*
 * Carries the signed-in account's details. The constructors set the id, the name and, in local
 * mode, the local flag. isThird is a public field that callers set directly, and every other field
 * is read-only through getters named after the fields as they stand.
 */
package com.nordaren.core.model;

/**
 * The signed-in account: its id and name on the account server and how it signed in.
 */
public class XmAccount {
    private int mUserId;
    private String mUsername;
    private int mTokenType;
    private int mMgrIp;
    private boolean local;
    private boolean demo;
    /** Signed in through a third party rather than with a name and password. */
    public boolean isThird;

    public XmAccount(int userId, String username) {
        this.mUserId = userId;
        this.mUsername = username;
    }

    /** The account of local mode (local: cameras reached on the home network, no account server). */
    public XmAccount(int userId, String username, boolean local) {
        // Reuses the two-argument constructor, so the id and name are stored the same way in both
        // modes.
        this(userId, username);
        this.local = local;
    }

    public int getmUserId() {
        return mUserId;
    }

    public String getmUsername() {
        return mUsername;
    }

    public int getmTokenType() {
        return mTokenType;
    }

    public int getmMgrIp() {
        return mMgrIp;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isDemo() {
        return demo;
    }
}
