/*
 * Fragment that only declares presenter, which FragmentWithPresenter fills with PresenterBindWay.
 */
package com.pw.app.ipcpro.component.bind;

import com.pw.app.ipcpro.component.base.FragmentWithPresenter;
import com.pw.app.ipcpro.presenter.bind.PresenterBindWay;

public class FragmentBindWay extends FragmentWithPresenter {

    private PresenterBindWay presenter;

    public static FragmentBindWay getInstance() {
        return new FragmentBindWay();
    }

}
