/*
 * Hosts the about screen as an ActivityWithPresenter, holding a PresenterAppSettingAbout reference
 * and adding no behaviour of its own.
 */
package com.pw.app.ipcpro.component.main.appsetting;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.main.appsetting.PresenterAppSettingAbout;

public class ActivityAppSettingAbout extends ActivityWithPresenter {
    PresenterAppSettingAbout presenter;
}
