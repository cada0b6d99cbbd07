/*
 * Fragment on FragmentWithPresenter; getInstance returns a new instance on each call, and its only
 * state is a private PresenterBindWireSearch field.
 */
package com.pw.app.ipcpro.component.bind2.wire;

import com.pw.app.ipcpro.component.base.FragmentWithPresenter;
import com.pw.app.ipcpro.presenter.bind2.wire.PresenterBindWireSearch;

public class FragmentBindWireSearch extends FragmentWithPresenter {
    public static FragmentBindWireSearch getInstance() {
        return new FragmentBindWireSearch();
    }

    private PresenterBindWireSearch presenter;
}
