/*
 * Hosts the mall screen and builds the explicit intent that opens it.
 */
package com.pw.app.ipcpro.component.main.appsetting;

import android.content.Context;
import android.content.Intent;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.main.appsetting.PresenterAppSettingMall;

public class ActivityAppSettingMall extends ActivityWithPresenter {

    PresenterAppSettingMall presenter;

    /**
     * pageSign and pageUuid are stored under the keys "pageSign" and "page_uuid" as given.
     * page_url is always a fixed literal and never a value from the caller.
     */
    public static Intent newIntent(Context context, int pageSign, String pageUuid) {
        Intent intent = new Intent(context, ActivityAppSettingMall.class);
        intent.putExtra("pageSign", pageSign);
        intent.putExtra("page_url", "");
        intent.putExtra("page_uuid", pageUuid);
        return intent;
    }
}
