/*
 * Maps a storage location code to its label resource id.
 */
package app.mapping;

import com.melmero.R;

import java.util.HashMap;
import java.util.Map;

public class LocationStorageMapper {

    private static final Map<Integer, Integer> labelByLocation = new HashMap<Integer, Integer>() {
        {
            put(0, R.string.str_loc_tf);
            put(1, R.string.str_loc_cloud);
            put(2, R.string.str_loc_tf);
            put(3, R.string.str_loc_both);
        }
    };

    /**
     * Codes 0 and 2 share the TF card label, and 3 gives both. The boxed result is never null,
     * because unknown codes return str_unknown.
     */
    public static Integer getLocationLabel(int location) {
        Integer labelId = labelByLocation.get(location);
        if (labelId == null) {
            return R.string.str_unknown;
        }
        return labelId;
    }

}
