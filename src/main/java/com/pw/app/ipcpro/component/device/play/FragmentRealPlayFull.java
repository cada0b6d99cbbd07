/*
 * Fragment whose only code is a PresenterRealPlayFull field and a factory that returns a new
 * instance with no arguments.
 */
package com.pw.app.ipcpro.component.device.play;

import com.pw.app.ipcpro.component.base.FragmentWithPresenter;
import com.pw.app.ipcpro.presenter.device.play.PresenterRealPlayFull;

public class FragmentRealPlayFull extends FragmentWithPresenter {
    private PresenterRealPlayFull presenter;

    public static FragmentRealPlayFull getInstance() {
        return new FragmentRealPlayFull();
    }
}
