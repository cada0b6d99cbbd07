/*
 * Maps numeric feedback type ids to their display string resources, falling back to a generic
 * unknown-string resource for any id without an entry.
 */
package app.feedback;

import com.melmero.R;

import java.util.HashMap;
import java.util.Map;

public class FeedbackTypeNames {
    private static final Map<Integer,Integer> typeNameRes = new HashMap<Integer,Integer>(){{
        put(0,R.string.str_feedback_sign);
        put(1,R.string.str_feedback_bind);
        put(2,R.string.str_feedback_play);
        put(3,R.string.str_feedback_push);
        put(4,R.string.str_feedback_cloud);
        put(5,R.string.str_feedback_config);
        put(6,R.string.str_feedback_dev);
        put(100,R.string.str_feedback_other);
    }};

    public static int getTypeNameRes(int typeId) {
        // Ids 0 to 6 and 100 are found here; any other id, such as 7, gives null and takes the
        // unknown fallback.
        Integer res = typeNameRes.get(typeId);
        if(res==null){
            return R.string.str_unknown;
        }else{
            return res;
        }
    }
}
