/*
 * Wide dialog that lets the user pick a day on a CustomCalendarView and writes it to
 * AlarmCacheManager. onViewCreated builds the view holder, labels the weekday header Sunday first,
 * preselects the day from AlarmCacheManager's current time and wires the arrow, day and cancel
 * callbacks. Picking a day closes the dialog, stores that day's time in milliseconds as the shared
 * current time and calls refresh. Cancel only dismisses.
 */
package com.pw.app.ipcpro.component.common;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import app.alarm.cache.AlarmCacheManager;
import app.ui.dialog.RoundedCornerSetting;
import app.click.ThrottleClickListener;
import app.dialog.WideDialog;

import com.pw.app.ipcpro.viewholder.VhDialogDateSelect;
import com.pw.app.ipcpro.widget.CustomCalendarView;
import com.melmero.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DialogDateSelect extends WideDialog {
    public static DialogDateSelect getInstance() {
        return new DialogDateSelect();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The corner setting is applied in onCreate, before the view is built.
        setDialogViewSetting(new RoundedCornerSetting());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The holder is dropped on dismiss; onViewCreated creates a new one if the view is built
        // again.
        this.vh = null;
    }

    @Override
    protected int getResId() {
        return R.layout.layout_page_dialog_date_select;
    }

    private VhDialogDateSelect vh;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vh = new VhDialogDateSelect(view);
        vh.vCancel.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // dismissAllowingStateLoss lets the dismissal go through even after the host has
                // saved its state.
                dismissAllowingStateLoss();
            }
        });
        Resources resources = getResources();
        // Seven labels, Sunday first; setWeekStr receives them in this order.
        List<String> weekList = new ArrayList<>();
        weekList.add(resources.getString(R.string.str_sunday));
        weekList.add(resources.getString(R.string.str_monday));
        weekList.add(resources.getString(R.string.str_tuesday));
        weekList.add(resources.getString(R.string.str_wednesday));
        weekList.add(resources.getString(R.string.str_thursday));
        weekList.add(resources.getString(R.string.str_friday));
        weekList.add(resources.getString(R.string.str_saturday));
        vh.vCalendarView.setWeekStr(weekList);
        Calendar selectCalendar = Calendar.getInstance();
        selectCalendar.setTimeInMillis(AlarmCacheManager.getInstance().getCurrentTime());
        vh.vCalendarView.setSelectDay(selectCalendar);
        vh.vCalendarView.setOnClickListener(new CustomCalendarView.CalendarEventListener() {
            @Override
            public void onLeftRowClick() {
                // The arrows step one month at a time: -1 goes back and +1 goes forward.
                vh.vCalendarView.moveMonth(-1);
            }

            @Override
            public void onRightRowClick() {
                vh.vCalendarView.moveMonth(1);
            }

            // Taps on the title and on the weekday header have no effect.
            @Override
            public void onTitleClick(Calendar calendar) {

            }

            @Override
            public void onWeekClick(int position, String weekString) {

            }

            @Override
            public void onDayClick(Calendar calendar) {
                // The dialog closes before the shared time changes; refresh then runs with the
                // picked day's milliseconds already stored.
                close();
                AlarmCacheManager.getInstance().setCurrentTime(calendar.getTimeInMillis());
                AlarmCacheManager.getInstance().refresh();
            }
        });
    }
}
