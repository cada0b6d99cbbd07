/*
 * Fragment on FragmentWithPresenter whose getInstance builds a new instance per call and which
 * keeps a private PresenterBindGetWifi field.
 */
package com.pw.app.ipcpro.component.bind2;

import com.pw.app.ipcpro.component.base.FragmentWithPresenter;
import com.pw.app.ipcpro.presenter.bind2.PresenterBindGetWifi;

public class FragmentBindGetWifi extends FragmentWithPresenter {
    public static FragmentBindGetWifi getInstance() {
        return new FragmentBindGetWifi();
    }

    private PresenterBindGetWifi presenter;
}
