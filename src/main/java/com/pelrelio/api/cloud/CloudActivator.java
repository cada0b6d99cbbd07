/*
 * Builds a form-encoded POST for the pay server chosen by the system's server code and sends it on
 * a new named thread. The listener is called on that thread, so callers must switch threads
 * themselves before touching UI.
 */
package com.pelrelio.api.cloud;

import com.pelrelio.activity.main.OnCloudActivateListener;
import com.pelrelio.service.cloud.CloudRequestHelper;
import com.nordaren.core.payload.StringPayloadUtil;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activates a camera's pre-loaded cloud plan on the pay server of the account's region, as the
 * camera list offers it; the answer comes on a background thread.
 */
public class CloudActivator {
    /**
     * Timeout in milliseconds for the single post; nothing retries after it.
     */
    private static final int TIMEOUT_MS = 4000;

    /** Activates the plan of the camera with this MAC (devId) and id (idx), as the pre-loaded plan check asks. */
    public static void activate(final String devId, final String username, final int idx, final OnCloudActivateListener listener) {
        final String url = CloudRequestHelper.payUrl(XmSystemManager.getSystem().xmGetServerCode(), "Buildin/Bd_ActivateBuildin");
        // Only the username goes through StringPayloadUtil.encode; mac and id are appended as
        // given.
        final String params = "mac=" + devId + "&id=" + idx + "&name=" + StringPayloadUtil.encode(username)
                + "&key=" + CloudRequestHelper.key(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String content = HttpUtil.post(url, params, TIMEOUT_MS);
                boolean activated = false;
                if (content != null) {
                    try {
                        // Only a result of exactly "success" counts as activated. optString
                        // returns an empty string when the field is missing, so that case fails
                        // too, as do a null body and JSON that will not parse.
                        activated = "success".equals(new JSONObject(content).optString("result"));
                    } catch (JSONException e) {
                        activated = false;
                    }
                }
                if (activated) {
                    listener.onSuccess();
                } else {
                    listener.onFailure();
                }
            }
        }, "CloudActivate").start();
    }
}
