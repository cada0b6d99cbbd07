/*
 * Keeps a static list of alarm time-slot filters. The list is built from the SDK's supported slot
 * ids, the four labels from TimeSlotLabels, and the start and end resource arrays plus one extra
 * custom range. load must run before findTimeSlot, and clear drops the list until the next load.
 */
package app.mapping;

import android.content.Context;

import app.model.item.SearchFilter;

import com.pw.sdk.core.constant.setting.ConstantSupportAlarmRecordTime;
import com.melmero.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmTimeSlotCache {

    private static List<SearchFilter> slots;

    public static void load(Context context,int startTime, int endTime) {

        slots = new ArrayList<>();
        List<Integer> availableTimeIdList = ConstantSupportAlarmRecordTime.getSupportAlarmRecordTime();
        String[] nameList = TimeSlotLabels.getTimeSlotLabels(context);

        int[] starts = context.getResources().getIntArray(R.array.record_time_start);
        int[] ends = context.getResources().getIntArray(R.array.record_time_end);

        List<Integer> startList = new ArrayList<>();
        for (int i : starts) {
            startList.add(i);
        }
        List<Integer> endList = new ArrayList<>();
        for (int i : ends) {
            endList.add(i);
        }

        // The custom slot keeps the given range unless it matches a preset one
        startList.add((startTime == starts[0] && endTime == ends[0])
                || (startTime == starts[1] && endTime == ends[1])
                || (startTime == starts[2] && endTime == ends[2]) ? 0 : startTime);

        // Uses the same test as the start value. A range equal to any of the first three preset
        // pairs stores 0 and 0 for custom, while a custom 9 to 17 stores 9 and 17. Each resource
        // array needs at least three entries.
        endList.add((startTime == starts[0] && endTime == ends[0])
                || (startTime == starts[1] && endTime == ends[1])
                || (startTime == starts[2] && endTime == ends[2]) ? 0 : endTime);


        // Entry i pairs SDK id i with label i and range i. The supported-id list must therefore
        // not be longer than the four labels or the range lists. The custom range is the one
        // appended after the resource entries.
        for (int i = 0; i < availableTimeIdList.size(); i++) {
            SearchFilter item = new SearchFilter(availableTimeIdList.get(i), nameList[i], startList.get(i), endList.get(i));

            slots.add(item);
        }

    }

    public static SearchFilter findTimeSlot(int timeSlotId) {
        for (int i = 0; i < slots.size(); i++) {
            if (timeSlotId == slots.get(i).getId()) {
                return slots.get(i);
            }
        }
        // When no id matches, it returns id -1, an empty name and the range 0 to 0 rather than
        // null.
        return new SearchFilter(-1, "", 0, 0);
    }

    /**
     * Nulls the list after emptying it, so load must be called again before findTimeSlot or
     * another clear.
     */
    public static void clear() {
        slots.clear();
        slots = null;
    }

}
