/*
 * Hosts the paged album viewer. Back stops playback if the presenter reports it is playing.
 * Otherwise the presenter returns the position before the activity closes through the base
 * handler.
 */
package com.pw.app.ipcpro.component.main.appsetting.album;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.main.appsetting.album.PresenterAppSettingAlbumViewpager;

public class ActivityAppSettingAlbumViewpager extends ActivityWithPresenter {
    PresenterAppSettingAlbumViewpager presenter;

    @Override
    public void onBackPressed() {
        if (presenter.isPlaying()) {
            presenter.stop();
        } else {
            presenter.returnPosition();
            super.onBackPressed();
        }
    }
}
