/*
 * Child row of the alarm list wrapping one PwModAlarmItem; item type 1 makes AdapterAlarmList bind
 * it as an alarm row, at level 1 beneath a time group.
 */
package com.pw.app.ipcpro.component.main.alarmlist;

import lib.adapter.recycler.quick.base.entity.AlarmListGroup;
import lib.adapter.recycler.quick.base.entity.AlarmListItem;

import com.pw.sdk.core.model.PwModAlarmItem;

public class ItemAlarmContent extends AlarmListGroup implements AlarmListItem {

    public ItemAlarmContent(PwModAlarmItem data) {
        this.data = data;
    }

    public PwModAlarmItem getData() {
        return data;
    }

    PwModAlarmItem data;

    @Override
    public int getItemType() {
        return AdapterAlarmList.TYPE_ALARM;
    }

    @Override
    public int getLevel() {
        return 1;
    }
}
