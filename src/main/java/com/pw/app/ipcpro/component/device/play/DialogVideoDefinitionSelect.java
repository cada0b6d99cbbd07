/*
 * Wide dialog that lists the supported video definitions so the user can pick one. It builds an
 * AdapterVideoDefinitionSelect over ConstantSupportDefinition.getSupportDefinition(). When a row
 * is tapped, it writes the chosen level into the activity-scoped VmPlay defination only if the
 * level differs, and then dismisses. The adapter marks the row equal to that same value, so the
 * mark shows the current choice when the dialog opens.
 */
package com.pw.app.ipcpro.component.device.play;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import app.callback.IntCallback;
import app.dialog.WideDialog;
import app.ui.dialog.RoundedCornerSetting;

import app.click.ThrottleClickListener;

import com.pw.app.ipcpro.viewholder.VhDialogVideoDefinationSelect;
import com.pw.app.ipcpro.viewmodel.device.play.VmPlay;
import com.pw.app.ipcpro.widget.DividerDecoration;
import com.pw.rv.helper.RecycleViewHelper;
import com.pw.sdk.core.constant.play.ConstantSupportDefinition;
import com.melmero.R;

/**
 * 视频清晰度
 */
public class DialogVideoDefinitionSelect extends WideDialog {
    private VmPlay vm;

    private VhDialogVideoDefinationSelect vh;

    @Override
    protected int getResId() {
        return R.layout.layout_page_dialog_video_defination_select;
    }

    public static DialogVideoDefinitionSelect getInstance() {
        return new DialogVideoDefinitionSelect();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialogViewSetting(new RoundedCornerSetting());
        // Obtained in onCreate, before onViewCreated sets up the click callback that reads it.
        // Activity scope makes it the same instance the adapter reads for its mark.
        vm = new ViewModelProvider(getActivity()).get(VmPlay.class);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The view holder is dropped on dismiss so the dialog does not keep hold of the views.
        vh = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vh = new VhDialogVideoDefinationSelect(view);

        vh.vCancel.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        // The list of levels comes from a fixed constant; the adapter picks each label per device.
        AdapterVideoDefinitionSelect adapter = new AdapterVideoDefinitionSelect(getActivity(), ConstantSupportDefinition.getSupportDefinition());
        RecycleViewHelper.setupRecycleView(getActivity(), vh.vList, adapter);
        vh.vList.addItemDecoration(new DividerDecoration(getActivity()));
        // Set right after the adapter is created, because the adapter calls it on row taps without
        // a null check.
        adapter.setOnIntResult(new IntCallback() {
            @Override
            public void onResult(int data) {
                // The chosen level is written only when it differs from the current value, so
                // choosing the same level again changes nothing.
                if (data != vm.defination.getValue()) {
                    vm.defination.setValue(data);
                }
                // The dialog closes whether or not the level changed.
                dismissAllowingStateLoss();
            }
        });
    }
}
