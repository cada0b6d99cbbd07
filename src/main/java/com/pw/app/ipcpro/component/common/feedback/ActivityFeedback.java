/*
 * Activity for the feedback screen; it declares a PresenterFeedback field and adds no other
 * behaviour.
 */
package com.pw.app.ipcpro.component.common.feedback;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.common.feedback.PresenterFeedback;

/**
 * 意见反馈
 */
public class ActivityFeedback extends ActivityWithPresenter {
    PresenterFeedback presenter;
}
