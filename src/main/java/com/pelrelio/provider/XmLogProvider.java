/*
 * Exposes the tb_log table of the app's SQLite database through a ContentProvider. It matches two
 * URI shapes: the table itself, and the table plus a numeric row id, which becomes an id= filter
 * combined with the caller's selection. Query, delete, update and insert run directly on the
 * database handle from DaoProvider. Delete, update and a successful insert then announce the
 * change through the ContentResolver so observers of the URI can reload.
 */
package com.pelrelio.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.pelrelio.db.DaoProvider;
import com.pelrelio.db.dao.idao.ILogDao;
import com.nordaren.utils.log.Logger;

public class XmLogProvider extends ContentProvider {
    /**
     * Base URI for the table; insert appends the new row id to it.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.melmero.provider.log/tb_log");

    private static final int LOG_ALL = 2;
    private static final int LOG_SINGLE = 1;

    /**
     * NO_MATCH makes unknown URIs match -1, which every switch here sends to its default case.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private ILogDao logDao;

    static {
        sUriMatcher.addURI("com.melmero.provider.log", "tb_log", LOG_ALL);
        // # matches one all-digit segment, so tb_log/abc matches neither pattern.
        sUriMatcher.addURI("com.melmero.provider.log", "tb_log/#", LOG_SINGLE);
    }

    @Override
    public String getType(Uri uri) {

        switch (sUriMatcher.match(uri)) {
            case LOG_ALL:
                // The table URI gets a dir type and a row URI an item type; any other URI gets
                // null.
                return "vnd.android.cursor.dir/xmlog";
            case LOG_SINGLE:
                return "vnd.android.cursor.item/xmlog";
            default:
                return null;
        }
    }

    @Override
    public boolean onCreate() {
        // Returns true for a successful start; each operation fetches the database from
        // DaoProvider when it runs.
        logDao = DaoProvider.getLogDao(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Logger.log("UploadJsonLog","===query begin====");
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("tb_log");
        // Strict mode has the builder check that the selection cannot break out of the appended id
        // clause.
        qb.setStrict(true);
        switch (sUriMatcher.match(uri)) {
            case LOG_ALL:
                break;
            case LOG_SINGLE:
                // Segment 0 is tb_log, so segment 1 is the row id; e.g. tb_log/42 becomes the
                // clause id=42, which the builder joins with any caller selection.
                qb.appendWhere("id=" + uri.getPathSegments().get(1));
                break;
            // Unmatched URIs fall through and query the whole table, just as LOG_ALL does.
            default:
                break;
        }
        Cursor c = null;
        try {
            SQLiteDatabase mDb = DaoProvider.getDatabase(getContext());
            Logger.log("UploadJsonLog", "======query==== " + uri + " mDb "  + mDb + " " + selection + " " + selectionArgs + " " + sortOrder);
            c = qb.query(mDb, projection, selection, selectionArgs, null, null, sortOrder);
            Logger.log("UploadJsonLog", "======query==== "+c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null when the query throws, otherwise a cursor that may hold no rows.
        return c;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        SQLiteDatabase mDb = DaoProvider.getDatabase(getContext());
        final int match = sUriMatcher.match(uri);

        switch (match) {
            case LOG_ALL:
                break;
            case LOG_SINGLE:
                String segment = uri.getPathSegments().get(1);
                // The caller's selection is wrapped in parentheses after the id test, so tb_log/7
                // with level=2 becomes id=7 AND (level=2).
                selection = "id=" + segment
                        + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
                break;
            default:
                break;
        }

        if (selection == null) {
            // Passing "1" instead of null as the where clause still deletes every row but makes
            // SQLiteDatabase.delete return how many it removed.
            selection = "1";
        }

        int count = 0;

        try {
            count = mDb.delete("tb_log", selection, selectionArgs);
            Logger.log("UploadJsonLog", "======delete==== "+ uri +" mDb "+mDb+" "+selection+" "+selectionArgs+" deletecount:"+count);
            ContentResolver cr = getContext().getContentResolver();
            if (cr != null) {
                // Observers of the request URI are notified even when no row was deleted.
                cr.notifyChange(uri, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase mDb = DaoProvider.getDatabase(getContext());
        // The uri argument is not checked; values always go into tb_log, and a failed insert
        // returns -1, which leads to null with no notification.
        long rowId = mDb.insert("tb_log", null, values);
        if (rowId > -1) {
            // Observers get the new row's own URI, e.g. CONTENT_URI with /15 appended for row 15.
            Uri notifyUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
            ContentResolver cr = getContext().getContentResolver();
            if (cr != null) {
                cr.notifyChange(notifyUri, null);
            }
            return notifyUri;
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        SQLiteDatabase mDb = DaoProvider.getDatabase(getContext());
        final int match = sUriMatcher.match(uri);

        switch (match) {
            case LOG_ALL:
                break;
            case LOG_SINGLE:
                String segment = uri.getPathSegments().get(1);
                selection = "id=" + segment
                        + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
                break;
            default:
                break;
        }

        int count = 0;

        try {
            // A null selection is passed on unchanged here, which updates every row of the table.
            count = mDb.update("tb_log", values, selection, selectionArgs);
            final ContentResolver content = getContext().getContentResolver();
            if (content != null) {
                content.notifyChange(uri, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

}
