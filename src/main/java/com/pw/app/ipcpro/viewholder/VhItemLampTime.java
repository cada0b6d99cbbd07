/*
 * Caches the root, extra area, and the start and end time texts of a lamp time-range row.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

/**
 * 灯光控制的 有灯光下时间段 设置 的 holder
 */
public class VhItemLampTime extends BaseViewHolder {

    public LinearLayout vAll;
    public LinearLayout vExtra;
    public AppCompatTextView vStartTime;
    public AppCompatTextView vEndTime;

    /**
     * Lookups run once. When a recycled holder is bound again, it reuses these references.
     */
    public VhItemLampTime(View itemView) {
        super(itemView);
        vAll = itemView.findViewById(R.id.vAll);
        vExtra = itemView.findViewById(R.id.vExtra);
        vStartTime = itemView.findViewById(R.id.vStartTime);
        vEndTime = itemView.findViewById(R.id.vEndTime);
    }
}
