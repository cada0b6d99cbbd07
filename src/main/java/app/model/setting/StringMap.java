/*
 * Wraps a lazily created HashMap of strings. put builds the map on first use, and get returns null
 * before any put or for a missing key.
 */
package app.model.setting;

import java.util.HashMap;
import java.util.Map;

public class StringMap {
    Map<String,String> entries;

    public String get(String key) {
        return entries == null || entries.isEmpty() ? null : entries.get(key);
    }

    public void put(String key, String value) {
        if( entries == null ){
            entries = new HashMap<String, String>();
        }
        entries.put(key, value);
    }
}
