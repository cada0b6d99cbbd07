/*
 * Exposes ORMLite's generic DAO for the log table under the ILogDao type; it adds no queries of
 * its own, so every read and write is the base class's.
 */
package com.pelrelio.db.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.pelrelio.db.dao.idao.ILogDao;
import com.pelrelio.db.model.DbXmLog;

import java.sql.SQLException;

/**
 * The event log table; its rows are read and written through XmLogProvider.
 */
public class LogDaoImpl extends BaseDaoImpl<DbXmLog, Integer> implements ILogDao {

    public LogDaoImpl(ConnectionSource connectionSource, Class<DbXmLog> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }
}
