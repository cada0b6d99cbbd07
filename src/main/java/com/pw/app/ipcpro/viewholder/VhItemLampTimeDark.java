/*
 * Has the same fields and ids as VhItemLampTime, as a separate class for the dark time-range row.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

/**
 * 灯光控制的 无灯光下时间段 设置 的 holder
 */
public class VhItemLampTimeDark extends BaseViewHolder {

    public LinearLayout vAll;
    public LinearLayout vExtra;
    public AppCompatTextView vStartTime;
    public AppCompatTextView vEndTime;

    /**
     * Each id is searched only within this row, so both time-range holders can use the same ids
     * without clashing.
     */
    public VhItemLampTimeDark(View itemView) {
        super(itemView);
        vAll = itemView.findViewById(R.id.vAll);
        vExtra = itemView.findViewById(R.id.vExtra);
        vStartTime = itemView.findViewById(R.id.vStartTime);
        vEndTime = itemView.findViewById(R.id.vEndTime);
    }
}
