/*
 * Activity opened from a schedule list row; it holds a PresenterScheduleAdd field on an
 * ActivityWithPresenter base.
 */
package com.pw.app.ipcpro.component.device.setting.schedule;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.device.setting.schedule.PresenterScheduleAdd;

public class ActivityScheduleAdd extends ActivityWithPresenter {

    PresenterScheduleAdd presenter;


}
