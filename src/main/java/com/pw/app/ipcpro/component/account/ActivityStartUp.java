/*
 * Declares an ActivityWithPresenter subclass whose only own member is the package-private
 * PresenterStartUp field presenter.
 */
package com.pw.app.ipcpro.component.account;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.account.PresenterStartUp;

public class ActivityStartUp extends ActivityWithPresenter {
    PresenterStartUp presenter;


}
