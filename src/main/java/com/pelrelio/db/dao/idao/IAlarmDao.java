/*
 * Declares the alarm store's queries, which AlarmDaoImpl builds on ORMLite with the range rule
 * below.
 */
package com.pelrelio.db.dao.idao;

import com.pelrelio.db.model.DbXmAlarm;

import java.util.List;

/**
 * The stored alarms of an account (userId is the alarm's client id). Time ranges are in seconds:
 * an alarm is in [begin, end] when it begins at or after begin and ends at or before end. Lists
 * come newest first; a failed query answers null, a failed count 0.
 */
public interface IAlarmDao {
    /** Answers the new row's id, or 0 when nothing was stored. */
    int insert(DbXmAlarm alarm);

    /** Stores the changed fields (the picture path) of a row read before. */
    int updateInfo(DbXmAlarm alarm);

    /**
     * Deletes the given rows and answers how many went; a null or empty list answers 0.
     */
    int remove(List<DbXmAlarm> alarms);

    /**
     * Removes every row carrying this record id, whatever its account or camera.
     */
    int removeByRecordId(int recordId);

    List<DbXmAlarm> queryAllByUserId(int userId);

    List<DbXmAlarm> queryAllByUserIdAndCameraId(int userId, int cameraId);

    List<DbXmAlarm> queryByTime(int userId, long begin, long end);

    List<DbXmAlarm> queryByCameraIdAndTime(int userId, int cameraId, long begin, long end);

    List<DbXmAlarm> queryByTimeAndType(int userId, long begin, long end, int alarmType);

    /**
     * Counts with the same range rule that queryByTime uses.
     */
    int queryCountByTime(int userId, long begin, long end);

    int queryCountByCameraIdAndTime(int userId, int cameraId, long begin, long end);

    /** The begin time of the latest alarm in the range, or 0 when there is none. */
    int queryLatestTime(int userId, long begin, long end);

    /**
     * Same as queryLatestTime, limited to one camera.
     */
    int queryLatestTimeByCameraId(int userId, int cameraId, long begin, long end);
}
