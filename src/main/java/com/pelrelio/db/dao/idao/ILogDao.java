package com.pelrelio.db.dao.idao;

/**
 * The event log table (tb_log). XmLogProvider reads and writes it with plain SQL through
 * DaoProvider.getDatabase; holding this dao makes sure the table exists.
 */
public interface ILogDao {
}
