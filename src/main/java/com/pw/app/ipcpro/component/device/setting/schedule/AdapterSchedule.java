/*
 * Binds each schedule item to a list row that shows its time span, its repeat days, and either an
 * on/off switch or, while the shared VmScheduleList is in edit mode, a delete control. Tapping a
 * row stores its position in ScheduleCache and opens ActivityScheduleAdd. Toggling the switch, or
 * confirming a delete, clones the cached PwModScheduleList, changes the clone and sends the whole
 * list to the device through PwSdk on a worker thread while a progress dialog shows. The cache
 * takes the changed clone only when setScheduleList returns true; otherwise refresh() is called on
 * it.
 */
package com.pw.app.ipcpro.component.device.setting.schedule;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.click.ThrottleClickListener;
import app.view.ViewCornerUtils;

import app.audio.capture.ToastUtil;
import app.device.cache.LedStateCache;
import app.device.cache.ScheduleCache;
import app.mapping.RepeatTypeMapper;
import app.navigation.ActivityNavigator;
import app.resources2.ResourceUtils;
import app.ui.dialog.ConfirmCancelDialog;
import app.ui.dialog.ProgressDialog;

import com.pw.app.ipcpro.viewholder.VhItemSchedule;
import com.pw.app.ipcpro.viewmodel.device.setting.schedule.VmScheduleList;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.PwSdkCb;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwModScheduleItem;
import com.pw.sdk.core.model.PwModScheduleList;
import com.melmero.R;

import java.util.List;

public class AdapterSchedule extends BaseQuickAdapter<PwModScheduleItem, VhItemSchedule> {
    /**
     * Used as the context for strings, dialogs, toasts and navigation, and as the owner scope for
     * the view model.
     */
    private FragmentActivity mFragmentActivity;
    /**
     * Obtained with the activity as owner, so this is the same VmScheduleList instance that other
     * code scoped to that activity sees; isEditMode is read on every bind, so a change only shows
     * once rows are rebound.
     */
    private VmScheduleList vm;


    public AdapterSchedule(FragmentActivity activity, List<PwModScheduleItem> data) {
        super(data);
        this.mFragmentActivity = activity;


        vm = new ViewModelProvider(activity).get(VmScheduleList.class);

    }

