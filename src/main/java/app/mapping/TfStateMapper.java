/*
 * Maps a TF card state code to its label resource id.
 */
package app.mapping;

import com.melmero.R;

import java.util.HashMap;
import java.util.Map;

public class TfStateMapper {

    private static final Map<Integer, Integer> labelByTfState = new HashMap<Integer, Integer>() {
        {
            put(0, R.string.str_tf_state_no_card);
            put(1, R.string.str_tf_state_normal);
            put(2, R.string.str_tf_state_error);
        }
    };

    /**
     * 0 is no card, 1 is normal and 2 is error. Any other code, including negative ones, gives
     * str_unknown.
     */
    public static int getTfStateLabel(int state) {
        Integer labelId = labelByTfState.get(state);
        if (labelId == null) {
            return R.string.str_unknown;
        }
        return labelId;
    }

}
