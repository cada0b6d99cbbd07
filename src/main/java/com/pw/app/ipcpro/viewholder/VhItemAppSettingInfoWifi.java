/*
 * Holds the views of a row that pairs a setting name with a ProgressBar named vWifiRssi, found
 * once from the row view.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

public class VhItemAppSettingInfoWifi extends BaseViewHolder {
    public LinearLayout vAll;
    public AppCompatTextView vSettingName;
    public ProgressBar vWifiRssi;

    public VhItemAppSettingInfoWifi(@NonNull View itemView) {
        super(itemView);
        this.vAll = itemView.findViewById(R.id.vAll);
        this.vSettingName = itemView.findViewById(R.id.vSettingName);
        // This id must resolve to a ProgressBar or a subclass, or construction fails with
        // ClassCastException.
        this.vWifiRssi = itemView.findViewById(R.id.vWifiRssi);
    }
}
