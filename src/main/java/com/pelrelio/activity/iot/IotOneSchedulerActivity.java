/*
 * Edits one IoT timer schedule for a camera device, either a new one or an existing one passed in
 * through ScheduleArgs. onCreate reads the arguments, and cancelLoading fills in a default
 * schedule when none came with them, so params.schedule is the one object that every later handler
 * reads and changes. onIdle shows the current repeat days and times and wires the rows to open the
 * repeat-day and time picker dialogs. Their results come back through onDaysSelected and
 * onTimeSelected and are written straight into params.schedule. Save runs validation and then
 * registerAlarmReceiver, which sends the schedule to the device on a background task and closes
 * the screen once the device accepts it.
 */
package com.pelrelio.activity.iot;

import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.activity.launch.args.ScheduleArgs;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.myutil.time.IntervalConverter;
import com.pelrelio.myutil.time.TimeFormatter;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.OnTimeSelectedListener;
import com.pelrelio.widget.TimePickerDialogFragment;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.nordaren.core.model.XmIotTimerSchedule;
import com.nordaren.utils.ToastUtil;

import java.util.TimeZone;

/**
 * Acts as the listener for day and time selections, and both callbacks change params.schedule in
 * place rather than keeping separate state.
 */
public class IotOneSchedulerActivity extends BaseActivity implements OnDaysSelectedListener, OnTimeSelectedListener {
    SchedulerViews views;
    /**
     * Arguments from the launching intent; its schedule field is the object the pickers edit and
     * that save sends to the device.
     */
    ScheduleArgs params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iot_one_scheduler);
        views = new SchedulerViews(getWindow().getDecorView());
        views.titleText.setText(R.string.add_schedule);
        params = new ScheduleArgs(getIntent().getExtras());
        // Has to run after params is built, since it fills params.schedule, which onIdle and the
        // click handlers read without null checks.
        cancelLoading();
    }

    @Override
    protected void onIdle() {
        // Repeat text is shown for both new and existing schedules; for a new default schedule the
        // day mask is the one cancelLoading set.
        views.repeatTypeText.setText(RepeatTypeHelper.getRepeatText(self, params.schedule.weekDayOpts));
        // Times are filled in only for an existing schedule and only for the enabled side, so a
        // disabled open or close time keeps the layout's own text.
        if (!params.isNew) {
            if (params.schedule.openEnable) {
                String openTime = TimeFormatter.format(IntervalConverter.toTime(params.schedule.openTimeInterval));
                views.onTimeText.setText(openTime);
            }
            if (params.schedule.closeEnable) {
                String closeTime = TimeFormatter.format(IntervalConverter.toTime(params.schedule.closeTimeInterval));
                views.offTimeText.setText(closeTime);
            }
        }

        views.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        views.repeatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog starts from the days currently stored in the mask, converted by
                // RepeatTypeHelper into its selected-days form.
                DialogFragment newFragment = RepeatTypeListDialogFragment.newInstance(
                        RepeatTypeHelper.toSelectedDays(params.schedule.weekDayOpts));
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                newFragment.show(ft, "repeat");
            }
        });
        views.onLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Argument 0 goes with the on row, and onTimeSelected writes a value of 0 into the
                // open fields.
                DialogFragment newFragment = TimePickerDialogFragment.newInstance(0);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                newFragment.show(ft, "on");
            }
        });
        views.offLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Argument 1 goes with the off row, matching the value 1 branch in onTimeSelected
                // that writes the close fields.
                DialogFragment newFragment = TimePickerDialogFragment.newInstance(1);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                newFragment.show(ft, "off");
            }
        });
        views.saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: a missing schedule or an empty day mask return
                // silently, a schedule with neither time set shows a toast, and identical open and
                // close times show a one-button notice whose confirm does nothing; only a schedule
                // passing all four is sent.
                if (params.schedule == null) {
                    return;
                }
                if (params.schedule.weekDayOpts == 0) {
                    return;
                }
                if (!params.schedule.openEnable && !params.schedule.closeEnable) {
                    ToastUtil.show(self, R.string.iot_schedule_no_time_setting);
                    return;
                }
                if (params.schedule.isOpenCloseSame()) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(self);
                    confirmDialog.setMessage(R.string.iot_schedule_open_close_same);
                    confirmDialog.setSingleButton();
                    confirmDialog.setConfirmButton(R.string.confirm, new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                        }
                    });
                    confirmDialog.show();
                    return;
                }
                registerAlarmReceiver();
            }
        });
    }

    // Sends the edited schedule to the device and closes the screen on success.
    public void registerAlarmReceiver() {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                showLoading();
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                // The device call runs in the background, and its boolean decides the outcome in
                // onPostExecute.
                return xmSystem.xmIotSetTimeSchedule(params.schedule);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                dismissLoadingDialog();
                // On success the screen closes; on failure it stays open with the edits kept in
                // params.schedule, so save can be pressed again.
                if (result) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    ToastUtil.show(self, R.string.set_fail);
                }
            }
        }.execute();
    }

    @Override
    public void onDaysSelected(int dayOpts) {
        // The mask from the dialog replaces the old one as a whole, and the label is rebuilt from
        // the new mask.
        params.schedule.weekDayOpts = dayOpts;
        views.repeatTypeText.setText(RepeatTypeHelper.getRepeatText(self, dayOpts));
    }

    @Override
    public void onTimeSelected(int openOrClose, int time) {
        // Picking a time also enables that side, so a schedule with only an open time can gain a
        // close time; a value other than 0 or 1 leaves the schedule untouched.
        String timeStr = TimeFormatter.format(IntervalConverter.toTime(time));
        if (openOrClose == 0) {
            params.schedule.openEnable = true;
            params.schedule.openTimeInterval = time;
            views.onTimeText.setText(timeStr);
        } else if (openOrClose == 1) {
            params.schedule.closeEnable = true;
            params.schedule.closeTimeInterval = time;
            views.offTimeText.setText(timeStr);
        }
    }

    // Creates a default schedule when none was passed in.
    public void cancelLoading() {
        // Only a missing schedule is replaced, so an existing schedule passed in for editing keeps
        // all its fields.
        if (params.schedule == null) {
            params.schedule = new XmIotTimerSchedule();
            params.schedule.cameraId = params.cameraId;
            params.schedule.iotType = params.iotType;
            params.schedule.scheduleEnable = 1;
            // 1 << 7 is 128, a nonzero mask, so a default schedule passes the empty-day check on
            // save without the user picking days.
            params.schedule.weekDayOpts = 1 << 7;
            // The first free id from the arguments is taken; with a null or empty array the id
            // stays at the model's default.
            if (params.freeScheduleIds != null && params.freeScheduleIds.length > 0) {
                params.schedule.scheduleId = params.freeScheduleIds[0];
            }
            // getRawOffset is in milliseconds and leaves out daylight saving time; dividing by
            // 1000 gives seconds, so a zone at UTC+8 stores 28800.
            params.schedule.timezoneOffset = TimeZone.getDefault().getRawOffset() / 1000;
        }
    }

    /**
     * Looks up the screen's views once from the decor view; saveLayout is the title bar's vMore
     * slot, which serves as the save button on this screen.
     */
    private static class SchedulerViews {
        private RelativeLayout titleAll;
        private ImageButton backButton;
        private ImageView titleIcon;
        private AutoFitTextView titleText;
        private LinearLayout saveLayout;
        private LinearLayout repeatLayout;
        private TextView repeatTypeText;
        private LinearLayout onLayout;
        private TextView onTimeText;
        private LinearLayout offLayout;
        private TextView offTimeText;

        public SchedulerViews(View parent) {
            titleAll = (RelativeLayout) parent.findViewById(R.id.vTitleAll);
            backButton = (ImageButton) parent.findViewById(R.id.btn_bar_back);
            titleIcon = (ImageView) parent.findViewById(R.id.iv_title_icon);
            titleText = (AutoFitTextView) parent.findViewById(R.id.tv_bar_title);
            saveLayout = (LinearLayout) parent.findViewById(R.id.vMore);
            repeatLayout = (LinearLayout) parent.findViewById(R.id.vRepeat);
            repeatTypeText = (TextView) parent.findViewById(R.id.vRepeatType);
            onLayout = (LinearLayout) parent.findViewById(R.id.vOn);
            onTimeText = (TextView) parent.findViewById(R.id.vOnTime);
            offLayout = (LinearLayout) parent.findViewById(R.id.vOff);
            offTimeText = (TextView) parent.findViewById(R.id.vOffTime);
        }
    }
}
