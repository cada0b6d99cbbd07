/*
 * Edits an IoT wakeup schedule: repeat days, an on time and a duration, each chosen in a dialog
 * fragment and reported through the picker callbacks this class implements. onCreate reads the
 * WakeupRequest, and ensureSchedule makes args.schedule non-null before onIdle, whose handlers
 * read it without null checks. The picker callbacks change args.schedule in place and update the
 * labels. Nothing is sent until the more button saves it, and then the schedule is returned with
 * RESULT_WAKEUP_SUCCESS. The back button finishes with no result.
 */
package com.pelrelio.activity.iot;

import android.content.Intent;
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
import com.pelrelio.activity.launch.ActivityLauncher;
import com.pelrelio.activity.launch.args.WakeupRequest;
import com.pelrelio.activity.launch.result.ResultCode;
import com.pelrelio.activity.launch.result.ScheduleResult;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.myutil.time.TimeConverter;
import com.pelrelio.myutil.time.TimeFormatter;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.OnTimeSelectedListener;
import com.pelrelio.widget.TimePickerDialogFragment;
import com.nordaren.core.model.XmIotWakeupSchedule;
import com.nordaren.utils.ToastUtil;

public class IotWakeupActivity extends BaseActivity implements NumPickerCallback,OnDaysSelectedListener, OnTimeSelectedListener {

    WakeupViews views;
    WakeupRequest args;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iot_wakeup);
        views = new WakeupViews(getWindow().getDecorView());

        views.titleText.setText(R.string.iot_wakeup);

        args = new WakeupRequest();
        args.readFrom(getIntent().getExtras());

        ensureSchedule();
    }
    @Override
    protected void onIdle() {
        // Labels are filled only for a valid schedule; a negative timeAction means no on time and
        // is shown blank.
        if(args.schedule != null && args.schedule.isValid()) {
            views.repeatTypeText.setText(RepeatTypeHelper.getRepeatText(self, args.schedule.weekDayOpts));
            if(args.schedule.timeAction < 0){
                views.onTimeText.setText("");
            } else {
                String time = TimeFormatter.format(TimeConverter.toTime(args.schedule.timeAction));
                views.onTimeText.setText(time);
            }
            // The label is wakeDuration divided by 60 with integer division: 300 shows 5, and 90
            // shows 1.
            String duration = String.valueOf(args.schedule.wakeDuration/60);
            views.durationTimeText.setText(duration);
        }
        views.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult gives the caller no data, and
                // IotSettingActivity.openWakeupSettings treats that as no change.
                finish();
            }
        });
        views.repeatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is seeded with the days decoded from the current weekDayOpts.
                DialogFragment fragment = RepeatTypeListDialogFragment.newInstance(RepeatTypeHelper.toSelectedDays(args.schedule.weekDayOpts));
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragment.show(transaction, "repeat");
            }
        });
        views.onLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flag 0 is passed; onTimeSelected does not read its flag argument.
                DialogFragment fragment = TimePickerDialogFragment.newInstance(0);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragment.show(transaction, "on");
            }
        });
        views.durationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seeded with the duration in the same units the label shows.
                DialogFragment fragment = NumPickerDialogFragment.newInstance(args.schedule.wakeDuration/60);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragment.show(transaction, "off");
            }
        });
        views.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With weekDayOpts equal to 0 the tap does nothing: no save and no message.
                if(args.schedule == null) return;
                if(args.schedule.weekDayOpts == 0) return;
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        return saveSchedule(params);
                    }
                    @Override
                    protected void onPostExecute(Boolean ret) {
                        onSaved(ret);
                    }
                    protected Boolean saveSchedule(Void... params) {
                        return xmSystem.xmIotSetWakeupSchedule(args.schedule);
                    }
                    @Override
                    protected void onPreExecute() {
                        showLoading();
                    }
                    // On success the saved schedule goes back in a ScheduleResult, which the
                    // opener reads into its own field. On failure the screen stays open with the
                    // edits kept, so the save can be tried again.
                    protected void onSaved(Boolean ret) {
                        dismissLoadingDialog();
                        if(ret){
                            ScheduleResult result = new ScheduleResult();
                            result.schedule = args.schedule;
                            Intent intent = new Intent();
                            intent.putExtras(result.toBundle());
                            setResult(ActivityLauncher.resultCodeOf(ResultCode.RESULT_WAKEUP_SUCCESS), intent);
                            finish();
                        } else {
                            ToastUtil.show(self, R.string.set_fail);
                        }
                    }
                }.execute();
            }
        });
    }

    @Override
    public void onDaysSelected(int days){
        args.schedule.weekDayOpts = days;
        views.repeatTypeText.setText(RepeatTypeHelper.getRepeatText(self, days));
    }
    @Override
    public void onTimeSelected(int flag, int time) {
        String t = TimeFormatter.format(TimeConverter.toTime(time));
        args.schedule.timeAction = time;
        views.onTimeText.setText(t);
    }
    @Override
    public void onNumPicked(int value) {
        String t = String.valueOf(value);
        args.schedule.wakeDuration = value * 60;
        views.durationTimeText.setText(t);
    }

    /**
     * Creates a schedule when none was passed and calls init with cameraId when it is not valid,
     * so an editor opened without a schedule starts from whatever init sets.
     */
    public void ensureSchedule() {
        if (args.schedule == null) {
            args.schedule = new XmIotWakeupSchedule();
        }
        if(!args.schedule.isValid()) {
            args.schedule.init(args.cameraId);
        }
    }

    /**
     * View references found once in the decor view; each cast must match the widget type in the
     * iot_wakeup layout.
     */
    private static class WakeupViews {
        private RelativeLayout titleLayout;
        private ImageButton backButton;
        private ImageView titleIcon;
        private AutoFitTextView titleText;
        private LinearLayout moreLayout;
        private LinearLayout repeatLayout;
        private TextView repeatTypeText;
        private LinearLayout onLayout;
        private TextView onTimeText;
        private LinearLayout durationLayout;
        private TextView durationTimeText;

        public WakeupViews(View root) {
            titleLayout = (RelativeLayout) root.findViewById(R.id.vTitleAll);
            backButton = (ImageButton) root.findViewById(R.id.btn_bar_back);
            titleIcon = (ImageView) root.findViewById(R.id.iv_title_icon);
            titleText = (AutoFitTextView) root.findViewById(R.id.tv_bar_title);
            moreLayout = (LinearLayout) root.findViewById(R.id.vMore);
            repeatLayout = (LinearLayout) root.findViewById(R.id.vRepeat);
            repeatTypeText = (TextView) root.findViewById(R.id.vRepeatType);
            onLayout = (LinearLayout) root.findViewById(R.id.vOn);
            onTimeText = (TextView) root.findViewById(R.id.vOnTime);
            durationLayout = (LinearLayout) root.findViewById(R.id.vDuration);
            durationTimeText = (TextView) root.findViewById(R.id.vDurationTime);
        }
    }
}
