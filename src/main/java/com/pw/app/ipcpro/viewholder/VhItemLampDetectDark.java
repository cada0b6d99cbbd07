/*
 * Has the same fields and ids as VhItemLampDetect but is a separate class, so the two rows can be
 * told apart by holder type.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

/**
 * 灯光控制的 没灯光下灵敏度 设置 的 holder
 */
public class VhItemLampDetectDark extends BaseViewHolder {

    public LinearLayout vAll;
    public LinearLayout vExtra;
    public AppCompatTextView vSeekTime;
    public SeekBar vSeekBar;

    /**
     * If one of these four ids is missing from the inflated layout, that field is null.
     */
    public VhItemLampDetectDark(View itemView) {
        super(itemView);
        vAll = itemView.findViewById(R.id.vAll);
        vExtra = itemView.findViewById(R.id.vExtra);
        vSeekTime = itemView.findViewById(R.id.vSeekTime);
        vSeekBar = itemView.findViewById(R.id.vSeekBar);
    }
}
