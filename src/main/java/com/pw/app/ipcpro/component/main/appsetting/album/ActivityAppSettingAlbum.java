/*
 * Hosts the album screen. The back key first leaves edit mode if the presenter reports it is
 * editable, and it closes the activity only when not editing.
 */
package com.pw.app.ipcpro.component.main.appsetting.album;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.main.appsetting.album.PresenterAppSettingAlbum;

public class ActivityAppSettingAlbum extends ActivityWithPresenter {
    public static final String CURRENT_POSITION = "currentPosition";
    PresenterAppSettingAlbum presenter;

    @Override
    public void onBackPressed() {
        if (presenter.isEditable()) {
            presenter.exitEdit();
        } else {
            super.onBackPressed();
        }
    }
}
