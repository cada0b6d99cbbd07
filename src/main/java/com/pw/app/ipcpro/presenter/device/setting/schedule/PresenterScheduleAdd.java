/*
 * Edits one schedule entry, either a new one or the one picked in ScheduleCache, through three
 * rows: repeat, start time and end time. The item being edited lives in vm.liveDataScheduleItem.
 * The time pickers change that item and republish it, and the observer then rewrites the text of
 * the three rows, which it finds through the tag map that onInitView stores in items. On confirm
 * the item is checked and applied to a clone of the cached schedule list. That clone goes to the
 * device through the SDK on a worker thread, and only after success does it replace
 * ScheduleCache.scheduleList, which the list screen observes.
 */
package com.pw.app.ipcpro.presenter.device.setting.schedule;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import app.callback.IntArrayCallback;
import app.device.cache.LedStateCache;
import app.device.cache.ScheduleCache;
import app.model.item.CellConfig;
import app.mapping.RepeatTypeMapper;
import app.audio.capture.ToastUtil;
import app.ui.dialog.ProgressDialog;
import app.lifecycle.NonNullObserver;
import app.click.ThrottleClickListener;
import app.resources2.ResourceUtils;
import app.view.ViewCornerUtils;

import com.pw.app.ipcpro.component.common.DialogTimePicker;
import com.pw.app.ipcpro.component.common.adapter.AdapterSetting;
import com.pw.app.ipcpro.component.device.setting.schedule.DialogScheduleRepeat;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingHorIconTitleContextArrow;
import com.pw.app.ipcpro.viewholder.VhScheduleAdd;
import com.pw.app.ipcpro.viewmodel.device.setting.schedule.VmScheduleAdd;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.PwSdkCb;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwModScheduleItem;
import com.pw.sdk.core.model.PwModScheduleList;
import com.melmero.R;
import com.un.componentax.widget.SettingListView;

import java.util.ArrayList;
import java.util.Map;

public class PresenterScheduleAdd extends PresenterAndroidBase {
    VhScheduleAdd vh;
    VmScheduleAdd vm;
    /**
     * Maps the row ids "id_repeat", "id_start_time" and "id_end_time" to the view tags that
     * SettingListView.Builder gave their rows.
     */
    Map<String, Object> items;

