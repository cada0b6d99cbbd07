/*
 * Drives the alarm list screen, keeping the device, date and type labels and the list itself in
 * step with the alarm session published by AlarmCacheManager. onInitView installs the
 * AdapterAlarmList and the default labels, and the session observer registered in initDataEvent
 * relies on that adapter when it casts the list's adapter. Each session update resolves the device
 * name, formats the date, maps the type label and then shows either a loading panel or the cached
 * day's alarms, filtered by type and grouped by time. The click handlers in initViewEvent open
 * selection dialogs or refresh the cache. The type picker writes the new status into the shared
 * session and re-publishes it, so the same observer redraws the screen.
 */
package com.pw.app.ipcpro.presenter.main.alarmlist;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.mapping.AlarmTypeMapper;
import app.callback.IntCallback;
import app.alarm.cache.AlarmCacheManager;
import app.alarm.cache.AlarmDayCache;
import app.device.cache.DeviceManager;
import app.alarm.list.AlarmTimeGrouper;
import app.session.AlarmSession;
import app.click.ThrottleClickListener;
import app.view.ViewCornerUtils;
import app.resources2.ResourceUtils;
import app.date.DateFormatUtils;
import lib.log.core.Logger;

import com.pw.app.ipcpro.component.common.DialogDateSelect;
import com.pw.app.ipcpro.component.main.alarmlist.AdapterAlarmList;
import com.pw.app.ipcpro.component.main.alarmlist.DialogAlarmType;
import com.pw.app.ipcpro.component.main.alarmlist.DialogDeviceSelect;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhAlarmList;
import com.pw.app.ipcpro.viewmodel.main.alarmlist.VmAlarmList;
import com.pw.rv.decoration.DividerItemDecoration;
import com.pw.rv.helper.RecycleViewHelper;
import com.pw.sdk.core.model.PwDevice;
import com.pw.sdk.core.model.PwModAlarmItem;
import com.melmero.R;
import com.un.componentax.widget.SuperSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PresenterAlarmList extends PresenterAndroidBase {


    @Override
    public void initDataEvent(LifecycleOwner viewLifecycleOwner) {
        // A non-empty id here is a pending device filter. The filter is applied only after the
        // device list reports refresh state 1.
        String notiMessage = AlarmCacheManager.getInstance().getDeviceId();

        if (!TextUtils.isEmpty(notiMessage)) {
            Observer<Integer> filterObserver = new Observer<Integer>() {
                @Override
                public void onChanged(Integer state) {
                    // Null values and states other than 1 are ignored, and the observer stays
                    // registered until state 1 arrives.
                    if (state == null) return;
                    if (state == 1) {
                        // Removing itself and clearing the stored id first ensures the pending
                        // filter is consumed once, even if refreshState emits 1 again.
                        DeviceManager.getInstance().refreshState.removeObserver(this);

                        AlarmCacheManager.getInstance().setDeviceId(null);

                        DialogDeviceSelect diag = DialogDeviceSelect.newInstance();
                        diag.receiveAlarmFilterDevice(notiMessage, mFragmentActivity);
                        AlarmCacheManager.getInstance().refresh();

                    }
                }
            };

            DeviceManager.getInstance().refreshState.observe(viewLifecycleOwner, filterObserver);
        }

        AlarmCacheManager.getInstance().sessionObservable.observe(viewLifecycleOwner, new Observer<AlarmSession>() {
            @Override
            public void onChanged(AlarmSession state) {
                if (state == null) return;
                Logger.debug("alarm work flow");

                // The session's slot is used as the device id for the name lookup and for the
                // cache key below.
                int selectDeviceId = state.getSlot();

                PwDevice devInfo = DeviceManager.getInstance().getDeviceById(selectDeviceId);
                if (devInfo == null) {

                    vh.vDeviceName.setText("");
                } else {

                    vh.vDeviceName.setText(devInfo.getDeviceName());
                }

                // date
                long selectDate = state.getTime();
                // A time of zero or less counts as no date chosen and shows a blank label. The
                // same raw value is still used as the cache key.
                if (selectDate <= 0) {
                    vh.vDate.setText("");
                } else {
                    vh.vDate.setText(DateFormatUtils.formatLocalDate(selectDate));
                }

                // type

                int selectType = state.getStatus();
                vh.vType.setText(AlarmTypeMapper.getAlarmLabel(selectType));

                // Only states 0 (finished) and 1 (loading) are handled. Any other value leaves the
                // list and info panel as they were.
                int queryState = state.getLoadState();
                Logger.info("alarm state=%d", queryState);
                // query state
                if (queryState == 0) {
                    // 0 query finish
                    vh.vInfoLayout.setVisibility(View.GONE);
                    AdapterAlarmList adapter = (AdapterAlarmList) vh.vAlarmList.getAdapter();
                    adapter.getEmptyView().setVisibility(View.VISIBLE);
                    // The day cache is keyed by device id and date. When there is no entry, the
                    // count shows 0 and the list is cleared rather than keeping the previous
                    // device's alarms.
                    AlarmDayCache cache = AlarmCacheManager.getInstance().getCache(selectDeviceId, selectDate);

                    if (cache == null) {
                        vh.vAlarmCount.setText("0");
                        adapter.replaceData(new ArrayList<>());
                    } else {
                        // filterByType must run before filteredItems is read, since it fills that
                        // field for the chosen type.
                        cache.filterByType(selectType);
                        List<PwModAlarmItem> result = cache.filteredItems;
                        if (result == null) {
                            vh.vAlarmCount.setText("0");
                            adapter.replaceData(new ArrayList<>());
                        } else {
                            int size = result.size();
                            // The count is the number of filtered alarms, not the number of rows.
                            // For example, 5 alarms show "5" even if grouping turns them into more
                            // adapter entries.
                            vh.vAlarmCount.setText(String.format(Locale.getDefault(), "%d", size));
                            adapter.replaceData(AlarmTimeGrouper.groupAlarmItems(result));
                        }
                    }

                } else if (queryState == 1) {
                    AdapterAlarmList adapter = (AdapterAlarmList) vh.vAlarmList.getAdapter();
                    // INVISIBLE rather than GONE hides the empty placeholder while loading, so it
                    // does not flash behind the loading text.
                    adapter.getEmptyView().setVisibility(View.INVISIBLE);
                    // loading
                    vh.vInfoLayout.setVisibility(View.VISIBLE);
                    vh.vInfoText.setText(R.string.str_loading);
                }


            }
        });
    }

    @Override
    public void initViewEvent() {

        vh.vInfoLayout.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {

            }
        });

        vh.vPullLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped straight away instead of waiting for results. Loading
                // progress is reported through the session's load state and the info panel
                // instead.
                AlarmCacheManager.getInstance().refresh();
                vh.vPullLayout.setRefreshing(false);
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
            }
        });

        vh.vSelectDate.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                DialogDateSelect.getInstance().show(mFragmentActivity);

            }
        });

        vh.vSelectType.setOnClickListener(
                new ThrottleClickListener() {
                    @Override
                    public void onThrottleClick(View v) {
                        DialogAlarmType.newInstance()
                                .setOnIntResult(new IntCallback() {
                                    @Override
                                    public void onResult(int val) {
                                        Logger.info("alarm type select result=%d", val);
                                        // The status is stored on the shared session object, and
                                        // the unchanged session is posted again so the session
                                        // observer reruns and re-filters the cached day by the new
                                        // type.
                                        AlarmCacheManager.getInstance().setStatus(val);
                                        // notify
                                        AlarmCacheManager.getInstance().sessionObservable.setValue(AlarmCacheManager.getInstance().alarmSession);
                                    }
                                })
                                .show(mFragmentActivity)
                        ;
                    }
                }

        );

        vh.vSelectCamera.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // The dialog is opened with the session's current slot so the camera already in
                // use is preselected.
                AlarmSession alarmSession = AlarmCacheManager.getInstance().alarmSession;
                DialogDeviceSelect newInstance = DialogDeviceSelect.newInstance()
                        .setSelectDeviceId(alarmSession.getSlot())

                        ;
                newInstance
                        .show(mFragmentActivity)
                ;
            }
        });

    }


    // Views

    VhAlarmList vh;

    // Models
    VmAlarmList vm;


    @Override
    public void onInitView() {
        super.onInitView();

        int round = ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_radius_small);
        ViewCornerUtils.setRadius(vh.vClipCard, round);
        // Adapter
        AdapterAlarmList adapter = new AdapterAlarmList(mFragmentActivity, new ArrayList<>());
        // The adapter must be attached here, because the session observer fetches it from the list
        // and casts it to AdapterAlarmList.
        RecycleViewHelper.setupRecycleView(mFragmentActivity, vh.vAlarmList, adapter);

        adapter.setEmptyView(R.layout.layout_page_empty_alarm);

        DividerItemDecoration dividerDeco = new DividerItemDecoration(mFragmentActivity, 1);
        vh.vAlarmList.addItemDecoration(dividerDeco);

        // refresh
        vh.vPullLayout.setTargetScrollWithLayout(false);

        // date

        Calendar calendar = Calendar.getInstance();
        // Today's date and the type label for 127 are only initial text. The first session update
        // overwrites both using the same formatting and label lookup.
        long curTimeInMs = calendar.getTimeInMillis();
        vh.vDate.setText(DateFormatUtils.formatLocalDate(curTimeInMs));

        // type
        int type = 127;
        vh.vType.setText(AlarmTypeMapper.getAlarmLabel(type));
    }
}
