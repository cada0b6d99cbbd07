/*
 * Implements the alarm store on ORMLite. Each query method builds a QueryBuilder and filters it
 * through inRange, plus equality on cameraId or alarmType, then answers the list, the first row or
 * a count. The clientId column carries the userId argument. newestFirst gives beginTime-descending
 * order to the list and latest-time queries, while the count queries use a plain builder. Every
 * method catches all exceptions itself, so callers see null or 0 rather than a thrown error.
 */
package com.pelrelio.db.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.pelrelio.db.dao.idao.IAlarmDao;
import com.pelrelio.db.model.DbXmAlarm;

import java.sql.SQLException;
import java.util.List;

/**
 * The alarm table. Every value goes into the statements as a parameter; failures are printed and
 * answered as null or 0, as the new-alarm dao does.
 */
public class AlarmDaoImpl extends BaseDaoImpl<DbXmAlarm, Integer> implements IAlarmDao {

    public AlarmDaoImpl(ConnectionSource connectionSource, Class<DbXmAlarm> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    @Override
    public int insert(DbXmAlarm alarm) {
        try {
            // create answers the number of rows written. On exactly 1, the id is read back from
            // the object; anything else, or an exception, answers 0.
            return create(alarm) == 1 ? extractId(alarm) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int updateInfo(DbXmAlarm alarm) {
        try {
            // Updates the row by the object's id and writes all of its fields, so the object
            // should be one read from this table; answers the rows changed.
            return update(alarm);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int remove(List<DbXmAlarm> alarms) {
        try {
            // A null or empty list answers 0 without touching the database; otherwise rows are
            // deleted by their ids.
            return alarms == null || alarms.isEmpty() ? 0 : delete(alarms);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int removeByRecordId(int recordId) {
        try {
            DeleteBuilder<DbXmAlarm, Integer> deleteBuilder = deleteBuilder();
            // Deletes every row with that record id and answers how many went.
            deleteBuilder.where().eq("recordId", new SelectArg(recordId));
            return deleteBuilder.delete();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public List<DbXmAlarm> queryAllByUserId(int userId) {
        try {
            QueryBuilder<DbXmAlarm, Integer> queryBuilder = newestFirst();
            // All of the account's alarms, newest beginTime first.
            queryBuilder.where().eq("clientId", new SelectArg(userId));
            return queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<DbXmAlarm> queryAllByUserIdAndCameraId(int userId, int cameraId) {
        try {
            QueryBuilder<DbXmAlarm, Integer> queryBuilder = newestFirst();
            queryBuilder.where().eq("clientId", new SelectArg(userId)).and().eq("cameraId", new SelectArg(cameraId));
            return queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<DbXmAlarm> queryByTime(int userId, long begin, long end) {
        try {
            QueryBuilder<DbXmAlarm, Integer> queryBuilder = newestFirst();
            // inRange adds the account and time conditions. Example: begin 1000 and end 2000 keep
            // an alarm from 1200 to 1900 and drop one from 1900 to 2100.
            inRange(queryBuilder.where(), userId, begin, end);
            return queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<DbXmAlarm> queryByCameraIdAndTime(int userId, int cameraId, long begin, long end) {
        try {
            QueryBuilder<DbXmAlarm, Integer> queryBuilder = newestFirst();
            // The camera condition joins the range with and(), on the same Where that inRange
            // returned.
            inRange(queryBuilder.where(), userId, begin, end).and().eq("cameraId", new SelectArg(cameraId));
            return queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<DbXmAlarm> queryByTimeAndType(int userId, long begin, long end, int alarmType) {
        try {
            QueryBuilder<DbXmAlarm, Integer> queryBuilder = newestFirst();
            // The alarm type is ANDed onto the range the same way the camera condition is.
            inRange(queryBuilder.where(), userId, begin, end).and().eq("alarmType", new SelectArg(alarmType));
            return queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int queryCountByTime(int userId, long begin, long end) {
        try {
            QueryBuilder<DbXmAlarm, Integer> queryBuilder = queryBuilder();
            // setCountOf turns the select into a row count, so no order is needed.
            queryBuilder.setCountOf(true);
            inRange(queryBuilder.where(), userId, begin, end);
            // countOf answers a long; the cast to int cuts any count beyond Integer.MAX_VALUE.
            return (int) countOf(queryBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int queryCountByCameraIdAndTime(int userId, int cameraId, long begin, long end) {
        try {
            QueryBuilder<DbXmAlarm, Integer> queryBuilder = queryBuilder();
            queryBuilder.setCountOf(true);
            inRange(queryBuilder.where(), userId, begin, end).and().eq("cameraId", new SelectArg(cameraId));
            return (int) countOf(queryBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int queryLatestTime(int userId, long begin, long end) {
        try {
            QueryBuilder<DbXmAlarm, Integer> queryBuilder = newestFirst();
            inRange(queryBuilder.where(), userId, begin, end);
            // With newestFirst, the first row is the alarm with the largest beginTime in the
            // range. Example: alarms beginning at 1200 and 1500 give 1500; no row gives 0.
            DbXmAlarm latest = queryBuilder.queryForFirst();
            return latest == null ? 0 : latest.getBeginTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int queryLatestTimeByCameraId(int userId, int cameraId, long begin, long end) {
        try {
            QueryBuilder<DbXmAlarm, Integer> queryBuilder = newestFirst();
            inRange(queryBuilder.where(), userId, begin, end).and().eq("cameraId", new SelectArg(cameraId));
            // Same rule as queryLatestTime, with the camera condition added.
            DbXmAlarm latest = queryBuilder.queryForFirst();
            return latest == null ? 0 : latest.getBeginTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private QueryBuilder<DbXmAlarm, Integer> newestFirst() {
        // beginTime descending; rows with equal beginTime come in no set order.
        return queryBuilder().orderBy("beginTime", false);
    }

    private static Where<DbXmAlarm, Integer> inRange(Where<DbXmAlarm, Integer> where, int userId, long begin, long end)
            throws SQLException {
        // All three conditions must hold. begin is compared with beginTime and end with endTime,
        // so an alarm that starts inside the range but ends after end is left out. Each value is
        // bound through a SelectArg.
        return where.eq("clientId", new SelectArg(userId)).and()
                .ge("beginTime", new SelectArg(begin)).and().le("endTime", new SelectArg(end));
    }
}
