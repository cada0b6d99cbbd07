/*
 * Group row of the alarm list covering alarm indexes startIndex to endIndex; item type 0 and level
 * 0 make it a top-level time row, and startIndex also keys the adapter's expanded-group sets.
 */
package com.pw.app.ipcpro.component.main.alarmlist;

import lib.adapter.recycler.quick.base.entity.AlarmListGroup;
import lib.adapter.recycler.quick.base.entity.AlarmListItem;

public class ItemAlarmTime extends AlarmListGroup implements AlarmListItem {

    public ItemAlarmTime(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    int startIndex;
    int endIndex;

    @Override
    public int getItemType() {
        return AdapterAlarmList.TYPE_TIME;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
