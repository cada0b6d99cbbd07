/*
 * Reads and writes camera records by the pair userId and cameraId on top of ORMLite's generic DAO,
 * and tells registered listeners of each insert, update and delete after the store call returns.
 * Every method catches its own failures, prints them and returns null or 0, so a caller sees a
 * failed write as zero rows changed. Callbacks run on the caller's thread over a copy of the
 * listener list taken under its lock, so a listener may register or unregister from inside a
 * callback.
 */
package com.pelrelio.db.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.pelrelio.db.dao.idao.IDeviceDao;
import com.pelrelio.db.model.DbXmDevice;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The cameras' local records, keyed by userId and cameraId. Listeners are told after each change
 * that stored something.
 */
public class DeviceDaoImpl extends BaseDaoImpl<DbXmDevice, Integer> implements IDeviceDao {

    /**
     * Guarded by its own monitor; notification never walks it directly but goes through
     * copyListeners.
     */
    private final List<OnDevDbChangeListener> listeners = new ArrayList<OnDevDbChangeListener>();

    public DeviceDaoImpl(ConnectionSource connectionSource, Class<DbXmDevice> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    @Override
    public DbXmDevice queryByKey(int userId, int cameraId) {
        try {
            QueryBuilder<DbXmDevice, Integer> queryBuilder = queryBuilder();
            // SelectArg binds both values as statement parameters instead of writing them into the
            // SQL; if several rows matched, only the first would come back.
            queryBuilder.where().eq("userId", new SelectArg(userId)).and().eq("cameraId", new SelectArg(cameraId));
            return queryBuilder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int insertOrUpdate(DbXmDevice device) {
        try {
            // createOrUpdate inserts when the record's id matches no stored row and updates
            // otherwise; a new DbXmDevice keeps id 0, so it is inserted, and an insert for a pair
            // already stored breaks the unique pair and ends in the catch with 0.
            CreateOrUpdateStatus status = createOrUpdate(device);
            for (OnDevDbChangeListener l : copyListeners()) {
                if (status.isCreated()) {
                    l.onDbInsert(device);
                } else {
                    l.onDbUpdate(device);
                }
            }
            return status.getNumLinesChanged();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int updateDevice(DbXmDevice device) {
        try {
            // Listeners hear of the update only when at least one row changed; a record whose id
            // is not stored changes nothing and returns 0 silently.
            int changed = update(device);
            if (changed > 0) {
                for (OnDevDbChangeListener l : copyListeners()) {
                    l.onDbUpdate(device);
                }
            }
            return changed;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int RemoveBykey(int userId, int cameraId) {
        // The row is read before the delete so listeners receive the removed record; when the pair
        // is not stored, nothing is deleted or announced.
        DbXmDevice device = queryByKey(userId, cameraId);
        if (device == null) {
            return 0;
        }
        try {
            DeleteBuilder<DbXmDevice, Integer> deleteBuilder = deleteBuilder();
            deleteBuilder.where().eq("userId", new SelectArg(userId)).and().eq("cameraId", new SelectArg(cameraId));
            int deleted = deleteBuilder.delete();
            for (OnDevDbChangeListener l : copyListeners()) {
                l.onDbDelete(device);
            }
            return deleted;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void registerOnDbChangeListener(OnDevDbChangeListener listener) {
        synchronized (listeners) {
            // Registering the same listener twice keeps a single entry, so it is called once per
            // change.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void unregisterOnDbChangeListener(OnDevDbChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * A snapshot lets callbacks run outside the lock and lets a listener change the list during
     * notification without a ConcurrentModificationException.
     */
    private List<OnDevDbChangeListener> copyListeners() {
        synchronized (listeners) {
            return new ArrayList<OnDevDbChangeListener>(listeners);
        }
    }
}
