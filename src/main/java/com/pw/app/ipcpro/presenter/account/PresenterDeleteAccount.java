/*
 * Drives the account deletion screen. On init it shows a warning dialog, and cancelling that
 * dialog closes the screen. The get-code button checks both password fields on a worker thread,
 * asks the SDK for a deletion code, and fills that code in on the UI thread. The delete button
 * checks the inputs again and requires that a fetch has already succeeded. After a confirmation
 * dialog it deletes the account on a worker thread. On success it removes every known device and
 * its thumbnails, then restarts at login with a cleared task. The fields vh and getVerifyCode are
 * shared by all these handlers.
 */
package com.pw.app.ipcpro.presenter.account;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import app.audio.capture.ToastUtil;
import app.cache.client.ActiveRecordHolder;
import app.cache.client.ClientInfoCache;
import app.device.cache.DeviceManager;
import app.file.StoragePaths;
import app.files.FileUtils2;
import app.lifecycle.NonNullObserver;
import app.navigation.ActivityNavigator;
import app.resources2.ResourceUtils;
import app.ui.KeyboardUtils;
import app.ui.dialog.ConfirmCancelDialog;
import app.ui.dialog.ProgressDialog;
import app.click.ThrottleClickListener;
import app.view.ViewCornerUtils;

import com.pw.app.ipcpro.component.account.ActivityLogin;
import com.pw.app.ipcpro.component.account.DialogDeleteConfirm;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhDeleteAccount;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.PwSdkVerify;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwDevice;
import com.pw.sdk.core.model.PwModClientInfo;
import com.pw.sdk.core.param.sys.ParamRegister;
import com.melmero.R;

import java.util.List;

public class PresenterDeleteAccount extends com.pw.app.ipcpro.presenter.base.PresenterAndroidBase {

    VhDeleteAccount vh;
    /**
     * Set to true only after a non-empty code has been fetched, and reset in onAfterInit. The
     * delete click refuses to proceed while it is false, so a code typed in by hand without a
     * successful fetch is rejected.
     */
    boolean getVerifyCode;

