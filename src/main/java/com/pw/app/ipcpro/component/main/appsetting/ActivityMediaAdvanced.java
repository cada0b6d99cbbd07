/*
 * Hosts the advanced media setting screen, holding a PresenterMediaAdvanced reference and adding
 * no behaviour of its own.
 */
package com.pw.app.ipcpro.component.main.appsetting;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.main.appsetting.PresenterMediaAdvanced;

public class ActivityMediaAdvanced extends ActivityWithPresenter {
    PresenterMediaAdvanced presenter;
}
