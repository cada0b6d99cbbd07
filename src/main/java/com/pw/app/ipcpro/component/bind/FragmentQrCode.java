/*
 * Fragment whose PresenterQrCode is set by reflection; it forwards hide and show changes to it.
 */
package com.pw.app.ipcpro.component.bind;

import com.pw.app.ipcpro.component.base.FragmentWithPresenter;
import com.pw.app.ipcpro.presenter.bind.PresenterQrCode;

public class FragmentQrCode extends FragmentWithPresenter {

    private PresenterQrCode presenter;

    public static FragmentQrCode getInstance() {
        return new FragmentQrCode();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // presenter is set in onViewCreated, so this relies on the view having been created first.
        presenter.onHiddenChanged(hidden);
    }

}
