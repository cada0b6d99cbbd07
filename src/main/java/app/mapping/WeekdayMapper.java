/*
 * Converts a weekday index to its full day-name string resource id.
 */
package app.mapping;

import com.melmero.R;

public class WeekdayMapper {

    /**
     * 0 is Sunday through 6 for Saturday, the same day order as the bits in RepeatTypeMapper.
     * Anything outside 0 to 6 returns str_unknown.
     */
    public static int getWeekdayLabel(int weekday) {
        switch (weekday) {
            case 0:
                return R.string.str_full_sunday;
            case 1:
                return R.string.str_full_monday;
            case 2:
                return R.string.str_full_tuesday;
            case 3:
                return R.string.str_full_wednesday;
            case 4:
                return R.string.str_full_thursday;
            case 5:
                return R.string.str_full_friday;
            case 6:
                return R.string.str_full_saturday;
            default:
                return R.string.str_unknown;
        }
    }

}
