/*
 * Contract for a named key-value store of longs, ints, strings, string sets and booleans. init
 * supplies the context and store name, and must run before the other calls so that an
 * implementation can locate its storage. Getters take only a key, so each implementation fixes its
 * own value for missing keys.
 */
package app.prefs2;

import android.content.Context;

import java.util.Set;

public interface KeyValueStore {

    //===================================================================
    // setter
    //===================================================================

    void putLong2(String key, long value);
    void putInt2(String key, int value);
    void putString2(String key, String value);
    void putStringSet2(String key, Set<String> stringSet);
    void putBoolean2(String key, boolean value);


    //===================================================================
    // getter
    //===================================================================

    void init(Context context, String prefsName);
    String getString3(String key);
    Set<String> getStringSet2(String key);
    String getStringOrNull(String key);
    int getInt2(String key);
    long getLong2(String key);
    boolean getBooleanDefaultFalse(String key);
    boolean getBooleanDefaultTrue(String key);

    void remove2(String key);
}
