/*
 * Shares the current device with an account the user types. Confirm runs checks in a set order:
 * input not blank, not the signed-in account, not already in VmShare's shared list. Each failed
 * check shows a toast and keeps the dialog open. When all pass, a progress dialog is shown, the
 * SDK call runs on a background thread, and this dialog dismisses at once without waiting. The
 * worker closes the progress dialog and, on result 0, refreshes the activity-scoped VmShare that
 * AdapterShare also uses.
 */
package com.pw.app.ipcpro.component.device.setting.share;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import app.ui.dialog.ProgressDialog;
import app.ui.dialog.RoundedCornerSetting;
import app.cache.client.ClientInfoCache;
import app.device.cache.LedStateCache;
import app.audio.capture.ToastUtil;
import app.dialog.WideDialog;
import app.click.ThrottleClickListener;

import com.pw.app.ipcpro.viewholder.VhDialogAddShare;
import com.pw.app.ipcpro.viewmodel.device.setting.share.VmShare;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwModShareDeviceInfo;
import com.melmero.R;

import java.util.List;

public class DialogAddShare extends WideDialog {

    /**
     * Returns a new dialog on each call, not a shared instance.
     */
    public static DialogAddShare getInstance() {
        return new DialogAddShare();
    }

    private VhDialogAddShare vh;
    VmShare vm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialogViewSetting(new RoundedCornerSetting());

        // mFragmentActivity comes from WideDialog; using the activity as owner yields the same
        // VmShare as AdapterShare.
        vm = new ViewModelProvider(mFragmentActivity).get(VmShare.class);
    }

    @Override
    protected int getResId() {
        return R.layout.layout_page_dialog_add_share;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The view holder is rebuilt in onViewCreated, so it is dropped once the dialog closes.
        vh = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        vh = new VhDialogAddShare(view);
        vh.vCancel.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        vh.vConfirm.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Input is trimmed first, so whitespace-only text such as "   " counts as empty.
                if (vh.vContent.getText().toString().trim().isEmpty()) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_sentence_sign_up_input_account);
                    return;
                }

                // 1: check share to self
                String shareAccount = vh.vContent.getText().toString().trim();
                // Comparison ignores case, so "Bob@Mail" is rejected when the signed-in account is
                // "bob@mail".
                if (shareAccount.equalsIgnoreCase(ClientInfoCache.getInstance().clientInfoHolder.getValue().getAccount())) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_not_share_for_yourself);
                    return;
                }
                // 2: check same share account
                List<PwModShareDeviceInfo> list = vm.liveDataSharedAccount.getValue();
                // If the shared list has not been loaded yet, the duplicate check is skipped and
                // the SDK call decides.
                if (list != null) {
                    for (PwModShareDeviceInfo one : list) {
                        if (shareAccount.equalsIgnoreCase(one.getmShareeName())) {
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_safe_name_already_exist);
                            return;
                        }
                    }
                }

                // 3: share device
                ProgressDialog.getInstance().show(mFragmentActivity);
                // The trimmed shareAccount is effectively final, which lets the Runnable capture
                // it.
                ThreadExeUtil.execGlobal("ShareAccount", new Runnable() {
                    @Override
                    public void run() {
                        int result = PwSdk.PwModuleDevice.addShareAccount(LedStateCache.getInstance().getChannel(), shareAccount);
                        ProgressDialog.getInstance().close();
                        // Only 0 counts as success; every other code gets the same no-such-user
                        // message.
                        if (result == 0) {
                            vm.refreshShareAccount();
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                        } else {
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_shared_device_failed_no_user);
                        }
                    }
                });
                // Closing here, before the worker finishes, is why the worker reports through
                // mFragmentActivity instead of this dialog's views.
                dismissAllowingStateLoss();
            }
        });
    }
}
