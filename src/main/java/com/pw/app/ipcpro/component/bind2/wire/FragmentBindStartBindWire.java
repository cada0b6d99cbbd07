/*
 * Fragment on FragmentWithPresenter, created fresh by getInstance and holding a
 * PresenterBindStartBindWire field; once its UI is initialized, it calls
 * KeyboardUtils.hideKeyboard with its own context and root view.
 */
package com.pw.app.ipcpro.component.bind2.wire;

import app.ui.KeyboardUtils;

import com.pw.app.ipcpro.component.base.FragmentWithPresenter;
import com.pw.app.ipcpro.presenter.bind2.wire.PresenterBindStartBindWire;

public class FragmentBindStartBindWire extends FragmentWithPresenter {
    public static FragmentBindStartBindWire getInstance() {
        return new FragmentBindStartBindWire();
    }

    private PresenterBindStartBindWire presenter;

    @Override
    protected void onAfterUIInited() {
        KeyboardUtils.hideKeyboard(getContext(), getView());
    }
}
