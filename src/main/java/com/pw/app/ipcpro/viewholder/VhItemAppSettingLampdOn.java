/*
 * Holds the views of a setting row with a content area of name, subtitle and icon, and a config
 * area with three text and seek bar pairs for nobody, has-man and man-duration. It differs from
 * VhItemAppSettingLampdDetect only in the first pair, which uses vBrigntNobodyContent and
 * vBrightNobody instead of vBrigntContent and vBright.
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

public class VhItemAppSettingLampdOn extends BaseViewHolder {
    public LinearLayout vAll;
    public LinearLayout vLayoutContent;
    public AppCompatTextView vSettingName;
    public AppCompatTextView vSubTitle;
    public AppCompatImageView vIcon;
    public LinearLayout vLayoutConfig;
    public AppCompatTextView vBrigntNobodyContent;
    public SeekBar vBrightNobody;
    public AppCompatTextView vBrigntHasManContent;
    public SeekBar vBrightHasMan;
    public AppCompatTextView vBrigntManDurationContent;
    public SeekBar vBrightManDuration;

    public VhItemAppSettingLampdOn(@NonNull View itemView) {
        super(itemView);
        this.vAll = itemView.findViewById(R.id.vAll);
        this.vLayoutContent = itemView.findViewById(R.id.vLayoutContent);
        this.vSettingName = itemView.findViewById(R.id.vSettingName);
        this.vSubTitle = itemView.findViewById(R.id.vSubTitle);
        this.vIcon = itemView.findViewById(R.id.vIcon);
        this.vLayoutConfig = itemView.findViewById(R.id.vLayoutConfig);
        // These ids are matched by exact name, so the Brignt spelling on the text ids and the
        // Bright spelling on the seek bar ids must match the layout resource. Any id the layout
        // lacks leaves its field null.
        this.vBrigntNobodyContent = itemView.findViewById(R.id.vBrigntNobodyContent);
        this.vBrightNobody = itemView.findViewById(R.id.vBrightNobody);
        this.vBrigntHasManContent = itemView.findViewById(R.id.vBrigntHasManContent);
        this.vBrightHasMan = itemView.findViewById(R.id.vBrightHasMan);
        this.vBrigntManDurationContent = itemView.findViewById(R.id.vBrigntManDurationContent);
        this.vBrightManDuration = itemView.findViewById(R.id.vBrightManDuration);

    }
}
