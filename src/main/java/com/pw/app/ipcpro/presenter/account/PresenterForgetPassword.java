/*
 * Drives the forgot-password screen. An observer on CountdownManager's seconds counter switches
 * the get-code button between an enabled "get" state and a disabled "N s" state. The get-code
 * click checks the account on a worker thread, requests a code, and starts the countdown only if a
 * code came back. The reset click checks the inputs on the UI thread, then calls the SDK on a
 * worker thread and maps the result code to a message. A progress dialog covers both worker tasks
 * and is closed on each exit path.
 */
package com.pw.app.ipcpro.presenter.account;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.audio.capture.ToastUtil;
import app.settings.CountdownManager;
import app.resources2.ResourceUtils;
import app.ui.KeyboardUtils;
import app.ui.dialog.ProgressDialog;
import lib.log.core.Logger;
import app.click.ThrottleClickListener;
import app.view.ViewCornerUtils;

import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhForgetPassword;
import com.pw.app.ipcpro.viewmodel.account.VmForgetPassword;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.PwSdkVerify;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.melmero.R;

public class PresenterForgetPassword extends PresenterAndroidBase {
    VhForgetPassword vh;
    VmForgetPassword vm;

    @Override
    public void initDataEvent(
            LifecycleOwner lifecycleOwner
    ) {
        // At 0 the button shows the get text in the accent colour and is enabled. Any other value
        // shows the seconds, such as "42 s", in the invalid colour with the button disabled.
        CountdownManager.getInstance().secondsLeft.observe(
                lifecycleOwner,
                new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer integer) {
                        if (integer == 0) {
                            vh.vGetVerifyCode.setText(R.string.str_get);
                            vh.vGetVerifyCode.setTextColor(
                                    ResourceUtils.getThemeAttrData(
                                            mFragmentActivity,
                                            R.attr.color_default_content_accent
                                    )
                            );
                            vh.vGetVerifyCode.setEnabled(true);
                        } else {
                            vh.vGetVerifyCode.setText(String.format("%d s", integer));
                            vh.vGetVerifyCode.setTextColor(
                                    ResourceUtils.getThemeAttrData(
                                            mFragmentActivity,
                                            R.attr.color_default_content_invalid
                                    )
                            );
                            vh.vGetVerifyCode.setEnabled(false);
                        }
                    }
                }
        );
    }

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                mFragmentActivity.finish();
            }
        });

        vh.vGetVerifyCode.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Shown before the worker starts. Each return inside run closes it first.
                ProgressDialog.getInstance().show(mFragmentActivity);

                ThreadExeUtil.execGlobal("GetForgetCode", new Runnable() {
                    @Override
                    public void run() {
                        // check data
                        String account = vh.vAccount.getText().toString().trim();
                        // The account is trimmed first, so "  abcdef  " passes as "abcdef", while
                        // "abc" fails the 6-character minimum.
                        if (TextUtils.isEmpty(account) || account.length() < 6) {
                            ProgressDialog.getInstance().close();
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_sentence_sign_up_account_length_error);
                            return;
                        }

                        // check exist
                        if (!PwSdk.PwModuleUser.isAccountExist(account)) {
                            ProgressDialog.getInstance().close();
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_account_not_exist);
                            return;
                        }

                        // A null code shows an error and leaves the countdown idle, so the button
                        // stays enabled for another try.
                        if (PwSdk.PwModuleUser.getVerifyCode(account) == null) {
                            ToastUtil.showToastById(
                                    mFragmentActivity,
                                    R.string.str_verifycode_is_null
                            );
                        } else {
                            // Starting the countdown feeds secondsLeft, which disables the button
                            // through the observer above.
                            CountdownManager.getInstance().start();
                        }

                        // Reached after both the failure toast and a successful countdown start.
                        ProgressDialog.getInstance().close();
                    }
                });

            }
        });

        vh.vReset.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                KeyboardUtils.hideKeyboard(mFragmentActivity, mFragmentActivity.getWindow().getDecorView());

                String psw = vh.vPsw.getText().toString();
                String psw2 = vh.vPsw2.getText().toString();

                // Only requires a non-empty trimmed account here; the 6-character minimum is
                // enforced only on the get-code path.
                if (TextUtils.isEmpty(vh.vAccount.getText().toString().trim())) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_sentence_sign_up_input_account);
                    vh.vAccount.requestFocus();
                    return;
                }

                // The SDK validator decides password validity, and the message refers to the 6 to
                // 18 length range.
                if (!PwSdkVerify.PwVerifyUser.isPasswordValid(psw)) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_password_must_between_6_18);
                    return;
                }

                if (!psw.equals(psw2)) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_sentence_sign_up_psw_not_equal);
                    return;
                }

                // Captured as final locals so the worker runnable can read them after the click
                // returns.
                final String account = vh.vAccount.getText().toString().trim();
                final String verifyCode = vh.vVerifyCode.getText().toString();
                // The code is only checked for presence; the SDK result decides whether it is
                // correct.
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_verifycode_is_null);
                    return;
                }
                ProgressDialog.getInstance().show(mFragmentActivity);

                ThreadExeUtil.execGlobal("ResetPsw", new Runnable() {
                    @Override
                    public void run() {
                        int nResult = PwSdk.PwModuleUser.resetPsw(account, psw, verifyCode);
                        Logger.i("Reset psw result=%d", nResult);

                        // Closed before the result is handled, so the dialog is gone whichever
                        // branch runs.
                        ProgressDialog.getInstance().close();

                        // On 0 the success message is shown and the screen finishes, returning to
                        // the previous activity.
                        if (nResult == 0) {
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_sentence_psw_reset_success);

                            mFragmentActivity.finish();
                        } else if (nResult == 10000300 ||
                                nResult == 10000801 ||
                                nResult == 10000802) {
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_sentence_sign_up_verify_code_error);
                        } else {
                            // Every other code, including unexpected ones, shows the generic
                            // failure message.
                            ToastUtil.showToastById(mFragmentActivity, R.string.set_fail);
                        }

                    }
                });
            }
        });
    }

    @Override
    public void onInitView() {
        super.onInitView();

        // One theme radius is applied to the four input clips and the reset button.
        int radius = ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_radius_small);
        ViewCornerUtils.setRadius(vh.vClipAccount, radius);
        ViewCornerUtils.setRadius(vh.vClipVerifyCode, radius);
        ViewCornerUtils.setRadius(vh.vClipPsw, radius);
        ViewCornerUtils.setRadius(vh.vClipPsw2, radius);
        ViewCornerUtils.setRadius(vh.vReset, radius);
    }
}
