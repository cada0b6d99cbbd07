/*
 * A centered popup with a 24-hour time picker that reports the chosen time as seconds since
 * midnight. newInstance puts a caller-chosen type code into the arguments after the base layout
 * setup, and onCreate reads it back. Pressing OK sends the type and the seconds value to the host
 * activity's OnTimeSelectedListener, then closes the dialog. Pressing Cancel only closes it.
 */
package com.pelrelio.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelrelio.R;

import java.util.Calendar;

public class TimePickerDialogFragment extends PopupDialogFragment {

    int type;
    OnTimeSelectedListener listener;
    TimePickerViews views;

    public static DialogFragment newInstance(int type) {
        TimePickerDialogFragment fragment = new TimePickerDialogFragment();
        fragment.setLayoutAndGravity(R.layout.time_pick, Gravity.CENTER);
        // Added after setLayoutAndGravity, because that call replaces the arguments bundle.
        fragment.getArguments().putInt("arg_type", type);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Defaults to -1 when the key is absent; the type is only passed back unchanged to the
            // listener.
            type = getArguments().getInt("arg_type", -1);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A failed cast is swallowed, so attachment still succeeds and listener keeps its
            // previous value.
            listener = (OnTimeSelectedListener) context;
        } catch (Exception e) {
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        views = new TimePickerViews(contentView);
        views.timePicker.setIs24HourView(true);
        // The picker starts on the current hour, while the minute keeps the picker's default.
        views.timePicker.setCurrentHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        views.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int second;
                // For example, 14:30 gives 14×3600 = 50400 plus 30×60 = 1800, so 52200 seconds;
                // results range from 0 to 86340.
                second = views.timePicker.getCurrentHour() * 60 * 60;
                second = second + views.timePicker.getCurrentMinute() * 60;
                // The listener is called before dismiss, the reverse of the order in the calendar
                // dialog.
                listener.onTimeSelected(type, second);
                dismiss();
            }
        });
        views.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Set before the clip view is first sized, because the view builds its mask at that point.
        views.clipView.setBackgroundShape(R.drawable.bg_corners);
        return dialog;
    }

    private static class TimePickerViews {
        private TextView titleView;
        private TimePicker timePicker;
        private Button cancelButton;
        private Button okButton;
        private ClipViewGroup clipView;

        public TimePickerViews(View contentView) {
            titleView = (TextView) contentView.findViewById(R.id.tv_title);
            timePicker = (TimePicker) contentView.findViewById(R.id.vTimePicker);
            cancelButton = (Button) contentView.findViewById(R.id.vCancel);
            okButton = (Button) contentView.findViewById(R.id.vOk);
            clipView = (ClipViewGroup) contentView.findViewById(R.id.vClip);
        }
    }
}
