/*
 * Declares an ActivityWithPresenter subclass whose only own member is the package-private
 * PresenterForgetPassword field presenter.
 */
package com.pw.app.ipcpro.component.account;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.account.PresenterForgetPassword;

public class ActivityForgetPassword extends ActivityWithPresenter {
    PresenterForgetPassword presenter;
}
