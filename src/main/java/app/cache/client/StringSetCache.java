/*
 * Singleton keeping a set of strings in memory and writing the whole set to the AppPrefs account
 * history after each change. loadValues merges the stored set into memory instead of replacing it,
 * so calling it twice adds nothing new. addValue and removeValue skip both the change and the save
 * when the value is already present or already absent.
 */
package app.cache.client;

import android.content.Context;

import app.prefs.AppPrefs;

import java.util.HashSet;
import java.util.Set;

public class StringSetCache {

    private volatile static StringSetCache instance;
    public Set<String> values = new HashSet<>();

    private StringSetCache() {

    }

    public static StringSetCache getInstance() {
        if (instance == null) {
            synchronized (StringSetCache.class) {
                if (instance == null) {
                    instance = new StringSetCache();
                }
            }
        }
        return instance;
    }


    public void addValue(Context context, String value) {
        if (values.contains(value)) return;
        values.add(value);
        AppPrefs.saveAccountHistory(context, values);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public void loadValues(Context context) {
        values.addAll(AppPrefs.getAccountHistory(context));
    }

    public void removeValue(Context context, String value) {
        if (!values.contains(value)) return;
        values.remove(value);
        AppPrefs.saveAccountHistory(context, values);
    }

}
