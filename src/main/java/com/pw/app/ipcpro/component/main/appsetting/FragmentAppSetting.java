/*
 * Fragment for the app setting screen that holds a PresenterAppSetting. getInstance makes a new
 * fragment on every call and sets no arguments.
 */
package com.pw.app.ipcpro.component.main.appsetting;

import com.pw.app.ipcpro.component.base.FragmentWithPresenter;
import com.pw.app.ipcpro.presenter.main.appsetting.PresenterAppSetting;

public class FragmentAppSetting extends FragmentWithPresenter {
    private PresenterAppSetting presenter;

    public static FragmentAppSetting getInstance() {
        return new FragmentAppSetting();
    }
}
