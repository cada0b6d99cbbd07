/*
 * Process-wide singleton holding one OptionSetting record that is mirrored into AppPrefs through
 * its last-login entry. startRecord builds an enabled record and saves it, loadActiveRecord reads
 * the stored one back, and finishActiveRecord disables and blanks it before saving again.
 * getActiveRecord returns null until loadActiveRecord or startRecord has assigned a record.
 */
package app.cache.client;

import android.content.Context;

import app.prefs.AppPrefs;
import app.model.setting.OptionSetting;

public class ActiveRecordHolder {

    private volatile static ActiveRecordHolder instance;

    private OptionSetting activeRecord;


    private ActiveRecordHolder() {
    }

    public static ActiveRecordHolder getInstance() {
        if (instance == null) {
            synchronized (ActiveRecordHolder.class) {
                if (instance == null) {
                    instance = new ActiveRecordHolder();
                }
            }
        }
        return instance;
    }

    public void finishActiveRecord(Context context) {

        // Does nothing while no record is held; otherwise the same object stays held, so
        // getActiveRecord afterwards returns it disabled and with an empty description.
        if (activeRecord != null) {
            activeRecord.setEnabled(false);
            activeRecord.setDescription("");
            saveActiveRecord(context, activeRecord);
        }

    }

    public OptionSetting getActiveRecord() {
        return activeRecord;
    }

    public void loadActiveRecord(Context context) {
        this.activeRecord = AppPrefs.getLastLogin(context);
    }

    public void saveActiveRecord(Context context, OptionSetting record) {
        AppPrefs.saveLastLogin(context, record);
    }

    public void startRecord(Context context, String s, String s1) {
        activeRecord = new OptionSetting();
        activeRecord.setName(s);
        activeRecord.setDescription(s1);
        activeRecord.setIndex(0);
        activeRecord.setEnabled(true);
        saveActiveRecord(context, activeRecord);
    }


}
