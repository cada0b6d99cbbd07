/*
 * Hosts the Alexa setting screen and passes each intent delivered to an already running instance
 * on to its presenter.
 */
package com.pw.app.ipcpro.component.main.appsetting;

import android.content.Intent;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.main.appsetting.PresenterAppSettingAlexa;

public class ActivityAppSettingAlexa extends ActivityWithPresenter {
    PresenterAppSettingAlexa presenter;

    /**
     * getIntent() still returns the first intent after this call, so the new intent is handed to
     * the presenter directly once the base handler has run.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        presenter.handleIntent(intent);
    }
}
