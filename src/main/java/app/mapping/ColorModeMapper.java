/*
 * Looks up string resource ids for color mode codes and night light mode codes. Both tables know
 * only 0 and 1, and every other code returns str_unknown.
 */
package app.mapping;

import com.melmero.R;

import java.util.HashMap;
import java.util.Map;

public class ColorModeMapper {

    private static final Map<Integer, Integer> colorModeLabels = new HashMap<Integer, Integer>() {
        {
            put(0, R.string.colorful);
            put(1, R.string.black_and_white);
        }
    };

    private static final Map<Integer, Integer> nightModeLabels = new HashMap<Integer, Integer>() {
        {
            put(0, R.string.turned_on_the_spotlight_at_night);
            put(1, R.string.turn_on_the_infrared_light_at_night);
        }
    };

    /**
     * For example, 1 returns black_and_white and 2 returns str_unknown.
     */
    public static int getColorModeLabel(int colorMode) {
        Integer labelId = colorModeLabels.get(colorMode);
        if (labelId == null) {
            return R.string.str_unknown;
        }
        return labelId;
    }

    /**
     * Code 0 maps to the spotlight label and 1 to the infrared label, separately from the color
     * mode table.
     */
    public static int getNightModeLabel(int mode) {
        Integer labelId = nightModeLabels.get(mode);
        if (labelId == null) {
            return R.string.str_unknown;
        }
        return labelId;
    }

}
