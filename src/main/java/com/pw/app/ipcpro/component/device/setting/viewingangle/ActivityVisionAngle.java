/*
 * Declares an activity on the presenter-based base class that holds a PresenterVisionAngle field
 * and adds no logic of its own.
 */
package com.pw.app.ipcpro.component.device.setting.viewingangle;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.device.setting.viewingangle.PresenterVisionAngle;

public class ActivityVisionAngle extends ActivityWithPresenter {

    PresenterVisionAngle presenter;

}
