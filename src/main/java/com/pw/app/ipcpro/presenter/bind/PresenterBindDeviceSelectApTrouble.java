/*
 * Presenter for the access-point trouble screen, whose only behaviour is a throttled back button
 * that pops the fragment back stack.
 */
package com.pw.app.ipcpro.presenter.bind;

import android.view.View;

import app.click.ThrottleClickListener;

import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhBindDeviceSelectApTrouble;

public class PresenterBindDeviceSelectApTrouble extends PresenterAndroidBase {

    VhBindDeviceSelectApTrouble vh;

    @Override
    public void initViewEvent() {
        // The base class's view events are wired first, then the back button.
        super.initViewEvent();

        vh.vBack.setOnClickListener(new ThrottleClickListener() {

            @Override
            public void onThrottleClick(View v) {
                mFragmentActivity.getSupportFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onInitView() {

        super.onInitView();
    }

}
