/*
 * Turns a seven-bit weekday mask into one or more string resource ids, with bit 0 for Sunday
 * through bit 6 for Saturday. A named whole-mask pattern is tried first. Otherwise the mask is
 * split into separate day labels.
 */
package app.mapping;

import com.melmero.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepeatTypeMapper {

    /**
     * Holds both the whole-mask patterns (every day, none, weekend, Monday to Friday) and the
     * seven single-day bits. getWeekdayLabels looks up the single-day keys.
     */
    private static final Map<Byte, Integer> repeatByMask = new HashMap<Byte, Integer>() {
        {
            put((byte) 0b1111111, R.string.str_repeat_type_every_day);
            put((byte) 0b0000000, R.string.str_repeat_type_one_trigger);
            put((byte) 0b1000001, R.string.str_repeat_type_weekend);
            put((byte) 0b0111110, R.string.str_repeat_type_working_day);

            put((byte) 0b0000001, R.string.str_full_sunday);
            put((byte) 0b0000010, R.string.str_full_monday);
            put((byte) 0b0000100, R.string.str_full_tuesday);
            put((byte) 0b0001000, R.string.str_full_wednesday);
            put((byte) 0b0010000, R.string.str_full_thursday);
            put((byte) 0b0100000, R.string.str_full_friday);
            put((byte) 0b1000000, R.string.str_full_saturday);
        }
    };

    private static Integer[] getWeekdayLabels(byte weekdayMask) {
        List<Integer> labelList = new ArrayList<>();

        for (int i = 0; i < 7; i++) {
            // Isolates bit i. For i up to 6 the result stays below 0x80, so the signed byte is
            // positive whenever the bit is set. Bit 7 is never tested.
            byte masked = (byte) (0b0000001 << i & weekdayMask);
            if (masked > 0) {
                labelList.add(repeatByMask.get(masked));
            }
        }
        Integer[] labelArr = new Integer[labelList.size()];
        labelList.toArray(labelArr);

        return labelArr;
    }

    /**
     * For example, 0b0111110 returns only the working day label. 0b0000101 is not a pattern, so it
     * returns Sunday then Tuesday, in bit order.
     */
    public static Integer[] getRepeatLabels(byte repeatMask) {
        Integer repeatLabel = repeatByMask.get(repeatMask);
        if (repeatLabel == null) {
            return getWeekdayLabels(repeatMask);
        }
        return new Integer[]{repeatLabel};
    }

}
