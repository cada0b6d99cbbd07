/*
 * Maps the account server's refusal codes to one toast each on the given activity and answers
 * true. Any other code answers false, so the next callback in an ErrorDispatcher is asked. The
 * request id msgCode plays no part.
 */
package com.pelrelio.base.callback;

import android.app.Activity;

import com.pelrelio.R;
import com.nordaren.utils.ToastUtil;

/**
 * The account server refused the user: unknown account (102), wrong password (104), no longer
 * signed in (5000010), or no right to do this (40002).
 */
public class AuthErrorCallback implements ErrorCallback {
    /**
     * Package-private, so the other callbacks in this package can see these codes.
     */
    static final int ERR_ACCOUNT_NOT_EXIST = 102;
    static final int ERR_PASSWORD_WRONG = 104;
    static final int ERR_NO_PERMISSION = 40002;
    static final int ERR_NOT_LOGIN = 5000010;

    private final Activity activity;

    public AuthErrorCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleError(int msgCode, int errorCode) {
        // Only errorCode decides: the same code from any request shows the same text.
        switch (errorCode) {
            case ERR_ACCOUNT_NOT_EXIST:
                ToastUtil.show(activity, R.string.the_account_is_not_exist);
                return true;
            case ERR_PASSWORD_WRONG:
                ToastUtil.show(activity, R.string.incorrect_password);
                return true;
            case ERR_NO_PERMISSION:
                ToastUtil.show(activity, R.string.you_do_not_have_this_permission);
                return true;
            case ERR_NOT_LOGIN:
                ToastUtil.show(activity, R.string.the_mgr_connect_out_of_time);
                return true;
            default:
                return false;
        }
    }
}
