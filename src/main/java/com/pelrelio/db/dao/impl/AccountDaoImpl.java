/*
 * Stores accounts in ORMLite by name. queryByName finds the first row whose name column matches.
 * updateAccount uses that lookup to decide between changing the found row's password and creating
 * or updating the given object by its id. Both methods catch every exception and answer null or 0.
 */
package com.pelrelio.db.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.pelrelio.db.dao.idao.IAccountDao;
import com.pelrelio.db.model.DbXmAccount;

import java.sql.SQLException;

/**
 * The accounts kept on this phone, looked up by name.
 */
public class AccountDaoImpl extends BaseDaoImpl<DbXmAccount, Integer> implements IAccountDao {

    public AccountDaoImpl(ConnectionSource connectionSource, Class<DbXmAccount> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    @Override
    public DbXmAccount queryByName(String name) {
        // A null name answers null without a query.
        if (name == null) {
            return null;
        }
        try {
            QueryBuilder<DbXmAccount, Integer> queryBuilder = queryBuilder();
            queryBuilder.where().eq("name", new SelectArg(name));
            // When several rows share a name, only the first matching row comes back.
            return queryBuilder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int updateAccount(DbXmAccount account) {
        try {
            // A new object for a name already kept replaces that row's password.
            DbXmAccount stored = queryByName(account.getName());
            // Example: a row with id 5 for name "a" and a new object with id 0 for "a". The ids
            // differ, so only the password is copied into row 5 and the object's other fields are
            // not stored. The same id, or no row at all, goes to createOrUpdate.
            if (stored != null && !extractId(stored).equals(extractId(account))) {
                stored.setPassword(account.getPassword());
                return update(stored);
            }
            // createOrUpdate inserts when the id is not stored yet and updates otherwise; the
            // answer is the number of lines changed.
            return createOrUpdate(account).getNumLinesChanged();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
