/*
 * Device-list fragment that keeps a private presenter reference and is created through a static
 * factory.
 */
package com.pw.app.ipcpro.component.main.devicelist;

import com.pw.app.ipcpro.component.base.FragmentWithPresenter;
import com.pw.app.ipcpro.presenter.main.devicelist.PresenterDeviceList;

public class FragmentDeviceList extends FragmentWithPresenter {
    private PresenterDeviceList presenter;

    /**
     * Returns a new fragment on every call; nothing is cached and no arguments are attached.
     */
    public static FragmentDeviceList getInstance(){
        return new FragmentDeviceList();
    }
}
