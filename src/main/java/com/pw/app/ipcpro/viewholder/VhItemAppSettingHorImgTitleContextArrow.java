/*
 * Holds the views of a horizontal setting row with an image, a title, a content text and an arrow.
 * Its fields and ids match VhItemAppSettingHorIconTitleContextArrow one for one.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

public class VhItemAppSettingHorImgTitleContextArrow extends BaseViewHolder {
    public LinearLayout vAll;
    public AppCompatImageView vIcon;
    public AppCompatTextView vTitle;
    public AppCompatTextView vContent;
    public AppCompatImageView vArrow;

    public VhItemAppSettingHorImgTitleContextArrow(@NonNull View itemView) {
        super(itemView);
        // The lookups search only the row view passed in, so each holder keeps references to its
        // own row's views.
        this.vAll = itemView.findViewById(R.id.vAll);
        this.vIcon = itemView.findViewById(R.id.vIcon);
        this.vTitle = itemView.findViewById(R.id.vTitle);
        this.vContent = itemView.findViewById(R.id.vContent);
        this.vArrow = itemView.findViewById(R.id.vArrow);
    }
}
