/*
 * Singleton keeping one TextSetting name in a RefreshableLiveData and mirroring it to the
 * config-server entry of AppPrefs. loadSavedRecord copies the stored value into the holder,
 * observe lets lifecycle owners follow changes, and getSavedName reads the current text. saveName
 * only writes storage and setName only updates the holder, while persistName does both, storage
 * first.
 */
package app.cache.info;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.prefs.AppPrefs;
import app.lifecycle.RefreshableLiveData;
import app.model.setting.TextSetting;

public class ClientStateCache {

    private volatile static ClientStateCache instance;
    private RefreshableLiveData<TextSetting> recordHolder = new RefreshableLiveData<>();


    private ClientStateCache() {

    }

    public static ClientStateCache getInstance() {
        if (instance == null) {
            synchronized (ClientStateCache.class) {
                if (instance == null) {
                    instance = new ClientStateCache();
                }
            }
        }
        return instance;
    }


    public String getSavedName() {
        TextSetting x = recordHolder.getValue();
        // Returns an empty string rather than null when nothing has been loaded or set yet; the
        // text of a held setting is returned as stored.
        if (x == null) return "";
        return x.getText();
    }

    /**
     * The saved record is in place when this returns (it is set from the main thread), so the
     * login screen reads the saved country at once.
     */
    public void loadSavedRecord(Context context) {
        TextSetting x = AppPrefs.getConfigServer(context);
        recordHolder.setValue(x);
    }

    /**
     * observer state record name change
     * @param lifecycle (LifecycleOwner)
     * @param holderObserver (Observer<TextSetting>)
     */
    public void observe(LifecycleOwner lifecycle, Observer<TextSetting> holderObserver) {
        if (holderObserver == null) return;
        recordHolder.observe(lifecycle, holderObserver);
    }

    public void setName(String s) {
        // Reuses the held object and changes its text in place, then sets it again so observers
        // are notified even though the reference is unchanged.
        TextSetting ts = recordHolder.getValue();
        if (ts == null)
            ts = new TextSetting();
        ts.setText(s);
        recordHolder.setValue(ts);
    }

    public void saveName(Context context, String s) {
        TextSetting x = new TextSetting();
        x.setText(s);
        AppPrefs.saveConfigServer(context, x);
    }

    public void persistName(Context context, String s) {
        saveName(context, s);
        setName(s);
    }


}
