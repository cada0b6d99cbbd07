/*
 * Holds one lazily opened ORMLite helper for the whole process and hands out the daos for the five
 * tables through it. Every getter goes helper(context) then getDao(table). The first call from
 * anywhere opens the database file and, when the file is new, runs onCreate for all tables; later
 * calls reuse the helper. Callers cast nothing themselves: dao() casts the ORMLite dao to the
 * interface the getter declares.
 */
package com.pelrelio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.pelrelio.db.dao.idao.IAccountDao;
import com.pelrelio.db.dao.idao.IAlarmDao;
import com.pelrelio.db.dao.idao.IDeviceDao;
import com.pelrelio.db.dao.idao.ILogDao;
import com.pelrelio.db.dao.idao.INewAlarmDao;
import com.pelrelio.db.model.DbXmAccount;
import com.pelrelio.db.model.DbXmAlarm;
import com.pelrelio.db.model.DbXmDevice;
import com.pelrelio.db.model.DbXmLog;
import com.pelrelio.db.model.DbXmNewAlarm;

import java.sql.SQLException;

/**
 * The app's one database and its daos. The first call opens it (creating the tables); every later
 * call, from any thread, gets the same dao objects, so listeners registered on one are heard by
 * all. A dao that cannot be made is answered as null.
 */
public class DaoProvider {

    private static final String DATABASE_NAME = "pelrelio.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * These are the tables onCreate creates; a model class missing here gets no table on a new
     * install.
     */
    private static final Class<?>[] TABLES = {
            DbXmAlarm.class, DbXmNewAlarm.class, DbXmDevice.class, DbXmAccount.class, DbXmLog.class};

    /**
     * Guarded by the class lock in helper() and kept for the life of the process.
     */
    private static DatabaseHelper helper;

    private static synchronized DatabaseHelper helper(Context context) {
        if (helper == null) {
            // The application context is used, so the helper, living as long as the process, holds
            // no activity.
            helper = new DatabaseHelper(context.getApplicationContext());
        }
        return helper;
    }

    @SuppressWarnings("unchecked")
    private static <D> D dao(Context context, Class<?> table) {
        try {
            return (D) helper(context).getDao(table);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static IAlarmDao getAlarmDao(Context context) {
        return dao(context, DbXmAlarm.class);
    }

    public static IAlarmDao alarmDao(Context context) {
        // Same dao as getAlarmDao; each short name answers exactly what its get-named twin does.
        return getAlarmDao(context);
    }

    public static INewAlarmDao getNewAlarmDao(Context context) {
        return dao(context, DbXmNewAlarm.class);
    }

    public static INewAlarmDao newAlarmDao(Context context) {
        return getNewAlarmDao(context);
    }

    public static IDeviceDao getDeviceDao(Context context) {
        return dao(context, DbXmDevice.class);
    }

    public static IAccountDao getAccountDao(Context context) {
        return dao(context, DbXmAccount.class);
    }

    public static IAccountDao accountDao(Context context) {
        return getAccountDao(context);
    }

    public static ILogDao getLogDao(Context context) {
        return dao(context, DbXmLog.class);
    }

    /** The open database itself, for the log provider's plain SQL. */
    public static SQLiteDatabase getDatabase(Context context) {
        // Opens the database if it is not open yet, running onCreate on a new file.
        return helper(context).getWritableDatabase();
    }

    private static class DatabaseHelper extends OrmLiteSqliteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                for (Class<?> table : TABLES) {
                    // createTableIfNotExists lets a table that already exists pass unchanged.
                    TableUtils.createTableIfNotExists(connectionSource, table);
                }
            } catch (SQLException e) {
                // Failing to create a table stops the open with an unchecked exception, which
                // reaches whoever first asked for a dao or the database.
                throw new IllegalStateException("cannot create the tables", e);
            }
        }

        /**
         * Runs when DATABASE_VERSION is raised above the file's version; it leaves the tables as
         * they are.
         */
        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }
    }
}
