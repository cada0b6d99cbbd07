/*
 * Declares an activity on the presenter-based base class with a private PresenterDeviceUnion field
 * and no logic of its own.
 */
package com.pw.app.ipcpro.component.device.union;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.device.union.PresenterDeviceUnion;

public class ActivityDeviceUnion extends ActivityWithPresenter {

    private PresenterDeviceUnion presenter;

}
