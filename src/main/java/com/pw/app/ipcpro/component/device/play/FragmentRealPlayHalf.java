/*
 * Fragment whose only code is a PresenterRealPlayHalf field and a factory that returns a new
 * instance with no arguments.
 */
package com.pw.app.ipcpro.component.device.play;

import com.pw.app.ipcpro.component.base.FragmentWithPresenter;
import com.pw.app.ipcpro.presenter.device.play.PresenterRealPlayHalf;

public class FragmentRealPlayHalf extends FragmentWithPresenter {
    private PresenterRealPlayHalf presenter;

    public static FragmentRealPlayHalf getInstance() {
        return new FragmentRealPlayHalf();
    }
}
