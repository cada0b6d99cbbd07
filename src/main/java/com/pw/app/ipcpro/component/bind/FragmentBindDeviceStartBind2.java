/*
 * Bind-flow fragment whose presenter is set by reflection; it only adds hiding the soft keyboard.
 */
package com.pw.app.ipcpro.component.bind;

import app.ui.KeyboardUtils;

import com.pw.app.ipcpro.component.base.FragmentWithPresenter;
import com.pw.app.ipcpro.presenter.bind.PresenterBindDeviceStartBind2;

public class FragmentBindDeviceStartBind2 extends FragmentWithPresenter {

    private PresenterBindDeviceStartBind2 presenter;

    public static FragmentBindDeviceStartBind2 getInstance() {
        return new FragmentBindDeviceStartBind2();
    }

    @Override
    protected void onAfterUIInited() {
        // Runs from the idle handler after presenter init, so the keyboard is hidden once the
        // queue settles.
        KeyboardUtils.hideKeyboard(getContext(),getView());
    }
}
