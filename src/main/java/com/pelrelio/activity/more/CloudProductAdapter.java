/*
 * Binds each camera of the given list to a row showing its name and an online label in green or an
 * offline label in grey.
 */
package com.pelrelio.activity.more;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.model.DeviceItem;
import com.pelrelio.widget.adapter.BaseListAdapter;

import java.util.List;

/**
 * The cameras a cloud plan can be bought for: each one's name and whether it is online.
 */
public class CloudProductAdapter extends BaseListAdapter<DeviceItem> {

    private final Context context;

    public CloudProductAdapter(Context context, List<DeviceItem> devices) {
        super(devices);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder comes from the base adapter's helper, which is given the recycled view and
        // the row layout.
        ViewHolder holder = ViewHolder.get(convertView, parent, R.layout.item_cloud_device);
        DeviceItem item = getItem(position);
        ((TextView) holder.getView(R.id.tv_cloud_device_name)).setText(item.getDevice().getmName());
        TextView state = (TextView) holder.getView(R.id.tv_cloud_device_state);
        state.setText(item.isOnline() ? R.string.device_online : R.string.device_offline);
        // The text and the colour both come from isOnline, so a recycled row always gets both
        // reset.
        state.setTextColor(context.getResources().getColor(item.isOnline() ? R.color.color_green : R.color.color_primary_grey));
        // Returns the holder's item view, the one just filled.
        return holder.getItemView();
    }
}
