/*
 * Hosts the help screen and has its presenter cleared when the activity is destroyed.
 */
package com.pw.app.ipcpro.component.main.appsetting;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.main.appsetting.PresenterAppSettingHelp;

public class ActivityAppSettingHelp extends ActivityWithPresenter {
    PresenterAppSettingHelp presenter;

    /**
     * The presenter is cleared before the base onDestroy runs, so its cleanup comes before the
     * base class's teardown.
     */
    @Override
    protected void onDestroy() {
        presenter.clear();
        super.onDestroy();
    }
}
