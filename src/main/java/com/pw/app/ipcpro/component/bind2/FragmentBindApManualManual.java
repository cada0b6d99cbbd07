/*
 * Fragment on FragmentWithPresenter; getInstance returns a new instance on each call, and its only
 * state is a private PresenterBindApManualManual field.
 */
package com.pw.app.ipcpro.component.bind2;

import com.pw.app.ipcpro.component.base.FragmentWithPresenter;
import com.pw.app.ipcpro.presenter.bind2.PresenterBindApManualManual;

public class FragmentBindApManualManual extends FragmentWithPresenter {
    public static FragmentBindApManualManual getInstance() {
        return new FragmentBindApManualManual();
    }

    private PresenterBindApManualManual presenter;
}
