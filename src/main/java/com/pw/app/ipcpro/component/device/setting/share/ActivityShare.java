/*
 * Activity built on ActivityWithPresenter whose only own member is a package-private
 * PresenterShare field.
 */
package com.pw.app.ipcpro.component.device.setting.share;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.device.setting.share.PresenterShare;

public class ActivityShare extends ActivityWithPresenter {

    PresenterShare presenter;

}
