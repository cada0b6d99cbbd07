/*
 * Declares the account lookup by name and the store-or-add call that AccountDaoImpl implements.
 */
package com.pelrelio.db.dao.idao;

import com.pelrelio.db.model.DbXmAccount;

/**
 * The accounts signed in on this phone, by name.
 */
public interface IAccountDao {
    DbXmAccount queryByName(String name);

    /** Stores the account, adding it when no account of that name is kept yet. */
    int updateAccount(DbXmAccount account);
}
