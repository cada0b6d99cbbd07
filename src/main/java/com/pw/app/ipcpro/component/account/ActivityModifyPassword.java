/*
 * Declares an ActivityWithPresenter subclass whose only own member is the package-private
 * PresenterModifyPassword field presenter.
 */
package com.pw.app.ipcpro.component.account;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.account.PresenterModifyPassword;

public class ActivityModifyPassword extends ActivityWithPresenter {
    PresenterModifyPassword presenter;
}
