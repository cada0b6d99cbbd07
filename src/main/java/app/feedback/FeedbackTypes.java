/*
 * Lists the feedback type ids in display order, matching the keys that FeedbackTypeNames resolves
 * to strings.
 */
package app.feedback;

import java.util.Arrays;
import java.util.List;

public class FeedbackTypes {
    public static List<Integer> getTypeIds() {
        // Each call builds a new fixed-size list, so add or remove on it throws
        // UnsupportedOperationException.
        return Arrays.asList(0,1,2,3,4,5,6,100);
    }
}
