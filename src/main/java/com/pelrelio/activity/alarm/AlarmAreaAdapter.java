/*
 * Binds one AlarmDeviceItem to each row and routes the row's switch and tap to AlarmAreaListener
 * with the camera's id. The listeners are set anew on every bind, so a recycled row always acts
 * for the camera it now shows.
 */
package com.pelrelio.activity.alarm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.model.AlarmDeviceItem;
import com.pelrelio.widget.adapter.BaseListAdapter;
import com.pelrelio.widget.switchbtn.PwSwitch;

import java.util.List;

/**
 * The cameras whose alarm can be set, each with its alarm switch. Turning a switch off hands the
 * camera to onSwitchClick; turning it on opens the camera's alarm settings (openAlarmSettings),
 * where the kind of alarm is chosen; tapping the row opens them too (onItemClick). A camera that
 * can't be reached shows its switch greyed.
 */
public class AlarmAreaAdapter extends BaseListAdapter<AlarmDeviceItem> {

    public interface AlarmAreaListener {
        void onSwitchClick(View v, int cameraID);

        void openAlarmSettings(View v, int cameraID);

        void onItemClick(View parentView, int cameraID);
    }

    private final AlarmAreaListener listener;

    public AlarmAreaAdapter(Context context, List<AlarmDeviceItem> items, AlarmAreaListener listener) {
        super(items);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View row = ViewHolder.get(convertView, parent, R.layout.item_alarm_area).getItemView();
        final AlarmDeviceItem item = getItem(position);
        // Captured as final, so the listeners below keep this row's camera after the adapter moves
        // on to other positions.
        final int cameraId = item.getDevice().getmCameraId();
        ((TextView) row.findViewById(R.id.tv_alarm_area_name)).setText(item.getDevice().getmName());
        TextView state = (TextView) row.findViewById(R.id.tv_alarm_area_state);
        // The state text shows only for a camera that can't be reached.
        state.setVisibility(item.isReachable() ? View.GONE : View.VISIBLE);

        final PwSwitch alarmSwitch = (PwSwitch) row.findViewById(R.id.sw_alarm_area);
        alarmSwitch.setState(item.isAlarmOpen());
        alarmSwitch.setEnabled(item.isReachable());
        alarmSwitch.setOnStateChangeListener(new PwSwitch.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean state) {
                // The switch shows the camera's state until the camera has taken the change.
                alarmSwitch.setState(item.isAlarmOpen());
                // With no listener, the switch still snaps back to the camera's state and nothing
                // else happens.
                if (listener == null) {
                    return;
                }
                // state is the position the user moved the switch to: on opens the settings, off
                // goes to onSwitchClick.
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
                // A tap on an unreachable camera's row is ignored, in line with its disabled
                // switch.
                if (listener != null && item.isReachable()) {
                    listener.onItemClick(row, cameraId);
                }
            }
        });
        return row;
    }
}
