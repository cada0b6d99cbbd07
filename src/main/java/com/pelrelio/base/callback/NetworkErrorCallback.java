/*
 * Shows a no-network toast whenever the phone is offline at the moment of an error, whatever the
 * error code.
 */
package com.pelrelio.base.callback;

import android.app.Activity;

import com.pelrelio.R;
import com.nordaren.utils.AppConfig;
import com.nordaren.utils.ToastUtil;

/** Any request fails while the phone has no network: the user is told so. */
public class NetworkErrorCallback implements ErrorCallback {
    private final Activity activity;

    public NetworkErrorCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleError(int msgCode, int errorCode) {
        // Checked anew at each error; while there is a network, the error passes on to the next
        // callback.
        if (new AppConfig(activity).isNetworkReady()) {
            return false;
        }
        ToastUtil.show(activity, R.string.your_phone_have_no_net);
        return true;
    }
}
