/*
 * Holds the shared schedule list and the index of the entry currently picked in it, on a lazily
 * created instance. An index of -1 means nothing is picked. getSelectedItem reads the picked entry
 * from the current list.
 */
package app.device.cache;

import com.pw.sdk.core.model.PwModScheduleItem;
import com.pw.sdk.core.model.PwModScheduleList;

import app.lifecycle.RefreshableLiveData;

public class ScheduleCache {
    private static volatile ScheduleCache instance;
    public RefreshableLiveData<PwModScheduleList> scheduleList = new
            RefreshableLiveData<>();
    /**
     * Not checked against the list size when set; getSelectedItem copes with a bad index.
     */
    public int selectedIndex = -1;

    private ScheduleCache() {

    }

    public static void clearInstance() {
        if (instance != null) {
            synchronized (ScheduleCache.class) {
                if (instance != null) {
                    instance = null;
                }
            }
        }
    }

    public static ScheduleCache getInstance() {
        if (instance == null) {
            synchronized (ScheduleCache.class) {
                if (instance == null) {
                    instance = new ScheduleCache();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when nothing is selected, the list is missing or the index is out of range. For
     * example, index 2 in a three-item list returns the third item.
     */
    public PwModScheduleItem getSelectedItem() {
        PwModScheduleItem item = null;
        if (hasNoSelection()) {
            return item;
        }
        try {
			item = scheduleList.getValue().getScheduleList().get(selectedIndex);
        } catch (Exception e) {
            // missing list or index out of range: no item
        }
        return item;
    }

    public boolean hasNoSelection() {
        return selectedIndex == -1;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
