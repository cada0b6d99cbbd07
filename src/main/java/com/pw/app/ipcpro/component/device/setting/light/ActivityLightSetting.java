/*
 * Activity that extends the presenter-backed base and holds a light setting presenter field, with
 * no logic of its own.
 */
package com.pw.app.ipcpro.component.device.setting.light;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.device.setting.light.PresenterLightSetting;

public class ActivityLightSetting extends ActivityWithPresenter
{
    PresenterLightSetting presenter;
}
