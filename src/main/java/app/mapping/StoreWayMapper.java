/*
 * Maps the recording store mode code to a label resource id.
 */
package app.mapping;

import com.melmero.R;

import java.util.HashMap;
import java.util.Map;

public class StoreWayMapper {

    private static final Map<Integer, Integer> labelByWay = new HashMap<Integer, Integer>() {
        {
            put(0, R.string.str_store_way_continue);
            put(1, R.string.str_store_way_event);
        }
    };

    /**
     * 0 gives continuous, 1 gives event, and any other code gives str_unknown.
     */
    public static int getStoreWayLabel(int way) {
        Integer labelId = labelByWay.get(way);
        if (labelId == null) {
            return R.string.str_unknown;
        }
        return labelId;
    }

}
