/*
 * Shows the signed-in account's alarms as a pinned-section list of up to eight day slots. Each
 * slot that has alarms becomes a date group row followed by one summary row with that day's count
 * and latest alarm time. Counts are read from the alarm DAO on the worker thread (workerHandler),
 * and the rows are rebuilt on the main thread (handler). This happens on view creation, on
 * onResume, on the alarm-change callback and on the "ALARM_DELETE_ACTION" broadcast. A header
 * button toggles an edit mode in which summary rows are picked, then deleted after confirmation
 * along with their database records and the files at their paths; every rebuild runs after
 * loadAlarmCounts has refilled the shared per-day arrays.
 */
package com.pelrelio.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Message;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelrelio.R;
import com.pelrelio.activity.alarm.AlarmAreaSetActivity;
import com.pelrelio.activity.alarm.V2AlarmDeviceListActivity;
import com.pelrelio.activity.alarm.V2DeviceAlarmActivity;
import com.pelrelio.base.BaseFragment;
import com.pelrelio.db.DaoProvider;
import com.pelrelio.db.dao.idao.IAlarmDao;
import com.pelrelio.db.dao.idao.INewAlarmDao;
import com.pelrelio.db.model.DbXmAlarm;
import com.pelrelio.model.DeviceItem;
import com.pelrelio.myutil.DensityUtil;
import com.pelrelio.myutil.TimezoneUtil;
import com.pelrelio.myutil.log.AppLog;
import com.pelrelio.myutil.permission.PermissionCallback;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.myview.selection.SelectionHelper;
import com.pelrelio.myview.selection.SelectionListener;
import com.pelrelio.myview.selection.SelectionTarget;
import com.pelrelio.monitor.DeviceMonitor;
import com.pelrelio.monitor.TagRegistry;
import com.pelrelio.widget.adapter.BaseListAdapter;
import com.pelrelio.widget.adapter.ListItem;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.pinnedSectionListView.PinnedSectionAdapter;
import com.pelrelio.widget.pinnedSectionListView.PinnedSectionListView;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.TimeUtils;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.handler.SafeHandler;
import com.nordaren.utils.log.Logger;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives alarm callbacks from the host activity, registered in onCreate and unregistered in
 * onDestroy, and takes header clicks through onClick.
 */
public class V2AlarmFragment extends BaseFragment implements AlarmChangeListener, PermissionCallback {
    @ViewInject(R.id.v2_tv_title)
    private TextView title;
    private ConfirmDialog dialog;
    /**
     * Device monitor looked up from TagRegistry under "TAG_DEV_MONITOR"; it is fetched again in
     * onActivityCreated and on each summary-row click, and read by updateAddLayoutVisibility and
     * the area-set click.
     */
    private DeviceMonitor deviceList;
    @ViewInject(R.id.v2_alarm_listv)
    private PinnedSectionListView listView;
    /**
     * Rows shown by the adapter, kept in pairs: each day with alarms adds an AlarmDateGroup
     * directly followed by its AlarmItem, so items.size() / 2 is the number of listed days and a
     * summary row's group sits at index - 1.
     */
    private List<ListItem> items;
    /**
     * Summary rows picked in edit mode. Only AlarmItem rows are added, because only those react to
     * clicks. It is cleared when edit mode is left through toggleEditMode or onItemsRemoved, and
     * when reloadAlarms rebuilds the list.
     */
    private List<ListItem> selectedItems;
    /**
     * Scratch list of indexes into selectedItems, filled by deleteSelectedItems and emptied after
     * those entries are dropped.
     */
    private List<Integer> selectedPositions;
    private AlarmAdapter adapter;

