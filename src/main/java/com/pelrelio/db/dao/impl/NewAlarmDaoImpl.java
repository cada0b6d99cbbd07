/*
 * Stores, counts, lists and removes DbXmNewAlarm rows through ORMLite, keyed by Integer id and, in
 * every method but deleteByRecord, filtered by userId, with optional cameraId and time-window
 * filters. The count methods build a COUNT query with setCountOf and run it through countOf. The
 * list methods apply the same filters with query, and the deletes use a DeleteBuilder. All deletes
 * except deleteByRecord then report the removed-row count to each registered
 * OnDataDeletedListener, under the same lock that register and unregister take. Every method
 * catches any exception, prints it and returns 0, or null for lists, so callers cannot tell a
 * failure from an empty result.
 */
package com.pelrelio.db.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.pelrelio.db.dao.idao.INewAlarmDao;
import com.pelrelio.db.model.DbXmNewAlarm;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NewAlarmDaoImpl extends BaseDaoImpl<DbXmNewAlarm, Integer> implements INewAlarmDao {

    /**
     * Listeners told how many rows a bulk delete removed; every access, including iteration during
     * a delete, is synchronized on this list, and a listener registered twice stays in it twice.
     */
    List<OnDataDeletedListener> mDeleteListeners = new ArrayList<OnDataDeletedListener>();

    /**
     * All three constructors hand their arguments unchanged to BaseDaoImpl; no listener or other
     * setup happens here.
     */
    public NewAlarmDaoImpl(Class<DbXmNewAlarm> dataClass) throws SQLException {
        super(dataClass);
    }

    public NewAlarmDaoImpl(ConnectionSource connectionSource, Class<DbXmNewAlarm> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public NewAlarmDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<DbXmNewAlarm> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }


    @Override
    public int insert(DbXmNewAlarm alarm) {
        try {
            // create reports how many rows ORMLite inserted; a thrown exception yields 0 instead,
            // the same value a failed insert would give.
            int create = this.create(alarm);
            return create;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int queryAllCount(int userId) {
        try {
            QueryBuilder<DbXmNewAlarm, Integer> queryBuilder = queryBuilder();
            // setCountOf(true) turns the prepared statement into a COUNT query instead of a row
            // select, which countOf needs.
            queryBuilder.setCountOf(true);
            Where<DbXmNewAlarm, Integer> where = queryBuilder.where();
            where.eq("userId", userId);
            long countOf = countOf(queryBuilder.prepare());
            // The long count from countOf is narrowed to int for the interface.
            return (int) countOf;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int queryAllCountByTime(int userId, int beginTime, int endTime) {
        try {
            QueryBuilder<DbXmNewAlarm, Integer> queryBuilder = queryBuilder();
            queryBuilder.setCountOf(true);
            Where<DbXmNewAlarm, Integer> where = queryBuilder.where();
            where.eq("userId", userId).and().ge("beginTime", beginTime).and().le("endTime", endTime);
            long countOf = countOf(queryBuilder.prepare());
            return (int) countOf;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int queryAllCountByCameraIdAndTime(int userId, int cameraId, int beginTime, int endTime) {
        try {
            QueryBuilder<DbXmNewAlarm, Integer> queryBuilder = queryBuilder();
            queryBuilder.setCountOf(true);
            Where<DbXmNewAlarm, Integer> where = queryBuilder.where();
            where.eq("userId", userId).and().eq("cameraId", cameraId).and()
                    .ge("beginTime", beginTime).and().le("endTime", endTime);
            long countOf = countOf(queryBuilder.prepare());
            return (int) countOf;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int queryAllCountByCameraId(int userId, int cameraId) {
        try {
            QueryBuilder<DbXmNewAlarm, Integer> queryBuilder = queryBuilder();
            queryBuilder.setCountOf(true);
            Where<DbXmNewAlarm, Integer> where = queryBuilder.where();
            where.eq("userId", userId).and().eq("cameraId", cameraId);
            long countOf = countOf(queryBuilder.prepare());
            return (int) countOf;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int deleteByRecord(int recordId) {
        try {
            DeleteBuilder<DbXmNewAlarm, Integer> deleteBuilder = deleteBuilder();
            // Matches on recordId alone, with no userId filter, and unlike the other deletes it
            // notifies no listeners.
            deleteBuilder.where().eq("recordId", recordId);
            return deleteBuilder.delete();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int deleteAll(int userId) {
        try {
            DeleteBuilder<DbXmNewAlarm, Integer> deleteBuilder = deleteBuilder();
            deleteBuilder.where().eq("userId", userId);
            int delete = deleteBuilder.delete();
            // Listeners are told even when the count is 0; callbacks run on the deleting thread
            // while the list lock is held, so register and unregister on other threads wait until
            // every callback returns.
            synchronized (mDeleteListeners) {
                for (OnDataDeletedListener l : mDeleteListeners) {
                    l.onNewAlarmDbDeleted(delete);
                }
            }
            return delete;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public List<DbXmNewAlarm> queryAllByTime(int userId, int beginTime, int endTime) {
        try {
            final QueryBuilder<DbXmNewAlarm, Integer> queryBuilder = queryBuilder();
            Where<DbXmNewAlarm, Integer> where = queryBuilder.where();
            where.eq("userId", userId).and().ge("beginTime", beginTime).and().le("endTime", endTime);
            // A query with no matching rows gives an empty list; null comes back only when
            // building or running the query throws.
            return queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<DbXmNewAlarm> queryAll(int userId, int cameraId) {
        try {
            final QueryBuilder<DbXmNewAlarm, Integer> queryBuilder = queryBuilder();
            Where<DbXmNewAlarm, Integer> where = queryBuilder.where();
            where.eq("userId", userId).and().eq("cameraId", cameraId);
            return queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int deleteByTime(int userId, int beginTime, int endTime) {
        try {
            final DeleteBuilder<DbXmNewAlarm, Integer> deleteBuilder = deleteBuilder();
            Where<DbXmNewAlarm, Integer> where = deleteBuilder.where();
            where.eq("userId", userId).and().ge("beginTime", beginTime).and().le("endTime", endTime);
            int delete = deleteBuilder.delete();
            synchronized (mDeleteListeners) {
                for (OnDataDeletedListener l : mDeleteListeners) {
                    l.onNewAlarmDbDeleted(delete);
                }
            }
            return delete;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int deleteByCameraId(int userId, int cameraId) {
        try {
            final DeleteBuilder<DbXmNewAlarm, Integer> deleteBuilder = deleteBuilder();
            Where<DbXmNewAlarm, Integer> where = deleteBuilder.where();
            where.eq("userId", userId).and().eq("cameraId", cameraId);
            int delete = deleteBuilder.delete();
            synchronized (mDeleteListeners) {
                for (OnDataDeletedListener l : mDeleteListeners) {
                    l.onNewAlarmDbDeleted(delete);
                }
            }
            return delete;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int deleteByCameraIdAndTime(int userId, int cameraId, int beginTime, int endTime) {
        try {
            final DeleteBuilder<DbXmNewAlarm, Integer> deleteBuilder = deleteBuilder();
            Where<DbXmNewAlarm, Integer> where = deleteBuilder.where();
            where.eq("userId", userId).and().eq("cameraId", cameraId).and()
                    .ge("beginTime", beginTime).and().le("endTime", endTime);
            int delete = deleteBuilder.delete();
            synchronized (mDeleteListeners) {
                for (OnDataDeletedListener l : mDeleteListeners) {
                    l.onNewAlarmDbDeleted(delete);
                }
            }
            return delete;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void registerOnDataDeleteListener(OnDataDeletedListener l) {
        synchronized (mDeleteListeners) {
            // No duplicate check, so a listener added twice is called twice per delete.
            mDeleteListeners.add(l);
        }
    }

    @Override
    public void unregisterOnDataDeleteListener(OnDataDeletedListener l) {
        synchronized (mDeleteListeners) {
            // Removes only the first matching entry, as ArrayList.remove does.
            mDeleteListeners.remove(l);
        }
    }
}
