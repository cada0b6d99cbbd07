/*
 * Bind-flow fragment with no logic of its own; FragmentWithPresenter fills presenter with
 * PresenterBindDeviceSelectAp2 by reflection.
 */
package com.pw.app.ipcpro.component.bind;

import com.pw.app.ipcpro.component.base.FragmentWithPresenter;
import com.pw.app.ipcpro.presenter.bind.PresenterBindDeviceSelectAp2;

public class FragmentBindDeviceSelectAp2 extends FragmentWithPresenter {

    private PresenterBindDeviceSelectAp2 presenter;

    public static FragmentBindDeviceSelectAp2 getInstance() {
        return new FragmentBindDeviceSelectAp2();
    }
}
