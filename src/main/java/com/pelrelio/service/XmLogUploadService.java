/*
 * Reads log rows older than a cutoff from XmLogProvider, builds a JSON log from them with
 * LogJsonBuilder and then deletes rows from the provider. Each start runs one pass on
 * BackgroundExecutor and then stops the service. When the built JSON is non-empty every queried
 * row is deleted by id; when it is empty only old rows not marked as exceptions are deleted.
 */
package com.pelrelio.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.pelrelio.base.BaseService;
import com.pelrelio.report.LogJsonBuilder;
import com.pelrelio.country.CountryChecker;
import com.pelrelio.country.CountryCheckerFactory;
import com.pelrelio.provider.XmLogProvider;
import com.nordaren.utils.TimeUtils;
import com.nordaren.utils.executor.BackgroundExecutor;
import com.nordaren.utils.log.Logger;

public class XmLogUploadService extends BaseService {

    CountryChecker checker;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Reads the same preferences as XmInitMsgService; with no cached country the checker is
        // created for "CN".
        SharedPreferences prefs = getSharedPreferences("SHAREDPERENCES_NAME", Context.MODE_PRIVATE);
        String countryPolitial = prefs.getString("keyCountryPolitical", "");
        Logger.info("UploadJsonLog", "===countrypolitial "+countryPolitial);
        if(TextUtils.isEmpty(countryPolitial)){
            checker = CountryCheckerFactory.create(this, "CN" );
        } else {
            checker = CountryCheckerFactory.create(this, countryPolitial );
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
           // The provider work runs on BackgroundExecutor, and stopSelf is called once uploadLogs
           // returns.
           BackgroundExecutor.execute( new Runnable() {
                @Override
                public void run() {
                    Logger.info("UploadJsonLog", "======onStartonStartonStartonStartonStart======");
                    uploadLogs();
                    stopSelf();
                }
            });
    }

    private void uploadLogs() {
        Cursor cursor = queryLogs();
                if (cursor != null) {
                    final String jsonLog = LogJsonBuilder.build(cursor, this);
                    Logger.info("UploadJsonLog", "======jsonLog:" + jsonLog);
                    // Non-empty JSON deletes exactly the rows the cursor returned; an empty result
                    // keeps exception-marked rows and deletes the other rows older than the
                    // cutoff.
                    if (!TextUtils.isEmpty(jsonLog)) {
                        deleteUploadedLogs(cursor);
                    } else {
                        deleteOldLogs();
                    }
                    // Closed only after deleteUploadedLogs, which walks the same cursor again from
                    // its first row.
                    cursor.close();

                } else {
                    Logger.info("UploadJsonLog", "====cursor==null=====");
                }
    }

    private Cursor queryLogs() {
        Uri uri = XmLogProvider.CONTENT_URI;
        String[] projection = {
                "id", "occurredTime", "actionType", "actionJson",
                "phoneEnvJson", "isExceptionOption"};
        // The cutoff is concatenated into the selection, so only rows with occurredTime strictly
        // below TimeUtils.getLogCutoffTime() are returned, in provider order.
        String selection = "occurredTime<" + TimeUtils.getLogCutoffTime();
        String[] selectionArgs = null;
        String sortOrder = null;
        return getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }

    private int deleteOldLogs() {
        // Rows with isExceptionOption equal to 1 survive this cleanup; uploadLogs ignores the
        // returned count.
        String oldSelection = "occurredTime<" + TimeUtils.getLogCutoffTime() + " and isExceptionOption <> 1";
        return getContentResolver().delete( XmLogProvider.CONTENT_URI, oldSelection, null);
    }

    private void deleteUploadedLogs(Cursor cursor) {
        if(cursor != null) {
            // moveToFirst rewinds the cursor after LogJsonBuilder has read it; each row is deleted
            // through its own id URI, with the id also bound as the selection argument.
            if (cursor.moveToFirst()) {
                do {
                    int jsonIdx = cursor.getColumnIndex("actionJson");
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    getContentResolver().delete(Uri.parse("content://com.melmero.provider.log/tb_log/" + id),
                            "id" + "=?", new String[]{id});
                } while (cursor.moveToNext());
            }
        }
    }
}
