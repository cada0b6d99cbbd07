/*
 * Holds the views of an information row with an icon, a setting name and a content text. It has
 * the same fields and ids as VhItemAppSettingImgClick.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

public class VhItemAppSettingInfoString extends BaseViewHolder {
    public LinearLayout vAll;
    public AppCompatImageView vIcon;
    public AppCompatTextView vSettingName;
    public AppCompatTextView vContent;

    public VhItemAppSettingInfoString(@NonNull View itemView) {
        super(itemView);
        // A field stays null for any id the inflated layout does not contain.
        this.vAll = itemView.findViewById(R.id.vAll);
        this.vIcon = itemView.findViewById(R.id.vIcon);
        this.vSettingName = itemView.findViewById(R.id.vSettingName);
        this.vContent = itemView.findViewById(R.id.vContent);
    }
}
