/*
 * Centred popup that shows a month calendar with an initial selected day and reports the day the
 * user taps. The day travels in the argument Bundle and is read in onCreate. The layout and
 * gravity arguments come from PopupDialogFragment. onCreateDialog then binds the inflated view,
 * fills in the weekday names, the selected day and the today-limit flag, and wires the month
 * arrows and the cancel button. The result listener may come from setOnDateChange or from the host
 * context in onAttach; tapping a day closes the dialog and then reports index 0 with the chosen
 * Calendar.
 */
package com.pw.app.ipcpro.component.device.setting.cloud;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import app.date.CalendarUtils;

import com.pw.app.ipcpro.viewholder.VhDialogCalendarPick;
import com.pw.app.ipcpro.widget.CustomCalendarView;
import com.melmero.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarDialogFragment extends PopupDialogFragment {
    public static final String ARG_DAY    = "arg_day";
    VhDialogCalendarPick vh;
    IOnDateChange        mOnDateChange;
    Calendar             mSelectDay;
    boolean              isTodayLimit = false;

    public static CalendarDialogFragment newInstance(Calendar day) {
        CalendarDialogFragment fragment = new CalendarDialogFragment();
        // setArgs has to run before the putSerializable call below, because it is what creates the
        // arguments Bundle; otherwise getArguments would be null here.
        fragment.setArgs(R.layout.layout_page_dialog_calendar_pick, Gravity.CENTER);
        fragment.getArguments().putSerializable(ARG_DAY, day);
        return fragment;
    }

    public CalendarDialogFragment setOnDateChange(IOnDateChange onDateChange) {
        this.mOnDateChange = onDateChange;
        return this;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host context implements IOnDateChange, it replaces any listener set earlier
            // through setOnDateChange. If the cast fails, the exception is swallowed and the
            // earlier listener stays.
            mOnDateChange = (IOnDateChange) context;
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mSelectDay = (Calendar) args.getSerializable(ARG_DAY);
        }
        // With no day in the arguments, the fallback is the current time passed through
        // CalendarUtils.subtractDay.
        if (mSelectDay == null) {
            mSelectDay = Calendar.getInstance();
            CalendarUtils.subtractDay(mSelectDay);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // mView is inflated by super.onCreateDialog, so the view holder can only be built after
        // that call.
        vh = new VhDialogCalendarPick(mView);
        vh.vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        vh.vClip.setBackgroundShape(R.drawable.shape_corners);
        Resources resources = getResources();
        // The list starts on Sunday and holds seven entries, in the order setWeekStr receives
        // them.
        List<String> weekItems = new ArrayList<>();
        weekItems.add(resources.getString(R.string.str_sunday));
        weekItems.add(resources.getString(R.string.str_monday));
        weekItems.add(resources.getString(R.string.str_tuesday));
        weekItems.add(resources.getString(R.string.str_wednesday));
        weekItems.add(resources.getString(R.string.str_thursday));
        weekItems.add(resources.getString(R.string.str_friday));
        weekItems.add(resources.getString(R.string.str_saturday));
        vh.vCalendarPicker.setWeekStr(weekItems);
        vh.vCalendarPicker.setSelectDay(mSelectDay);
        // setTodayLimit only takes effect if it is called before the dialog is created, since the
        // flag is read only here.
        vh.vCalendarPicker.setTodayLimit(isTodayLimit);
        vh.vCalendarPicker.setOnClickListener(new CustomCalendarView.CalendarEventListener() {
            @Override
            public void onDayClick(Calendar day) {
                dismissAllowingStateLoss();
                // The dialog is dismissed with state loss allowed before the callback runs;
                // mOnDateChange must be non-null or this throws.
                mOnDateChange.onDateChange(0, day);
            }

            @Override
            public void onWeekClick(int week, String weekDis) {

            }

            @Override
            public void onTitleClick(Calendar day) {

            }

            @Override
            public void onLeftRowClick() {
                vh.vCalendarPicker.moveMonth(-1);
            }

            @Override
            public void onRightRowClick() {
                vh.vCalendarPicker.moveMonth(1);
            }
        });
        vh.vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return dialog;
    }

    public interface IOnDateChange {
        void onDateChange(int index, Calendar date);
    }

    public void setTodayLimit() {
        isTodayLimit = true;
    }
}
