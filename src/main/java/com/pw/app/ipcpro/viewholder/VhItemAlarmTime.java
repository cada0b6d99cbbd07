/*
 * Holds one alarm-time row for a BaseViewHolder-based list: start and end time labels, an alarm
 * count, an arrow icon and the vAll container. All are found by id once per holder, so a recycled
 * row reuses them when it is rebound.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

public class VhItemAlarmTime extends BaseViewHolder {
    public LinearLayout vAll;
    public AppCompatTextView vStartTime;
    public AppCompatTextView vEndTime;
    public AppCompatTextView vAlarmCount;
    public AppCompatImageView vArrow;

    /**
     * The layout is passed to BaseViewHolder first, then its children are looked up.
     */
    public VhItemAlarmTime(View layout) {
        super(layout);
        // findViewById also matches the root itself, so vAll may be the row root if that view
        // carries this id.
        vAll = (LinearLayout) layout.findViewById(R.id.vAll);
        vStartTime = (AppCompatTextView) layout.findViewById(R.id.vStartTime);
        vEndTime = (AppCompatTextView) layout.findViewById(R.id.vEndTime);
        vAlarmCount = (AppCompatTextView) layout.findViewById(R.id.vAlarmCount);
        vArrow = (AppCompatImageView) layout.findViewById(R.id.vArrow);
    }
}
