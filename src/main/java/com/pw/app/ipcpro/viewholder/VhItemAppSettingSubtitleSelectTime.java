/*
 * Caches the views of a settings row with a subtitle, an icon, a click area, an extra area, and
 * start and end time texts. The views are looked up once, when the holder is created, so bind code
 * can update the row through these fields.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

/**
 * 带子标题的 选择时间段 的布局
 */
public class VhItemAppSettingSubtitleSelectTime extends BaseViewHolder {

    public AppCompatImageView vIcon;
    public AppCompatTextView vSubTitle;
    public AppCompatTextView vSettingName;
    public LinearLayout vClickArea;
    public LinearLayout vAll;
    public LinearLayout vExtra;
    public AppCompatTextView vStartTime;
    public AppCompatTextView vEndTime;

    /**
     * If the layout gives one of these ids to a view of another type, the assignment throws
     * ClassCastException here, when the holder is created.
     */
    public VhItemAppSettingSubtitleSelectTime(View itemView) {
        super(itemView);
        vAll = itemView.findViewById(R.id.vAll);
        vClickArea = itemView.findViewById(R.id.vClickArea);
        vSettingName = itemView.findViewById(R.id.vSettingName);
        vSubTitle = itemView.findViewById(R.id.vSubTitle);
        vIcon = itemView.findViewById(R.id.vIcon);
        vExtra = itemView.findViewById(R.id.vExtra);
        vStartTime = itemView.findViewById(R.id.vStartTime);
        vEndTime = itemView.findViewById(R.id.vEndTime);
    }
}
