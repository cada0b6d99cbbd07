/*
 * Declares data access for new-alarm records. It counts, lists, inserts and deletes them, filtered
 * by device id, camera id and a start-to-end time range. It also lets listeners register to hear
 * which device's records were deleted.
 */
package com.pelrelio.db.dao.idao;

import com.pelrelio.db.model.DbXmNewAlarm;

import java.util.List;

public interface INewAlarmDao {
    int queryAllCount(int devId);
    int queryAllCountByCameraId(int devId, int cameraId);
    /**
     * Unlike the other queries, this one takes no device id, only a start and a length.
     */
    List<DbXmNewAlarm> queryAll(int start, int length);
    List<DbXmNewAlarm> queryAllByTime(int devId, int start, int end);
    int queryAllCountByTime(int devId, int start, int end);
    int queryAllCountByCameraIdAndTime(int devId, int cameraId, int start, int end);
    int insert(DbXmNewAlarm arm);
    int deleteByCameraId(int devId, int cameraId);
    int deleteByCameraIdAndTime(int devId, int cameraId, int start, int end);
    int deleteByTime(int devId, int start, int end);
    int deleteAll(int devId);
    int deleteByRecord(int recordId);

    void registerOnDataDeleteListener(INewAlarmDao.OnDataDeletedListener l);
    void unregisterOnDataDeleteListener(INewAlarmDao.OnDataDeletedListener l);

    /**
     * Receives the id of the device whose records were deleted, for callers registered through
     * registerOnDataDeleteListener.
     */
    public interface OnDataDeletedListener {
        void onNewAlarmDbDeleted(int devId);
    }
}
