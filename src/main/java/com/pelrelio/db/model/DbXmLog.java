/*
 * Defines the tb_log columns for ORMLite; with no accessors, rows are written by column name, as
 * LogAdapter's ContentValues do.
 */
package com.pelrelio.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelrelio.db.dao.impl.LogDaoImpl;

/**
 * A row of the event log that XmLogProvider serves as content://com.melmero.provider.log/tb_log
 * and XmLogUploadService reads; the column names are the ones those two use.
 */
@DatabaseTable(tableName = "tb_log", daoClass = LogDaoImpl.class)
public class DbXmLog {

    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Indexed; LogAdapter stores milliseconds since the epoch here.
     */
    @DatabaseField(index = true)
    private long occurredTime;
    @DatabaseField
    private int actionType;
    @DatabaseField
    private String actionJson;
    @DatabaseField
    private String phoneEnvJson;
    /**
     * LogAdapter writes 1 for a failed event and 0 otherwise.
     */
    @DatabaseField
    private int isExceptionOption;

    public DbXmLog() {
    }
}
