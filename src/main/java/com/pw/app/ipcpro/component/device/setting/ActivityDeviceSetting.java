/*
 * Activity with no code of its own beyond a PresenterDeviceSetting field; its behaviour comes from
 * ActivityWithPresenter.
 */
package com.pw.app.ipcpro.component.device.setting;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.device.setting.PresenterDeviceSetting;

public class ActivityDeviceSetting extends ActivityWithPresenter {
    PresenterDeviceSetting presenter;
}
