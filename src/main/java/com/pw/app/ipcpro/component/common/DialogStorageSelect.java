/*
 * Lists the storage locations from ConstantSupportStorageLocation in a dialog and applies the one
 * the user taps to the device on the current LedStateCache channel. Cloud info given through
 * setCloudData can refuse locations 1 and 3. The SDK call runs through ThreadExeUtil. On success
 * the activity-shared VmDeviceSetting is told to refresh its location and the dialog closes.
 */
package com.pw.app.ipcpro.component.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import app.dialog.WideDialog;
import app.ui.dialog.RoundedCornerSetting;
import app.device.cache.LedStateCache;
import app.callback.IntCallback;
import app.audio.capture.ToastUtil;
import app.click.ThrottleClickListener;

import com.pw.app.ipcpro.component.device.setting.AdapterStorageSelect;
import com.pw.app.ipcpro.viewholder.VhDialogStorageSelect;
import com.pw.app.ipcpro.viewmodel.device.setting.VmDeviceSetting;
import com.pw.app.ipcpro.widget.DividerDecoration;
import com.pw.rv.helper.RecycleViewHelper;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.constant.alarm.ConstantSupportStorageLocation;
import com.pw.sdk.core.model.PwModCloudInfo;
import com.pw.sdk.core.model.PwModStorageLocation;
import com.melmero.R;

import java.util.List;

public class DialogStorageSelect extends WideDialog {
    private VhDialogStorageSelect vh;
    private VmDeviceSetting vm;

    public static DialogStorageSelect getInstance() {
        return new DialogStorageSelect();
    }

    /**
     * Stays null unless setCloudData is called before the user taps; while it is null, no location
     * is refused for lack of cloud days.
     */
    PwModCloudInfo pwModCloudInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialogViewSetting(new RoundedCornerSetting());
        // The view model is scoped to the activity, so this dialog shares the same VmDeviceSetting
        // instance as the activity's other screens, and refreshLoc reaches them.
        vm = new ViewModelProvider(getActivity()).get(VmDeviceSetting.class);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dropping the holder releases the view references once the dialog is gone.
        vh = null;
    }

    @Override
    protected int getResId() {
        return R.layout.layout_page_dialog_storage_select;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vh = new VhDialogStorageSelect(view);
        vh.vCancel.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        List<Integer> storageLocation = ConstantSupportStorageLocation.getSupportStorageLocation();

        AdapterStorageSelect adapter = new AdapterStorageSelect(
                getActivity(), storageLocation
        );
        RecycleViewHelper.setupRecycleView(getActivity(), vh.vList, adapter);
        vh.vList.addItemDecoration(new DividerDecoration(getActivity()));
        // The adapter reports the tapped location value, and that same int is sent to
        // setmStorageLocation.
        adapter.setOnIntResult(new IntCallback() {
            @Override
            public void onResult(int i) {
                // Locations 1 and 3 are refused while no cloud service days remain
                if ((pwModCloudInfo != null && pwModCloudInfo.getmDayRemain() == 0) && (i == 1 || i == 3)) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_dev_not_buy_cloud);
                    return;
                }

                // The channel is read at tap time and passed as the channel id to the SDK call.
                int chanId = LedStateCache.getInstance().getChannel();
                PwModStorageLocation pwModStorageLocation = new PwModStorageLocation();
                pwModStorageLocation.setmStorageLocation(i);
                // setStorageLocation runs off the main thread. The dialog stays open on failure so
                // the user can pick again.
                ThreadExeUtil.execGlobal("SetStorageLoc", new Runnable() {
                    @Override
                    public void run() {
                        boolean setRet = PwSdk.PwModuleDevice.setStorageLocation(chanId, pwModStorageLocation);
                        if (setRet) {
                            // The view model is refreshed before close so that screens sharing it
                            // show the new location.
                            vm.refreshLoc();
                            close();
                        } else {
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns this for chaining after getInstance; it must be called before the user taps for the
     * cloud check to apply.
     */
    public DialogStorageSelect setCloudData(PwModCloudInfo pwModCloudInfo) {
        this.pwModCloudInfo = pwModCloudInfo;
        return this;
    }
}
