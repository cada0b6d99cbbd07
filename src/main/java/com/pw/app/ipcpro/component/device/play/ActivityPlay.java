/*
 * Playback screen activity whose work is done by PresenterPlay. On back it sets the shared playing
 * flag, and after a configuration change it asks the presenter to set its fragment again.
 */
package com.pw.app.ipcpro.component.device.play;

import android.content.res.Configuration;

import app.device.cache.PlaybackManager;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.device.play.PresenterPlay;

/**
 * 播放页面
 */
public class ActivityPlay extends ActivityWithPresenter {
    PresenterPlay presenter;

    @Override
    public void onBackPressed() {
        // The shared playing flag is set before the default back handling runs.
        PlaybackManager.getInstance().playing.setValue(true);
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        presenter.setFragment();
    }
}