    @Override
    public void initDataEvent(
            LifecycleOwner lifecycleOwner
    ) {
        // Refreshes the account label each time the cached client info changes.
        ClientInfoCache.getInstance().clientInfoHolder.observe(lifecycleOwner, new NonNullObserver<PwModClientInfo>() {
            @Override
            public void onChangeWithCheck(PwModClientInfo value) {
                vh.vAccount.setText(value.getAccount());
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

        vh.vGetVerifyCode.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // The SDK request runs off the main thread. Only the final text update is posted
                // back through runOnUiThread.
                ThreadExeUtil.execGlobal("GetVerifyCode", new Runnable() {
                    @Override
                    public void run() {
                        PwModClientInfo clientInfo = ClientInfoCache.getInstance().clientInfoHolder.getValue();
                        String psw = vh.vPsw.getText().toString();
                        String confirmPsw = vh.vPsw2.getText().toString();

                        // This path uses the SDK password validator, while the delete click below
                        // only checks for a length of at least 6.
                        if (!PwSdkVerify.PwVerifyUser.isPasswordValid(psw)) {
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_password_must_between_6_18);
                            return;
                        }

                        if (!psw.equals(confirmPsw)) {
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_sentence_sign_up_psw_not_equal);
                            return;
                        }

                        // The code is requested with the account and the entered password.
                        // TextUtils.isEmpty treats both null and "" as a failure.
                        String verifyCode = PwSdk.PwModuleUser.getAccountDeleteVerifyCode(clientInfo.getAccount(), psw);
                        if (TextUtils.isEmpty(verifyCode)) {
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_sentence_verify_code_get_fail);
                            return;
                        }

                        // The flag is raised before the UI update is posted, so it is already true
                        // when the code appears in the field.
                        getVerifyCode = true;
                        mFragmentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                vh.vVerifyCode.setText(verifyCode);
                            }
                        });
                    }
                });
            }
        });

        vh.vModify.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                KeyboardUtils.hideKeyboard(mFragmentActivity, mFragmentActivity.getWindow().getDecorView());

                PwModClientInfo clientInfo = ClientInfoCache.getInstance().clientInfoHolder.getValue();
                String account = clientInfo.getAccount();
                String psw = vh.vPsw.getText().toString();
                String confirmPsw = vh.vPsw2.getText().toString();
                String verifyCode = vh.vVerifyCode.getText().toString();

                // Example: "abc12" has length 5 and is rejected with the too-short message.
                if (TextUtils.isEmpty(psw) || psw.length() < 6) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_sentence_sign_up_psw_not_short);
                    return;
                }

                if (!psw.equals(confirmPsw)) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_sentence_sign_up_psw_not_equal);
                    return;
                }

                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_sentence_verify_code_get_fail);
                    return;
                }

                // Even when the code field holds text, deletion needs an earlier successful fetch
                // in this session of the screen.
                if (!getVerifyCode) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_sentence_sign_up_verify_code_error);
                    return;
                }

                // Nothing is deleted until the user confirms this dialog; dismissing it leaves the
                // account untouched.
                ConfirmCancelDialog.getInstance()
                        .setContentText(ResourceUtils.getString2(mFragmentActivity, R.string.str_delete_account_content))
                        .setOnConfirmEvent(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Shown on the UI thread before the worker starts. It is closed
                                // after the switch, whatever the result.
                                ProgressDialog.getInstance().show(mFragmentActivity);

                                ThreadExeUtil.execGlobal("DelAccount", new Runnable() {
                                    @Override
                                    public void run() {
                                        // The SDK returns 0 on success. The listed nonzero codes
                                        // each map to a specific message, and any other code falls
                                        // to the unknown message.
                                        int nResult = PwSdk.PwModuleUser.deleteAccount(new ParamRegister(account,
                                                psw, verifyCode));
                                        switch (nResult) {
                                            case 0:
                                                //关闭当前记录的设备的Activity
                                                ActiveRecordHolder.getInstance().finishActiveRecord(mFragmentActivity);

                                                // Held across the loop that reads the device list
                                                // and deletes each device, and released once the
                                                // loop finishes.
                                                DeviceManager.getInstance().lock();
                                                List<PwDevice> devices = DeviceManager.getInstance().getDevices();
                                                // Re-reads the account from the cache, shadowing the
                                                // captured one, to build each device's thumbnail
                                                // path.
                                                String account = ClientInfoCache.getInstance().clientInfoHolder
                                                        .getValue().getAccount();
                                                for (PwDevice device : devices) {
                                                    int devId = device.getDeviceId();
                                                    PwSdk.PwModuleDevice.deleteDevice(devId);
                                                    // Removes the thumbnail directory for this account
                                                    // and device id, along with everything under it.
                                                    FileUtils2.deleteRecursively(StoragePaths.deviceThumbnailPath(
                                                            mFragmentActivity, account, devId));
                                                }
                                                DeviceManager.getInstance().unlock();

                                                // Clearing the task leaves the login screen as the
                                                // only activity, so back cannot return to the
                                                // deleted account.
                                                ActivityNavigator.startActivityClearTask(mFragmentActivity,
                                                        ActivityLogin.class);
                                                break;
                                            case 10000104:
                                                ToastUtil.showToastById(mFragmentActivity,
                                                        R.string.str_password_error);
                                                break;
                                            // These three codes all mean a bad verification code;
                                            // the forget-password screen maps the same set to the
                                            // same message.
                                            case 10000300:
                                            case 10000801:
                                            case 10000802:
                                                ToastUtil.showToastById(mFragmentActivity,
                                                        R.string.str_sentence_sign_up_verify_code_error);
                                                break;
                                            default:
                                                ToastUtil.showToastById(mFragmentActivity,
                                                        R.string.str_unknown);
                                                break;
                                        }

                                        ProgressDialog.getInstance().close();
                                    }
                                });
                            }
                        })
                        .show(mFragmentActivity);
            }
        });
    }

    @Override
    public void onAfterInit() {
        super.onAfterInit();

        // Reset on every init, so a code fetched before this point never counts. The warning
        // dialog follows, and its cancel button finishes the activity.
        getVerifyCode = false;
        DialogDeleteConfirm.getInstance().setOnCancelEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragmentActivity.finish();
            }
        }).show(mFragmentActivity);
    }

    @Override
    public void onInitView() {
        super.onInitView();

        // One theme radius is applied to the three input clips and the delete button.
        int radius = ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_radius_small);
        ViewCornerUtils.setRadius(vh.vClipAccount, radius);
        ViewCornerUtils.setRadius(vh.vClipPsw, radius);
        ViewCornerUtils.setRadius(vh.vClipPsw2, radius);
        ViewCornerUtils.setRadius(vh.vModify, radius);
    }
}
