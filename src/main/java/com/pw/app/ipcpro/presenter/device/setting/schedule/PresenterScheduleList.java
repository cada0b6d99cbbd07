/*
 * Loads the device's schedule list for the channel in LedStateCache into the shared
 * ScheduleCache.scheduleList LiveData and shows its occupied entries. The observer on that
 * LiveData refreshes the adapter both for this load and for lists that PresenterScheduleAdd
 * publishes after a successful save. The add button clears the selected index and opens the add
 * screen, while the edit toggle flips vm.isEditMode for the adapter to read. onInitView must
 * install the AdapterSchedule before any data arrives, since the observer casts the RecyclerView's
 * adapter to it.
 */
package com.pw.app.ipcpro.presenter.device.setting.schedule;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.device.cache.LedStateCache;
import app.device.cache.ScheduleCache;
import app.audio.capture.ToastUtil;
import app.ui.dialog.ProgressDialog;
import app.click.ThrottleClickListener;
import app.resources2.ResourceUtils;
import app.view.ViewCornerUtils;
import app.navigation.ActivityNavigator;

import com.pw.app.ipcpro.component.device.setting.schedule.ActivityScheduleAdd;
import com.pw.app.ipcpro.component.device.setting.schedule.AdapterSchedule;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhScheduleList;
import com.pw.app.ipcpro.viewmodel.device.setting.schedule.VmScheduleList;
import com.pw.app.ipcpro.widget.SpacingItemDecoration;
import com.pw.rv.helper.RecycleViewHelper;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwModScheduleItem;
import com.pw.sdk.core.model.PwModScheduleList;
import com.melmero.R;

import java.util.ArrayList;

public class PresenterScheduleList extends PresenterAndroidBase {
    VhScheduleList vh;
    VmScheduleList vm;

    @Override
    public void initDataEvent(LifecycleOwner lifeOwner) {
        ScheduleCache.getInstance().scheduleList.observe(lifeOwner, new Observer<PwModScheduleList>() {
            @Override
            public void onChanged(PwModScheduleList scheduleList) {
                // A null value, set when loading fails, leaves the adapter unchanged.
                if (scheduleList == null) return;
                ArrayList<PwModScheduleItem> list = scheduleList.getScheduleList();
                if (list != null && list.size() > 0) {
                    // Walks backwards so that removing index i never shifts an entry not yet
                    // visited; for example, with occupied flags {true, false, false}, indexes 2
                    // and then 1 are removed. The removal is made on the list returned by
                    // getScheduleList.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (!list.get(i).isOccupied()) list.remove(i);
                    }
                }
                if (list == null) {
                    list = new ArrayList<>();
                }
                // Relies on onInitView having installed an AdapterSchedule on this RecyclerView.
                AdapterSchedule adapter = (AdapterSchedule) vh.vScheduleList.getAdapter();
                adapter.replaceData(list);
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
        vh.vLayoutEdit.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View view) {
                ArrayList<PwModScheduleItem> list = null;
                try {
                    // A missing LiveData value makes this call throw, and the catch turns that
                    // into a null list, which shows the failure toast.
                    list = ScheduleCache.getInstance().scheduleList.getValue().getScheduleList();
                } catch (Exception e) {
                }
                if (list == null) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                    return;
                }
                // Edit mode toggles only while there is at least one entry; the adapter is redrawn
                // so that it can show or hide its edit controls.
                if (list.size() <= 0) return;
                vm.isEditMode = !vm.isEditMode;
                ((AdapterSchedule) vh.vScheduleList.getAdapter()).notifyDataSetChanged();
            }
        });

        vh.vAdd.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View view) {
                ArrayList<PwModScheduleItem> list = null;
                try {
                    list = ScheduleCache.getInstance().scheduleList.getValue().getScheduleList();
                } catch (Exception e) {
                }
                if (list == null) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                    return;
                }
                // At 8 entries the add screen is not opened; PresenterScheduleAdd applies the same
                // limit of 8.
                if (list.size() >= 8) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_prompt_schedules_max);
                    return;
                }
                // Sets the selected index to -1 before opening the add screen, where
                // ScheduleCache.hasNoSelection chooses between adding and modifying.
                ScheduleCache.getInstance().setSelectedIndex(-1);
                ActivityNavigator.startActivity(mFragmentActivity, ActivityScheduleAdd.class);
            }
        });
    }

    @Override
    public void onAfterInit() {
        super.onAfterInit();
        ProgressDialog.getInstance().show(mFragmentActivity);
        // The SDK read runs on a global worker thread while the progress dialog is shown.
        ThreadExeUtil.execGlobal("GetSchedule", new Runnable() {
            @Override
            public void run() {
                int channel = LedStateCache.getInstance().getChannel();
                PwModScheduleList list = PwSdk.PwModuleDevice.getScheduleList(channel);
                // The result is published even when it is null, so the observer returns early, and
                // then the failure toast shows and the screen closes.
                ScheduleCache.getInstance().scheduleList.setValue(list);
                ProgressDialog.getInstance().close();
                if (list == null) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                    mFragmentActivity.finish();
                }
            }
        });
    }

    @Override
    public void onInitView() {
        super.onInitView();

        ViewCornerUtils.setRadius(vh.vAdd, ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_radius_small));

        ArrayList<PwModScheduleItem> list = new ArrayList<>();
        // The adapter starts with an empty list, so the empty-schedule layout shows until the
        // first load reaches the observer.
        final AdapterSchedule adapter = new AdapterSchedule(mFragmentActivity, list);
        RecycleViewHelper.setupRecycleView(mFragmentActivity, vh.vScheduleList, adapter);
        vh.vScheduleList.addItemDecoration(new SpacingItemDecoration(mFragmentActivity, 10));
        adapter.setEmptyView(R.layout.layout_page_empty_schedule);
    }
}
