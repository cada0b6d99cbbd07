/*
 * Fills each item_alarm_device row from an AlarmItem, building its two lines from string resources
 * read through the context.
 */
package com.pelrelio.activity.alarm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.model.AlarmItem;
import com.pelrelio.widget.adapter.BaseListAdapter;

import java.util.List;

/**
 * One row per camera with alarms in the chosen period: its name, how many alarms it has and when
 * the last one came.
 */
public class AlarmItemAdapter extends BaseListAdapter<AlarmItem> {

    private final Context context;

    public AlarmItemAdapter(Context context, List<AlarmItem> items) {
        super(items);
        // Kept only to read string resources in getView.
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(convertView, parent, R.layout.item_alarm_device);
        // The count and time are joined to the resource strings with no space added, so any
        // spacing must be inside the strings; a count of 5 sits between them as it is.
        AlarmItem item = getItem(position);
        ((TextView) holder.getView(R.id.tv_alarm_device_name)).setText(item.getDeviceName());
        ((TextView) holder.getView(R.id.tv_alarm_count)).setText(context.getString(R.string.total)
                + item.getAlarmCount() + context.getString(R.string.alarm_information));
        ((TextView) holder.getView(R.id.tv_last_time)).setText(context.getString(R.string.the_last_alarm_happened_at)
                + item.getLatestTime());
        return holder.getItemView();
    }
}