    private IAlarmDao alarmDao;
    private INewAlarmDao newAlarmDao;
    private HostCallback hostCallback;
    @ViewInject(R.id.lay_alarm_none)
    private LinearLayout noAlarmLayout;
    private AlarmDeleteReceiver receiver;
    @ViewInject(R.id.v2_tv_addlayout)
    private RelativeLayout addLayout;
    @ViewInject(R.id.v2_tv_delete_layout)
    private FrameLayout deleteLayout;
    private FrameLayout.LayoutParams centerParams;
    private FrameLayout.LayoutParams leftParams;
    private AutoFitTextView selectButton;
    private AutoFitTextView deleteButton;
    private ImageView selectIcon;
    private FrameLayout selectContainer;
    /**
     * True while rows are being picked for deletion; it switches the row icon in convertItem and
     * what a row click does.
     */
    private boolean editMode = false;


    /**
     * Per-day bounds: row 0 holds each slot's begin and row 1 its end, for eight slots indexed
     * alike in groupDates, alarmCounts, latestTimes and latestTimeStrings; replaced from
     * TimezoneUtil.getDayRanges on each load.
     */
    private long[][] timeRanges = new long[2][8];
    /**
     * Day labels from TimezoneUtil.getDayLabels, shown as the group title and also stored into
     * each AlarmItem.
     */
    private String[] groupDates = new String[8];
    /**
     * Alarm count per slot; a zero entry leaves that day out of the list entirely.
     */
    private int[] alarmCounts = new int[8];
    /**
     * Latest alarm time per slot and its formatted text, refreshed only for slots with a nonzero
     * count, so zero slots keep older values that the rebuild never reads.
     */
    private int[] latestTimes = new int[8];
    private String[] latestTimeStrings = new String[8];
    /**
     * Maps worker message 1001 to a list reload.
     */
    private RefreshHandlerCallback refreshCallback = new RefreshHandlerCallback();
    SelectionHelper selectionHelper;
    /**
     * Called with the rows removed through selectionHelper. It drops their data from items, leaves
     * edit mode and puts the area-set icon back in the header's left slot. It then clears the
     * selection, redraws, and rechecks whether any alarm remains.
     */
    SelectionListener selectionListener = new SelectionListener() {
        @Override
        public void onItemsRemoved(@NonNull ViewGroup viewGroup, @NonNull SelectionHelper.SelectionItem[] selectionItems) {
            for (SelectionHelper.SelectionItem List : selectionItems) {
                if (List.data instanceof ListItem) items.remove(List.data);
            }
            editMode = false;
            selectButton.setText(R.string.select);
            deleteLayout.removeAllViews();
            deleteLayout.addView(selectContainer, leftParams);
            selectedItems.clear();
            adapter.notifyDataSetChanged();
            refreshEmptyState();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering before the superclass setup lets alarm changes from the activity reach
        // onAlarmChanged until onDestroy unregisters it.
        Logger.debug("AAAAA", "=====onCreate=====");
        activity.registerAlarmListener(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_v2_alarm, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the @ViewInject fields from the inflated view; everything below uses them.
        ViewUtils.inject(this, view);
        // Every query below is keyed by the current account's user id, so without an account the
        // host activity is closed and nothing else is set up.
        if (xmSystem.xmGetCurAccount() == null) {
            activity.finish();
            return;
        }
        // Host click notifications are optional and only sent when the activity implements
        // HostCallback.
        if (getActivity() != null && getActivity() instanceof HostCallback) {
            hostCallback = (HostCallback) getActivity();
        }
        // Starts the worker thread with refreshCallback for its messages, before loadAlarmData
        // posts work to workerHandler.
        startWorkerThread(refreshCallback);
        // deviceList must be set before setupHeaderViews, whose updateAddLayoutVisibility reads
        // its devices.
        deviceList = (DeviceMonitor) TagRegistry.get("TAG_DEV_MONITOR");
        setupHeaderViews();
        title.setText(R.string.qq_alarm_title);
        registerDeleteReceiver();
        // The three lists are created before setupListView because the adapter is built from
        // items.
        items = new ArrayList<>();
        selectedItems = new ArrayList<>();
        selectedPositions = new ArrayList<>();
        // The adapter is built before the first load, which onResume's reload may overtake.
        setupListView();
        loadAlarmData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the device monitor from the registry again at this later lifecycle step.
        deviceList = (DeviceMonitor) TagRegistry.get("TAG_DEV_MONITOR");
    }

    /**
     * Binds the adapter and wraps the list in a SelectionHelper that reports to selectionListener.
     * Outside edit mode, a click on a summary row opens alarm details for its day; in edit mode it
     * toggles the row's selection.
     */
    private void setupListView() {
        adapter = new AlarmAdapter(items);
        listView.setAdapter(adapter);
        selectionHelper = new SelectionHelper(
                new SelectionTarget(listView), selectionListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The host hears of every click, group rows included, before the row type is
                // checked.
                if (hostCallback != null) hostCallback.onListItemClick();
                ListItem item = items.get(i);
                if (item instanceof AlarmItem) {

                    if (!editMode) {
                        // The monitor is re-read at click time. With no monitor or zero devices
                        // nothing opens; with one device the alarm list for that camera opens
                        // directly; with more than one, the per-device screen opens. Both screens
                        // get the day's begin and end time.
                        deviceList = (DeviceMonitor) TagRegistry.get("TAG_DEV_MONITOR");
                        if (deviceList == null) return;
                        if (deviceList.getDevices().size() == 1) {
                            Intent intent = new Intent(activity, V2AlarmDeviceListActivity.class);
                            intent.putExtra("alarm_begin_time", ((AlarmItem) item).getBeginTime());
                            intent.putExtra("alarm_end_time", ((AlarmItem) item).getEndTime());
                            intent.putExtra("device_camera_id", deviceList.getDevices().get(0).getDevice().getmCameraId());
                            startActivityForResult(intent, 0);
                            activity.playOpenTransition();
                        } else if (deviceList.getDevices().size() > 1) {
                            Intent intent = new Intent(activity, V2DeviceAlarmActivity.class);
                            intent.putExtra("alarm_begin_time", ((AlarmItem) item).getBeginTime());
                            intent.putExtra("alarm_end_time", ((AlarmItem) item).getEndTime());
                            startActivityForResult(intent, 0);
                            activity.playOpenTransition();
                        }
                    } else {
                        // Toggles membership: a selected row is removed, an unselected one added,
                        // so clicking the same row twice restores the earlier state.
                        if (items.contains(item)) {
                            if (selectedItems.size() > 0) {
                                if (selectedItems.contains(item)) {
                                    selectedItems.remove(item);
                                } else {
                                    selectedItems.add(item);
                                }
                            } else {
                                selectedItems.add(item);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Every day adds a group row and an item row
                        int size = items.size() / 2;
                        // When every day is picked the button reads the delete-all text; otherwise
                        // it shows picked/total days, e.g. 2 of 3 days gives "(2/3)", the total
                        // coming from items.size() 6 / 2.
                        if (selectedItems.size() == size) {
                            deleteButton.setText(R.string.delete_all);
                        } else {
                            deleteButton.setText(getString(R.string.delete) + "(" + selectedItems.size() + "/" + items.size() / 2 + ")");

                        }
                    }
                }

            }
        });
    }


    /**
     * Builds the header controls in code: a select/cancel text button in addLayout, and in
     * deleteLayout the area-set icon placed left with a 50 px margin, which toggleEditMode swaps
     * for the centered delete button.
     */
    private void setupHeaderViews() {
        leftParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT);
        leftParams.setMargins(50, 0, 0, 0);
        centerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addLayout.setVisibility(View.VISIBLE);
        // addLayout clicks go to this fragment's onClick, which toggles edit mode.
        addLayout.setOnClickListener(this);
        addLayout.removeAllViews();
        addLayout.setGravity(Gravity.CENTER);
        selectButton = new AutoFitTextView(getActivity());
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 80.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
        selectButton.setLayoutParams(editParams);
        selectButton.setGravity(Gravity.CENTER);
        selectButton.setSingleLine();
        deleteButton = new AutoFitTextView(getActivity());
        LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 90.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
        deleteButton.setLayoutParams(deleteParams);
        deleteButton.setSingleLine();
        selectIcon = new ImageView(getActivity());
        selectContainer = new FrameLayout(activity);
        selectContainer.addView(selectIcon, centerParams);
        // Demo accounts keep the select button, but the area-set/delete slot is hidden; INVISIBLE
        // keeps its space in the layout.
        if (XmSystemManager.getInstance().xmGetCurAccount().isDemo()) {
            deleteLayout.setVisibility(View.INVISIBLE);
        }
        selectIcon.setImageResource(R.drawable.qq_area_set);
        // Tints the icon with the primary text colour; SRC_IN keeps only the icon's shape.
        selectIcon.setColorFilter(new PorterDuffColorFilter(getResources().getColor(
                R.color.color_text_privary), PorterDuff.Mode.SRC_IN));
        // Opens area settings only for a non-demo account with at least one device of owner type 0
        // that is not an IoT device. A demo account gets a permission toast, and an account
        // without such a device gets a different toast.
        selectContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XmAccount xmAccount = XmSystemManager.getInstance().xmGetCurAccount();
                if (xmAccount == null) return;
                if (xmAccount.isDemo()) {
                    ToastUtil.show(getActivity(), R.string.you_do_not_have_this_permission);
                    return;
                } else {
                    List<DeviceItem> devs = deviceList.getDevices();
                    boolean hasOwnDevice = false;
                    for (DeviceItem dev : devs) {
                        if (dev.getDevice().getmOwnerType() == 0 && !dev.getDevice().isIotDevice()) {
                            hasOwnDevice = true;
                            break;
                        }
                    }
                    if (!hasOwnDevice) {
                        ToastUtil.show(getContext(), R.string.no_setable_camera);
                    } else {
                        Intent intent1 = new Intent(getActivity(), AlarmAreaSetActivity.class);
                        startActivity(intent1);
                        activity.playOpenTransition();
                    }
                }

            }
        });
        selectButton.setText(getResources().getString(R.string.select));
        selectButton.setTextColor(getResources().getColor(R.color.color_text_privary));
        selectButton.setTextSize(16);
        selectButton.setLines(2);
        selectButton.setGravity(Gravity.CENTER);
        addLayout.addView(selectButton);
        deleteLayout.addView(selectContainer, leftParams);
        // Delete does nothing with an empty selection; otherwise it asks for confirmation first.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedItems.size() > 0) {
                    showDeleteConfirm();
                }
            }
        });
        updateAddLayoutVisibility();
    }

    /**
     * Hides the area-set icon when there are no devices or none has owner type 0. IoT devices
     * count here but not in the click check, so the icon can show while the click still answers
     * with a toast.
     */
    private void updateAddLayoutVisibility() {
        List<DeviceItem> devs = deviceList.getDevices();
        if (devs != null && devs.size() > 0) {
            boolean hasOwnDevice = false;
            for (DeviceItem dev : devs) {
                if (dev.getDevice().getmOwnerType() == 0) hasOwnDevice = true;
            }
            if (!hasOwnDevice) selectContainer.setVisibility(View.GONE);
        } else {
            selectContainer.setVisibility(View.GONE);
        }
    }


    /**
     * First load: the loading indicator is shown from the posted worker task, the DAO reads run
     * there, and the rows are rebuilt and loading hidden in the task posted back to the main
     * thread.
     */
    private void loadAlarmData() {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                activity.showLoading();
                loadAlarmCounts();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        items.clear();
                        // Walks slots in index order, adding a group row then a summary row for
                        // each nonzero count. For example, counts {3,0,5,0,...} give four rows:
                        // group 0, item 0 (3), group 2, item 2 (5).
                        for (int i = 0; i < alarmCounts.length; i++) {
                            if (alarmCounts[i] != 0) {
                                items.add(new AlarmDateGroup(groupDates[i], latestTimeStrings[i]));
                                items.add(new AlarmItem(alarmCounts[i], timeRanges[0][i], timeRanges[1][i], groupDates[i], latestTimeStrings[i]));
                            }
                        }
                        refreshEmptyState();
                        adapter.notifyDataSetChanged();
                        activity.hideLoading();
                    }
                });
            }
        });

    }

    /**
     * One count query from slot 7's begin to slot 0's end covers the span of all slots. When it
     * finds nothing, the empty-state layout replaces the list, hides the select button and leaves
     * edit mode. It asks the database rather than counting items, so it sees what deletion left
     * behind.
     */
    private void refreshEmptyState() {
        int alarmCount = alarmDao.queryCountByTime(xmSystem.xmGetCurAccount().getmUserId(), timeRanges[0][7], timeRanges[1][0]);
        if (alarmCount <= 0) {
            noAlarmLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            addLayout.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);
            deleteButton.setText(R.string.select);
            editMode = false;
        } else {
            noAlarmLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Coalesces bursts: any pending 1001 message is dropped before a new one is queued. Several
     * calls less than 100 ms apart with show true therefore lead to one reload; with show false
     * the reload is queued at once.
     */
    @Override
    public void onAlarmChanged(boolean show, DbXmAlarm alarm) {
        workerHandler.removeMessages(1001);
        Message msg = workerHandler.obtainMessage(1001);
        workerHandler.sendMessageDelayed(msg, show ? 100 : 0);
    }

    /**
     * Reads counts on the calling thread and rebuilds rows on the main thread. It also empties the
     * selection and resets the delete label to zero of the new day total, e.g. "(0/4)" for four
     * listed days.
     */
    private void reloadAlarms() {
        loadAlarmCounts();
        handler.post(new Runnable() {
            @Override
            public void run() {
                items.clear();
                for (int i = 0; i < alarmCounts.length; i++) {
                    if (alarmCounts[i] != 0) {
                        items.add(new AlarmDateGroup(groupDates[i], latestTimeStrings[i]));
                        items.add(new AlarmItem(alarmCounts[i], timeRanges[0][i], timeRanges[1][i], groupDates[i], latestTimeStrings[i]));

                    }

                }
                if (selectedItems != null) {
                    selectedItems.clear();
                    deleteButton.setText(getString(R.string.delete) + "(" + selectedItems.size() + "/" + items.size() / 2 + ")");
                }
                adapter.notifyDataSetChanged();
                refreshEmptyState();

            }
        });
    }

    @Override
    public void onAlarmStateChanged(boolean showAlarmIcon, int battery) {

    }

    /**
     * Refreshes every per-slot array. It creates the DAOs on first use, purges alarms as
     * cleanInvalidAlarms decides, then computes ranges, labels and per-slot counts. If
     * getDayRanges throws, the previous timeRanges stay in use.
     */
    private void loadAlarmCounts() {
        if (newAlarmDao == null)
            newAlarmDao = DaoProvider.getNewAlarmDao(getActivity());
        if (alarmDao == null) {
            alarmDao = DaoProvider.getAlarmDao(getActivity().getApplicationContext());
        }
        // Purging comes before counting so that removed records are never counted.
        cleanInvalidAlarms();
        try {
            timeRanges = TimezoneUtil.getDayRanges();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        groupDates = TimezoneUtil.getDayLabels(getActivity().getApplicationContext());
        for (int i = 0; i < alarmCounts.length; i++) {
            alarmCounts[i] = alarmDao.queryCountByTime(xmSystem.xmGetCurAccount().getmUserId(), timeRanges[0][i], timeRanges[1][i]);

        }
        // Latest-time queries run only for slots that have alarms.
        for (int i = 0; i < alarmCounts.length; i++) {
            if (alarmCounts[i] != 0) {
                latestTimes[i] = alarmDao.queryLatestTime(xmSystem.xmGetCurAccount().getmUserId(), timeRanges[0][i], timeRanges[1][i]);
                latestTimeStrings[i] = TimeUtils.format(latestTimes[i]);
            }
        }

    }

    /**
     * Deletes from both alarm stores each of this user's records whose camera the system manager
     * no longer finds, or whose device has owner type 1 or 2; records of other owner types stay.
     */
    private void cleanInvalidAlarms() {
        // loadAlarmCounts creates alarmDao just before calling this, so the early return only
        // covers other callers.
        if (alarmDao == null) return;
        List<DbXmAlarm> wildAlarms = new ArrayList<>();
        ArrayList<DbXmAlarm> alarmList = (ArrayList<DbXmAlarm>) alarmDao.queryAllByUserId(xmSystem.xmGetCurAccount().getmUserId());
        if (alarmList == null) return;
        for (DbXmAlarm alarm : alarmList) {
            XmDevice device = xmSystem.xmFindDevice(alarm.getCameraId());
            if (device == null) {
                alarmDao.removeByRecordId(alarm.getRecordId());
                newAlarmDao.deleteByRecord(alarm.getRecordId());
            } else if (device.getmOwnerType() == 1 || device.getmOwnerType() == 2) {
                // Alarms of devices not owned by this account are dropped
                alarmDao.removeByRecordId(alarm.getRecordId());
                newAlarmDao.deleteByRecord(alarm.getRecordId());
            }
        }
    }

    /**
     * Runs reloadAlarms for message 1001, ignores other codes and returns false for every message.
     */
    private class RefreshHandlerCallback implements SafeHandler.Callback {
        @Override
        public boolean handleMessage(Object o, Message message) {
            switch (message.what) {
                case 1001:
                    reloadAlarms();
                    break;
            }
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted to the main handler, so the rebuild runs after onResume itself has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                reloadAlarms();
            }
        });
    }


    /**
     * Group row with the day label in date; lastDate holds the latest alarm text, but convertGroup
     * shows only date.
     */
    public static class AlarmDateGroup extends ListItem {
        public String date;
        public String lastDate;

        AlarmDateGroup(String date, String lastDate) {
            this.date = date;
            this.lastDate = lastDate;
        }

        @Override
        public ListItem.ItemType getType() {
            return ListItem.ItemType.Group;
        }
    }


    /**
     * Summary row for one day slot. It holds the count, the slot's begin and end (used by the
     * detail screens and by deletion), the day label (stored in cameraName) and the formatted
     * latest alarm time.
     */
    public static class AlarmItem extends ListItem {
        public int count;
        public long beginTime;
        public long endTime;
        public String cameraName;
        public String lastTime;

        AlarmItem(int count, long beginTime, long endTime, String cameraName, String lastTime) {
            this.count = count;
            this.beginTime = beginTime;
            this.endTime = endTime;
            this.cameraName = cameraName;
            this.lastTime = lastTime;
        }

        @Override
        public ListItem.ItemType getType() {
            return ListItem.ItemType.Item;
        }

        public long getBeginTime() {
            return beginTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }


    /**
     * Built with one layout per row type; each convert method returns at once for a row of the
     * other type.
     */
    private class AlarmAdapter extends PinnedSectionAdapter<ListItem> {

        AlarmAdapter(List<ListItem> data) {
            super(data, R.layout.item_photo, R.layout.item_date_group);
        }

        @Override
        public void convertItem(BaseListAdapter.ViewHolder holder, ListItem item) {
            if (item instanceof AlarmItem) {

            } else {
                return;
            }
            if (holder == null) return;
            final AlarmItem File = (AlarmItem) item;

            TextView title = (TextView) holder.getView(R.id.tv_photo_count_str);
            RelativeLayout layout = (RelativeLayout) holder.getView(R.id.rel_background);
            ImageView checkedItem = (ImageView) holder.getView(R.id.iv_check);
            TextView lastTime = (TextView) holder.getView(R.id.tv_last_time);
            if (title != null) {
                title.setTextSize(16);
                String totalFileCount = getContext().getString(R.string.total) + File.count + getContext().getString(R.string.alarm_information);
                title.setText(totalFileCount + "");
            }
            layout.setBackgroundColor(getResources().getColor(R.color.color_white));

            // Row icon is nocheck in edit mode and alarm_next otherwise, replaced by checked when
            // this row is in selectedItems.
            if (editMode) {
                checkedItem.setImageResource(R.drawable.nocheck);
            } else {
                checkedItem.setImageResource(R.drawable.alarm_next);

            }

            for (int i = 0; i < selectedItems.size(); i++) {
                if (selectedItems.contains(File))
                    checkedItem.setImageResource(R.drawable.checked);
            }
            // Shows the second space-separated token of the latest alarm text after the prefix,
            // e.g. "A B" shows B; with no text the line is hidden.
            if (!TextUtils.isEmpty(File.lastTime)) {
                lastTime.setVisibility(View.VISIBLE);
                String[] lastTimeTemps = File.lastTime.split(" ");
                String lastTimeTemp = getContext().getString(R.string.the_last_alarm_happened_at) + lastTimeTemps[1];
                lastTime.setText(lastTimeTemp + "");
            } else {
                lastTime.setVisibility(View.GONE);
            }

        }

        @Override
        public void convertGroup(BaseListAdapter.ViewHolder holder, ListItem item) {
            if (item instanceof AlarmDateGroup) {

            } else {
                return;
            }
            if (holder == null) return;
            final AlarmDateGroup dateGroup = (AlarmDateGroup) item;
            TextView title = (TextView) holder.getView(R.id.tv_group_date);
            TextView lastDate = (TextView) holder.getView(R.id.tv_last_date);

            if (title != null) {
                title.setText(((AlarmDateGroup) item).date);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the addLayout id is handled, and it toggles edit mode.
        switch (v.getId()) {
            case R.id.v2_tv_addlayout:
                toggleEditMode();
                break;
        }
    }

    /**
     * Entering edit mode puts the delete button in the centre of deleteLayout with the
     * picked/total count. Leaving it restores the area-set icon and drops the selection. Both
     * branches redraw so every row switches icon.
     */
    private void toggleEditMode() {
        if (!editMode) {
            editMode = true;
            selectButton.setText(R.string.cancel);
            deleteLayout.removeAllViews();
            deleteLayout.addView(deleteButton, centerParams);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setTextColor(getResources().getColor(R.color.color_white));
            deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                    R.dimen.dimen_pelrelio_text_small));
            deleteButton.setGravity(Gravity.CENTER);
            deleteButton.setText(getString(R.string.delete) + "(" + selectedItems.size() + "/" + items.size() / 2 + ")");
            adapter.notifyDataSetChanged();

        } else {
            editMode = false;
            selectButton.setText(R.string.select);
            deleteLayout.removeAllViews();
            deleteLayout.addView(selectContainer, leftParams);
            selectedItems.clear();
            adapter.notifyDataSetChanged();
        }
    }

    private void showDeleteConfirm() {
        // Deletion runs only from the dialog's confirm action; the other listener slots are null.
        dialog = activity.createDialog(R.string.reminder, R.string.are_you_sure_you_want_to_delete_these_items, null, null, new ConfirmListener() {

            @Override
            public void onConfirm() {
                deleteSelectedAlarms();
            }

        }, null);
        dialog.show();
    }

    /**
     * Pairs each selected summary row with its group row at index - 1 while items is still intact,
     * then deletes the records, then hands the pairs to selectionHelper. For example, with items
     * [G0, I0, G2, I2] and I2 selected, index is 3 and the pairs are (2, G2) and (3, I2).
     */
    private void deleteSelectedAlarms() {
        ArrayList<SelectionHelper.SelectionItem> removeList = new ArrayList();
        if (selectedItems.size() > 0) {
            for (int i = 0; i < selectedItems.size(); i++) {
                if (items.contains(selectedItems.get(i))) {
                    // Remove the day's group row together with its item row
                    int index = items.indexOf(selectedItems.get(i));
                    removeList.add(new SelectionHelper.SelectionItem(index - 1, items.get(index - 1)));
                    removeList.add(new SelectionHelper.SelectionItem(index, items.get(index)));
                }
            }
            // Called after removeList is built because it removes entries from selectedItems.
            deleteSelectedItems();
            selectionHelper.removeItems(removeList);
        }
    }

    /**
     * For each selected summary row still listed, deletes the alarms in its range from alarmDao,
     * their files and the newAlarmDao rows in the same range. It then drops the handled entries
     * from selectedItems and updates the label. A null range query returns at that point.
     */
    private void deleteSelectedItems() {
        if (selectedItems.size() > 0) {

            for (int i = 0; i < selectedItems.size(); i++) {
                if (items.contains(selectedItems.get(i))) {
                    if (((selectedItems.get(i)) instanceof AlarmItem)) {
                        List<DbXmAlarm> alarms = alarmDao.queryByTime(xmSystem.xmGetCurAccount().getmUserId(), ((AlarmItem) selectedItems.get(i)).getBeginTime(), ((AlarmItem) selectedItems.get(i)).getEndTime());
                        if (alarms == null) return;
                        // The log multiplies by 1000, treating the range as seconds for
                        // formatTime.
                        AppLog.debug("alarm deleteall time begin{}--end{}--count{} ", TimezoneUtil.formatTime(((AlarmItem) selectedItems.get(i)).getBeginTime() * 1000L),
                                TimezoneUtil.formatTime(((AlarmItem) selectedItems.get(i)).getEndTime() * 1000L), alarms.size());
                        alarmDao.remove(alarms);
                        deleteAlarmFiles(alarms);
                        // The range is cast to int for deleteByTime.
                        newAlarmDao.deleteByTime(xmSystem.xmGetCurAccount().getmUserId(), (int) ((AlarmItem) selectedItems.get(i)).getBeginTime(), (int) ((AlarmItem) selectedItems.get(i)).getEndTime());
                    }
                    // Records the index within selectedItems, not within items.
                    selectedPositions.add(i);
                }
            }

        }
        // Entries are gathered first and removed with one removeAll, so the recorded indexes stay
        // valid while being read.
        List<ListItem> deletedList = new ArrayList<>();
        for (int i = 0; i < selectedPositions.size(); i++) {
            deletedList.add(selectedItems.get(selectedPositions.get(i)));
        }
        selectedItems.removeAll(deletedList);
        selectedPositions.clear();
        deleteButton.setText(getString(R.string.delete) + "(" + selectedItems.size() + "/" + items.size() / 2 + ")");
    }

    /**
     * Deletes each alarm's file when its path is non-empty and the file exists; the result of
     * delete is not checked.
     */
    private void deleteAlarmFiles(List<DbXmAlarm> alarmList) {
        for (int i = 0; i < alarmList.size(); i++) {
            if (StringUtil.isNotEmpty(alarmList.get(i).getPath())) {
                File file = new File(alarmList.get(i).getPath());
                if (file.exists())
                    file.delete();

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws for a receiver that was never registered, e.g. after
        // onViewCreated returned early without an account. The try absorbs that, and the listener
        // is unregistered again after it in case that call threw first.
        try {
            getActivity().unregisterReceiver(receiver);
            activity.unregisterAlarmListener(this);
        } catch (Exception e) {

        }
        activity.unregisterAlarmListener(this);
    }

    /**
     * Reacts only to "ALARM_DELETE_ACTION", by reloading the list.
     */
    private class AlarmDeleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ALARM_DELETE_ACTION")) {
                reloadAfterDelete();
            }
        }
    }

    /**
     * Registered on the activity from onViewCreated and unregistered in onDestroy.
     */
    private void registerDeleteReceiver() {
        receiver = new AlarmDeleteReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ALARM_DELETE_ACTION");
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * Same worker-then-main reload as loadAlarmData, but without the loading indicator and without
     * touching the selection; it also hands items to adapter.setData before redrawing.
     */
    private void reloadAfterDelete() {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                loadAlarmCounts();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        items.clear();
                        for (int i = 0; i < alarmCounts.length; i++) {
                            if (alarmCounts[i] != 0) {
                                items.add(new AlarmDateGroup(groupDates[i], latestTimeStrings[i]));
                                items.add(new AlarmItem(alarmCounts[i], timeRanges[0][i], timeRanges[1][i], groupDates[i], latestTimeStrings[i]));

                            }

                        }

                        adapter.setData(items);
                        adapter.notifyDataSetChanged();
                        refreshEmptyState();
                    }
                });
            }
        });

    }
}
