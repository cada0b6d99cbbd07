/*
 * Activity on the presenter base class holding a PresenterDeviceUnionImages field, whose back
 * press starts ActivityMain through ActivityNavigator.startActivityClearTask instead of finishing
 * normally.
 */
package com.pw.app.ipcpro.component.device.union;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.component.main.ActivityMain;
import com.pw.app.ipcpro.presenter.device.union.PresenterDeviceUnionImages;

import app.navigation.ActivityNavigator;

public class ActivityDeviceUnionImages extends ActivityWithPresenter {

    private PresenterDeviceUnionImages presenter;

    @Override
    public void onBackPressed() {
        ActivityNavigator.startActivityClearTask(this, ActivityMain.class);
    }
}
