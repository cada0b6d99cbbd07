/*
 * Converts offset counts into clock times, and groups time-sorted alarm items into up to 12
 * buckets by index, newest first.
 */
package app.alarm.list;

import lib.adapter.recycler.quick.base.entity.AlarmListItem;
import app.date.CalendarUtils;
import app.date.DateFormatUtils;

import com.pw.app.ipcpro.component.main.alarmlist.ItemAlarmContent;
import com.pw.app.ipcpro.component.main.alarmlist.ItemAlarmTime;
import com.pw.sdk.core.model.PwModAlarmItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class AlarmTimeGrouper {
    /**
     * Adds half_minutes × 10 seconds to today's midnight and formats the result. For example, 6
     * gives midnight plus 60 seconds.
     */
    public static String formatOffsetTime(int half_minutes) {
        Calendar calendar = Calendar.getInstance();
        Calendar zeroCalendar = CalendarUtils.copyTruncatedToDay(calendar);

        zeroCalendar.add(Calendar.SECOND, half_minutes * 10);
        return DateFormatUtils.formatTime(zeroCalendar.getTimeInMillis());
    }

    /**
     * Uses the same offset, counted from the midnight of the day containing dayZeroMillis.
     */
    public static long offsetTimeMillis(long dayZeroMillis, int half_minutes) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(dayZeroMillis);

        Calendar zeroDay = CalendarUtils.copyTruncatedToDay(day);
        zeroDay.add(Calendar.SECOND, half_minutes * 10);
        return zeroDay.getTimeInMillis();
    }

    /**
     * Description
     * 传入的数据必须是严格经过时间排序过的
     */
    public static List<AlarmListItem> groupAlarmItems(List<PwModAlarmItem> allAlarmItems) {
        List<AlarmListItem> list = new ArrayList<>();

        int indexOfSrc = 0;

        // Bucket i covers indexes from 720·i up to but not including 720·(i+1). Together the 12
        // buckets span 0 to 8640, and items at 8640 or more are never placed.
        ItemAlarmTime[] itemArr = new ItemAlarmTime[12];
        int itemArrIndex = 0;

        int minuteLeftBoundary = 0;
        int minuteRightBoundary = 60 * 12;

        while (indexOfSrc < allAlarmItems.size() && itemArrIndex < itemArr.length) {
            PwModAlarmItem item = allAlarmItems.get(indexOfSrc);
            ItemAlarmContent itemAlarmConent = new ItemAlarmContent(item);

            int alarmAtTime = item.getIndex();

            // An index outside the current bucket moves to the next bucket without consuming the
            // item. A lower index after a higher one, or a negative index, therefore skips through
            // the buckets until all 12 are used, and the remaining items are dropped.
            if (alarmAtTime >= minuteLeftBoundary && alarmAtTime < minuteRightBoundary) {
                if (itemArr[itemArrIndex] == null) {
                    itemArr[itemArrIndex] = new ItemAlarmTime(minuteLeftBoundary, minuteRightBoundary);
                }
                itemArr[itemArrIndex].addSubItem(itemAlarmConent);
                indexOfSrc++;
            } else {
                itemArrIndex++;
                minuteLeftBoundary += 60 * 12;
                minuteRightBoundary += 60 * 12;
            }
        }

        // Empty buckets are left out, and both reversals put the newest first. For example,
        // indexes 10, 800 and 900 become bucket [720, 1440) holding 900 then 800, followed by
        // bucket [0, 720) holding 10.
        for (int i = 0; i < itemArr.length; i++) {
            if (itemArr[i] != null) {
                Collections.reverse(itemArr[i].getSubItems());
                list.add(itemArr[i]);
            }
        }

        Collections.reverse(list);

        return list;
    }

}
