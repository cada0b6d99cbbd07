/*
 * Holds the views of a setting row with a name, a subtitle text and an icon, each found once from
 * the row view.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

public class VhItemAppSettingSubtitle extends BaseViewHolder {
    public LinearLayout vAll;
    public AppCompatTextView vSettingName;
    public AppCompatTextView vSubTitle;
    public AppCompatImageView vIcon;

    public VhItemAppSettingSubtitle(@NonNull View itemView) {
        super(itemView);
        // The field order differs from the other holders, but each lookup stands on its own, so
        // the order of these calls has no effect.
        this.vAll = itemView.findViewById(R.id.vAll);
        this.vSettingName = itemView.findViewById(R.id.vSettingName);
        this.vSubTitle = itemView.findViewById(R.id.vSubTitle);
        this.vIcon = itemView.findViewById(R.id.vIcon);
    }
}
