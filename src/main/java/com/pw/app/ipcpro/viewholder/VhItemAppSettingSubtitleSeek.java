/*
 * Holds the child views of one settings row that has a subtitle, an icon, an extra area, a time
 * text and a seek bar. Bind code reads them as fields and does not search the row on each bind.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

/**
 * 带子标题的 seek 的布局
 */
public class VhItemAppSettingSubtitleSeek extends BaseViewHolder {

    public SeekBar vSeekBar;
    public LinearLayout vExtra;
    public AppCompatTextView vSubTitle;
    public LinearLayout vTitle;
    public AppCompatTextView vSettingName;
    public LinearLayout vAll;
    public AppCompatTextView vSeekTime;
    public AppCompatImageView vIcon;

    /**
     * Each lookup runs once and only inside this row's itemView, so ids shared with other holders
     * still point at views in this row. If the layout has no view with an id, that field is null.
     */
    public VhItemAppSettingSubtitleSeek(View itemView) {
        super(itemView);
        vAll = itemView.findViewById(R.id.vAll);
        vTitle = itemView.findViewById(R.id.vTitle);
        vSettingName = itemView.findViewById(R.id.vSettingName);
        vSubTitle = itemView.findViewById(R.id.vSubTitle);
        vIcon = itemView.findViewById(R.id.vIcon);
        vExtra = itemView.findViewById(R.id.vExtra);
        vSeekTime = itemView.findViewById(R.id.vSeekTime);
        vSeekBar = itemView.findViewById(R.id.vSeekBar);
    }
}
