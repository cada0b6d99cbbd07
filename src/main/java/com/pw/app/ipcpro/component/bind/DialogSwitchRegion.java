/*
 * Dialog that shows the currently saved region and lets the user change it before confirming. The
 * switch-region button opens ActivityCountryChoice. On result code 1, the chosen country code is
 * applied on a background task: it is saved directly when it maps to the same server, or saved
 * after a successful PwSdk region switch. Then the dialog closes and the confirm callback runs.
 * liveDataRegion carries the country name shown in the tip text, and both the initial value and
 * each selection go through it.
 */
package com.pw.app.ipcpro.component.bind;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.activity.ActivityResultCallback;
import app.activity.ActivityResultHost;
import app.audio.capture.ToastUtil;
import app.bind.country.CountryList;
import app.cache.info.ClientStateCache;
import app.click.ThrottleClickListener;
import lib.log.core.Logger;
import app.dialog.WideDialog;
import app.lifecycle.NonNullObserver;
import app.lifecycle.RefreshableLiveData;
import app.navigation.ActivityNavigator;
import app.ui.dialog.ProgressDialog;
import app.ui.dialog.RoundedCornerSetting;

import com.pw.app.ipcpro.component.common.countrychoice.ActivityCountryChoice;
import com.pw.app.ipcpro.viewholder.VhDialogSwitchRegion;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.melmero.R;

public class DialogSwitchRegion extends WideDialog {

    private VhDialogSwitchRegion vh;
    private String contextText;
    private View.OnClickListener eventConfirm;
    /**
     * Country display name, formatted into str_tip_select_region by the observer registered in
     * onViewCreated.
     */
    private RefreshableLiveData<String> liveDataRegion = new RefreshableLiveData<>();

    public static DialogSwitchRegion getInstance() {
        return new DialogSwitchRegion();
    }

    @Override
    protected int getResId() {
        return R.layout.layout_page_dialog_switch_region;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialogViewSetting(new RoundedCornerSetting());
    }


    public DialogSwitchRegion setContentText(String stringFormat, Object... obj) {
        contextText = String.format(stringFormat, obj);
        return this;
    }

    /**
     * One stored callback serves both the confirm button and a finished region switch.
     */
    public DialogSwitchRegion setOnConfirmEvent(View.OnClickListener onClickConfirm) {
        eventConfirm = onClickConfirm;
        return this;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // LiveData delivers only to started owners, so this first runs after onViewCreated
        // returns, by which time vh is assigned.
        liveDataRegion.observe(getViewLifecycleOwner(), new NonNullObserver<String>() {
            @Override
            public void onChangeWithCheck(String data) {
                String tip = mFragmentActivity.getString(R.string.str_tip_select_region, data);
                vh.vContent.setText(tip);
            }
        });
        vh = new VhDialogSwitchRegion(view);
        // The saved country code is turned into a display name, which seeds the tip.
        String savedCountryCode = ClientStateCache.getInstance().getSavedName();
        String countryName = CountryList.getInstance().getNameByCode(savedCountryCode);
        liveDataRegion.setValue(countryName);
        vh.vSwitchRegion.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // The hosting activity must implement ActivityResultHost, or this cast throws
                // ClassCastException.
                ActivityNavigator.startActivityForResultClass(
                        (ActivityResultHost) mFragmentActivity,
                        ActivityCountryChoice.class,
                        new ActivityResultCallback() {

                            @Override
                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                // Only result code 1 goes ahead; any other result leaves the
                                // region and the dialog as they were.
                                if (resultCode == 1) {
                                    final String countryCode = data.getStringExtra("key_country_code");
                                    Logger.i("switch region,select countryCode=%s", countryCode);
                                    ProgressDialog.getInstance().show(mFragmentActivity);
                                    // The PwSdk region calls run on a background task while the
                                    // progress dialog is shown, and that dialog is closed at the
                                    // end of the task.
                                    ThreadExeUtil.execGlobal("SwitchRegion", new Runnable() {
                                        @Override
                                        public void run() {
                                            // On the same server, only the saved code is updated.
                                            // Otherwise the code is saved only if switchRegion
                                            // reports success, and a failure shows a toast and
                                            // keeps the old code.
                                            if (PwSdk.PwModuleUser.isSameServer(countryCode)) {
                                                ClientStateCache.getInstance().persistName(mFragmentActivity, countryCode);
                                            } else {
                                                boolean switchSuccess = PwSdk.PwModuleUser.switchRegion(countryCode);
                                                if (switchSuccess) {
                                                    ClientStateCache.getInstance().persistName(mFragmentActivity, countryCode);
                                                } else {
                                                    ToastUtil.showToastById(mFragmentActivity, R.string.str_switch_region_failed);
                                                }
                                            }

                                            String countryName = CountryList.getInstance().getNameByCode(countryCode);
                                            liveDataRegion.setValue(countryName);
                                            ProgressDialog.getInstance().close();
                                            dismissAllowingStateLoss();
                                            // Runs the callback with the switch-region button's
                                            // view, then clears it so it fires at most once.
                                            if (eventConfirm != null) {
                                                eventConfirm.onClick(v);
                                                eventConfirm = null;
                                            }
                                        }
                                    });


                                }
                            }
                        });
            }
        });


        vh.vCancel.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Cancel closes the dialog without running the confirm callback.
                dismissAllowingStateLoss();
            }
        });
        vh.vConfirm.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Confirm keeps the current region and only dismisses and runs the callback once.
                dismissAllowingStateLoss();
                if (eventConfirm != null) {
                    eventConfirm.onClick(v);
                    eventConfirm = null;
                }
            }
        });
    }

}
