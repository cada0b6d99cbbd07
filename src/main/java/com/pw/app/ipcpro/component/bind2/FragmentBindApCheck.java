/*
 * Fragment on FragmentWithPresenter whose getInstance builds a new instance per call and which
 * keeps a private PresenterBindApCheck field.
 */
package com.pw.app.ipcpro.component.bind2;

import com.pw.app.ipcpro.component.base.FragmentWithPresenter;
import com.pw.app.ipcpro.presenter.bind2.PresenterBindApCheck;

public class FragmentBindApCheck extends FragmentWithPresenter {
    public static FragmentBindApCheck getInstance() {
        return new FragmentBindApCheck();
    }

    private PresenterBindApCheck presenter;
}
