/*
 * Bind-flow fragment with no logic of its own; FragmentWithPresenter fills presenter with
 * PresenterBindDeviceGetWifi by reflection.
 */
package com.pw.app.ipcpro.component.bind;

import com.pw.app.ipcpro.component.base.FragmentWithPresenter;
import com.pw.app.ipcpro.presenter.bind.PresenterBindDeviceGetWifi;

public class FragmentBindDeviceGetWifi extends FragmentWithPresenter {

    private PresenterBindDeviceGetWifi presenter;

    public static FragmentBindDeviceGetWifi getInstance() {
        return new FragmentBindDeviceGetWifi();
    }

}
