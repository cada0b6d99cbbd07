/*
 * Activity with no code of its own beyond a PresenterAlarmSettingTimeInterval field; its behaviour
 * comes from ActivityWithPresenter.
 */
package com.pw.app.ipcpro.component.device.setting;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.device.setting.PresenterAlarmSettingTimeInterval;

public class ActivityAlarmSettingTimeInterval extends ActivityWithPresenter {
    PresenterAlarmSettingTimeInterval presenter;
}
