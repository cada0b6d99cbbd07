/*
 * Binds the Wi-Fi selection step's views from an inflated root: back button, bind type text, the
 * Wi-Fi RecyclerView, and text buttons to choose another network or refresh the list.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.melmero.R;

public class VhBindDeviceGetWifi {

    public static int LAYOUT_RES = R.layout.layout_page_bind_device_get_wifi;
    public LinearLayout vBack;
    public AppCompatTextView vBindType;
    public RecyclerView vWifiList;
    public AppCompatTextView vChooseOtherWifi;
    public AppCompatTextView vRefreshWifi;

    /**
     * The RecyclerView is only located here; its adapter and layout manager are not set by this
     * holder.
     */
    public VhBindDeviceGetWifi(View root) {
        vBack = (LinearLayout) root.findViewById(R.id.vBack);
        vBindType = (AppCompatTextView) root.findViewById(R.id.vBindType);
        vWifiList = (RecyclerView) root.findViewById(R.id.vWifiList);
        vChooseOtherWifi = (AppCompatTextView) root.findViewById(R.id.vChooseOtherWifi);
        vRefreshWifi = (AppCompatTextView) root.findViewById(R.id.vRefreshWifi);
    }

}
