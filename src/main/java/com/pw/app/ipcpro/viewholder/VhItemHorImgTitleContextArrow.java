/*
 * Caches the five views of a horizontal row: an image, a title, a second text and an arrow at the
 * end. The adapter sets them through these fields.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

/**
 * 横向排放 图片 + title 主文案 + 次文案 + 最右侧一个箭头 的 VH
 */
public class VhItemHorImgTitleContextArrow extends BaseViewHolder {

    public LinearLayout vAll;
    public AppCompatImageView vIcon;
    public AppCompatTextView vTitle;
    public AppCompatTextView vContent;
    public AppCompatImageView vArrow;

    /**
     * vIcon and vArrow are both image views and differ only by their ids in the layout.
     */
    public VhItemHorImgTitleContextArrow(View itemView) {
        super(itemView);
        vAll = itemView.findViewById(R.id.vAll);
        vIcon = itemView.findViewById(R.id.vIcon);
        vTitle = itemView.findViewById(R.id.vTitle);
        vContent = itemView.findViewById(R.id.vContent);
        vArrow = itemView.findViewById(R.id.vArrow);
    }
}
