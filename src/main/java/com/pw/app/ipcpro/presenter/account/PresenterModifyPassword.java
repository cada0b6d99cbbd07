/*
 * Drives a change-password screen. It shows the cached account of the client and checks the new
 * password and its repeat. It then hands account, old password and new password to the SDK through
 * a runnable given to ThreadExeUtil, and turns the integer result into a toast. Every method here
 * reads the view holder vh, so it has to be assigned before any of them runs.
 */
package com.pw.app.ipcpro.presenter.account;

import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import lib.log.core.Logger;
import app.ui.dialog.ProgressDialog;
import app.cache.client.ClientInfoCache;
import app.cache.client.ActiveRecordHolder;
import app.audio.capture.ToastUtil;
import app.click.ThrottleClickListener;
import app.view.ViewCornerUtils;
import app.resources2.ResourceUtils;
import app.ui.KeyboardUtils;

import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhModifyPassword;
import com.pw.app.ipcpro.viewmodel.account.VmModifyPassword;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.PwSdkVerify;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwModClientInfo;
import com.melmero.R;

public class PresenterModifyPassword extends PresenterAndroidBase {
    VhModifyPassword vh;
    VmModifyPassword vm;

    @Override
    public void initDataEvent(LifecycleOwner owner) {
        // The account text set here is read back on the modify click as the account sent to
        // modifyPsw, so the request uses whatever this observer last displayed.
        ClientInfoCache.getInstance().clientInfoHolder.observe(owner, new Observer<PwModClientInfo>() {
            @Override
            public void onChanged(PwModClientInfo loginResult) {
                // A null client info leaves the account field as it was instead of clearing it.
                if (loginResult == null) {
                    return;
                }
                vh.vAccount.setText(loginResult.getAccount());
            }
        });
    }

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                mFragmentActivity.finish();
            }
        });

        vh.vModify.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // The keyboard is hidden before any check, so it is dismissed even when validation
                // fails below.
                KeyboardUtils.hideKeyboard(mFragmentActivity, mFragmentActivity.getWindow().getDecorView());
                String newPsw = vh.vPsw.getText().toString();
                String newPsw2 = vh.vPsw2.getText().toString();

                // The validity check runs before the match check, so when both would fail only the
                // validity message is shown.
                if (!PwSdkVerify.PwVerifyUser.isPasswordValid(newPsw)) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_password_must_between_6_18);
                    return;
                }
                // Only newPsw goes through the validity check; newPsw2 just has to equal it
                // exactly, with no trimming, while the account is trimmed.
                if (!newPsw.equals(newPsw2)) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_sentence_sign_up_psw_not_equal);
                    return;
                }

                String currentAccount = vh.vAccount.getText().toString().trim();
                // The old password gets no local check; a wrong one comes back as an SDK result
                // code and is reported below.
                String oldPsw = vh.vOldPsw.getText().toString();
                ProgressDialog.getInstance().show(mFragmentActivity);
                ThreadExeUtil.execGlobal("ModifyPsw", new Runnable() {
                    @Override
                    public void run() {
                        // The runnable captures the three strings as they were at click time, and
                        // the dialog opened above is closed right after this call returns,
                        // whatever the result.
                        int message = PwSdk.PwModuleUser.modifyPsw(currentAccount, oldPsw, newPsw);
                        Logger.info("Modify psw result=%d", message);
                        ProgressDialog.getInstance().close();
                        // 0 means success; the other codes are SDK error results
                        if (message == 0) {
                            // On success the active record is finished, result code 1 is set for
                            // the caller and the screen closes.
                            ActiveRecordHolder.getInstance().finishActiveRecord(mFragmentActivity);
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_sentence_psw_modify_success);
                            mFragmentActivity.setResult(1);
                            mFragmentActivity.finish();
                        } else if (message == 10000104) {
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_password_error);
                        } else if (message == 10000300 || message == 10000801
                                || message == 10000802) {
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_sentence_sign_up_verify_code_error);
                        } else {
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_unknown);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onInitView() {
        super.onInitView();
        // The theme dimension is fetched in pixels and applied as a float corner radius to the
        // four input containers and the modify button.
        int radius = ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_radius_small);
        LinearLayout vClipAccount = vh.vClipAccount;
        float radiusValue = radius;
        ViewCornerUtils.setRadius(vClipAccount, radiusValue);
        ViewCornerUtils.setRadius(vh.vClipOldPsw, radiusValue);
        ViewCornerUtils.setRadius(vh.vClipPsw, radiusValue);
        ViewCornerUtils.setRadius(vh.vClipPsw2, radiusValue);
        ViewCornerUtils.setRadius(vh.vModify, radiusValue);
    }
}
