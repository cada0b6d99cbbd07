/*
 * Shows the region saved for this client and lets the user change it before continuing the bind
 * workflow. initData maps the saved country code to a display name and places it in
 * liveDataRegion, whose observer writes it to the region label. Changing the region opens the
 * country picker. On a selection, a worker thread either just saves the code when PwSdk reports
 * the same server, or asks PwSdk to switch region and saves only if that succeeds, with a progress
 * dialog shown around the work. Back and Next post BindEvents to the activity-scoped VmBind
 * workflow.
 */
package com.pw.app.ipcpro.presenter.bind2;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import app.navigation.ActivityNavigator;
import app.activity.ActivityResultCallback;
import app.activity.ActivityResultHost;
import app.lifecycle.NonNullObserver;
import app.lifecycle.RefreshableLiveData;
import app.click.ThrottleClickListener;
import app.resources2.ResourceUtils;
import app.view.ViewCornerUtils;
import app.bind.country.CountryList;
import app.cache.info.ClientStateCache;
import lib.app.core.common.flow.BindEvent;
import app.ui.dialog.ProgressDialog;
import app.audio.capture.ToastUtil;
import lib.log.core.Logger;

import com.pw.app.ipcpro.component.common.countrychoice.ActivityCountryChoice;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhBindSelectCountry;
import com.pw.app.ipcpro.viewmodel.bind2.VmBind;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.melmero.R;

public class PresenterBindSelectCountry extends PresenterAndroidBase {
    VmBind vm;
    VhBindSelectCountry vh;
    /**
     * Holds the display name of the saved region. It is written at init and again after each
     * successful change.
     */
    private RefreshableLiveData<String> liveDataRegion = new RefreshableLiveData<>();

    @Override
    public void initData(Fragment fragment) {
        vm = new ViewModelProvider(mFragmentActivity).get(VmBind.class);
        String countryCode = ClientStateCache.getInstance().getSavedName();
        String country = CountryList.getInstance().getNameByCode(countryCode);
        liveDataRegion.setValue(country);
    }

    @Override
    public void initDataEvent(LifecycleOwner owner) {
        liveDataRegion.observe(owner, new NonNullObserver<String>() {
            @Override
            public void onChangeWithCheck(String s) {
                vh.vCurrentRegion.setText(s);
            }
        });
    }

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                vm.workFlowBind.setValue(new BindEvent(0));
            }
        });

        vh.vChangeRegion.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // The cast requires the hosting activity to implement ActivityResultHost. The
                // picker's answer arrives in this callback.
                ActivityNavigator.startActivityForResultClass((ActivityResultHost) mFragmentActivity, ActivityCountryChoice.class, new ActivityResultCallback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // Only result code 1 counts as a selection. Any other code, such as a
                        // cancel, falls through the switch and changes nothing.
                        final int RESULT_OK_SELECTED = 1;
                        switch (resultCode) {
                            case RESULT_OK_SELECTED:
                                // On a selection the result intent must carry the new code under
                                // "key_country_code".
                                final String countryCode = data.getStringExtra("key_country_code");
                                Logger.i("[Region]Change Country Code=%s", countryCode);
                                // The dialog opens before the worker starts and closes as the
                                // runnable's last step, so it closes on every branch, including a
                                // failed switch.
                                ProgressDialog.getInstance().show(mFragmentActivity);
                                ThreadExeUtil.execGlobal("SwitchRegion", new Runnable() {
                                    @Override
                                    public void run() {
                                        // When the new code maps to the current server, no switch
                                        // call is needed and only the saved code and label are
                                        // updated.
                                        if (PwSdk.PwModuleUser.isSameServer(countryCode)) {
                                            ClientStateCache.getInstance().persistName(mFragmentActivity, (countryCode));
                                            String country = CountryList.getInstance().getNameByCode(countryCode);
                                            // Set from the worker thread, so this relies on
                                            // RefreshableLiveData's setValue() being callable off the
                                            // main thread.
                                            liveDataRegion.setValue(country);
                                        } else {
                                            // When switchRegion returns false, the saved code and
                                            // the label stay as they were and a toast reports the
                                            // failure.
                                            if (PwSdk.PwModuleUser.switchRegion(countryCode)) {
                                                // The code is saved only after the switch succeeds,
                                                // so the cached code matches the region PwSdk
                                                // switched to.
                                                ClientStateCache.getInstance().persistName(mFragmentActivity, (countryCode));
                                                String country = CountryList.getInstance().getNameByCode(countryCode);
                                                liveDataRegion.setValue(country);
                                            } else {
                                                ToastUtil.showToastById(mFragmentActivity, R.string.str_switch_region_failed);
                                            }
                                        }
                                        ProgressDialog.getInstance().close();
                                    }
                                });

                        }
                    }
                });

            }
        });

        vh.vNext.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Next does not check the region again; it simply posts the workflow event.
                vm.workFlowBind.setValue(new BindEvent(1));
            }
        });
    }

    @Override
    public void onInitView() {
        super.onInitView();

        int radius = ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_radius_small);

        ViewCornerUtils.setRadius(vh.vNext, radius);
        vh.vChangeRegion.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }


}
