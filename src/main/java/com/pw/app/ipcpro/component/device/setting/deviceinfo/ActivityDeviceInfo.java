/*
 * Activity that extends the presenter-backed base and holds a device info presenter field, with no
 * behavior of its own.
 */
package com.pw.app.ipcpro.component.device.setting.deviceinfo;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.device.setting.deviceinfo.PresenterDeviceInfo;

public class ActivityDeviceInfo extends ActivityWithPresenter
{
    PresenterDeviceInfo presenter;
}
