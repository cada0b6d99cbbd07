/*
 * Groups values by key while keeping a separate list of the groups in creation order: the first
 * value for a key creates a new list, stores it in the map and appends that same list object to
 * groups, so later values show up through both.
 */
package app.collections;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MultiMapUtils {

    public static void addToGroup(Map<String, List> map,
                                   List groups, String key, Object value){
        List groupList = map.get(key);
        if(groupList == null){
            final List newGroupList = new ArrayList();
            newGroupList.add(value);
            map.put(key, newGroupList);
            groups.add(newGroupList);
        } else {
            groupList.add(value);
        }
    }

}
