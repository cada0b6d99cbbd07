/*
 * Activity for deleting the account that holds a presenter field and adds no behaviour of its own.
 */
package com.pw.app.ipcpro.component.main.appsetting.delaccount;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.main.appsetting.delaccount.PresenterDelAccount;

// 注销账号
public class ActivityDelAccount extends ActivityWithPresenter {
    PresenterDelAccount presenter;
}
