package com.pw.app.ipcpro.component.bind;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.bind.PresenterBindDevice;

public class ActivityBindDevice extends ActivityWithPresenter {

    /**
     * The field name must stay "presenter" and its type must match the class name derived by
     * convention, or reflection leaves it unset.
     */
    PresenterBindDevice presenter;

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }
}
