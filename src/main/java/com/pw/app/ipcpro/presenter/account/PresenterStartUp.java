/*
 * Start-up screen that forwards straight to login. initData copies the launch intent's
 * "notiMessage" extra into AlarmCacheManager as a device id. onAfterInit then opens ActivityLogin
 * and finishes this activity, and the vExp button runs the same forward.
 */
package com.pw.app.ipcpro.presenter.account;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import app.navigation.ActivityNavigator;
import app.alarm.cache.AlarmCacheManager;
import app.resources2.ResourceUtils;
import app.click.ThrottleClickListener;
import app.view.ViewCornerUtils;

import com.pw.app.ipcpro.component.account.ActivityLogin;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhStartUp;
import com.pw.app.ipcpro.viewmodel.account.VmStartUp;
import com.melmero.R;

public class PresenterStartUp extends PresenterAndroidBase {

    private VhStartUp vh;

    private VmStartUp vm;

    /**
     * finish comes after the start, so the start-up screen is closed once login has been launched.
     */
    private void toLoginAndFinish() {
        ActivityNavigator.startActivity(mFragmentActivity, ActivityLogin.class);
        mFragmentActivity.finish();
    }

    @Override
    public void initData(FragmentActivity fragmentActivity) {
        super.initData(fragmentActivity);

        Intent intent = fragmentActivity.getIntent();
        // A missing intent or a missing extra passes null to setDeviceId.
        String dataStr = intent != null ? intent.getStringExtra("notiMessage") : null;
        AlarmCacheManager.getInstance().setDeviceId(dataStr);
    }

    @Override
    public void initDataEvent(LifecycleOwner owner) {
    }

    @Override
    public void initViewEvent() {
        vh.vExp.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View view) {
                toLoginAndFinish();
            }
        });
    }

    @Override
    public void onAfterInit() {
        super.onAfterInit();
        // Runs on every init, so this screen forwards to login as soon as initialization
        // completes, without waiting for a tap.
        toLoginAndFinish();
    }

    @Override
    public void onInitView() {
        super.onInitView();
        int radius = ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_radius_small);
        ViewCornerUtils.setRadius(vh.vExp, radius);
    }

}
