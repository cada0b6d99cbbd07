/*
 * Turns the timeout code into a toast and lets every other code pass on.
 */
package com.pelrelio.base.callback;

import android.app.Activity;

import com.pelrelio.R;
import com.nordaren.utils.ToastUtil;

/** A request the SDK gave up on after its time limit (errCode 15000). */
public class TimeoutErrorCallback implements ErrorCallback {
    static final int ERR_TIMEOUT = 15000;

    private final Activity activity;

    public TimeoutErrorCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleError(int msgCode, int errorCode) {
        // Only errorCode is compared; the request that msgCode names does not matter.
        if (errorCode != ERR_TIMEOUT) {
            return false;
        }
        ToastUtil.show(activity, R.string.connect_timeout);
        return true;
    }
}
