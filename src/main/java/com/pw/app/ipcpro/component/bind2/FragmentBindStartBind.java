/*
 * Fragment on FragmentWithPresenter, created fresh by getInstance and holding a
 * PresenterBindStartBind field; once its UI is initialized, it calls KeyboardUtils.hideKeyboard
 * with its context and root view.
 */
package com.pw.app.ipcpro.component.bind2;

import app.ui.KeyboardUtils;

import com.pw.app.ipcpro.component.base.FragmentWithPresenter;
import com.pw.app.ipcpro.presenter.bind2.PresenterBindStartBind;

public class FragmentBindStartBind extends FragmentWithPresenter {
    public static FragmentBindStartBind getInstance() {
        return new FragmentBindStartBind();
    }

    private PresenterBindStartBind presenter;

    @Override
    protected void onAfterUIInited() {
        KeyboardUtils.hideKeyboard(getContext(), getView());
    }
}
