/*
 * Activity on ActivityWithPresenter whose only member is a package-private PresenterWebManual
 * field.
 */
package com.pw.app.ipcpro.component.common;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.common.PresenterWebManual;

public class ActivityWebManual extends ActivityWithPresenter {
    PresenterWebManual presenter;
}
