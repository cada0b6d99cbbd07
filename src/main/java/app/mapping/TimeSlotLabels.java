/*
 * Supplies the alarm time-slot label texts and formats a start and end hour pair as a labelled
 * range string.
 */
package app.mapping;

import android.content.Context;

import app.resources2.ResourceUtils;

import com.melmero.R;

public class TimeSlotLabels {

    /**
     * The order is day, night, all, custom. AlarmTimeSlotCache pairs label i with slot id i, so
     * reordering this array changes which name each id shows.
     */
    public static String[] getTimeSlotLabels(Context context) {
        String day = ResourceUtils.getString2(context, R.string.str_alarm_time_day);
        String night = ResourceUtils.getString2(context, R.string.str_alarm_time_night);
        String all = ResourceUtils.getString2(context, R.string.str_alarm_time_all);
        String custom = ResourceUtils.getString2(context, R.string.str_custom);

        String[] list = new String[]{day, night, all, custom};
        return list;
    }

    /**
     * Picks the label from the fixed hours 8 to 18, 18 to 8 and 0 to 24, not from the record-time
     * resource arrays. It then appends the hours with %2d, which pads single digits with a space:
     * (9, 17) gives the custom label followed by "  9:00 - 17:00".
     */
    public static String formatTimeRange(Context context, int startTime, int endTime) {
        String timeRange;

        if (startTime == 8 && endTime == 18) {
            timeRange = context.getResources().getString(R.string.str_alarm_time_day);
        } else if (startTime == 18 && endTime == 8) {
            timeRange = context.getResources().getString(R.string.str_alarm_time_night);
        } else if (startTime == 0 && endTime == 24) {
            timeRange = context.getResources().getString(R.string.str_alarm_time_all);
        } else {
            timeRange = context.getResources().getString(R.string.str_custom);
        }

        return String.format(timeRange + " %2d:00 - %2d:00", startTime, endTime);
    }

}
