/*
 * Binds one row per stored alarm and marks the ones still found in the new-alarm table for the set
 * time range. The unread record ids are cached in a set. That set is reloaded lazily on the next
 * getView after the range changes or notifyDataSetChanged runs, so the table is queried once per
 * refresh, not once per row. Selection is read from the selectedAlarms list, which the caller
 * changes; the adapter only tests membership.
 */
package com.pelrelio.activity.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrelio.R;
import com.pelrelio.db.DaoProvider;
import com.pelrelio.db.model.DbXmAlarm;
import com.pelrelio.db.model.DbXmNewAlarm;
import com.pelrelio.model.AlarmHolder;
import com.pelrelio.widget.adapter.BaseListAdapter;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.sysInterface.IXmSystem;
import com.nordaren.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One camera's stored alarms of a time range: the alarm picture once downloaded (a lock for an
 * encrypted one), the time, the camera and the kind of alarm, a mark on the alarms not opened yet
 * and, in edit mode, whether the alarm is among the selected ones.
 */
public class AlarmDeviceAdapter extends BaseListAdapter<AlarmHolder> {

    /**
     * Changed by the caller; the adapter only calls contains, so a changed selection shows only
     * after the list is refreshed.
     */
    private final ArrayList<AlarmHolder> selectedAlarms;
    private final Context context;
    private final int userId;
    /**
     * While this is null, a row shows the alarm kind alone, with no camera name.
     */
    private IXmSystem xmSystem;
    /**
     * The bounds of the unread query; they are narrowed to int when passed to queryAllByTime.
     */
    private long beginTime;
    private long endTime;
    private boolean editMode = false;
    /**
     * The record ids of alarms still in the new-alarm table; they are valid only while unreadStale
     * is false.
     */
    private final Set<Integer> unreadRecords = new HashSet<>();
    /**
     * Starts true, so the first getView runs the query.
     */
    private boolean unreadStale = true;

    public AlarmDeviceAdapter(ArrayList<AlarmHolder> alarms, ArrayList<AlarmHolder> selectedAlarms, Context context, int userId) {
        super(alarms);
        this.selectedAlarms = selectedAlarms;
        this.context = context;
        this.userId = userId;
    }

    public void setXmSystem(IXmSystem xmSystem) {
        this.xmSystem = xmSystem;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
        // A new range makes the cached unread ids invalid (setEndTime does the same).
        unreadStale = true;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
        unreadStale = true;
    }

    public void setEditMode(boolean editMode) {
        // Takes effect on the next getView; the caller has to refresh the list.
        this.editMode = editMode;
    }

    public void setAlarms(ArrayList<AlarmHolder> alarms) {
        setData(alarms);
    }

    @Override
    public void notifyDataSetChanged() {
        // Marks the cache stale before the base class redraws, so rows bound after this see fresh
        // unread ids.
        unreadStale = true;
        super.notifyDataSetChanged();
    }

    /**
     * The alarms still in the new-alarm table (not opened yet) of the range, by record id.
     */
    private void loadUnreadRecords() {
        // The flag is cleared first, so a null result leaves an empty set with every row unmarked,
        // and no new query runs until the next refresh.
        unreadStale = false;
        unreadRecords.clear();
        List<DbXmNewAlarm> newAlarms = DaoProvider.getNewAlarmDao(context).queryAllByTime(userId, (int) beginTime, (int) endTime);
        if (newAlarms == null) {
            return;
        }
        for (DbXmNewAlarm newAlarm : newAlarms) {
            unreadRecords.add(newAlarm.getRecordId());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = ViewHolder.get(convertView, parent, R.layout.item_alarm_record).getItemView();
        // The first row bound after a change reloads the set, and the rest of the rows reuse it.
        if (unreadStale) {
            loadUnreadRecords();
        }
        AlarmHolder holder = getItem(position);
        DbXmAlarm alarm = holder.getAlarm();

        ImageView thumb = (ImageView) row.findViewById(R.id.iv_alarm_thumb);
        String path = alarm.getPath();
        // The secured check comes first, so an encrypted alarm never loads its picture even when
        // the file exists. Clearing cancels a Glide load still pending for a recycled row, which
        // would otherwise replace the fixed picture.
        if (holder.isSecured()) {
            Glide.with(thumb).clear(thumb);
            thumb.setImageResource(R.drawable.file_locked);
        } else if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            Glide.with(thumb).load(new File(path)).placeholder(R.drawable.qq_thumbnail_default).into(thumb);
        } else {
            Glide.with(thumb).clear(thumb);
            thumb.setImageResource(R.drawable.qq_thumbnail_default);
        }

        ((TextView) row.findViewById(R.id.tv_alarm_time)).setText(TimeUtils.format(alarm.getBeginTime()));
        // Alarm type 40 is shown as a call alarm; every other type is shown as a normal one.
        String kind = context.getString(alarm.getAlarmType() == 40 ? R.string.alarm_type_call : R.string.alarm_type_normal);
        // Without xmSystem or a matching camera, the text is the kind alone; otherwise it is the
        // camera name, two spaces, then the kind.
        XmDevice device = xmSystem == null ? null : xmSystem.xmFindDevice(alarm.getCameraId());
        ((TextView) row.findViewById(R.id.tv_alarm_type)).setText(device == null ? kind : device.getmName() + "  " + kind);

        row.findViewById(R.id.iv_alarm_new).setVisibility(unreadRecords.contains(alarm.getRecordId()) ? View.VISIBLE : View.INVISIBLE);
        ImageView check = (ImageView) row.findViewById(R.id.iv_check);
        // In edit mode the mark shows whether this alarm is selected; otherwise it is an arrow.
        if (editMode) {
            check.setImageResource(selectedAlarms.contains(holder) ? R.drawable.checked : R.drawable.nocheck);
        } else {
            check.setImageResource(R.drawable.alarm_next);
        }
        return row;
    }
}
