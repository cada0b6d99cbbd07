/*
 * Fragment whose only code is a PresenterRealPlayLand field and a factory that returns a new
 * instance with no arguments.
 */
package com.pw.app.ipcpro.component.device.play;

import com.pw.app.ipcpro.component.base.FragmentWithPresenter;
import com.pw.app.ipcpro.presenter.device.play.PresenterRealPlayLand;

public class FragmentRealPlayLand extends FragmentWithPresenter {
    private PresenterRealPlayLand presenter;

    public static FragmentRealPlayLand getInstance() {
        return new FragmentRealPlayLand();
    }
}
