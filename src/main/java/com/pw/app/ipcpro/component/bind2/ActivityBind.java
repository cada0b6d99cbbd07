package com.pw.app.ipcpro.component.bind2;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.bind2.PresenterBind;

public class ActivityBind extends ActivityWithPresenter {
    /**
     * Screen for the bind flow; back presses are swallowed below, so leaving it depends on the
     * presenter or its own controls.
     */
    PresenterBind presenter;

    // Back presses are ignored on this screen.
    @Override
    public void onBackPressed() {
    }
}
