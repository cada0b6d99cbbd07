/*
 * onAfterInit starts two independent device queries, the ONVIF switch state and the network
 * config. Each runs on a worker thread and posts its stage and result into VmOnvif LiveData. The
 * observers registered in initDataEvent turn those posts into the visible, loading or failed
 * layouts, and fill the switch, the on/off text and the address fields. User actions follow the
 * same path: a worker call to the SDK, then a post that the observers render. Each group has its
 * own retry, so one query can fail without hiding the other.
 */
package com.pw.app.ipcpro.presenter.device.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import androidx.lifecycle.LifecycleOwner;

import app.audio.capture.ToastUtil;
import app.callback.StringCallback;
import app.click.ThrottleClickListener;
import app.device.cache.LedStateCache;
import app.lifecycle.NonNullObserver;
import app.net.IpAddressFormatter;
import app.resources2.ResourceUtils;
import app.ui.dialog.ProgressDialog;

import com.pw.app.ipcpro.component.common.DialogFragmentInputWifiPassword;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhOnvif;
import com.pw.app.ipcpro.viewmodel.device.setting.VmOnvif;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.PwSdkVerify;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwModNetCfg;
import com.melmero.R;

/**
 * ONVIF screen for the device on the channel held by LedStateCache (ActivityDeviceSetting opens it
 * without extras). Shows the ONVIF switch, lets the user turn it on or off and set the ONVIF
 * password, and shows the camera's address from its network config.
 * The unsuffixed info/fail/retry group shows the ONVIF state query, the group ending in 2 the
 * network config query. Both queries post their stage to the view model as 1 while running, 2
 * when failed and 3 when done, like ResponseResult.
 */
public class PresenterOnvif extends PresenterAndroidBase {
    /**
     * These stage codes are shared by settingState and netConfigState. Both observers' switches
     * lack a default branch, so any other value changes nothing.
     */
    private static final int STATE_LOADING = 1;
    private static final int STATE_FAILED = 2;
    private static final int STATE_DONE = 3;

    /**
     * It must be set before onInitView, which configures its views first.
     */
    VhOnvif vh;

    VmOnvif vm;

    /**
     * Reads the ONVIF state on a worker thread. The SDK answers 1 for on, 0 for off and a negative
     * value when the device could not be asked.
     * Every value is posted, not set: VmOnvif posts its initial nulls from its constructor, and a
     * set value would be overwritten by that pending post.
     */
    private void loadOnvifState() {
        // Posting loading first hides the info layout and disables the switch, so the user cannot
        // toggle while the state is unknown.
        vm.settingState.postValue(STATE_LOADING);
        ThreadExeUtil.execGlobal("GetOnvif", new Runnable() {
            @Override
            public void run() {
                // The channel is read on the worker each time, so a retry queries whichever device
                // LedStateCache holds then.
                int channel = LedStateCache.getInstance().getChannel();
                int state = PwSdk.PwModuleDevice.getOnvifState(channel);
                if (state < 0) {
                    vm.settingState.postValue(STATE_FAILED);
                    return;
                }
                // Any positive answer counts as on; for example, 1 posts true and 0 posts false.
                vm.onvifEnable.postValue(state > 0);
                vm.settingState.postValue(STATE_DONE);
            }
        });
    }

    /**
     * Reads the camera's network config on a worker thread; a null answer counts as a failure and
     * keeps the last config shown before it.
     */
    private void loadNetConfig() {
        // Posting loading hides the address layout and the Get button while the query runs.
        vm.netConfigState.postValue(STATE_LOADING);
        ThreadExeUtil.execGlobal("GetNetCfg", new Runnable() {
            @Override
            public void run() {
                int channel = LedStateCache.getInstance().getChannel();
                PwModNetCfg netCfg = PwSdk.PwModuleDevice.getNetCfg(channel);
                if (netCfg == null) {
                    vm.netConfigState.postValue(STATE_FAILED);
                    return;
                }
                // The config is stored for copyAddress to read later, then the done stage reveals
                // the address layout.
                vm.netConfigData.postValue(netCfg);
                vm.netConfigState.postValue(STATE_DONE);
            }
        });
    }

