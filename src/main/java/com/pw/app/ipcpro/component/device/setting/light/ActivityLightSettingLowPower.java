/*
 * Activity that extends the presenter-backed base and holds a low-power light setting presenter
 * field, with no logic of its own.
 */
package com.pw.app.ipcpro.component.device.setting.light;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.device.setting.light.PresenterLightSettingLowPower;

public class ActivityLightSettingLowPower extends ActivityWithPresenter
{
    PresenterLightSettingLowPower presenter;
}
