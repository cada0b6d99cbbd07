/*
 * Binds each XmSharedUserInfo to an item_share_user row that shows only its username.
 */
package com.pelrelio.activity.device;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.widget.adapter.BaseListAdapter;
import com.nordaren.core.model.XmSharedUserInfo;

import java.util.List;

/**
 * The accounts a camera is shared with, one name a row; tapping a row asks whether to stop sharing
 * with it. The list is the page's own, refilled in place.
 */
public class ShareUserAdapter extends BaseListAdapter<XmSharedUserInfo> {

    public ShareUserAdapter(List<XmSharedUserInfo> users, Context context) {
        super(users);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the one text view is set, so a recycled row has nothing else to reset.
        ViewHolder holder = ViewHolder.get(convertView, parent, R.layout.item_share_user);
        ((TextView) holder.getView(R.id.tv_share_user_name)).setText(getItem(position).getUsername());
        return holder.getItemView();
    }
}
