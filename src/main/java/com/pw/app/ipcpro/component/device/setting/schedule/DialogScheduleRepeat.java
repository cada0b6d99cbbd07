/*
 * Dialog for picking the weekdays on which a schedule repeats, reading and writing bits 0 to 6 of
 * combineData on the item held in the activity-scoped VmScheduleAdd. On view creation it builds
 * seven ItemWeekRepeat rows whose checks mirror the item's bits and lists them with
 * AdapterScheduleRepeat. Confirm writes each row's check back into the matching bit, posts the
 * item to the LiveData again and dismisses; Cancel dismisses with no changes.
 */
package com.pw.app.ipcpro.component.device.setting.schedule;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import app.click.ThrottleClickListener;

import app.dialog.WideDialog;
import app.mapping.WeekdayMapper;
import app.ui.dialog.RoundedCornerSetting;

import com.pw.app.ipcpro.viewholder.VhDialogScheduleRepeat;
import com.pw.app.ipcpro.viewmodel.device.setting.schedule.VmScheduleAdd;
import com.pw.app.ipcpro.widget.DividerDecoration;
import com.pw.rv.helper.RecycleViewHelper;
import com.pw.sdk.core.model.PwModScheduleItem;
import com.melmero.R;

import java.util.ArrayList;
import java.util.List;

public class DialogScheduleRepeat extends WideDialog {
    private VhDialogScheduleRepeat vh;
    VmScheduleAdd vm;


    /**
     * Each call returns a new, unshown dialog.
     */
    public static DialogScheduleRepeat getInstance() {
        return new DialogScheduleRepeat();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialogViewSetting(new RoundedCornerSetting());

        // Scoped to the host activity, so the dialog edits the same schedule item as the screen
        // that opened it.
        vm = new ViewModelProvider(getActivity()).get(VmScheduleAdd.class);

    }

    @Override
    protected int getResId() {
        return R.layout.layout_page_dialog_schedule_repeat;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The view holder is cleared once the dialog closes.
        vh = null;
    }

    private List<ItemWeekRepeat> list = new ArrayList<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        vh = new VhDialogScheduleRepeat(view);


        //-- cancel --
        vh.vCancel.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                DialogScheduleRepeat.this.dismissAllowingStateLoss();
            }
        });


        //-- repeat --
        PwModScheduleItem item = vm.liveDataScheduleItem.getValue();


        // Row i stands for bit i of combineData; for example, a value of 5 (binary 101) checks
        // rows 0 and 2.
        for (int i = 0; i < 7; i++) {
            ItemWeekRepeat itemWeekRepeat = new ItemWeekRepeat(i, WeekdayMapper.getWeekdayLabel(i), false);

            // The shift binds tighter than &, so this tests whether bit i is set; the mask is
            // positive, so any set bit gives a result above 0.
            itemWeekRepeat.setCheck((item.getCombineData() & 1 << i) > 0);
            list.add(itemWeekRepeat);
        }

        AdapterScheduleRepeat adapter = new AdapterScheduleRepeat(getActivity(), list);
        RecycleViewHelper.setupRecycleView(getActivity(), vh.vList, adapter);
        vh.vList.addItemDecoration(new DividerDecoration(getActivity()));


        //-- confirm --
        vh.vConfirm.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                PwModScheduleItem item = vm.liveDataScheduleItem.getValue();

                for (int i = 0; i < list.size(); i++) {
                    ItemWeekRepeat itemWeekRepeat = list.get(i);

                    // Sets bit i when the row is checked and clears it otherwise; bits above 6
                    // pass through unchanged. Starting from 5 with row 1 checked and row 2 cleared
                    // gives 5 & ~4 = 1, then 1 | 2 = 3.
                    item.setCombineData(
                            (byte) (itemWeekRepeat.isCheck() ? (item.getCombineData() | (1 << i)) : (item.getCombineData() & ~(1 << i)))
                    );
                }

                // Setting the same item object again notifies observers of liveDataScheduleItem
                // about the changed bits.
                vm.liveDataScheduleItem.setValue(item);

                DialogScheduleRepeat.this.dismissAllowingStateLoss();
            }
        });
    }
}
