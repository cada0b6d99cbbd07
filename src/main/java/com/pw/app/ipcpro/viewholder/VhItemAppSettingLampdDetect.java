/*
 * Holds the views of a setting row in two parts. A content area shows a name, a subtitle and an
 * icon, and a config area holds three seek bars, vBright, vBrightHasMan and vBrightManDuration,
 * each paired with a text view. The constructor resolves all twelve references once, and binding
 * code then reads and updates the public fields.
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

public class VhItemAppSettingLampdDetect extends BaseViewHolder {
    public LinearLayout vAll;
    public LinearLayout vLayoutContent;
    public AppCompatTextView vSettingName;
    public AppCompatTextView vSubTitle;
    public AppCompatImageView vIcon;
    public LinearLayout vLayoutConfig;
    public AppCompatTextView vBrigntContent;
    public SeekBar vBright;
    public AppCompatTextView vBrigntHasManContent;
    public SeekBar vBrightHasMan;
    public AppCompatTextView vBrigntManDurationContent;
    public SeekBar vBrightManDuration;

    public VhItemAppSettingLampdDetect(@NonNull View itemView) {
        super(itemView);
        this.vAll = itemView.findViewById(R.id.vAll);
        this.vLayoutContent = itemView.findViewById(R.id.vLayoutContent);
        this.vSettingName = itemView.findViewById(R.id.vSettingName);
        this.vSubTitle = itemView.findViewById(R.id.vSubTitle);
        this.vIcon = itemView.findViewById(R.id.vIcon);
        this.vLayoutConfig = itemView.findViewById(R.id.vLayoutConfig);
        // Each Brignt text field is looked up just before the Bright seek bar whose name it
        // shares. The text ids are spelled Brignt and the seek bar ids Bright, so every lookup
        // must use the exact spelling found in the layout.
        this.vBrigntContent = itemView.findViewById(R.id.vBrigntContent);
        this.vBright = itemView.findViewById(R.id.vBright);
        this.vBrigntHasManContent = itemView.findViewById(R.id.vBrigntHasManContent);
        this.vBrightHasMan = itemView.findViewById(R.id.vBrightHasMan);
        this.vBrigntManDurationContent = itemView.findViewById(R.id.vBrigntManDurationContent);
        this.vBrightManDuration = itemView.findViewById(R.id.vBrightManDuration);

    }
}
