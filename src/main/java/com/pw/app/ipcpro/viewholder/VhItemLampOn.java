/*
 * Caches the root, extra area, brightness text and seek bar of a lamp brightness row, found once
 * from itemView.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

/**
 * 灯光控制的 有灯光下亮度 设置 的 holder
 */
public class VhItemLampOn extends BaseViewHolder {

    public LinearLayout vAll;
    public LinearLayout vExtra;
    public AppCompatTextView vBright;
    public SeekBar vSeekBar;

    /**
     * The text here is looked up under vBright, while the detect rows use vSeekTime for their
     * text.
     */
    public VhItemLampOn(View itemView) {
        super(itemView);
        vAll = itemView.findViewById(R.id.vAll);
        vExtra = itemView.findViewById(R.id.vExtra);
        vBright = itemView.findViewById(R.id.vBright);
        vSeekBar = itemView.findViewById(R.id.vSeekBar);
    }
}
