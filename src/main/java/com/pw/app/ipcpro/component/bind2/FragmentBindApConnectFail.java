/*
 * Fragment on FragmentWithPresenter; getInstance returns a new instance on each call, and its only
 * state is a private PresenterBindApConnectFail field.
 */
package com.pw.app.ipcpro.component.bind2;

import com.pw.app.ipcpro.component.base.FragmentWithPresenter;
import com.pw.app.ipcpro.presenter.bind2.PresenterBindApConnectFail;

public class FragmentBindApConnectFail extends FragmentWithPresenter {
    public static FragmentBindApConnectFail getInstance() {
        return new FragmentBindApConnectFail();
    }

    private PresenterBindApConnectFail presenter;
}