    @Override
    public void initDataEvent(LifecycleOwner lifeOwner) {
        vm.liveDataScheduleItem.observe(lifeOwner, new NonNullObserver<PwModScheduleItem>() {
            @Override
            public void onChangeWithCheck(PwModScheduleItem pwModScheduleItem) {
                // The rows are found by the tags returned from builder.getTagMap(). So items must be
                // set in onInitView before this observer fires.
                Object objRepeat = items.get("id_repeat");
                View repeatLayout = vh.vContainer.findViewWithTag(objRepeat);
                VhItemAppSettingHorIconTitleContextArrow vhItemRedrep = new VhItemAppSettingHorIconTitleContextArrow(repeatLayout);
                // RepeatTypeMapper turns the combined repeat data into string resource ids. A
                // single label is shown as is. Several labels are joined with spaces and the
                // trailing space is trimmed, so two labels A and B give "A B". An empty array
                // gives an empty string.
                Integer[] array = RepeatTypeMapper.getRepeatLabels(pwModScheduleItem.getCombineData());
                if (array.length == 1) {
                    vhItemRedrep.vContent.setText(ResourceUtils.getString2(mFragmentActivity, array[0]));
                } else {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < array.length; i++) {
                        builder.append(ResourceUtils.getString2(mFragmentActivity, array[i]));
                        builder.append(" ");
                    }
                    vhItemRedrep.vContent.setText(builder.toString().trim());
                }
                // Read back from the LiveData rather than taken from the parameter; both times
                // below come from this item.
                PwModScheduleItem item = vm.liveDataScheduleItem.getValue();
                Object objStartTime = items.get("id_start_time");
                View startLayout = vh.vContainer.findViewWithTag(objStartTime);
                VhItemAppSettingHorIconTitleContextArrow vhItemStartTime = new VhItemAppSettingHorIconTitleContextArrow(startLayout);
                int startTime = item.getStartMinute();
                // A negative minute count means the time is unset, and the row shows blank.
                // Otherwise minutes since midnight become HH:MM, so 545 gives 545/60 = 9 and
                // 545%60 = 5, which is "09:05".
                if (startTime < 0) {
                    vhItemStartTime.vContent.setText("");
                } else {
                    vhItemStartTime.vContent.setText(String.format("%02d:%02d", startTime / 60, startTime % 60));
                }

                Object objEndTime = items.get("id_end_time");
                View endLayout = vh.vContainer.findViewWithTag(objEndTime);
                VhItemAppSettingHorIconTitleContextArrow vhItemEndTime = new VhItemAppSettingHorIconTitleContextArrow(endLayout);
                int endTime = item.getEndMinute();
                if (endTime < 0) {
                    vhItemEndTime.vContent.setText("");
                } else {
                    vhItemEndTime.vContent.setText(String.format("%02d:%02d", endTime / 60, endTime % 60));
                }
            }
        });
    }

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View view) {
                mFragmentActivity.finish();
            }
        });
        vh.vConfirm.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View view) {
                PwModScheduleItem item = vm.liveDataScheduleItem.getValue();
                if (item == null) return;

                // Uses the same test as onInitView's title. With no selection the item is a new
                // entry and is flagged occupied and active before it is checked.
                boolean isNew = ScheduleCache.getInstance().hasNoSelection();
                if (isNew) {
                    item.setOccupied(true);
                    item.setActived(true);
                }

                // Both times must be set, and the start must be strictly earlier than the end
                // within one day. So 22:00 to 06:00 (1320 to 360) is refused, and so is a
                // zero-length span.
                if(item.getStartMinute()<0||item.getEndMinute()<0) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_schedule_no_time_setting);
                    return;
                }

                if(item.getStartMinute()>=item.getEndMinute()) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_endtime_should_later);
                    return;
                }

                PwModScheduleList src = ScheduleCache.getInstance().scheduleList.getValue();
                // List.contains compares with PwModScheduleItem.equals, so an item equal to any
                // entry already in the cached list is refused.
                if(src.getScheduleList().contains(item)) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_has_the_same_schedule);
                    return;
                }

                PwModScheduleList cloneData = null;
                // The change is applied to a clone so that ScheduleCache.scheduleList receives a
                // new value only after the device accepts it. If cloning throws, nothing is sent
                // and the screen stays open.
                try {
                    cloneData = (PwModScheduleList) src.clone();
                }catch (Exception e) {
                    e.printStackTrace();
                }
                if(cloneData==null) return;
                ArrayList<PwModScheduleItem> list = cloneData.getScheduleList();
                if(isNew) {
                    // A new entry is dropped silently when the list already holds 8; the list
                    // screen shows the limit message before opening this one.
                    if(list.size()>=8) return;
                    list.add(item);
                }else {
                    // Editing replaces the entry at the index chosen on the list screen, keeping
                    // the list length and order.
                    list.set(ScheduleCache.getInstance().selectedIndex, item);
                }

                ProgressDialog.getInstance().show(mFragmentActivity);
                // A copy is needed because the anonymous Runnable may capture only effectively
                // final locals, and cloneData is reassigned above.
                PwModScheduleList finalCloneData = cloneData;
                ThreadExeUtil.execGlobal("SetSchedule", new Runnable() {
                    @Override
                    public void run() {
                        // The channel is read on the worker thread at send time, not when the
                        // button was tapped.
                        int channel = LedStateCache.getInstance().getChannel();
                        boolean resp = PwSdk.PwModuleDevice.setScheduleList(new PwSdkCb.PwServiceResponeCb() {
                            @Override
                            public void onSuc() {

                            }

                            @Override
                            public void onErr(int i) {
                                // Only non-negative error codes produce the server-connection
                                // toast; negative codes show nothing here.
                                if (i >= 0) {
                                    ToastUtil.showToastById(mFragmentActivity, R.string.str_connect_server_err);
                                }
                            }

                            @Override
                            public void onUnhandleEvent(int i) {

                            }
                        }, channel, finalCloneData);
                        // The dialog closes whatever the outcome. On false the screen stays open
                        // with the user's edits intact.
                        ProgressDialog.getInstance().close();
                        if(resp) {
                            // Publishing the clone makes PresenterScheduleList's observer refresh
                            // its list before this screen finishes.
                            ScheduleCache.getInstance().scheduleList.setValue(finalCloneData);
                            mFragmentActivity.finish();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onInitView() {
        super.onInitView();

        if(ScheduleCache.getInstance().hasNoSelection()) {
            vh.vTitle.setText(ResourceUtils.getString2(mFragmentActivity, R.string.str_add_schedule));
        }else {
            vh.vTitle.setText(ResourceUtils.getString2(mFragmentActivity, R.string.str_modify_schedule));
        }

        ViewCornerUtils.setRadius(vh.vConfirm, ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_radius_small));

        SettingListView.Builder builder = new SettingListView.Builder();
        AdapterSetting adapterSetting = new AdapterSetting(mFragmentActivity);
        builder.setAdapter(adapterSetting);

        // repeat
        CellConfig cellRepeat = new CellConfig();
        cellRepeat.setPosition(10000);
        cellRepeat.setSummary("repeat");
        cellRepeat.setSubtitle(mFragmentActivity.getString(R.string.str_schedule_repeat));
        cellRepeat.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogScheduleRepeat.getInstance().show(mFragmentActivity);
            }
        });
        builder.addItem("repeat", "id_repeat", cellRepeat);

        // start time
        CellConfig cellStartTime = new CellConfig();
        cellStartTime.setPosition(10000);
        cellStartTime.setSummary("time");
        cellStartTime.setSubtitle(mFragmentActivity.getString(R.string.str_schedule_open_time));
        cellStartTime.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PwModScheduleItem item = vm.liveDataScheduleItem.getValue();
                int curStartTime = item.getStartMinute();
                // An unset start time opens the picker at 00:00.
                if (curStartTime < 0) curStartTime = 0;
                DialogTimePicker.newInstance().setTime(curStartTime / 60, curStartTime % 60).setOnResult(new IntArrayCallback() {
                    @Override
                    public void onResult(int[] time) {
                        if (time == null || time.length != 2) return;
                        // The picker returns {hour, minute}, so {7, 30} becomes 7*60+30 = 450
                        // minutes. Setting the same item object again re-runs the observer, which
                        // redraws the row text.
                        int startTime = time[0] * 60 + time[1];
                        item.setStartMinute(startTime);
                        vm.liveDataScheduleItem.setValue(item);
                    }
                }).show(mFragmentActivity);
            }
        });
        builder.addItem("time", "id_start_time", cellStartTime);

        // end time
        CellConfig cellEndTime = new CellConfig();
        cellEndTime.setPosition(10000);
        cellEndTime.setSummary("time");
        cellEndTime.setSubtitle(mFragmentActivity.getString(R.string.str_schedule_close_time));
        cellEndTime.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PwModScheduleItem item = vm.liveDataScheduleItem.getValue();
                int endTime = item.getEndMinute();
                // An unset end time opens the picker at 00:00. The new value is stored the same
                // way as the start time, as minutes since midnight.
                if (endTime < 0) endTime = 0;

                DialogTimePicker.newInstance().setTime(endTime / 60, endTime % 60).setOnResult(new IntArrayCallback() {
                    @Override
                    public void onResult(int[] time) {
                        if (time == null || time.length != 2) return;
                        int endTime = time[0] * 60 + time[1];
                        item.setEndMinute(endTime);
                        vm.liveDataScheduleItem.setValue(item);
                    }
                }).show(mFragmentActivity);
            }
        });
        builder.addItem("time", "id_end_time", cellEndTime);
        // Must run after all addItem calls. The observer looks up rows by these ids.
        items = builder.getTagMap();
        // Builds the rows with the ids registered above; the builder must have all three items
        // before build is called.
        View viewSettings = builder.build(mFragmentActivity);

        // The settings list fills the container's width and takes its own height.
        vh.vContainer.addView(viewSettings, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
