/*
 * Keeps the root container, name text, subtitle text and SwitchNoWatch switch of a settings row,
 * for the adapter to bind.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;
import com.un.componentax.widget.SwitchNoWatch;

/**
 * 带子标题的 switch 的布局
 */
public class VhItemAppSettingSubtitleSwitch extends BaseViewHolder {

    public LinearLayout vAll;
    public SwitchNoWatch vSwitch;
    public AppCompatTextView vSubTitle;
    public AppCompatTextView vSettingName;

    /**
     * Only four ids are looked up. A layout without one of them leaves that field null.
     */
    public VhItemAppSettingSubtitleSwitch(View itemView) {
        super(itemView);
        vAll = itemView.findViewById(R.id.vAll);
        vSettingName = itemView.findViewById(R.id.vSettingName);
        vSubTitle = itemView.findViewById(R.id.vSubTitle);
        vSwitch = itemView.findViewById(R.id.vSwitch);
    }
}
