/*
 * Picks a light mode label resource from a mode code and a brightness.
 */
package app.mapping;

import com.melmero.R;

import java.util.HashMap;
import java.util.Map;

public class LightModeMapper {

    private static final Map<Integer, Integer> labelByMode = new HashMap<Integer, Integer>() {
        {
            put(1, R.string.str_auto);
            put(2, R.string.str_light_alarm_mode);
            put(3, R.string.str_light_timer_mode);
        }
    };

    /**
     * Mode 0 is decided by brightness alone: above 0 gives on, and 0 or below gives off, so (0,
     * 40) is on. Modes 1 to 3 use the table, and brightness is ignored for them. Any other mode
     * returns str_unknown.
     */
    public static int getLightModeLabel(int mode, int brightness) {
        Integer labelId;
        if (mode == 0) {
            labelId = brightness > 0 ? R.string.str_on : R.string.str_off;
        } else {
            labelId = labelByMode.get(mode);
        }

        if (labelId == null) {
            return R.string.str_unknown;
        }
        return labelId;
    }

}
