/*
 * Shows a month calendar in a centered popup and reports the tapped day to the host activity.
 * newInstance stores the starting day in the fragment arguments, and onCreate reads it back,
 * falling back to today. onCreateDialog relies on the parent class to inflate the calendar_pick
 * layout into contentView before it binds the views. The previous and next controls page the
 * calendar by one month. Tapping a day closes the dialog and passes the date to the listener taken
 * from the host in onAttach.
 */
package com.pelrelio.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.myutil.time.CalendarUtil;
import com.pelrelio.widget.calendarview.CustomCalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarDialogFragment extends PopupDialogFragment {

    /**
     * Set from the host context in onAttach; it stays null when that context does not implement
     * CalendarDialogListener.
     */
    CalendarDialogListener listener;
    CalendarViews views;
    Calendar day;

    public static DialogFragment newInstance(Calendar day) {
        CalendarDialogFragment fragment = new CalendarDialogFragment();
        fragment.setLayoutAndGravity(R.layout.calendar_pick, Gravity.CENTER);
        // This must come after setLayoutAndGravity, which replaces the arguments bundle; putting
        // the day in first would lose it.
        fragment.getArguments().putSerializable("arg_day", day);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            day = (Calendar) bundle.getSerializable("arg_day");
        }
        // Covers both missing arguments and a null day passed to newInstance, so day is never null
        // by the time the dialog is built.
        if (day == null) {
            day = Calendar.getInstance();
            CalendarUtil.normalize(day);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A failed cast is swallowed, so attachment still succeeds and listener keeps its
            // previous value.
            listener = (CalendarDialogListener) context;
        } catch (Exception e) {
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // contentView is filled only by the super call above, so the view lookup has to run after
        // it.
        views = new CalendarViews(contentView);
        views.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The clip view builds its mask when it is first sized, so the shape has to be set here,
        // before layout.
        views.clipView.setBackgroundShape(R.drawable.bg_corners);
        Resources resources = getResources();
        // Seven labels in Sunday-to-Saturday order, handed to the calendar as its weekday header.
        List<String> weekday = new ArrayList<>();
        weekday.add(resources.getString(R.string.sunday));
        weekday.add(resources.getString(R.string.monday));
        weekday.add(resources.getString(R.string.tuesday));
        weekday.add(resources.getString(R.string.wednesday));
        weekday.add(resources.getString(R.string.thursday));
        weekday.add(resources.getString(R.string.friday));
        weekday.add(resources.getString(R.string.saturday));
        views.calendarView.setWeekStr(weekday);
        views.calendarView.setSelectDay(day);
        views.calendarView.setTodayLimit(true);
        views.calendarView.setOnClickListener(new CustomCalendarView.OnCalendarClickListener() {

            @Override
            public void onPreviousClick() {
                views.calendarView.moveMonth(-1);
            }

            @Override
            public void onNextClick() {
                views.calendarView.moveMonth(1);
            }

            @Override
            public void onDayClick(Calendar date) {
                // Dismisses first, then reports the tapped date to the host with a fixed first
                // argument of 0.
                dismiss();
                listener.onDaySelected(0, date);
            }

            @Override
            public void onItemClick(int y, String word) {
            }

            @Override
            public void onDayChange(Calendar date) {
            }

        });
        views.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return dialog;
    }

    private static class CalendarViews {
        private TextView titleView;
        private CustomCalendarView calendarView;
        private ClipViewGroup clipView;
        private Button cancelButton;

        public CalendarViews(View contentView) {
            clipView = (ClipViewGroup) contentView.findViewById(R.id.vClip);
            titleView = (TextView) contentView.findViewById(R.id.tv_title);
            calendarView = (CustomCalendarView) contentView.findViewById(R.id.vCalendarPicker);
            cancelButton = (Button) contentView.findViewById(R.id.vCancel);
        }
    }
}
