package com.pelrelio.activity.alarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.model.AlarmItem;

import java.util.List;

/**
 * One row per camera with alarms in the chosen period: its name, how many alarms it has and when
 * the last one came.
 */
public class AlarmItemAdapter extends BaseAdapter {

    private final Context context;
    private final List<AlarmItem> items;

    public AlarmItemAdapter(Context context, List<AlarmItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public AlarmItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_alarm_device, parent, false);
        }
        AlarmItem item = getItem(position);
        ((TextView) row.findViewById(R.id.tv_alarm_device_name)).setText(item.getDeviceName());
        ((TextView) row.findViewById(R.id.tv_alarm_count)).setText(context.getString(R.string.total)
                + item.getAlarmCount() + context.getString(R.string.alarm_information));
        ((TextView) row.findViewById(R.id.tv_last_time)).setText(context.getString(R.string.the_last_alarm_happened_at)
                + item.getLatestTime());
        return row;
    }
}
