/*
 * Pairs a DbXmAlarm with a flag; serializing it into an intent needs the wrapped alarm to be
 * Serializable too, as DbXmAlarm is.
 */
package com.pelrelio.model;

import com.pelrelio.db.model.DbXmAlarm;

import java.io.Serializable;

/**
 * A stored alarm as a row of a camera's alarm list, with whether its picture is encrypted. It is
 * handed to the picture screen as "cur_alarm".
 */
public class AlarmHolder implements Serializable {
    private DbXmAlarm alarm;
    /**
     * false until setSecured is called.
     */
    private boolean secured;

    public AlarmHolder() {
    }

    public DbXmAlarm getAlarm() {
        return alarm;
    }

    public void setAlarm(DbXmAlarm alarm) {
        this.alarm = alarm;
    }

    public boolean isSecured() {
        return secured;
    }

    public void setSecured(boolean secured) {
        this.secured = secured;
    }
}
