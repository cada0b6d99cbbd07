/*
 * Holds the views of a horizontal setting row with an icon, a title, a content text, a separate
 * text view named vPoint and an arrow image, all found once in the constructor.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

public class VhItemAppSettingHorIconTitleContextArrowPoint extends BaseViewHolder {
    public LinearLayout vAll;
    public AppCompatImageView vIcon;
    public AppCompatTextView vTitle;
    public AppCompatTextView vContent;
    public AppCompatTextView vPoint;
    public AppCompatImageView vArrow;

    public VhItemAppSettingHorIconTitleContextArrowPoint(@NonNull View itemView) {
        super(itemView);
        this.vAll = itemView.findViewById(R.id.vAll);
        this.vIcon = itemView.findViewById(R.id.vIcon);
        this.vTitle = itemView.findViewById(R.id.vTitle);
        this.vContent = itemView.findViewById(R.id.vContent);
        // Compared with VhItemAppSettingHorIconTitleContextArrow, only the vPoint text is added,
        // and a layout lacking R.id.vPoint leaves that field null.
        this.vPoint = itemView.findViewById(R.id.vPoint);
        this.vArrow = itemView.findViewById(R.id.vArrow);
    }
}
