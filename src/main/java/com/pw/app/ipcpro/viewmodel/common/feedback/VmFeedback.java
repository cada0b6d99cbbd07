/*
 * Prefills feedback contact details when constructed. Phone, name and e-mail come from the
 * settings that SettingsManager loads. When that leaves no address, the last login account is used
 * instead if PwSdkVerify accepts it as an e-mail account. The resulting ConnectInfo is posted once
 * to liveDataFeedback.
 */
package com.pw.app.ipcpro.viewmodel.common.feedback;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.settings.SettingsManager;
import app.device.info.ConnectInfo;
import app.model.setting.AppSettings;
import app.model.setting.OptionSetting;
import app.prefs.AppPrefs;
import app.lifecycle.RefreshableLiveData;

import com.pw.sdk.android.PwSdkVerify;

public class VmFeedback extends AndroidViewModel {

    public RefreshableLiveData<ConnectInfo> liveDataFeedback = new RefreshableLiveData<>();

    public VmFeedback(Application application) {
        super(application);
        ConnectInfo conn = new ConnectInfo();

        SettingsManager.getInstance().loadSettings(application);
        AppSettings info = SettingsManager.getInstance().getSettings();
        // Without settings, all three fields keep the values a new ConnectInfo starts with, and
        // the fallback below decides the address.
        if(info != null){
            conn.setPhone(info.getPhone());
            conn.setName(info.getName());
            conn.setAddress(info.getEmail());
        }

        // Fall back to the login account when it is an e-mail address
        String addr = conn.getAddress();
        if(addr == null || addr.isEmpty()){
            OptionSetting loginSetting = AppPrefs.getLastLogin(application);
            if(loginSetting != null) {
                String mail = loginSetting.getName();
                // Any login name that fails this check leaves the address as it was.
                if (PwSdkVerify.PwVerifyUser.isEmailAccount(mail)) {
                    conn.setAddress(mail);
                }
            }
        }

        liveDataFeedback.postValue(conn);
    }
}
