/*
 * Maps integer alarm types to string and drawable resource ids through two fixed tables. Types not
 * listed fall back to the motion entries rather than an unknown entry.
 */
package app.mapping;

import com.melmero.R;

import java.util.HashMap;
import java.util.Map;

public class AlarmTypeMapper {

    /**
     * 127 has all seven low bits set and gets the all label, while 1, 2 and 4 are single bits.
     */
    private static final Map<Integer, Integer> labelByType = new HashMap<Integer, Integer>() {
        {
            put(127, R.string.str_all);
            put(1, R.string.str_alarm_type_move);
            put(2, R.string.str_alarm_type_inf);
            put(4, R.string.str_alarm_type_call);

        }
    };

    private static final Map<Integer, Integer> iconByType = new HashMap<Integer, Integer>() {
        {
            put(1, R.drawable.vector_alarm_move);
            put(2, R.drawable.vector_alarm_infrared);
            put(4, R.drawable.vector_call_camera);
        }
    };

    /**
     * 127 has no icon entry, so it gets the motion icon like any unknown type; for example,
     * getAlarmIcon(127) returns vector_alarm_move.
     */
    public static int getAlarmIcon(int alarmType) {
        Integer iconId = iconByType.get(alarmType);
        if (iconId == null) {
            return R.drawable.vector_alarm_move;
        }
        return iconId;
    }

    /**
     * Unknown types get the motion label, so type 8 shows as motion.
     */
    public static int getAlarmLabel(int alarmType) {
        Integer labelId = labelByType.get(alarmType);
        if (labelId == null) {
            return R.string.str_alarm_type_move;
        } else {
            return labelId;
        }
    }

}
