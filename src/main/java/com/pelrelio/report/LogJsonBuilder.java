/*
 * Walks the cursor from its first row, turns each row into a JSON object and collects them in an
 * array that is returned as text. The two JSON text columns are parsed into nested objects where
 * possible. The cursor is moved here but not closed.
 */
package com.pelrelio.report;

import android.content.Context;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The log rows of a query (XmLogProvider's tb_log) as the JSON the log server takes: an array of
 * {id, occurredTime, actionType, action, phoneEnv, isException}; "" when there are none.
 */
public class LogJsonBuilder {

    public static String build(Cursor cursor, Context context) {
        JSONArray rows = new JSONArray();
        // moveToFirst is false for an empty cursor, so the loop is skipped and the result is the
        // empty string.
        if (cursor.moveToFirst()) {
            do {
                try {
                    JSONObject row = new JSONObject();
                    row.put("id", cursor.getLong(cursor.getColumnIndex("id")));
                    row.put("occurredTime", cursor.getLong(cursor.getColumnIndex("occurredTime")));
                    row.put("actionType", cursor.getString(cursor.getColumnIndex("actionType")));
                    row.put("action", json(cursor.getString(cursor.getColumnIndex("actionJson"))));
                    row.put("phoneEnv", json(cursor.getString(cursor.getColumnIndex("phoneEnvJson"))));
                    // Only a stored 1 counts as true; 0 or any other number is false.
                    row.put("isException", cursor.getInt(cursor.getColumnIndex("isExceptionOption")) == 1);
                    rows.put(row);
                } catch (JSONException e) {
                    // a row that cannot be read is left out
                }
            } while (cursor.moveToNext());
        }
        return rows.length() == 0 ? "" : rows.toString();
    }

    /**
     * Text that is not a JSON object stays a plain string, e.g. "[1,2]" or "abc"; a null column
     * becomes JSON null.
     */
    private static Object json(String text) {
        if (text == null) {
            return JSONObject.NULL;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return text;
        }
    }
}
