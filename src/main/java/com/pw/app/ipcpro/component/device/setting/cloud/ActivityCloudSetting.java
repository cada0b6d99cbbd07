/*
 * Activity with no code of its own beyond a PresenterCloudSetting field; its behaviour comes from
 * ActivityWithPresenter.
 */
package com.pw.app.ipcpro.component.device.setting.cloud;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.device.setting.cloud.PresenterCloudSetting;

public class ActivityCloudSetting extends ActivityWithPresenter {
    PresenterCloudSetting presenter;
}
