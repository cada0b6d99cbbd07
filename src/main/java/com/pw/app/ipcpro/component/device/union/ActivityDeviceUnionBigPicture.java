/*
 * Activity on the presenter base class that handles back presses by starting ActivityMain through
 * ActivityNavigator.startActivityClearTask instead of finishing normally, and defines the
 * "imagePath" key constant.
 */
package com.pw.app.ipcpro.component.device.union;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.component.main.ActivityMain;
import com.pw.app.ipcpro.presenter.device.union.PresenterDeviceUnionBigPicture;

import app.navigation.ActivityNavigator;

public class ActivityDeviceUnionBigPicture extends ActivityWithPresenter {
    public static final String KEY_IMAGE_PATH = "imagePath";

    private PresenterDeviceUnionBigPicture presenter;

    @Override
    public void onBackPressed() {
        ActivityNavigator.startActivityClearTask(this, ActivityMain.class);
    }
}
