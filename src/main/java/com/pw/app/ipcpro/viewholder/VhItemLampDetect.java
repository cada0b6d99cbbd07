/*
 * Caches the root, extra area, time text and seek bar of the lamp sensitivity row.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

/**
 * 灯光控制的 灵敏度 设置 的 holder
 */
public class VhItemLampDetect extends BaseViewHolder {

    public LinearLayout vAll;
    public LinearLayout vExtra;
    public AppCompatTextView vSeekTime;
    public SeekBar vSeekBar;

    /**
     * Uses the same ids as the dark variant. Each holder searches only its own itemView, so the
     * two never share views.
     */
    public VhItemLampDetect(View itemView) {
        super(itemView);
        vAll = itemView.findViewById(R.id.vAll);
        vExtra = itemView.findViewById(R.id.vExtra);
        vSeekTime = itemView.findViewById(R.id.vSeekTime);
        vSeekBar = itemView.findViewById(R.id.vSeekBar);
    }
}
