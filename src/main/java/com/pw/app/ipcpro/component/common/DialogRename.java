/*
 * Shows a rename dialog for the device on the channel held by LedStateCache, pre-filled with that
 * device's current name, plus four preset names the user can tap to fill the field. Every edit
 * re-runs refreshValidPrompt, which updates a colored prompt under the field. Confirm checks the
 * text again, falls back to the device MAC when the field is empty, and stops on a duplicate name
 * reported by DeviceManager. It then runs the SDK rename through ThreadExeUtil behind a
 * ProgressDialog. On return code 0 it refreshes the device list, closes, and passes the new name
 * to the optional onResult callback.
 */
package com.pw.app.ipcpro.component.common;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import lib.log.core.Logger;
import app.callback.StringCallback;
import app.resources2.ResourceUtils;
import app.ui.KeyboardUtils;
import shared.kit.ui.listener.SimpleTextWatcher;
import app.click.ThrottleClickListener;
import app.device.cache.LedStateCache;
import app.device.cache.DeviceManager;
import app.audio.capture.ToastUtil;
import app.ui.dialog.ProgressDialog;
import app.ui.dialog.ViewSettingDialog;

import com.pw.app.ipcpro.viewholder.VhDialogRename;
import com.pw.rv.helper.RecycleViewHelper;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.PwSdkVerify.PwVerifyDevice;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwDevice;
import com.melmero.R;

import java.util.ArrayList;
import java.util.List;

public class DialogRename extends ViewSettingDialog {

    /**
     * View holder built in onViewCreated; every listener and refreshValidPrompt reach the views
     * through it.
     */
    private VhDialogRename vh;
    private View.OnClickListener eventCancel;
    /**
     * Optional callback that receives the applied name after a successful rename; it stays null
     * unless setOnResult is called.
     */
    private StringCallback onResult;

    public static DialogRename newInstance() {
        return new DialogRename();
    }


    /**
     * The checks run in order, so only the first rule that matches is shown: empty, then length,
     * then characters. For example, a name that is both too long and holds illegal characters
     * shows the too-long message. Only the third branch uses the valid color, and it needs legal
     * characters and no 4-byte UTF-8 characters.
     */
    private void refreshValidPrompt(String name) {
        if (TextUtils.isEmpty(name)) {
            vh.vPromptError.setText(R.string.str_default_to_uuid);
            int invalidColor = ResourceUtils.getThemeAttrData(getContext(), R.attr.color_default_content_invalid);
            vh.vPromptError.setTextColor(invalidColor);
        } else if(PwVerifyDevice.verifyLegalLength(name) == false){
            vh.vPromptError.setText(R.string.str_too_long);
            int invalidColor = ResourceUtils.getThemeAttrData(getContext(), R.attr.color_default_content_invalid);
            vh.vPromptError.setTextColor(invalidColor);
        } else if(PwVerifyDevice.verifyLegalChar(name) == true && PwVerifyDevice.verifyByte4Utf8Char(name) == false){
            vh.vPromptError.setText(R.string.str_valid);
            int invalidColor = ResourceUtils.getThemeAttrData(getContext(), R.attr.color_default_content_valid);
            vh.vPromptError.setTextColor(invalidColor);
        } else{
            vh.vPromptError.setText(R.string.str_invalid_chars);
            int invalidColor = ResourceUtils.getThemeAttrData(getContext(), R.attr.color_default_content_invalid);
            vh.vPromptError.setTextColor(invalidColor);
        }
    }

