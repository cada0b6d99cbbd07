/*
 * Shows a server-unreachable toast for any error that arrives while the SDK system reports it is
 * not initialised.
 */
package com.pelrelio.base.callback;

import android.app.Activity;

import com.pelrelio.R;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.utils.ToastUtil;

/**
 * A request fails because the app has no server yet: the SDK was not set up with the server of
 * the user's region (XmInitMsgService has not finished).
 */
public class ServerErrorCallback implements ErrorCallback {
    private final Activity activity;

    public ServerErrorCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleError(int msgCode, int errorCode) {
        // Once isInited is true, this callback never handles an error; it does not read msgCode or
        // errorCode.
        if (XmSystemManager.getSystem().isInited()) {
            return false;
        }
        ToastUtil.show(activity, R.string.server_unreachable);
        return true;
    }
}
