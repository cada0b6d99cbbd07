/*
 * Holds one slot-and-day's alarm data: its own session state, the TF and cloud indexes, the merged
 * item list and a filtered view. load marks the state busy, then queries both indexes for the
 * state's slot and time inside a Runnable given to ThreadExeUtil.execGlobal. It merges the results
 * with AlarmIndexUtil.transform and reports through LoadCallback. setTimeState must run first, or
 * load fails at once.
 */
package app.alarm.cache;

import lib.log.core.Logger;

import app.date.CalendarUtils;
import app.lifecycle.RefreshableLiveData;
import app.session.AlarmSession;

import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.biz.AlarmIndexUtil;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwModAlarmIndex;
import com.pw.sdk.core.model.PwModAlarmItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlarmDayCache {
    public AlarmSession state;

    public RefreshableLiveData<PwModAlarmIndex> tfIndex = new RefreshableLiveData<>();

    public RefreshableLiveData<PwModAlarmIndex> cloudIndex = new RefreshableLiveData<>();

    public List<PwModAlarmItem> allItems = new ArrayList<>();

    public List<PwModAlarmItem> filteredItems = new ArrayList<>();

    public AlarmDayCache() {
        new HashMap<>();
        new HashMap<>();
    }

    /**
     * Passing 127 makes filteredItems the allItems list itself; any other value keeps only items
     * of that alarm type. For example, type 2 over types [1, 2, 2] keeps two items. In both cases
     * a later load that assigns a new allItems list leaves filteredItems unchanged.
     */
    public void filterByType(int type) {
        if (type == 127) {
            this.filteredItems = allItems;
        } else {
            List<PwModAlarmItem> list = new ArrayList<>();
            for (PwModAlarmItem item : allItems) {
                if (item.getAlarmType() == type) {
                    list.add(item);
                }
            }
            this.filteredItems = list;
        }
    }

    public void setTimeState(int slot, long longTime) {
        if (this.state == null) {
            this.state = new AlarmSession();
        }
        this.state.setSlot(slot);
        this.state.setTime(longTime);
        this.state.setLoadState(0);
    }

    /**
     * A rejected load gets only onFail. An accepted load gets onBusy on the caller's thread, then
     * exactly one onSuc or onFail.
     */
    public static interface LoadCallback {
        public void onFail();

        public void onBusy();

        public void onSuc();
    }

    public void load(final LoadCallback callback) {
        // The check and the switch to state 1 share this cache's lock, so two concurrent load
        // calls cannot both start a query.
        synchronized (this) {
            if (this.state == null) {
                callback.onFail();
                return;
            }

            // 正在查询，只允许查询一次
            if (this.state.getLoadState() == 1) {
                callback.onFail();
                return;
            }

            this.state.setLoadState(1);
            callback.onBusy();
        }

        ThreadExeUtil.execGlobal("RefreshAlarm", new Runnable() {
            @Override
            public void run() {
                int intSlot = 0;
                long longTime = 0;
                synchronized (this) {
                    if (state == null) {
                        callback.onFail();
                        return;
                    }

                    intSlot = state.getSlot();

                    if (intSlot <= 0) {
                        callback.onFail();
                        return;
                    }

                    longTime = state.getTime();
                    if (longTime <= 0) {
                        callback.onFail();
                        return;
                    }
                }

                Logger.debug("getIpcTfAlarmIndex, time = %s", CalendarUtils.formatDateTime(longTime));
                // The two queries run in sequence with the slot and time read above, and both
                // results are needed before anything is stored.
                final PwModAlarmIndex localTfIndex = PwSdk.PwModuleAlarm.getIpcTfAlarmIndex(intSlot, longTime);
                final PwModAlarmIndex localCloudIndex = PwSdk.PwModuleAlarm.getIpcCloudAlarmIndex(intSlot, longTime);

                synchronized (this) {
                    // Results are kept only if the state still holds the queried slot and time;
                    // otherwise they are discarded and onFail is reported. This success path is
                    // the only place in the Runnable that returns the load state to 0.
                    if (intSlot == state.getSlot() && longTime == state.getTime()) {
                        tfIndex.setValue(localTfIndex);
                        cloudIndex.setValue(localCloudIndex);

                        allItems = AlarmIndexUtil.transform(localTfIndex, localCloudIndex);
                        
                        state.setLoadState(0);
                        callback.onSuc();
                    } else {
                        callback.onFail();
                    }
                }
            }
        });
    }

}
