/*
 * Maps one row of tb_account for ORMLite; the database assigns id on insert.
 */
package com.pelrelio.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelrelio.db.dao.impl.AccountDaoImpl;

/**
 * An account signed in on this phone, with the password kept for signing in again (blanked on
 * sign-out).
 */
@DatabaseTable(tableName = "tb_account", daoClass = AccountDaoImpl.class)
public class DbXmAccount {

    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Being unique, a second row with a name already stored is refused by the table instead of
     * being added.
     */
    @DatabaseField(unique = true)
    private String name;
    @DatabaseField
    private String password;

    /**
     * ORMLite needs this no-argument constructor to build the objects it reads.
     */
    public DbXmAccount() {
    }

    public DbXmAccount(String name, String password) {
        this.name = name;
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
