/*
 * Activity that extends the presenter-backed base and holds a PresenterLightSettingD field,
 * declaring no behavior itself.
 */
package com.pw.app.ipcpro.component.device.setting.light;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.device.setting.light.PresenterLightSettingD;

public class ActivityLightSettingD extends ActivityWithPresenter
{
    PresenterLightSettingD presenter;
}
