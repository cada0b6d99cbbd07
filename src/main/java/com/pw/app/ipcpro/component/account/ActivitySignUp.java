/*
 * Declares an ActivityWithPresenter subclass whose only own member is the package-private
 * PresenterSignUp field presenter.
 */
package com.pw.app.ipcpro.component.account;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.account.PresenterSignUp;

public class ActivitySignUp extends ActivityWithPresenter {
    PresenterSignUp presenter;
}
