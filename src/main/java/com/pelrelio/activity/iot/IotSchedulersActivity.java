/*
 * Lists the timer schedules of one IoT device on a camera and lets the user add, open, toggle and
 * delete them. LoadSchedulesTask fetches the list in the background and copies it into the
 * activity's schedules list, which the adapter shares. After each load or delete,
 * registerAlarmReceiver sorts that list and refreshes the adapter. The add button and a row tap
 * both open the single-schedule editor, and any result from it starts a fresh load. Toggling and
 * deleting call the device directly from the row and change the shared list only after the device
 * answers.
 */
package com.pelrelio.activity.iot;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.activity.launch.ActivityLauncher;
import com.pelrelio.activity.launch.args.ScheduleArgs;
import com.pelrelio.activity.launch.args.ScheduleListArgs;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.myutil.time.IntervalConverter;
import com.pelrelio.myutil.time.TimeFormatter;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.common.button.CommonButton;
import com.pelrelio.widget.common.recycleview.CommonRecycleView;
import com.pelrelio.widget.common.recycleview.CommonRecycleViewItem;
import com.pelrelio.widget.common.recycleview.ListDividerDecoration;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.pelrelio.widget.switchbtn.PwSwitch;
import com.nordaren.core.model.XmIotTimerSchedule;
import com.nordaren.core.model.XmIotTimerScheduleList;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.core.sysInterface.IXmSystem;
import com.nordaren.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IotSchedulersActivity extends BaseActivity {

    IXmSystem system;
    ListViews views;
    ScheduleAdapter adapter;
    /**
     * Created once in onCreate and handed to the adapter, so the adapter and the load task work on
     * the same list object; assigning a new list to this field would leave the adapter showing the
     * old one.
     */
    List<XmIotTimerSchedule> schedules;
    ScheduleListArgs params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iot_schedulers);
        views = new ListViews(getWindow().getDecorView());
        views.titleText.setText(R.string.iot_schedule);
        // The title bar's extra button has no use on this screen; INVISIBLE hides it but keeps its
        // space, so the title does not shift.
        views.moreButton.setVisibility(View.INVISIBLE);

        system = XmSystemManager.getInstance();

        params = new ScheduleListArgs(getIntent().getExtras());
        schedules = new ArrayList<>();
    }

    @Override
    protected void onIdle() {
        views.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        views.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (schedules != null) {
                    // At most 8 schedules are allowed, matching the ids 0 to 7 below, and a ninth
                    // add is refused with a toast.
                    if (schedules.size() >= 8) {
                        ToastUtil.show(self, R.string.iot_prompt_schedules_max);
                        return;
                    }
                }
                // Collect the schedule ids 0..7 that are not used yet
                Map<Integer, Integer> scheduleMap = new HashMap<>();
                for (int i = 0; i < 8; i++) {
                    scheduleMap.put(i, i);
                }
                if (schedules != null && schedules.size() > 0) {
                    for (XmIotTimerSchedule parent : schedules) {
                        scheduleMap.remove(parent.scheduleId);
                    }
                }
                // Example: with schedules holding ids 0 and 2, the map keeps 1, 3, 4, 5, 6 and 7,
                // and those six keys are copied into ids in the map's iteration order.
                int[] ids = new int[scheduleMap.size()];
                int index = 0;
                for (int key : scheduleMap.keySet()) {
                    ids[index] = key;
                    index++;
                }
                // The editor gets no schedule, so it builds a default one and takes ids[0] as its
                // id.
                ScheduleArgs args = new ScheduleArgs(
                        params.cameraId,
                        params.iotType,
                        true, null, ids);
                ActivityLauncher.startOneScheduler(self, args, new ActivityResultCallback() {
                    @Override
                    public void onResult(int requestCode, int resultCode, Intent data) {
                        // The list is reloaded for any result code, including a plain back press,
                        // using a query schedule that carries only the camera and device type.
                        XmIotTimerSchedule schedule = new XmIotTimerSchedule();
                        schedule.cameraId = params.cameraId;
                        schedule.iotType = params.iotType;
                        new LoadSchedulesTask().execute(schedule);
                    }
                });
            }
        });

        views.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps a reference to schedules, so later clear, addAll, remove and sort
        // calls on the activity's list show up after notifyDataSetChanged.
        adapter = new ScheduleAdapter(self, schedules);
        views.recyclerView.setAdapter(adapter);
        views.recyclerView.setEmptyView(views.emptyView);
        views.recyclerView.setItemAnimator(new DefaultItemAnimator());
        views.recyclerView.addItemDecoration(new ListDividerDecoration(this, 1));

        // The first load starts only after the adapter is attached, so its results land in a list
        // the recycler view already displays.
        XmIotTimerSchedule schedule = new XmIotTimerSchedule();
        schedule.cameraId = params.cameraId;
        schedule.iotType = params.iotType;
        new LoadSchedulesTask().execute(schedule);
    }

    /**
     * Holds one row's views; swipeItem wraps the row content, and its horizontal scroll offset
     * tells the click handlers whether the row is scrolled open.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        private CommonRecycleViewItem swipeItem;
        private LinearLayout itemAll;
        private TextView timePrompt;
        private TextView timeText;
        private TextView repeatText;
        private LinearLayout eventSwitchArea;
        private PwSwitch switchView;
        private LinearLayout deleteButton;

        public ItemViewHolder(View itemView) {
            super(itemView);
            swipeItem = (CommonRecycleViewItem) itemView.findViewById(R.id.vSwipeItem);
            itemAll = (LinearLayout) itemView.findViewById(R.id.vItemAll);
            timePrompt = (TextView) itemView.findViewById(R.id.vTimePrompt);
            timeText = (TextView) itemView.findViewById(R.id.vTime);
            repeatText = (TextView) itemView.findViewById(R.id.vRepeatType);
            eventSwitchArea = (LinearLayout) itemView.findViewById(R.id.vEventSwitch);
            switchView = (PwSwitch) itemView.findViewById(R.id.vSwitch);
            deleteButton = (LinearLayout) itemView.findViewById(R.id.vDel);
        }
    }

    class ScheduleAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        BaseActivity context;
        /**
         * Never null after construction; a null list passed in is replaced with an empty one,
         * which is then no longer shared with the activity.
         */
        List<XmIotTimerSchedule> schedules;

        public ScheduleAdapter(BaseActivity context, List<XmIotTimerSchedule> schedules) {
            this.context = context;
            this.schedules = schedules;
            if (this.schedules == null) {
                this.schedules = new ArrayList<>();
            }
        }

        @Override
        public int getItemCount() {
            return schedules.size();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(context).inflate(R.layout.iot_scheduler_item, parent, false);
            ItemViewHolder holder = new ItemViewHolder(root);
            return holder;
        }

        public void bindItem(final ItemViewHolder holder, int position) {
            // Each row's content is forced to the full screen width, so anything else inside the
            // swipe item stays off screen until the row is scrolled; resetScroll returns recycled
            // rows to the unscrolled position.
            int width = getResources().getDisplayMetrics().widthPixels;
            holder.itemAll.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.swipeItem.resetScroll();

            final XmIotTimerSchedule schedule = schedules.get(position);

            // The label depends on which times are enabled: both give an open period shown as
            // open-close, one gives just that time, and neither clears both texts, so a recycled
            // row shows no stale time.
            if (schedule.openEnable && schedule.closeEnable) {
                holder.timePrompt.setText(R.string.iot_open_period);
                String openTime = TimeFormatter.format(IntervalConverter.toTime(schedule.openTimeInterval));
                String closeTime = TimeFormatter.format(IntervalConverter.toTime(schedule.closeTimeInterval));
                holder.timeText.setText(openTime + "-" + closeTime);
            } else if (schedule.openEnable) {
                holder.timePrompt.setText(R.string.iot_open_time);
                String time = TimeFormatter.format(IntervalConverter.toTime(schedule.openTimeInterval));
                holder.timeText.setText(time);
            } else if (schedule.closeEnable) {
                holder.timePrompt.setText(R.string.iot_close_time);
                String time = TimeFormatter.format(IntervalConverter.toTime(schedule.closeTimeInterval));
                holder.timeText.setText(time);
            } else {
                holder.timePrompt.setText("");
                holder.timeText.setText("");
            }

            holder.repeatText.setText(RepeatTypeHelper.getRepeatText(self, schedule.weekDayOpts));

            // Direct touches on the switch are turned off, so its state changes only through the
            // eventSwitchArea click below; it starts from scheduleEnable, where 1 means on.
            holder.switchView.setTouchEnable(false);
            holder.switchView.setState(schedule.scheduleEnable == 1);
            holder.switchView.setOnStateChangeListener(new PwSwitch.OnStateChangeListener() {
                @Override
                public void onStateChanged(boolean isOn) {
                    // The new state passed in is ignored: the schedule's own enable flag is
                    // flipped and sent, and afterwards the switch is set from that flag, so the
                    // view ends up matching what the device accepted.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected void onPreExecute() {
                            showLoading();
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            schedule.switchEnable();
                            // Roll the toggle back if the device rejected it
                            if(!system.xmIotSetTimeSchedule(schedule)) {
                                schedule.switchEnable();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            holder.switchView.setState(schedule.scheduleEnable == 1);
                            dismissLoadingDialog();
                        }
                    }.execute();
                }
            });

            holder.eventSwitchArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row that is scrolled open takes the tap as a close: notifyDataSetChanged
                    // rebinds it, which calls resetScroll, and the switch is left alone.
                    if (holder.swipeItem.getScrollX() != 0) {
                        notifyDataSetChanged();
                        return;
                    }
                    // Rebinding first returns every scrolled row to rest, and the switch then
                    // moves to the opposite of its shown state.
                    notifyDataSetChanged();
                    holder.switchView.changeState(!holder.switchView.getState());
                }
            });
            holder.itemAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same scrolled-open check as the switch area, so a tap on an open row only
                    // closes it instead of opening the editor.
                    if (holder.swipeItem.getScrollX() != 0) {
                        notifyDataSetChanged();
                        return;
                    }
                    notifyDataSetChanged();
                    // The editor gets this existing schedule and no free ids, so the schedule
                    // keeps its own id.
                    ScheduleArgs args = new ScheduleArgs(
                            params.cameraId,
                            params.iotType,
                            false, schedule, null);
                    ActivityLauncher.startOneScheduler(context, args, new ActivityResultCallback() {
                        @Override
                        public void onResult(int requestCode, int resultCode, Intent data) {
                            // Reloads from the device on return, so the list shows the stored
                            // state rather than this row's local object.
                            XmIotTimerSchedule schedule = new XmIotTimerSchedule();
                            schedule.cameraId = params.cameraId;
                            schedule.iotType = params.iotType;
                            new LoadSchedulesTask().execute(schedule);
                        }
                    });
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(self);
                    confirmDialog.setMessage(R.string.iot_confirm_delete_schedule)
                            .setConfirmButton(R.string.confirm, new ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    new AsyncTask<Void, Void, Boolean>() {
                                        @Override
                                        protected Boolean doInBackground(Void... params) {
                                            // Deletes on the device first; the local list changes
                                            // only when this call succeeds.
                                            boolean result = xmSystem.xmIotDeleteTimeSchedule(schedule);
                                            return result;
                                        }

                                        @Override
                                        protected void onPreExecute() {
                                            showLoading();
                                        }

                                        @Override
                                        protected void onPostExecute(Boolean result) {
                                            if (result) {
                                                // List.remove drops the first entry equal to this
                                                // schedule, and registerAlarmReceiver re-sorts and
                                                // refreshes without a new load from the device.
                                                IotSchedulersActivity.this.schedules.remove(schedule);
                                                registerAlarmReceiver();
                                            } else {
                                                ToastUtil.show(getDialogContext(), R.string.set_fail);
                                            }
                                            // The loading dialog closes in both branches, after
                                            // the list or toast has been handled.
                                            dismissLoadingDialog();
                                        }
                                    }.execute();
                                }
                            })
                            .setCancelButton(R.string.cancel, new DialogCancelListener() {
                                @Override
                                public void onCancel() {
                                }
                            });
                    confirmDialog.show();
                }
            });
        }

    }

    public class LoadSchedulesTask extends AsyncTask<XmIotTimerSchedule, Void, Boolean> {

        /**
         * Set only when the device sends a valid reply and read on the main thread in
         * onPostExecute; left null, it tells that step to keep the current list.
         */
        private List<XmIotTimerSchedule> loaded;

        @Override
        protected void onPreExecute() {
            showLoading();
        }

        @Override
        protected Boolean doInBackground(XmIotTimerSchedule... params) {
            return loadSchedules(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (loaded != null) {
                // Clearing and refilling keeps the same list object the adapter holds instead of
                // assigning a new one.
                schedules.clear();
                schedules.addAll(loaded);
            }
            showResult(result);
        }

        protected Boolean loadSchedules(XmIotTimerSchedule... params) {
            // params[0] is only a query carrying cameraId and iotType; with no argument the method
            // returns null, which showResult accepts because it does not act on the value.
            if (params != null && params.length > 0) {
                XmIotTimerSchedule parent = params[0];
                XmIotTimerScheduleList scheduleList = XmSystemManager.getInstance().xmIotGetTimeSchedule(parent);
                // A null or invalid reply keeps the previous entries. A valid reply with a null
                // array leaves the list empty.
                if (scheduleList == null) {
                    return false;
                }
                if (scheduleList.isValid()) {
                    loaded = new ArrayList<>();
                    XmIotTimerSchedule[] scheduleArr = scheduleList.schedules;
                    if (scheduleArr == null) {
                        return false;
                    }
                    // Arrays.asList wraps the array and addAll copies its elements into loaded, so
                    // later changes to the array do not reach the list.
                    loaded.addAll(Arrays.asList(scheduleArr));
                    return true;
                }
                return false;
            }
            return null;
        }

        protected void showResult(Boolean result) {
            dismissLoadingDialog();
            // The list is refreshed whatever the load result was
            if (Boolean.valueOf(true)) {
                registerAlarmReceiver();
            } else {
                finish();
                ToastUtil.show(self, R.string.iot_get_fail);
            }
        }
    }

    // Sorts the schedules by open time, then close time, and refreshes the list.
    private void registerAlarmReceiver() {
        // A list of zero or one entries needs no sorting, but the adapter is still refreshed so
        // removals and an emptied list show.
        if (schedules.size() > 1) {
            // Collections.sort is stable, so entries the comparator calls equal keep their current
            // order.
            Collections.sort(schedules, new Comparator<XmIotTimerSchedule>() {
                @Override
                public int compare(XmIotTimerSchedule lhs, XmIotTimerSchedule rhs) {
                    if (lhs == null || rhs == null) return 0;
                    // Schedules with an open time come first in ascending open time, and those
                    // with only a close time follow in ascending close time; any other pair counts
                    // as equal. Example: open 100 against open 300 gives -200, so the first leads,
                    // and open 500 against close-only 50 gives -1, so the open one still leads.
                    if (lhs.openEnable) {
                        if (rhs.openEnable) {
                            return lhs.openTimeInterval - rhs.openTimeInterval;
                        } else {
                            return -1;
                        }
                    } else {
                        if (rhs.openEnable) {
                            return 1;
                        } else {
                            if (lhs.closeEnable) {
                                if (rhs.closeEnable) {
                                    return lhs.closeTimeInterval - rhs.closeTimeInterval;
                                }
                            }
                        }
                    }
                    return 0;
                }
            });
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Looks up the list screen's views once from the decor view, so the handlers in onIdle reuse
     * the same references.
     */
    private static class ListViews {
        private RelativeLayout titleAll;
        private ImageButton backButton;
        private ImageView titleIcon;
        private AutoFitTextView titleText;
        private ImageButton moreButton;
        private CommonRecycleView recyclerView;
        private LinearLayout emptyView;
        private CommonButton addButton;

        public ListViews(View parent) {
            titleAll = (RelativeLayout) parent.findViewById(R.id.vTitleAll);
            backButton = (ImageButton) parent.findViewById(R.id.btn_bar_back);
            titleIcon = (ImageView) parent.findViewById(R.id.iv_title_icon);
            titleText = (AutoFitTextView) parent.findViewById(R.id.tv_bar_title);
            moreButton = (ImageButton) parent.findViewById(R.id.vMore);
            recyclerView = (CommonRecycleView) parent.findViewById(R.id.vRecyclerView);
            emptyView = (LinearLayout) parent.findViewById(R.id.vEmptyView);
            addButton = (CommonButton) parent.findViewById(R.id.tvAdd);
        }
    }
}
