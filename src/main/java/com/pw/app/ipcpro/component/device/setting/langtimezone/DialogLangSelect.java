/*
 * Shows a dialog that lists the languages a device accepts and applies the chosen one. The list
 * comes from a resource flag or, without it, from the type of the device on the channel cached in
 * LedStateCache, and feeds AdapterLangSelect. A tap sends the language to that channel through the
 * SDK. On success it refreshes the shared view model and closes the dialog; on failure it stays
 * open and shows a toast.
 */
package com.pw.app.ipcpro.component.device.setting.langtimezone;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.audio.capture.ToastUtil;
import app.callback.IntCallback;
import app.device.cache.DeviceManager;
import app.device.cache.LedStateCache;
import app.dialog.WideDialog;
import app.resources2.ResourceUtils;
import app.ui.dialog.RoundedCornerSetting;
import com.pw.app.ipcpro.widget.DividerDecoration;
import com.pw.rv.helper.RecycleViewHelper;
import app.click.ThrottleClickListener;

import com.pw.app.ipcpro.viewholder.VhDialogLangSelect;
import com.pw.app.ipcpro.viewmodel.device.setting.langtimezone.VmLangTimezone;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.core.constant.setting.ConstantSupportLang;
import com.pw.sdk.core.model.PwModLanguage;
import com.melmero.R;

import java.util.List;

public class DialogLangSelect extends WideDialog
{
    private VmLangTimezone vm;

    private VhDialogLangSelect vh;

    /**
     * Returns a new dialog on every call; no instance is kept.
     */
    public static DialogLangSelect getInstance()
    {
        return new DialogLangSelect();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setDialogViewSetting(new RoundedCornerSetting());
        // Activity scope makes this the same view model the adapter reads, so refreshAll here
        // updates its marks and any other observer in the activity.
        vm = new ViewModelProvider(getActivity()).get(VmLangTimezone.class);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // vh holds views of this dialog's layout; clearing it on dismiss releases them.
        vh = null;
    }

    @Override
    protected int getResId()
    {
        return R.layout.layout_page_dialog_lang_select;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        vh = new VhDialogLangSelect(view);

        vh.vCancel.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // dismissAllowingStateLoss lets the dialog close even after the activity has saved
                // its state.
                dismissAllowingStateLoss();
            }
        });

        List<Integer> supportLangList;
        // The flag takes priority over device type: when set, list 0 is used whatever the device
        // is.
        if (ResourceUtils.getBool(mFragmentActivity, R.bool.is_lang_eng_only)) {
            supportLangList = ConstantSupportLang.getSupportLangList0();
        } else {
            int channel = LedStateCache.getInstance().getChannel();
            // Low-power devices get list 2 and all others list 1; getDeviceById must return a
            // device for the cached channel or this throws.
            if (DeviceManager.getInstance().getDeviceById(channel).isLowPower()) {
                supportLangList = ConstantSupportLang.getSupportLangList2();
            } else {
                supportLangList = ConstantSupportLang.getSupportLangList1();
            }
        }

        AdapterLangSelect adapter = new AdapterLangSelect(getActivity(), supportLangList);
        RecycleViewHelper.setupRecycleView(getActivity(), vh.vList, adapter);
        vh.vList.addItemDecoration(new DividerDecoration(getActivity()));

        adapter.setOnLanguageSelect(new IntCallback() {
            @Override
            public void onResult(int value) {
                // set language
                int channel = LedStateCache.getInstance().getChannel();
                PwModLanguage pwModLanguage = new PwModLanguage();
                pwModLanguage.setmLanguage(value);
                // The SDK reports success as a boolean, which alone chooses between refreshing and
                // showing the failure toast.
                boolean result = PwSdk.PwModuleDevice.setLanguage(channel, pwModLanguage);
                if (result) {
                    // Refreshing comes before dismissing so observers of the view model see the
                    // new language.
                    vm.refreshAll();
                    dismissAllowingStateLoss();
                } else {
                    ToastUtil.showToastById(getContext(), R.string.str_failed);
                }
            }
        });
    }
}
