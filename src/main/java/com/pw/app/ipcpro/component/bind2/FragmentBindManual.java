/*
 * Fragment on FragmentWithPresenter whose getInstance builds a new instance per call and which
 * keeps a private PresenterBindManual field.
 */
package com.pw.app.ipcpro.component.bind2;

import com.pw.app.ipcpro.component.base.FragmentWithPresenter;
import com.pw.app.ipcpro.presenter.bind2.PresenterBindManual;

public class FragmentBindManual extends FragmentWithPresenter {
    public static FragmentBindManual getInstance() {
        return new FragmentBindManual();
    }

    private PresenterBindManual presenter;
}
