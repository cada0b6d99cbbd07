/*
 * Bind-flow fragment with no logic of its own; FragmentWithPresenter fills presenter with
 * PresenterBindDeviceModelSelect by reflection, and getInstance returns a new instance.
 */
package com.pw.app.ipcpro.component.bind;

import com.pw.app.ipcpro.component.base.FragmentWithPresenter;
import com.pw.app.ipcpro.presenter.bind.PresenterBindDeviceModelSelect;

public class FragmentBindDeviceModelSelect extends FragmentWithPresenter {

    private PresenterBindDeviceModelSelect presenter;

    public static FragmentBindDeviceModelSelect getInstance() {
        return new FragmentBindDeviceModelSelect();
    }

}
