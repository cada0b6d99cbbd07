/*
 * Holds the views of a setting row with an icon, a setting name, a content text and an arrow
 * image, resolved once in the constructor.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

public class VhItemAppSettingString extends BaseViewHolder {
    public LinearLayout vAll;
    public AppCompatImageView vIcon;
    public AppCompatTextView vSettingName;
    public AppCompatTextView vContent;
    public AppCompatImageView vArrowImage;

    public VhItemAppSettingString(@NonNull View itemView) {
        super(itemView);
        this.vAll = itemView.findViewById(R.id.vAll);
        this.vIcon = itemView.findViewById(R.id.vIcon);
        this.vSettingName = itemView.findViewById(R.id.vSettingName);
        this.vContent = itemView.findViewById(R.id.vContent);
        // The arrow here uses id vArrowImage, not the vArrow id of the HorIconTitleContextArrow
        // holders, so layouts cannot be swapped between them.
        this.vArrowImage = itemView.findViewById(R.id.vArrowImage);
    }
}
