/*
 * Shows one step of the AP bind flow: the back button posts event 10 and the next button posts
 * event 32 to the shared VmBind, leaving the fragment swap to the presenter that observes
 * workFlowBind.
 */
package com.pw.app.ipcpro.presenter.bind2;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import lib.app.core.common.flow.BindEvent;
import app.click.ThrottleClickListener;
import app.resources2.ResourceUtils;
import app.view.ViewCornerUtils;

import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhBindApAutoManual;
import com.pw.app.ipcpro.viewmodel.bind2.VmBind;
import com.melmero.R;

/**
 *
 *
 * 网络绑定
 */
public class PresenterBindApAutoManual extends PresenterAndroidBase {

    VhBindApAutoManual vh;
    VmBind vm;

    @Override
    public void onInitView() {
        super.onInitView();
        int radius = ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_radius_small);
        ViewCornerUtils.setRadius(vh.vNext, radius);
        // Fake bold makes the paint draw the title heavier without needing a bold font.
        vh.vManualTitle.getPaint().setFakeBoldText(true);
    }

    @Override
    public void initData(Fragment fragment) {
        // Scoped to the activity, so this is the same VmBind instance that PresenterBind observes
        // and the other steps use; a fragment-scoped instance would be separate.
        vm = new ViewModelProvider(mFragmentActivity).get(VmBind.class);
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
                vm.workFlowBind.setValue(new BindEvent(32));
            }
        });
    }

    @Override
    public void initDataEvent(LifecycleOwner lifecycleOwner) {

    }

    @Override
    public void onAfterInit() {

    }

}
