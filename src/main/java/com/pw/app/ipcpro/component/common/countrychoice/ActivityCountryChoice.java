/*
 * Activity for the country or region choice screen; it declares a PresenterCountryChoice field and
 * adds no other behaviour.
 */
package com.pw.app.ipcpro.component.common.countrychoice;

import com.pw.app.ipcpro.component.base.ActivityWithPresenter;
import com.pw.app.ipcpro.presenter.common.countrychoice.PresenterCountryChoice;

/**
 * 国家/地区选择
 */
public class ActivityCountryChoice extends ActivityWithPresenter {
    PresenterCountryChoice presenter;
}
