/*
 * Declares an activity on the presenter-based base class that holds a PresenterVolumeSetting field
 * and adds no logic of its own.
 */
package com.pw.app.ipcpro.component.device.setting.volume;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.device.setting.volume.PresenterVolumeSetting;

public class ActivityVolumeSetting extends ActivityWithPresenter {

    PresenterVolumeSetting presenter;

}
