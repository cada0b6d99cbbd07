/*
 * Callback for changes to the stored alarms; implementers must handle onAlarmChanged, and
 * onAlarmUpdated only forwards to it.
 */
package com.pelrelio.activity.main;

import com.pelrelio.db.model.DbXmAlarm;

/**
 * Told when the stored alarms change: show is true for a newly stored alarm (alarm is that alarm),
 * false when the list only has to be read again (alarm is null).
 */
public interface AlarmChangeListener {

    void onAlarmChanged(boolean show, DbXmAlarm alarm);

    /**
     * Does nothing unless overridden.
     */
    default void onAlarmStateChanged(boolean showAlarmIcon, int battery) {
    }

    /**
     * The name the main screen and its base class call this by.
     */
    default void onAlarmUpdated(boolean show, DbXmAlarm alarm) {
        onAlarmChanged(show, alarm);
    }
}
