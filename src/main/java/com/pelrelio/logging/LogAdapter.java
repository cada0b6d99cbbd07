/*
 * Gathers, per LogModule, a JSONObject of string pairs: onBegin starts a fresh one stamped with
 * the start time, onRecord adds to it, and onEnd takes it out, adds the outcome and writes one row
 * through the content resolver. Only one event per module is open at a time; a second onBegin for
 * the same module replaces the first, whose values are lost. The map is guarded by the adapter's
 * monitor, while the insert in onEnd runs outside the lock so a slow provider does not hold up
 * other modules.
 */
package com.pelrelio.logging;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;

import com.pelrelio.provider.XmLogProvider;
import com.nordaren.utils.AppInfoUtil;
import com.xm.logger_lib.LogModule;
import com.xm.logger_lib.LogParam;
import com.xm.logger_lib.XmEventLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps the app's logged events (sign-in and SDK start, adding a camera, playing): the values
 * recorded between an event's begin and its end are gathered, and at the end the event becomes
 * one row of the log table (XmLogProvider, tb_log), with the phone it happened on; a failed event
 * is marked as an exception. XmLogUploadService sends the rows on.
 */
public class LogAdapter implements XmEventLogger.Adapter {
    private final Context context;
    private final Map<LogModule, JSONObject> open = new EnumMap<LogModule, JSONObject>(LogModule.class);

    public LogAdapter(Context context) {
        this.context = context;
    }

    @Override
    public synchronized void onBegin(LogModule module, LogParam[] params) {
        JSONObject action = new JSONObject();
        put(action, "begin", String.valueOf(System.currentTimeMillis()));
        add(action, params);
        open.put(module, action);
    }

    @Override
    public synchronized void onRecord(LogModule module, LogParam[] params) {
        JSONObject action = open.get(module);
        // A record with no begin opens an event without a begin time, which onEnd still writes.
        if (action == null) {
            action = new JSONObject();
            open.put(module, action);
        }
        add(action, params);
    }

    @Override
    public void onEnd(LogModule module, boolean success, LogParam[] params) {
        JSONObject action;
        synchronized (this) {
            action = open.remove(module);
        }
        // An end with nothing open still produces a row, holding only the end's values and the
        // outcome.
        if (action == null) {
            action = new JSONObject();
        }
        add(action, params);
        // Written after the params, so a param keyed success is overwritten by the real outcome.
        put(action, "success", String.valueOf(success));
        ContentValues row = new ContentValues();
        // The end time, not the begin; the start is kept inside actionJson under begin.
        row.put("occurredTime", System.currentTimeMillis());
        row.put("actionType", module.name());
        row.put("actionJson", action.toString());
        row.put("phoneEnvJson", phoneEnv().toString());
        row.put("isExceptionOption", success ? 0 : 1);
        try {
            context.getContentResolver().insert(XmLogProvider.CONTENT_URI, row);
        } catch (RuntimeException e) {
            // no log table (yet): the event is not kept
        }
    }

    private JSONObject phoneEnv() {
        JSONObject env = new JSONObject();
        put(env, "model", Build.MODEL);
        put(env, "os", String.valueOf(Build.VERSION.SDK_INT));
        put(env, "app", AppInfoUtil.getVersionName(context));
        return env;
    }

    private static void add(JSONObject action, LogParam[] params) {
        if (params == null) {
            return;
        }
        for (LogParam param : params) {
            if (param != null) {
                // A later value for the same key replaces the earlier one; recording key a twice
                // keeps only the second value.
                put(action, param.key, param.value);
            }
        }
    }

    private static void put(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // a null key is not kept
        }
    }
}
