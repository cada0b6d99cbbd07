/*
 * Turns integer angle codes into string resource ids through two tables. Any code missing from the
 * chosen table yields str_unknown.
 */
package app.mapping;

import com.melmero.R;

import java.util.HashMap;
import java.util.Map;

public class AngleMapper {

    private static final Map<Integer, Integer> wallAngleLabels = new HashMap<Integer, Integer>() {
        {
            put(2, R.string.str_angle_wall_straight);
            put(4, R.string.str_angle_wall_reverse);
        }
    };

    private static final Map<Integer, Integer> angleLabels = new HashMap<Integer, Integer>() {
        {
            put(2, R.string.str_angle_wall);
            put(0, R.string.str_angle_bottom);
            put(1, R.string.str_angle_top);
        }
    };

    /**
     * Knows only 0, 1 and 2. For example, 4 returns str_unknown here even though getWallAngleLabel
     * maps it.
     */
    public static int getAngleLabel(int angle) {
        Integer labelId = angleLabels.get(angle);
        if (labelId == null) {
            return R.string.str_unknown;
        }
        return labelId;
    }

    /**
     * Key 2 is in both tables with different labels, so the caller's choice of method decides the
     * text. Codes 0 and 1 are unknown here.
     */
    public static int getWallAngleLabel(int angle) {
        Integer labelId = wallAngleLabels.get(angle);
        if (labelId == null) {
            return R.string.str_unknown;
        }
        return labelId;
    }

}
