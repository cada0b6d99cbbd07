/*
 * Declares the per-account camera rows and the listeners told of their changes.
 */
package com.pelrelio.db.dao.idao;

import com.pelrelio.db.model.DbXmDevice;

/**
 * The cameras' local records, one per account and camera. Listeners hear of every row stored,
 * changed or removed through this dao.
 */
public interface IDeviceDao {
    DbXmDevice queryByKey(int userId, int cameraId);

    /** Stores the row, adding it when the account has none for the camera. */
    int insertOrUpdate(DbXmDevice device);

    int updateDevice(DbXmDevice device);

    int RemoveBykey(int userId, int cameraId);

    /**
     * Listeners are held by this dao object. DaoProvider hands out the same object to every
     * caller, so a listener hears changes made through any of them.
     */
    void registerOnDbChangeListener(OnDevDbChangeListener listener);

    void unregisterOnDbChangeListener(OnDevDbChangeListener listener);

    /**
     * Each method receives the row concerned.
     */
    interface OnDevDbChangeListener {
        void onDbInsert(DbXmDevice device);

        void onDbUpdate(DbXmDevice device);

        void onDbDelete(DbXmDevice device);
    }
}
