/*
 * Activity for the contact-us screen; it declares a PresenterWebContactUs field and adds no other
 * behaviour.
 */
package com.pw.app.ipcpro.component.common.feedback;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.common.feedback.PresenterWebContactUs;

/**
 * 联系我们
 */
public class ActivityWebContactUs extends ActivityWithPresenter {
    PresenterWebContactUs presenter;
}
