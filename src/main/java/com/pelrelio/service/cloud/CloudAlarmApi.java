/*
 * Builds the form parameters on the caller's thread, posts them from a new thread and reports the
 * outcome on the main thread through the callback. A missing answer, text that is not JSON and a
 * result other than success all count as failures with a CloudError.
 */
package com.pelrelio.service.cloud;

import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/** Deletes a camera's alarm recordings in the cloud, from one time to another, on the pay server. */
public class CloudAlarmApi {
    private static final int TIMEOUT_MS = 4000;

    public static void deleteAlarms(final int cameraId, final Calendar start, final Calendar end, final DeleteAlarmCallback callback) {
        // Times are sent in whole seconds, truncated, e.g. 1500 ms becomes 1; the account name and
        // primary key come from CloudRequestHelper.
        final String params = "id=" + cameraId + "&start=" + start.getTimeInMillis() / 1000 + "&end=" + end.getTimeInMillis() / 1000
                + "&name=" + CloudRequestHelper.accountName() + "&key=" + CloudRequestHelper.key(false);
        final String url = CloudRequestHelper.payUrl(XmSystemManager.getSystem().xmGetServerCode(), "Cloud/Cd_DeleteAlarm");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String content = HttpUtil.post(url, params, TIMEOUT_MS);
                CloudError error = null;
                // A null answer means the request brought back no content, and it is reported with
                // code -1.
                if (content == null) {
                    error = new CloudError(-1, "no answer");
                } else {
                    try {
                        JSONObject json = new JSONObject(content);
                        if (!"success".equals(json.optString("result"))) {
                            // Carries the server's code, or -1 when the reply has none, together
                            // with its reason text.
                            error = new CloudError(json.optInt("code", -1), json.optString("reason"));
                        }
                    } catch (JSONException e) {
                        // Text that cannot be parsed becomes the message, so the caller can see
                        // what came back.
                        error = new CloudError(-1, content);
                    }
                }
                // Copied to a final local so that the main-thread runnable can read it.
                final CloudError failure = error;
                CloudRequestHelper.onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(failure);
                        }
                    }
                });
            }
        }, "CloudAlarmDelete").start();
    }
}
