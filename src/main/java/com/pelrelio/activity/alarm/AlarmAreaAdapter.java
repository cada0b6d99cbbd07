package com.pelrelio.activity.alarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.model.AlarmDeviceItem;
import com.pelrelio.widget.switchbtn.PwSwitch;

import java.util.List;

/**
 * The cameras whose alarm can be set, each with its alarm switch. Turning a switch off hands the
 * camera to onSwitchClick; turning it on opens the camera's alarm settings (openAlarmSettings),
 * where the kind of alarm is chosen; tapping the row opens them too (onItemClick). A camera that
 * can't be reached shows its switch greyed.
 */
public class AlarmAreaAdapter extends BaseAdapter {

    public interface AlarmAreaListener {
        void onSwitchClick(View v, int cameraID);

        void openAlarmSettings(View v, int cameraID);

        void onItemClick(View parentView, int cameraID);
    }

    private final Context context;
    private final List<AlarmDeviceItem> items;
    private final AlarmAreaListener listener;

    public AlarmAreaAdapter(Context context, List<AlarmDeviceItem> items, AlarmAreaListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public AlarmDeviceItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_alarm_area, parent, false);
        final AlarmDeviceItem item = getItem(position);
        final int cameraId = item.getDevice().getmCameraId();
        ((TextView) row.findViewById(R.id.tv_alarm_area_name)).setText(item.getDevice().getmName());
        TextView state = (TextView) row.findViewById(R.id.tv_alarm_area_state);
        state.setVisibility(item.isReachable() ? View.GONE : View.VISIBLE);

        final PwSwitch alarmSwitch = (PwSwitch) row.findViewById(R.id.sw_alarm_area);
        alarmSwitch.setOnStateChangeListener(null);
        alarmSwitch.setState(item.isAlarmOpen());
        alarmSwitch.setEnabled(item.isReachable());
        alarmSwitch.setOnStateChangeListener(new PwSwitch.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean state) {
                // The switch shows the camera's state until the camera has taken the change.
                alarmSwitch.setState(item.isAlarmOpen());
                if (listener == null) {
                    return;
                }
                if (state) {
                    listener.openAlarmSettings(alarmSwitch, cameraId);
                } else {
                    listener.onSwitchClick(alarmSwitch, cameraId);
                }
            }
        });
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && item.isReachable()) {
                    listener.onItemClick(row, cameraId);
                }
            }
        });
        return row;
    }
}
