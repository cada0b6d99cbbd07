/*
 * KeyValueStore backed by Android SharedPreferences. init stores the context and file name, and
 * every call then looks up that file again through getPreferences. Any call before init throws
 * NullPointerException because context is still null. Writes use apply, which updates the
 * in-memory values at once and writes them to disk in the background.
 */
package app.prefs2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class SharedPrefsStore implements KeyValueStore {
    /**
     * Set only by init; getPreferences calls through it on every read and write.
     */
    private Context context;
    private String prefsName;

    //===================================================================
    // setter
    //===================================================================

    @Override
    public void putLong2(String key, long value) {
        // Each setter opens its own editor and commits one key, so several puts become separate
        // apply calls.
        getPreferences().edit().putLong(key, value).apply();
    }

    @Override
    public void putInt2(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    @Override
    public void putString2(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    @Override
    public void putStringSet2(String key, Set<String> stringSet) {
        getPreferences().edit().putStringSet(key, stringSet).apply();
    }


    @Override
    public void putBoolean2(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    //===================================================================
    // getter
    //===================================================================

    @Override
    public void init(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
    }


    @Override
    public String getString3(String key) {
        // A missing key reads as an empty string here, while getStringOrNull returns null for it.
        return getPreferences().getString(key, "");
    }

    @Override
    public Set<String> getStringSet2(String key) {
        // A fresh empty set is made on each call and is returned only when the key is missing.
        Set<String> emptySet = new HashSet<>();
        return getPreferences().getStringSet(key, emptySet);
    }

    @Override
    public String getStringOrNull(String key) {
        return getPreferences().getString(key, null);
    }

    @Override
    public int getInt2(String key) {
        // A missing key reads as 0, the same as a stored 0, so these numeric getters can't tell
        // the two apart.
        return getPreferences().getInt(key, 0);
    }

    @Override
    public long getLong2(String key) {
        return getPreferences().getLong(key, 0L);
    }

    @Override
    public boolean getBooleanDefaultFalse(String key) {
        return getPreferences().getBoolean(key, false);
    }

    /**
     * Differs from getBooleanDefaultFalse only in the value returned for a key that was never
     * written.
     */
    @Override
    public boolean getBooleanDefaultTrue(String key) {
        return getPreferences().getBoolean(key, true);
    }

    @Override
    public void remove2(String key) {
        getPreferences().edit().remove(key).apply();
    }

    //===================================================================
    // etc
    //===================================================================
    public SharedPreferences getPreferences() {
        // MODE_PRIVATE limits the file to this app; getSharedPreferences returns the same cached
        // instance for the same name within the process.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
}
