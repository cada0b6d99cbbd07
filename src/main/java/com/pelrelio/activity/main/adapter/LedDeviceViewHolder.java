/*
 * Looks up a row's icon, label and switch once, when the holder is made, so binding code reads the
 * public fields instead of searching the view each time.
 */
package com.pelrelio.activity.main.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrelio.R;
import com.pelrelio.widget.switchbtn.PwSwitch;

/**
 * A settings row with an icon, a label and a switch (layout_item_device_with_led).
 */
public class LedDeviceViewHolder extends BaseViewHolder {

    public final ImageView vIcon;
    public final TextView vName;
    public final PwSwitch vSwitch;

    public LedDeviceViewHolder(View view) {
        super(view);
        // The casts rely on these ids having these view types in the row layout.
        vIcon = (ImageView) view.findViewById(R.id.vIcon);
        vName = (TextView) view.findViewById(R.id.vName);
        vSwitch = (PwSwitch) view.findViewById(R.id.vSwitch);
    }
}
