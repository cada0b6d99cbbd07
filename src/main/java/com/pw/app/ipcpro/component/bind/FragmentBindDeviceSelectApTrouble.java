/*
 * Bind-flow fragment with no logic of its own; FragmentWithPresenter fills presenter with
 * PresenterBindDeviceSelectApTrouble by reflection, and getInstance returns a new instance.
 */
package com.pw.app.ipcpro.component.bind;

import com.pw.app.ipcpro.component.base.FragmentWithPresenter;
import com.pw.app.ipcpro.presenter.bind.PresenterBindDeviceSelectApTrouble;

public class FragmentBindDeviceSelectApTrouble extends FragmentWithPresenter {

    private PresenterBindDeviceSelectApTrouble presenter;

    public static FragmentBindDeviceSelectApTrouble getInstance() {
        return new FragmentBindDeviceSelectApTrouble();
    }

}