    @Override
    protected void convert(VhItemSchedule baseViewHolder, PwModScheduleItem item) {
        // Edit mode swaps the switch for the delete control, so a row never offers both at once.
        if (vm.isEditMode) {
            baseViewHolder.vLayoutSwitch.setVisibility(View.GONE);
            baseViewHolder.vLayoutDelete.setVisibility(View.VISIBLE);
        } else {
            baseViewHolder.vLayoutSwitch.setVisibility(View.VISIBLE);
            baseViewHolder.vLayoutDelete.setVisibility(View.GONE);
        }

        //-- time --
        baseViewHolder.vTime.setText(String.format("%02d:%02d - %02d:%02d",
                item.getStartMinute() / 60, item.getStartMinute() % 60,
                item.getEndMinute() / 60, item.getEndMinute() % 60));

        //-- repeat type --
        Integer[] lans = RepeatTypeMapper.getRepeatLabels(item.getCombineData());
        // The time text above splits minute-of-day values into hours and minutes: start 510 and
        // end 1080 give "08:30 - 18:00". The repeat labels come from combineData as string
        // resource ids; a single label is shown as it is.
        if (lans.length == 1) {
            baseViewHolder.vRepeatType.setText(ResourceUtils.getString2(mFragmentActivity, lans[0]));
        } else {
            StringBuilder sbRepeat = new StringBuilder();
            for (int i = 0; i < lans.length; i++) {
                sbRepeat.append(ResourceUtils.getString2(mFragmentActivity, lans[i]));
                sbRepeat.append(" ");
            }
            // When there are several labels, each is followed by a space and trim drops the last
            // one; when there are no labels, the text becomes empty.
            baseViewHolder.vRepeatType.setText(sbRepeat.toString().trim());
        }


        // The switch state is set before this bind attaches its own change listener below.
        baseViewHolder.vSwitch.setCheckedNoWatch(item.isActived());

        //-- event --
        //-- nav --
        baseViewHolder.vAll.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // The position is looked up in the adapter data at click time instead of being
                // captured at bind time, so it follows any later inserts or removals.
                int clickPos = getData().indexOf(item);
                // ActivityScheduleAdd has no extras passed to it; it can only learn which schedule
                // was tapped from this cached index.
                ScheduleCache.getInstance().setSelectedIndex(clickPos);

                ActivityNavigator.startActivity(mFragmentActivity, ActivityScheduleAdd.class);
            }
        });


        //-- actived --
        baseViewHolder.vSwitch.setOnCheckedChangeListenerNoWatch(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Work is done on a clone so that the cached list value is not replaced before the
                // device call reports success.
                PwModScheduleList sourceData = ScheduleCache.getInstance().scheduleList.getValue();
                PwModScheduleList finalCloneData;

                try {
                    finalCloneData = (PwModScheduleList) sourceData.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    // If cloning fails, the toggle is dropped and no request is sent.
                    return;
                }

                // The adapter position is used as the index into the cached list, so both lists
                // must hold the schedules in the same order.
                int clickPos = getData().indexOf(item);
                finalCloneData.getScheduleList().get(clickPos).setActived(isChecked);

                // The dialog is shown on the calling thread before the SDK call is handed to the
                // global executor under the name "SetSchedule".
                ProgressDialog.getInstance().show(mFragmentActivity);
                ThreadExeUtil.execGlobal("SetSchedule", new Runnable() {
                    @Override
                    public void run() {
                        // The channel is read when the task runs, not when the switch is toggled.
                        final int channel = LedStateCache.getInstance().getChannel();
                        // The entire schedule list for the channel is sent, not just the toggled
                        // item; the boolean result decides how the cache is updated below.
                        boolean isSetPending = PwSdk.PwModuleDevice.setScheduleList(new PwSdkCb.PwServiceResponeCb() {
                            @Override
                            public void onErr(int errCode) {
                                // Only non-negative error codes produce a toast; negative codes
                                // are ignored here.
                                if (errCode >= 0) {
                                    ToastUtil.showToastById(mFragmentActivity, R.string.str_connect_server_err);
                                }
                            }

                            @Override
                            public void onSuc() {

                            }

                            @Override
                            public void onUnhandleEvent(int event) {

                            }
                        }, channel, finalCloneData);

                        // The dialog is closed after setScheduleList returns, whatever its result.
                        ProgressDialog.getInstance().close();
                        // True stores the changed clone so that observers of scheduleList see the
                        // new state; false leaves the clone unused and calls refresh() on the
                        // cache instead.
                        if (isSetPending) {
                            ScheduleCache.getInstance().scheduleList.setValue(finalCloneData);
                        } else {
                            ScheduleCache.getInstance().scheduleList.refresh();
                        }

                    }
                });

            }

        });

        baseViewHolder.vLayoutDelete.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Deletion happens only from the confirm action of this dialog; cancelling changes
                // nothing.
                ConfirmCancelDialog.getInstance().setContentText(
                        ResourceUtils.getString2(mFragmentActivity, R.string.str_confirm_delete_schedule)
                ).setOnConfirmEvent(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PwModScheduleList sourceData = ScheduleCache.getInstance().scheduleList.getValue();
                                PwModScheduleList finalCloneData;
                                try {
                                    // As with the toggle, the clone is edited and the cache is
                                    // replaced only if the device call returns true.
                                    finalCloneData = (PwModScheduleList) sourceData.clone();
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                    return;
                                }

                                int clickPos = getData().indexOf(item);
                                // clickPos is an int, so List.remove removes by index: with three
                                // schedules and clickPos 1, the clone keeps items 0 and 2.
                                finalCloneData.getScheduleList().remove(clickPos);

                                ProgressDialog.getInstance().show(mFragmentActivity);
                                // Runs the same send, close and cache-update sequence as the
                                // toggle, under the name "DelSchedule".
                                ThreadExeUtil.execGlobal("DelSchedule", new Runnable() {
                                    @Override
                                    public void run() {
                                        final int channel = LedStateCache.getInstance().getChannel();
                                        boolean isSetPending = PwSdk.PwModuleDevice.setScheduleList(new PwSdkCb.PwServiceResponeCb() {
                                            @Override
                                            public void onErr(int errCode) {
                                                if (errCode >= 0) {
                                                    ToastUtil.showToastById(mFragmentActivity, R.string.str_connect_server_err);
                                                }
                                            }

                                            @Override
                                            public void onSuc() {

                                            }

                                            @Override
                                            public void onUnhandleEvent(int event) {

                                            }
                                        }, channel, finalCloneData);

                                        ProgressDialog.getInstance().close();
                                        if (isSetPending) {
                                            ScheduleCache.getInstance().scheduleList.setValue(finalCloneData);
                                        } else {
                                            ScheduleCache.getInstance().scheduleList.refresh();
                                        }
                                    }
                                });
                            }
                        }
                ).show(mFragmentActivity);
            }
        });

    }


    @Override
    protected VhItemSchedule onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_schedule, parent, false);
        VhItemSchedule vh = new VhItemSchedule(view);

        // Rounds the row's corners using the theme's small radius dimension, resolved from the
        // activity.
        ViewCornerUtils.setRadius(vh.vAll, ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_radius_small));
        return vh;
    }
}
