/*
 * Activity that extends the presenter-backed base and holds a language and timezone presenter
 * field, with no logic of its own.
 */
package com.pw.app.ipcpro.component.device.setting.langtimezone;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.device.setting.langtimezone.PresenterLangTimezone;

public class ActivityLangTimezone extends ActivityWithPresenter
{
    PresenterLangTimezone presenter;
}
