/*
 * Fragment screen built on FragmentWithPresenter; getInstance returns a new instance on every
 * call, and its only state is a private PresenterBindApAutoManual field.
 */
package com.pw.app.ipcpro.component.bind2;

import com.pw.app.ipcpro.component.base.FragmentWithPresenter;
import com.pw.app.ipcpro.presenter.bind2.PresenterBindApAutoManual;

public class FragmentBindApAutoManual extends FragmentWithPresenter {
    public static FragmentBindApAutoManual getInstance() {
        return new FragmentBindApAutoManual();
    }

    private PresenterBindApAutoManual presenter;
}
