/*
 * Shows hour and minute pickers that start at the time given to setTime. Confirm dismisses the
 * dialog and hands the chosen time to the optional callback as a two-element array, while cancel
 * only dismisses.
 */
package com.pw.app.ipcpro.component.common;

import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import app.dialog.WideDialog;
import app.ui.dialog.RoundedCornerSetting;
import lib.log.core.Logger;
import app.callback.IntArrayCallback;
import app.click.ThrottleClickListener;

import com.pw.app.ipcpro.viewholder.VhDialogTimePicker;
import com.melmero.R;

public class DialogTimePicker extends WideDialog {
    private VhDialogTimePicker vh;
    private IntArrayCallback onResult;

    public DialogTimePicker() {
    }

    /**
     * Start values are applied in onViewCreated, so setTime must be called before the view is
     * created; otherwise both pickers start at 0, giving 0:00.
     */
    int hourNum;
    int minuteNum;

    public static DialogTimePicker newInstance() {
        return new DialogTimePicker();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialogViewSetting(new RoundedCornerSetting());
    }

    @Override
    protected int getResId() {
        return R.layout.layout_page_dialog_time_picker;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vh = new VhDialogTimePicker(view);

        // These ranges give a 24-hour clock: hours 0 to 23 and minutes 0 to 59.
        vh.vHour.setMinValue(0);
        vh.vHour.setMaxValue(23);


        vh.vMinute.setMinValue(0);
        vh.vMinute.setMaxValue(59);

        // The ranges are set first so that the start values fall inside them.
        vh.vHour.setValue(hourNum);
        vh.vMinute.setValue(minuteNum);

        // Blocking descendant focus keeps the pickers' inner text fields from taking focus, so
        // values change by scrolling rather than typing.
        vh.vHour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        vh.vMinute.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        vh.vCancel.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        vh.vConfirm.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // The values are read after dismissing, while vh still holds the picker views.
                dismissAllowingStateLoss();
                if (onResult != null) {
                    int hour = vh.vHour.getValue();
                    int minute = vh.vMinute.getValue();
                    Logger.debug("onThrottleClick: %d:%d", hour, minute);
                    // The array order is hour then minute, so 7:30 arrives as {7, 30}.
                    onResult.onResult(new int[]{hour, minute});
                }
            }
        });
    }

    public DialogTimePicker setOnResult(IntArrayCallback onResult) {
        this.onResult = onResult;
        return this;
    }

    public DialogTimePicker setTime(int hour, int minute) {
        this.hourNum = hour;
        this.minuteNum = minute;
        return this;
    }
}
