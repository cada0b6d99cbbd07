/*
 * Bind-flow fragment with no logic of its own; FragmentWithPresenter fills presenter with
 * PresenterBindDeviceManual by reflection.
 */
package com.pw.app.ipcpro.component.bind;

import com.pw.app.ipcpro.component.base.FragmentWithPresenter;
import com.pw.app.ipcpro.presenter.bind.PresenterBindDeviceManual;

public class FragmentBindDeviceManual extends FragmentWithPresenter {

    private PresenterBindDeviceManual presenter;

    public static FragmentBindDeviceManual getInstance() {
        return new FragmentBindDeviceManual();
    }

}
