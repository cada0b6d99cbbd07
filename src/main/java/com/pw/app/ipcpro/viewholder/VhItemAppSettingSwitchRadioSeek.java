/*
 * Caches the views of a row that combines a switch, a two-option radio group with its title, and a
 * seek bar with title and level texts. Bind code reaches each control through a field.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;
import com.un.componentax.widget.SwitchNoWatch;

/**
 * 开关 + 单选 + seek 的布局
 */
public class VhItemAppSettingSwitchRadioSeek extends BaseViewHolder {

    public LinearLayout vAll;
    public AppCompatTextView vSettingName;
    public SwitchNoWatch vSwitch;
    public AppCompatTextView vRadioGroupTitle;
    /**
     * The two buttons below are found in itemView by their own ids, not taken from this group's
     * children, so the fields do not depend on the order of buttons inside the group.
     */
    public RadioGroup vRadioGroup;
    public RadioButton vRadioButton1;
    public RadioButton vRadioButton2;
    public AppCompatTextView vSeekTitle;
    public AppCompatTextView vLevel;
    public AppCompatSeekBar vSeek;

    /**
     * Each lookup searches only this row's itemView, once per holder.
     */
    public VhItemAppSettingSwitchRadioSeek(View itemView) {
        super(itemView);
        vAll = itemView.findViewById(R.id.vAll);
        vSettingName = itemView.findViewById(R.id.vSettingName);
        vSwitch = itemView.findViewById(R.id.vSwitch);
        vRadioGroupTitle = itemView.findViewById(R.id.vRadioGroupTitle);
        vRadioGroup = itemView.findViewById(R.id.vRadioGroup);
        vRadioButton1 = itemView.findViewById(R.id.vRadioButton1);
        vRadioButton2 = itemView.findViewById(R.id.vRadioButton2);
        vSeekTitle = itemView.findViewById(R.id.vSeekTitle);
        vLevel = itemView.findViewById(R.id.vLevel);
        vSeek = itemView.findViewById(R.id.vSeek);
    }
}
