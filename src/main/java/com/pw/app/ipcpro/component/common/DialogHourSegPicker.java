/*
 * Wide dialog with rounded corners and two selectors that returns the picked pair through an
 * IntArrayCallback. setTime stores the starting values and setOnResult stores the callback;
 * onViewCreated reads the values, and confirm reads the callback. Cancel only dismisses; confirm
 * dismisses and then reports both selector values.
 */
package com.pw.app.ipcpro.component.common;

import android.os.Bundle;
import android.view.View;

import app.callback.IntArrayCallback;
import app.ui.dialog.RoundedCornerSetting;
import app.click.ThrottleClickListener;
import app.dialog.WideDialog;

import com.pw.app.ipcpro.viewholder.VhDialogHourSeg;
import com.melmero.R;

public class DialogHourSegPicker extends WideDialog {
    public static DialogHourSegPicker newInstance() {
        return new DialogHourSegPicker();
    }

    private VhDialogHourSeg vh;

    /**
     * These are the starting values for the two selectors. They are applied once in onViewCreated,
     * so setTime must be called before the view is built.
     */
    int hourNum;
    int hourNum2;

    private IntArrayCallback onResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialogViewSetting(new RoundedCornerSetting());
    }

    @Override
    protected int getResId() {
        return R.layout.layout_page_dialog_hour_seg;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vh = new VhDialogHourSeg(view);
        // Both selectors take values from 0 to 23.
        vh.vHour.setMinValue(0);
        vh.vHour.setMaxValue(23);

        vh.vMinute.setMinValue(0);
        vh.vMinute.setMaxValue(23);

        vh.vHour.setValue(hourNum);
        vh.vMinute.setValue(hourNum2);
        vh.vCancel.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        vh.vConfirm.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                dismissAllowingStateLoss();
                if (onResult != null) {
                    // The order is {first, second}; for example, selectors at 8 and 20 yield {8,
                    // 20}. vh is still set here because this class never clears it.
                    onResult.onResult(new int[] {vh.vHour.getValue(), vh.vMinute.getValue()});
                }
            }
        });
    }

    public DialogHourSegPicker setTime(int hour, int minute) {
        this.hourNum = hour;
        this.hourNum2 = minute;
        return this;
    }

    public DialogHourSegPicker setOnResult(IntArrayCallback onResult) {
        this.onResult = onResult;
        return this;
    }

}
