/*
 * Fragment on FragmentWithPresenter, created fresh by getInstance, that passes its show and hide
 * changes on to its PresenterBindQrCode.
 */
package com.pw.app.ipcpro.component.bind2;

import com.pw.app.ipcpro.component.base.FragmentWithPresenter;
import com.pw.app.ipcpro.presenter.bind2.PresenterBindQrCode;

public class FragmentBindQrCode extends FragmentWithPresenter {
    public static FragmentBindQrCode getInstance() {
        return new FragmentBindQrCode();
    }

    private PresenterBindQrCode presenter;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs after the base handling; presenter is used without a null check, so it must be set
        // before visibility changes.
        presenter.onHiddenChanged(hidden);
    }
}
