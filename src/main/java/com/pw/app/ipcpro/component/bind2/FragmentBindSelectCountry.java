/*
 * Fragment on FragmentWithPresenter; getInstance returns a new instance on each call, and its only
 * state is a private PresenterBindSelectCountry field.
 */
package com.pw.app.ipcpro.component.bind2;

import com.pw.app.ipcpro.component.base.FragmentWithPresenter;
import com.pw.app.ipcpro.presenter.bind2.PresenterBindSelectCountry;

public class FragmentBindSelectCountry extends FragmentWithPresenter {
    public static FragmentBindSelectCountry getInstance() {
        return new FragmentBindSelectCountry();
    }

    private PresenterBindSelectCountry presenter;
}
