/*
 * Guides the user to join the device's access point by hand in the system Wi-Fi settings, and
 * moves the flow on when they come back. Next sets needAutoJump and opens the settings. A
 * lifecycle observer added in onAfterInit checks that flag on every fragment resume; once it is
 * set, the observer marks the AP as chosen by hand in the shared VmBind and posts bind event 32.
 * Back posts event 10.
 */
package com.pw.app.ipcpro.presenter.bind2;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import lib.app.core.common.flow.BindEvent;
import app.navigation.ActivityNavigator;
import app.click.ThrottleClickListener;
import app.resources2.ResourceUtils;
import app.view.ViewCornerUtils;

import com.pw.app.ipcpro.presenter.base.LifecycleEventObserverBase;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhBindApManualManual;
import com.pw.app.ipcpro.viewmodel.bind2.VmBind;
import com.melmero.R;

public class PresenterBindApManualManual extends PresenterAndroidBase {
    VhBindApManualManual vh;
    VmBind vm;
    /**
     * This stays false until Next is tapped, so the resume that happens when the screen first
     * shows does not advance the flow.
     */
    boolean needAutoJump = false;

    @Override
    public void initData(Fragment fragment) {
        vm = new ViewModelProvider(mFragmentActivity).get(VmBind.class);
    }

    @Override
    public void initDataEvent(LifecycleOwner owner) {

    }

    @Override
    public void initViewEvent() {

        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                vm.workFlowBind.setValue(new BindEvent(10));
            }
        });

        vh.vNext.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // The flag is set before leaving for settings so the resume on return triggers the
                // jump. It is never cleared, so each later resume posts event 32 again.
                needAutoJump = true;
                ActivityNavigator.openWifiSettings(mFragmentActivity);
            }
        });
    }

    @Override
    public void onAfterInit() {
        super.onAfterInit();
        // The observer follows the fragment's lifecycle, which is why returning from the settings
        // app reaches onResume here.
        mFragment.getLifecycle().addObserver(new LifecycleEventObserverBase() {
            @Override
            public void onResume() {
                if (needAutoJump) {
                    // The manual-choice flag is set before the event so the next step sees it.
                    vm.setManualChooseAp(true);
                    vm.workFlowBind.setValue(new BindEvent(32));
                }
            }
        });
    }

    @Override
    public void onInitView() {
        super.onInitView();
        int cornerRadius = ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_radius_small);
        ViewCornerUtils.setRadius(vh.vNext, cornerRadius);
    }


}
