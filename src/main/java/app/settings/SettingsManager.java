/*
 * A singleton holding the AppSettings read by AppPrefs.getLastFeedback. getSettings returns null
 * until loadSettings has run, and each loadSettings call replaces the held value.
 */
package app.settings;

import android.content.Context;

import app.model.setting.AppSettings;
import app.prefs.AppPrefs;

public class SettingsManager {
    private static volatile SettingsManager instance = null;

    private AppSettings settings;

    private SettingsManager() {
    }

    public void loadSettings(Context context) {
        settings = AppPrefs.getLastFeedback(context);
    }

    public static SettingsManager getInstance() {
        if (instance == null) {
            synchronized (SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager();
                }
            }
        }
        return instance;
    }

    public AppSettings getSettings() {
        return settings;
    }
}
