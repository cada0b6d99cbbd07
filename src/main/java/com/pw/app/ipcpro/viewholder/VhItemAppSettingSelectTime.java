/*
 * Holds the views of a setting row with a name and two pairs of a LinearLayout and a text view,
 * one pair for the start time and one for the end time.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

public class VhItemAppSettingSelectTime extends BaseViewHolder {
    public LinearLayout vAll;
    public AppCompatTextView vSettingName;
    public LinearLayout vSelectStartTime;
    public AppCompatTextView vStartTime;
    public LinearLayout vSelectEndTime;
    public AppCompatTextView vEndTime;

    public VhItemAppSettingSelectTime(@NonNull View itemView) {
        super(itemView);
        this.vAll = itemView.findViewById(R.id.vAll);
        this.vSettingName = itemView.findViewById(R.id.vSettingName);
        // Each container is looked up just before its text, and start and end use separate ids. An
        // id missing from the layout leaves that field null.
        this.vSelectStartTime = itemView.findViewById(R.id.vSelectStartTime);
        this.vStartTime = itemView.findViewById(R.id.vStartTime);
        this.vSelectEndTime = itemView.findViewById(R.id.vSelectEndTime);
        this.vEndTime = itemView.findViewById(R.id.vEndTime);
    }
}
