/*
 * Holds the views of a setting row with an icon, a setting name and an AppCompatSeekBar, looked up
 * once from the row view.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

public class VhItemAppSettingSeek extends BaseViewHolder {
    public LinearLayout vAll;
    public AppCompatImageView vIcon;
    public AppCompatTextView vSettingName;
    public AppCompatSeekBar vSeek;

    public VhItemAppSettingSeek(@NonNull View itemView) {
        super(itemView);
        this.vAll = itemView.findViewById(R.id.vAll);
        this.vIcon = itemView.findViewById(R.id.vIcon);
        this.vSettingName = itemView.findViewById(R.id.vSettingName);
        // Unlike the other seek bar holders, this field is typed AppCompatSeekBar, so the
        // R.id.vSeek view must be that class or a subclass, or the cast fails.
        this.vSeek = itemView.findViewById(R.id.vSeek);
    }
}
