/*
 * Fragment on the presenter base class holding a PresenterAlarmList field; getInstance returns a
 * new instance on every call without arguments.
 */
package com.pw.app.ipcpro.component.main.alarmlist;

import com.pw.app.ipcpro.component.base.FragmentWithPresenter;
import com.pw.app.ipcpro.presenter.main.alarmlist.PresenterAlarmList;

public class FragmentAlarmList extends FragmentWithPresenter {

    public static FragmentAlarmList getInstance() {
        return new FragmentAlarmList();
    }

    private PresenterAlarmList presenter;

}
