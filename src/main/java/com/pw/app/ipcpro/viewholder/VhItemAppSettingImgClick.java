/*
 * Holds the views of a setting row: the row container, an icon, a setting name and a content text,
 * each found once by id.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

public class VhItemAppSettingImgClick extends BaseViewHolder {
    public LinearLayout vAll;
    public AppCompatImageView vIcon;
    public AppCompatTextView vSettingName;
    public AppCompatTextView vContent;

    public VhItemAppSettingImgClick(@NonNull View itemView) {
        super(itemView);
        // vAll gets the view with id vAll, which may be the passed root itself or a view inside
        // it.
        this.vAll = itemView.findViewById(R.id.vAll);
        this.vIcon = itemView.findViewById(R.id.vIcon);
        this.vSettingName = itemView.findViewById(R.id.vSettingName);
        this.vContent = itemView.findViewById(R.id.vContent);
    }
}
