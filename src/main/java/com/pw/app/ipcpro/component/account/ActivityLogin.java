/*
 * Declares an ActivityWithPresenter subclass whose only own member is the package-private
 * PresenterLogin field presenter.
 */
package com.pw.app.ipcpro.component.account;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.account.PresenterLogin;

public class ActivityLogin extends ActivityWithPresenter {
    PresenterLogin presenter;
}
