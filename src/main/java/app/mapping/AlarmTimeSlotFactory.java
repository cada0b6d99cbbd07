/*
 * Builds one SearchFilter for a start and end range by comparing it, in order, with the first
 * three pairs of the record-time resource arrays. A match returns id 0, 1 or 2 with the day, night
 * or all label. Any other range returns id 3 with the custom label, and every result keeps the
 * given times.
 */
package app.mapping;

import android.content.Context;

import app.model.item.SearchFilter;

import com.melmero.R;

public class AlarmTimeSlotFactory {

    public static SearchFilter getRecordTimeSlot(Context context, int startTime, int endTime) {
        int[] starts = context.getResources().getIntArray(R.array.record_time_start);
        int[] ends = context.getResources().getIntArray(R.array.record_time_end);

        // The first matching pair wins. Each resource array needs at least three entries, because
        // indexes 0 to 2 are read.
        if (startTime == starts[0] && endTime == ends[0]) {
            return new SearchFilter(0, context.getString(R.string.str_alarm_time_day), startTime, endTime);
        } else if (startTime == starts[1] && endTime == ends[1]) {
            return new SearchFilter(1, context.getString(R.string.str_alarm_time_night), startTime, endTime);
        } else if (startTime == starts[2] && endTime == ends[2]) {
            return new SearchFilter(2, context.getString(R.string.str_alarm_time_all), startTime, endTime);
        } else {
            return new SearchFilter(3, context.getString(R.string.str_custom), startTime, endTime);
        }

    }

}
