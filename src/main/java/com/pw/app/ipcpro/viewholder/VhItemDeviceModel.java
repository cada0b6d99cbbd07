/*
 * Holds the root, icon and name views of a device-type list row, looked up once from itemView.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

/**
 * 设备类型 的 VH
 */
public class VhItemDeviceModel extends BaseViewHolder {

    public LinearLayout vAll;
    public AppCompatImageView vDeviceModelIcon;
    public AppCompatTextView vDeviceModelName;

    /**
     * Bind code can set the icon and the name through these fields without calling findViewById
     * again.
     */
    public VhItemDeviceModel(View itemView) {
        super(itemView);
        vAll = itemView.findViewById(R.id.vAll);
        vDeviceModelIcon = itemView.findViewById(R.id.vDeviceModelIcon);
        vDeviceModelName = itemView.findViewById(R.id.vDeviceModelName);
    }
}
