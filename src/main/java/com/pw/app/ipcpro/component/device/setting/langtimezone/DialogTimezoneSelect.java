/*
 * Shows a dialog that lists the supported timezone names and applies the chosen one to the device
 * on the channel cached in LedStateCache. AdapterTimezoneSelect renders the names and reports a
 * tapped name. The dialog converts that name to a timezone number and sends it through the SDK. On
 * success it refreshes the shared view model and closes; on failure it shows a toast and stays
 * open.
 */
package com.pw.app.ipcpro.component.device.setting.langtimezone;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.audio.capture.ToastUtil;
import app.callback.TimezoneCallback;
import app.device.cache.LedStateCache;
import app.dialog.WideDialog;
import app.ui.dialog.RoundedCornerSetting;
import app.display.Density;
import app.click.ThrottleClickListener;
import com.pw.rv.helper.RecycleViewHelper;
import com.pw.app.ipcpro.widget.DividerDecoration;

import com.pw.app.ipcpro.viewholder.VhDialogTimezoneSelect;
import com.pw.app.ipcpro.viewmodel.device.setting.langtimezone.VmLangTimezone;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.core.constant.setting.ConstantSupportTimezone;
import com.melmero.R;

public class DialogTimezoneSelect extends WideDialog
{
    private VmLangTimezone vm;

    private VhDialogTimezoneSelect vh;

    public static DialogTimezoneSelect getInstance()
    {
        return new DialogTimezoneSelect();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setDialogViewSetting(new RoundedCornerSetting());
        // Activity scope gives the same VmLangTimezone the adapter reads, so refreshAll updates
        // the row marks.
        vm = new ViewModelProvider(getActivity()).get(VmLangTimezone.class);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // Clears the view holder on dismiss so the dialog's views are released.
        vh = null;
    }

    @Override
    protected int getResId()
    {
        return R.layout.layout_page_dialog_timezone_select;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        vh = new VhDialogTimezoneSelect(view);
        DisplayMetrics dm = Density.getDisplayMetrics(getActivity().getWindowManager());
        // Caps the list at half the screen height, so a 1920 px tall display gives a maximum of
        // 960 px; the int cast drops any fractional pixel.
        vh.vList.setMaxHeight((int) (dm.heightPixels * 0.5));
        vh.vCancel.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        // The names come from the same constant table used later to turn a chosen name back into a
        // number.
        AdapterTimezoneSelect adapter = new AdapterTimezoneSelect(getActivity(), ConstantSupportTimezone.getSupportTimezone());
        RecycleViewHelper.setupRecycleView(getActivity(), vh.vList, adapter);
        vh.vList.addItemDecoration(new DividerDecoration(getActivity()));

        adapter.setOnTimezoneSelect(new TimezoneCallback() {
            @Override
            public void onTimezoneSelect(String item) {
                // The SDK takes a timezone number, so the displayed name is converted through
                // ConstantSupportTimezone before sending.
                boolean result = PwSdk.PwModuleDevice.setTimeZoneNo(LedStateCache.getInstance().getChannel(), ConstantSupportTimezone.getTimezoneNumber(item));
                if (result) {
                    // Refreshing before dismissing lets observers pick up the new timezone.
                    vm.refreshAll();
                    dismissAllowingStateLoss();
                } else {
                    ToastUtil.showToastById(getContext(), R.string.str_failed);
                }
            }
        });
    }
}
