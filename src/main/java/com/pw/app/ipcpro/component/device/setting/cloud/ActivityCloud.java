/*
 * Activity holding a PresenterCloud, with a helper that builds its launch Intent.
 */
package com.pw.app.ipcpro.component.device.setting.cloud;

import android.content.Context;
import android.content.Intent;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.device.setting.cloud.PresenterCloud;

public class ActivityCloud extends ActivityWithPresenter {
    PresenterCloud presenter;

    public static Intent newIntent(Context context, int pageSign) {
        Intent intent = new Intent(context, ActivityCloud.class);
        // The presenter side has to read this value under the same "pageSign" key.
        intent.putExtra("pageSign", pageSign);
        return intent;
    }
}
