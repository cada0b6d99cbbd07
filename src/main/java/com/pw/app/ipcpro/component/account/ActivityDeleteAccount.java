/*
 * Declares an ActivityWithPresenter subclass whose only own member is the package-private
 * PresenterDeleteAccount field presenter.
 */
package com.pw.app.ipcpro.component.account;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.account.PresenterDeleteAccount;

public class ActivityDeleteAccount extends ActivityWithPresenter {
    PresenterDeleteAccount presenter;
}
