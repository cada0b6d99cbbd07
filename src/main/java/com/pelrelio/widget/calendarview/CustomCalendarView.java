/*
 * Passes the base view's tap events on to an OnCalendarClickListener and tracks the shown month
 * itself. setSelectDay sets it to the first of the selected day's month, and each moveMonth steps
 * it and reports it as onDayChange. Taps on the title are dropped.
 */
package com.pelrelio.widget.calendarview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;

/**
 * The month calendar (com.pw.app.ipcpro.widget.CustomCalendarView) with its taps reported under
 * the names pelrelio's screens use: the arrows as previous/next, the week names as items, and
 * each change of the month shown as a day change (the first day of that month).
 */
public class CustomCalendarView extends com.pw.app.ipcpro.widget.CustomCalendarView {

    public interface OnCalendarClickListener {
        void onPreviousClick();

        void onNextClick();

        void onDayClick(Calendar date);

        void onItemClick(int position, String word);

        void onDayChange(Calendar date);
    }

    /**
     * Held at day 1 by setSelectDay and moveMonth; it starts at the current time, so before any
     * setSelectDay the first move counts from the current month.
     */
    private final Calendar shownMonth = Calendar.getInstance();
    private OnCalendarClickListener clickListener;

    public CustomCalendarView(Context context) {
        super(context);
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickListener(final OnCalendarClickListener listener) {
        // Kept for moveMonth, which reports month changes to the same listener.
        this.clickListener = listener;
        // Calls the base view's own setOnClickListener overload for its event type.
        setOnClickListener(new CalendarEventListener() {
            @Override
            public void onLeftRowClick() {
                listener.onPreviousClick();
            }

            @Override
            public void onRightRowClick() {
                listener.onNextClick();
            }

            @Override
            public void onTitleClick(Calendar calendar) {
            }

            @Override
            public void onWeekClick(int position, String weekString) {
                listener.onItemClick(position, weekString);
            }

            @Override
            public void onDayClick(Calendar calendar) {
                listener.onDayClick(calendar);
            }
        });
    }

    @Override
    public void setSelectDay(Calendar day) {
        super.setSelectDay(day);
        // A null day keeps the previous month and only resets the day to 1.
        if (day != null) {
            shownMonth.setTimeInMillis(day.getTimeInMillis());
        }
        // Day 1, so onDayChange always gets the first day of the month shown.
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);
    }

    @Override
    public void moveMonth(int offset) {
        super.moveMonth(offset);
        // Set to 1 again before adding; for example, a shown 1 March with offset -1 reports 1
        // February.
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);
        shownMonth.add(Calendar.MONTH, offset);
        if (clickListener != null) {
            // Passes a clone, so the listener cannot change the view's own month.
            clickListener.onDayChange((Calendar) shownMonth.clone());
        }
    }
}
