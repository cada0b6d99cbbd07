/*
 * Holds the views of a setting row that has every field of VhItemAppSettingLampdOn plus two text
 * views, vStartTime and vEndTime. The content part holds a name, a subtitle and an icon, and the
 * config part holds the two time texts and three text and seek bar pairs. The constructor resolves
 * all fourteen references once.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

public class VhItemAppSettingLampdPlan extends BaseViewHolder {
    public LinearLayout vAll;
    public LinearLayout vLayoutContent;
    public AppCompatTextView vSettingName;
    public AppCompatTextView vSubTitle;
    public AppCompatImageView vIcon;
    public LinearLayout vLayoutConfig;
    public AppCompatTextView vStartTime;
    public AppCompatTextView vEndTime;
    public AppCompatTextView vBrigntNobodyContent;
    public SeekBar vBrightNobody;
    public AppCompatTextView vBrigntHasManContent;
    public SeekBar vBrightHasMan;
    public AppCompatTextView vBrigntManDurationContent;
    public SeekBar vBrightManDuration;

    public VhItemAppSettingLampdPlan(@NonNull View itemView) {
        super(itemView);
        this.vAll = itemView.findViewById(R.id.vAll);
        this.vLayoutContent = itemView.findViewById(R.id.vLayoutContent);
        this.vSettingName = itemView.findViewById(R.id.vSettingName);
        this.vSubTitle = itemView.findViewById(R.id.vSubTitle);
        this.vIcon = itemView.findViewById(R.id.vIcon);
        this.vLayoutConfig = itemView.findViewById(R.id.vLayoutConfig);
        // vStartTime and vEndTime use the same ids as the fields in VhItemAppSettingSelectTime,
        // but this holder has no vSelectStartTime or vSelectEndTime containers around them.
        this.vStartTime = itemView.findViewById(R.id.vStartTime);
        this.vEndTime = itemView.findViewById(R.id.vEndTime);
        this.vBrigntNobodyContent = itemView.findViewById(R.id.vBrigntNobodyContent);
        this.vBrightNobody = itemView.findViewById(R.id.vBrightNobody);
        this.vBrigntHasManContent = itemView.findViewById(R.id.vBrigntHasManContent);
        this.vBrightHasMan = itemView.findViewById(R.id.vBrightHasMan);
        this.vBrigntManDurationContent = itemView.findViewById(R.id.vBrigntManDurationContent);
        // A layout lacking R.id.vBrightManDuration leaves this field null, and the constructor
        // still succeeds.
        this.vBrightManDuration = itemView.findViewById(R.id.vBrightManDuration);

    }
}
