/*
 * Holds the views of one setting row: a name, a subtitle and an icon, plus an extra area with a
 * seek bar and its title and value texts. The constructor resolves all nine references once, and
 * the code that binds the row then reads them straight from the public fields.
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

public class VhItemAppSettingContentSeek extends BaseViewHolder {
    public LinearLayout vAll;
    public LinearLayout vLayoutContent;
    public AppCompatTextView vSettingName;
    public AppCompatTextView vSubTitle;
    public AppCompatImageView vIcon;
    public LinearLayout vExtra;
    public AppCompatTextView vSeekTitle;
    public AppCompatTextView vSeekContent;
    public SeekBar vSeekBar;

    public VhItemAppSettingContentSeek(@NonNull View itemView) {
        super(itemView);
        // An id missing from the inflated layout leaves its field null rather than failing, while
        // a view of another class throws ClassCastException here.
        this.vAll = itemView.findViewById(R.id.vAll);
        this.vLayoutContent = itemView.findViewById(R.id.vLayoutContent);
        this.vSettingName = itemView.findViewById(R.id.vSettingName);
        this.vSubTitle = itemView.findViewById(R.id.vSubTitle);
        this.vIcon = itemView.findViewById(R.id.vIcon);
        this.vExtra = itemView.findViewById(R.id.vExtra);
        this.vSeekTitle = itemView.findViewById(R.id.vSeekTitle);
        this.vSeekContent = itemView.findViewById(R.id.vSeekContent);
        this.vSeekBar = itemView.findViewById(R.id.vSeekBar);
    }
}