    /**
     * Switches ONVIF on the device. The switch already shows the user's choice; on failure the
     * last known state is posted again so the observer puts the switch back.
     */
    private void setOnvifState(boolean enable) {
        // Only the progress dialog covers this call; settingState is not touched, so the info
        // layout stays visible.
        ProgressDialog.getInstance().show(mFragmentActivity);
        ThreadExeUtil.execGlobal("SetOnvif", new Runnable() {
            @Override
            public void run() {
                int channel = LedStateCache.getInstance().getChannel();
                // enable is the value the switch was just moved to, captured by the worker.
                boolean ret = PwSdk.PwModuleDevice.setOnvifState(channel, enable);
                ProgressDialog.getInstance().close();
                if (ret) {
                    // Reposting the value the switch already shows reruns the observer, which also
                    // updates the on/off text and shows or hides the password and address rows.
                    vm.onvifEnable.postValue(enable);
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                } else {
                    vm.onvifEnable.postRefresh();
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                }
            }
        });
    }

    /**
     * Asks for the new ONVIF password and sends it. Passwords follow the account rule of 6 to 18
     * characters; the device refuses others as well (XM_ERR_ONVIF_PSWD_ILLEGAL).
     */
    private void showPasswordDialog() {
        DialogFragmentInputWifiPassword.getInstance()
                .setTitle(ResourceUtils.getString2(mFragmentActivity, R.string.str_modify_password))
                .setHint(ResourceUtils.getString2(mFragmentActivity, R.string.str_password))
                .setOnClickListener(new StringCallback() {
                    @Override
                    public void onResult(String password) {
                        // Validation happens before any device call, so an invalid entry never
                        // reaches the SDK.
                        if (!PwSdkVerify.PwVerifyUser.isPasswordValid(password)) {
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_password_must_between_6_18);
                            return;
                        }
                        setOnvifPassword(password);
                    }
                })
                .show(mFragmentActivity);
    }

    /**
     * Sends the validated password on a worker. The outcome appears only as a toast, since no view
     * displays the password.
     */
    private void setOnvifPassword(String password) {
        ProgressDialog.getInstance().show(mFragmentActivity);
        ThreadExeUtil.execGlobal("SetOnvifPassword", new Runnable() {
            @Override
            public void run() {
                int channel = LedStateCache.getInstance().getChannel();
                boolean ret = PwSdk.PwModuleDevice.setOnvifPassword(channel, password);
                ProgressDialog.getInstance().close();
                ToastUtil.showToastById(mFragmentActivity, ret ? R.string.str_success : R.string.str_failed);
            }
        });
    }

    /**
     * Copies the camera's IP address, as shown, to the clipboard.
     */
    private void copyAddress() {
        // Reads the last config stored by loadNetConfig. Before the first successful load this is
        // null and the tap does nothing.
        PwModNetCfg netCfg = vm.netConfigData.getValue();
        if (netCfg == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) mFragmentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        // Formatted the same way as in the netConfigData observer, so the copied text matches the
        // field.
        String address = IpAddressFormatter.format(netCfg.getmIpv4());
        // The clip's label is the localized IP address string.
        clipboard.setPrimaryClip(ClipData.newPlainText(
                ResourceUtils.getString2(mFragmentActivity, R.string.str_ip_addr), address));
        ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
    }

    @Override
    public void onInitView() {
        super.onInitView();
        // The address is only shown; the SDK has no call to change the network config.
        vh.vIpAddress.setKeyListener(null);
        vh.vIpAddress.setFocusable(false);
        // Nothing is known until the first query answers.
        vh.vSwitch.setEnabled(false);
        // The password and address rows stay hidden until onvifEnable reports true.
        vh.vChangeOnvifPwd.setVisibility(View.GONE);
        vh.vSetIpLayout.setVisibility(View.GONE);
        // This button always reads Get, and its click reloads the network config just as the
        // second retry does.
        vh.vChangeOrGet.setText(R.string.str_get);
        vh.vRetry.setText(R.string.str_retry);
        vh.vRetry2.setText(R.string.str_retry);
    }

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                mFragmentActivity.finish();
            }
        });
        // The NoWatch listener pairs with setCheckedNoWatch in the observer, so showing the
        // device's state never sends it back.
        vh.vSwitch.setOnCheckedChangeListenerNoWatch(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user toggles reach here, and the switch is disabled until the state query
                // has finished.
                setOnvifState(isChecked);
            }
        });
        vh.vChangeOnvifPwd.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                showPasswordDialog();
            }
        });
        vh.vClipAccount.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                copyAddress();
            }
        });
        vh.vRetry.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                loadOnvifState();
            }
        });
        // One listener instance serves both the second retry button and the Get button.
        ThrottleClickListener reloadNetConfig = new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                loadNetConfig();
            }
        };
        vh.vRetry2.setOnClickListener(reloadNetConfig);
        vh.vChangeOrGet.setOnClickListener(reloadNetConfig);
    }

    @Override
    public void initDataEvent(LifecycleOwner owner) {
        // Stage observer for the ONVIF query. Loading and failed share the failed layout,
        // differing only in its prompt and whether retry shows.
        vm.settingState.observe(owner, new NonNullObserver<Integer>() {
            @Override
            public void onChangeWithCheck(Integer state) {
                switch (state) {
                    case STATE_LOADING:
                        vh.vInfoLayout.setVisibility(View.GONE);
                        vh.vFailedLayout.setVisibility(View.VISIBLE);
                        vh.vFailPrompt.setText(R.string.str_loading);
                        vh.vRetry.setVisibility(View.GONE);
                        vh.vSwitch.setEnabled(false);
                        break;
                    case STATE_FAILED:
                        vh.vInfoLayout.setVisibility(View.GONE);
                        vh.vFailedLayout.setVisibility(View.VISIBLE);
                        vh.vFailPrompt.setText(R.string.str_failed);
                        vh.vRetry.setVisibility(View.VISIBLE);
                        vh.vSwitch.setEnabled(false);
                        break;
                    case STATE_DONE:
                        vh.vInfoLayout.setVisibility(View.VISIBLE);
                        vh.vFailedLayout.setVisibility(View.GONE);
                        // This is the only place the switch is enabled, once the device's state is
                        // known.
                        vh.vSwitch.setEnabled(true);
                        break;
                }
            }
        });
        // The password and the address only matter while ONVIF is on.
        vm.onvifEnable.observe(owner, new NonNullObserver<Boolean>() {
            @Override
            public void onChangeWithCheck(Boolean enable) {
                vh.vSwitch.setCheckedNoWatch(enable);
                vh.vInfoText.setText(enable ? R.string.str_on : R.string.str_off);
                vh.vChangeOnvifPwd.setVisibility(enable ? View.VISIBLE : View.GONE);
                vh.vSetIpLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
            }
        });
        // Stage observer for the network query. On failure it also shows a hint and the Get
        // button, and loading or done hides both again.
        vm.netConfigState.observe(owner, new NonNullObserver<Integer>() {
            @Override
            public void onChangeWithCheck(Integer state) {
                switch (state) {
                    case STATE_LOADING:
                        vh.vInfoLayout2.setVisibility(View.GONE);
                        vh.vFailedLayout2.setVisibility(View.VISIBLE);
                        vh.vFailPrompt2.setText(R.string.str_loading);
                        vh.vRetry2.setVisibility(View.GONE);
                        vh.vGetFailTip.setVisibility(View.GONE);
                        vh.vChangeOrGet.setVisibility(View.GONE);
                        break;
                    case STATE_FAILED:
                        vh.vInfoLayout2.setVisibility(View.GONE);
                        vh.vFailedLayout2.setVisibility(View.VISIBLE);
                        vh.vFailPrompt2.setText(R.string.str_failed);
                        vh.vRetry2.setVisibility(View.VISIBLE);
                        vh.vGetFailTip.setText(R.string.str_iot_get_fail);
                        vh.vGetFailTip.setVisibility(View.VISIBLE);
                        vh.vChangeOrGet.setVisibility(View.VISIBLE);
                        break;
                    case STATE_DONE:
                        vh.vInfoLayout2.setVisibility(View.VISIBLE);
                        vh.vFailedLayout2.setVisibility(View.GONE);
                        vh.vGetFailTip.setVisibility(View.GONE);
                        vh.vChangeOrGet.setVisibility(View.GONE);
                        break;
                }
            }
        });
        // IPv4 and mask arrive as ints with the first octet in the lowest byte.
        vm.netConfigData.observe(owner, new NonNullObserver<PwModNetCfg>() {
            @Override
            public void onChangeWithCheck(PwModNetCfg netCfg) {
                // The same formatted string feeds the summary line and the read-only field, while
                // the mask goes to its own field.
                String address = IpAddressFormatter.format(netCfg.getmIpv4());
                // The summary is the localized IP label, the localized colon and the address
                // joined with no separators added.
                vh.vInfoText2.setText(String.format("%s%s%s",
                        ResourceUtils.getString2(mFragmentActivity, R.string.str_ip_addr),
                        ResourceUtils.getString2(mFragmentActivity, R.string.str_punct_colon),
                        address));
                vh.vIpAddress.setTextNoWatch(address);
                vh.vIpMask.setText(IpAddressFormatter.format(netCfg.getmMask()));
            }
        });
    }

    @Override
    public void onAfterInit() {
        super.onAfterInit();
        // Both queries start together and report separately, so either group can be retried alone.
        loadOnvifState();
        loadNetConfig();
    }
}
