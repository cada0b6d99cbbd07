/*
 * Holds the views of a horizontal setting row made of an icon, a title, a content text and an
 * arrow image, looked up once when the holder is created.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

public class VhItemAppSettingHorIconTitleContextArrow extends BaseViewHolder {
    public LinearLayout vAll;
    public AppCompatImageView vIcon;
    public AppCompatTextView vTitle;
    public AppCompatTextView vContent;
    public AppCompatImageView vArrow;

    public VhItemAppSettingHorIconTitleContextArrow(@NonNull View itemView) {
        super(itemView);
        // Every field depends on the layout given to the constructor declaring these ids, and any
        // id it lacks leaves that field null.
        this.vAll = itemView.findViewById(R.id.vAll);
        this.vIcon = itemView.findViewById(R.id.vIcon);
        this.vTitle = itemView.findViewById(R.id.vTitle);
        this.vContent = itemView.findViewById(R.id.vContent);
        this.vArrow = itemView.findViewById(R.id.vArrow);
    }
}
