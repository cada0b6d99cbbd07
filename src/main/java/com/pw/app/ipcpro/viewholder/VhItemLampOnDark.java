/*
 * Has the same four views and ids as VhItemLampOn, in a class of its own, so the two brightness
 * rows have different holder types.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

/**
 * 灯光控制的 无灯光下亮度 设置 的 holder
 */
public class VhItemLampOnDark extends BaseViewHolder {

    public LinearLayout vAll;
    public LinearLayout vExtra;
    public AppCompatTextView vBright;
    public SeekBar vSeekBar;

    /**
     * A view of the wrong type under one of these ids makes the assignment throw
     * ClassCastException here.
     */
    public VhItemLampOnDark(View itemView) {
        super(itemView);
        vAll = itemView.findViewById(R.id.vAll);
        vExtra = itemView.findViewById(R.id.vExtra);
        vBright = itemView.findViewById(R.id.vBright);
        vSeekBar = itemView.findViewById(R.id.vSeekBar);
    }
}
