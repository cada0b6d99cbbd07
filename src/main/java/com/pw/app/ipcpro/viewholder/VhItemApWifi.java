/*
 * Holds one Wi-Fi row: the vAll container, the vWifiSsid text and the vWifiRssi ProgressBar. All
 * three are read by id after BaseViewHolder takes the root.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

public class VhItemApWifi extends BaseViewHolder {
    public LinearLayout vAll;
    public AppCompatTextView vWifiSsid;
    public ProgressBar vWifiRssi;

    public VhItemApWifi(View layout) {
        super(layout);
        vAll = (LinearLayout) layout.findViewById(R.id.vAll);
        vWifiSsid = (AppCompatTextView) layout.findViewById(R.id.vWifiSsid);
        vWifiRssi = (ProgressBar) layout.findViewById(R.id.vWifiRssi);
    }
}
