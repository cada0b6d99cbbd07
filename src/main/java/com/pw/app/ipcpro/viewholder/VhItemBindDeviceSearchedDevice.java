/*
 * Caches the root, icon, MAC text and arrow of one list row that shows a device found by a search,
 * for bind code to fill.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

/**
 * 展示“搜索到的设备” 的 ViewHolder
 */
public class VhItemBindDeviceSearchedDevice extends BaseViewHolder {

    public LinearLayout vAll;
    public AppCompatImageView vIcon;
    public AppCompatTextView vDeviceMac;
    public AppCompatImageView vArrow;

    /**
     * Lookups happen once per holder. A recycled row keeps these references and only has its
     * content bound again.
     */
    public VhItemBindDeviceSearchedDevice(View itemView) {
        super(itemView);
        vAll = itemView.findViewById(R.id.vAll);
        vIcon = itemView.findViewById(R.id.vIcon);
        vDeviceMac = itemView.findViewById(R.id.vDeviceMac);
        vArrow = itemView.findViewById(R.id.vArrow);
    }
}
