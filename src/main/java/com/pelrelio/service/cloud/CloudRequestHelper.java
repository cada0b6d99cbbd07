/*
 * Holds the pieces every pay server request shares: the server address by region, the encoded
 * account name, which key to send, and a helper that moves results to the main thread.
 * requestCloudRemind builds its form on the caller's thread, posts it from a new thread and calls
 * back on that thread. CloudAlarmApi passes its results through onMain instead.
 */
package com.pelrelio.service.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nordaren.core.payload.StringPayloadUtil;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.core.model.XmAccount;
import com.nordaren.utils.HttpUtil;
import com.nordaren.utils.KeyProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Requests to the vendor's pay server about a camera's cloud plan: the server of the camera's
 * region (server code "sh" is China's), the app's key (the backup key on a retry) and the
 * account's encoded name with each request, as for the pre-loaded plans.
 */
public class CloudRequestHelper {
    private static final int TIMEOUT_MS = 4000;

    /** The pay server's address of a request. */
    public static String payUrl(String serverCode, String path) {
        // Lower-cased with Locale.ROOT, so SH and sh both select the first server; null or any
        // other code gives the second.
        if (serverCode != null && serverCode.toLowerCase(Locale.ROOT).equals("sh")) {
            return "https://paycn.service.example:20001/" + path;
        }
        return "https://payen.service.example/" + path;
    }

    /** The account's encoded name, as the pay server knows it; "" when none is signed in. */
    public static String accountName() {
        XmAccount account = XmSystemManager.getSystem().xmGetCurAccount();
        // Read on each call, so it follows whichever account is currently signed in.
        return account == null ? "" : StringPayloadUtil.encode(account.getmUsername());
    }

    public static String key(boolean backup) {
        // False gives the primary key, and true gives the backup key used on a retry.
        return backup ? KeyProvider.getBackupKey() : KeyProvider.getPrimaryKey();
    }

    /** No country gets cloud storage free of charge in this build: each plan is bought. */
    public static boolean isFreeCloudCountry(String countryCode) {
        return false;
    }

    /**
     * Asks whether the user should be reminded that the camera's plan ends soon. The answer comes
     * on a background thread: onRemindResult with the server's answer, or onRemindStatus(1, ...)
     * when there was none; retry sends the backup key.
     */
    public static void requestCloudRemind(Context context, final String serverCode, final int cameraId, final String uuid,
                                          final String name, final boolean retry, final CloudRemindCallback callback) {
        // The uuid and device name go in as given; key(retry) picks the backup key when retry is
        // true.
        final String params = "id=" + cameraId + "&uuid=" + uuid + "&devname=" + name
                + "&name=" + accountName() + "&key=" + key(retry);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String content = HttpUtil.post(payUrl(serverCode, "Cloud/Cd_GetRemindInfo"), params, TIMEOUT_MS);
                // Null and empty answers both report status 1.
                if (TextUtils.isEmpty(content)) {
                    callback.onRemindStatus(1, "no answer");
                    return;
                }
                try {
                    JSONObject json = new JSONObject(content);
                    RemindResult result = new RemindResult();
                    // getInt requires code, so a reply without it goes to onRemindStatus with the
                    // raw text; value and message default to empty strings.
                    result.code = json.getInt("code");
                    result.value = json.optString("value");
                    result.message = json.optString("message");
                    callback.onRemindResult(result);
                } catch (JSONException e) {
                    callback.onRemindStatus(1, content);
                }
            }
        }, "CloudRemind").start();
    }

    /** Runs the answer on the main thread. */
    static void onMain(Runnable answer) {
        // A new Handler on the main looper on each call, so the runnable runs after work already
        // queued on the main thread.
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