    @Override
    protected void onAfterUIInited() {
        // The channel from LedStateCache is used as the device id for the lookup; the confirm
        // handler reads it again at click time.
        int deviceId = LedStateCache.getInstance().getChannel();
        PwDevice device = DeviceManager.getInstance().getDeviceById(deviceId);
        // With no device for the channel, the field is left as it is and the keyboard is not
        // shown.
        if(device!=null){
            String deviceName = device.getDeviceName();
            vh.vNewName.setText(deviceName);
            vh.vNewName.requestFocus();
            // Selecting the whole current name lets the first keystroke replace it.
            vh.vNewName.selectAll();
            KeyboardUtils.showKeyboard(getActivity(), vh.vNewName);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vh = new VhDialogRename(view);
        // Preset labels come from string resources, so they follow the app language.
        List<String> preNameList = new ArrayList<String>();
        preNameList.add(mFragmentActivity.getString(R.string.str_prename_babyroom));
        preNameList.add(mFragmentActivity.getString(R.string.str_prename_kitchen));
        preNameList.add(mFragmentActivity.getString(R.string.str_prename_living_room));
        preNameList.add(mFragmentActivity.getString(R.string.str_prename_dining_room));

        BaseQuickAdapter<String, BaseViewHolder> adapter = new AdapterName(preNameList);
        RecycleViewHelper.setupRecycleView(mFragmentActivity, vh.vRecyclerView, adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String name =  (String) adapter.getItem(position);
                // setText fires the TextWatcher registered below, so tapping a preset also
                // refreshes the prompt.
                vh.vNewName.setText(name);
            }
        });

        vh.vNewName.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String name = editable.toString();
                refreshValidPrompt(name);
            }
        });

        vh.vCancel.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // The caller's cancel listener runs before close, while the dialog is still
                // showing.
                if (eventCancel != null) {
                    eventCancel.onClick(v);
                }
                close();
            }
        });

        vh.vConfirm.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // The device and the text are read when the button is clicked, so the latest field
                // content is the one used.
                final int deviceId = LedStateCache.getInstance().getChannel();
                PwDevice device = DeviceManager.getInstance().getDeviceById(deviceId);

                String newName = vh.vNewName.getText().toString();

                // An empty name falls back to the device MAC
                if(TextUtils.isEmpty(newName)){
                    // Without a device there is no MAC to fall back on, so confirm stops here.
                    if (device == null) {
                        ToastUtil.showToastById(getContext(), R.string.str_failed);
                        return;
                    }
                    newName = device.getMac();
                }

                if(PwVerifyDevice.verifyLegalLength(newName) == false){
                    ToastUtil.showToastById(getContext(), R.string.str_deivce_name_length_invalid);
                    return;
                }

                // Length has already passed here; verifyDeviceName is the content check used on
                // confirm, separate from the character checks behind the live prompt.
                if (PwVerifyDevice.verifyDeviceName(newName)) {
                    // The duplicate lookup takes this device's id along with the name; a match
                    // stops confirm before any SDK call.
                    if (DeviceManager.getInstance().hasDuplicateName(deviceId, newName)) {
                        ToastUtil.showToastById(getContext(), R.string.str_device_name_has_exist);
                        return;
                    }
                    ProgressDialog.getInstance().show(getActivity());

                    // newName may be reassigned above, so it is not effectively final; this copy
                    // lets the anonymous Runnable capture it.
                    String finalNewName = newName;
                    ThreadExeUtil.execGlobal("Rename", new Runnable() {
                        @Override
                        public void run() {
                            Logger.info("rename device,new name=%s", finalNewName);
                            final int code = PwSdk.PwModuleDevice.rename(deviceId, finalNewName);
                            // The progress dialog is closed before the code is checked, so it goes
                            // away on both success and failure.
                            ProgressDialog.getInstance().close();
                            // Only code 0 counts as success; any other code keeps the dialog open,
                            // shows a failure toast and logs the code.
                            if (code == 0) {
                                DeviceManager.getInstance().refreshDevices(false, null);
                                close();
                                if (onResult != null) {
                                    onResult.onResult(finalNewName);
                                }
                            } else {
                                ToastUtil.showToastById(getContext(), R.string.str_failed);
                                Logger.error("rename failed,code=%d", code);
                            }
                        }
                    });
                } else {
                    ToastUtil.showToastById(getContext(), R.string.str_device_name_invalid);
                }
            }
        });
    }

    /**
     * Both setters return this so they can be chained after newInstance.
     */
    public DialogRename setOnCancelEvent(View.OnClickListener eventCancel) {
        this.eventCancel = eventCancel;
        return this;
    }

    public DialogRename setOnResult(StringCallback onResult) {
        this.onResult = onResult;
        return this;
    }



    @Override
    protected int getResId() {
        return R.layout.layout_page_dialog_rename;
    }
}
