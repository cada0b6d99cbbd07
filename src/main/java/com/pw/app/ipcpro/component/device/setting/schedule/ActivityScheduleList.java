/*
 * Activity on the ActivityWithPresenter base that declares a PresenterScheduleList field and adds
 * nothing else.
 */
package com.pw.app.ipcpro.component.device.setting.schedule;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.device.setting.schedule.PresenterScheduleList;

public class ActivityScheduleList extends ActivityWithPresenter {

    PresenterScheduleList presenter;


}
