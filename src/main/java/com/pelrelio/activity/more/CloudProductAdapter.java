package com.pelrelio.activity.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.model.DeviceItem;

import java.util.List;

/**
 * The cameras a cloud plan can be bought for: each one's name and whether it is online.
 */
public class CloudProductAdapter extends BaseAdapter {

    private final Context context;
    private final List<DeviceItem> devices;

    public CloudProductAdapter(Context context, List<DeviceItem> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public DeviceItem getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_cloud_device, parent, false);
        }
        DeviceItem item = getItem(position);
        ((TextView) row.findViewById(R.id.tv_cloud_device_name)).setText(item.getDevice().getmName());
        TextView state = (TextView) row.findViewById(R.id.tv_cloud_device_state);
        state.setText(item.isOnline() ? R.string.device_online : R.string.device_offline);
        state.setTextColor(context.getResources().getColor(item.isOnline() ? R.color.color_green : R.color.color_primary_grey));
        return row;
    }
}
