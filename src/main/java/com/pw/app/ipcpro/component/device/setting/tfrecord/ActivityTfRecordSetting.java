/*
 * Activity built on ActivityWithPresenter whose only own member is a package-private
 * PresenterTfRecordSetting field.
 */
package com.pw.app.ipcpro.component.device.setting.tfrecord;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.device.setting.tfrecord.PresenterTfRecordSetting;

public class ActivityTfRecordSetting extends ActivityWithPresenter {

    PresenterTfRecordSetting presenter;

}
