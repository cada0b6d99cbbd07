/*
 * Holds one app setting row of the bind-way kind: the row container, an image, the setting name
 * and a content text. Each is found by id once after the root is handed to BaseViewHolder.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

public class VhItemAppSettingBindWay extends BaseViewHolder {
    public LinearLayout vAll;
    public AppCompatImageView vPic;
    public AppCompatTextView vSettingName;
    public AppCompatTextView vContent;

    public VhItemAppSettingBindWay(View layout) {
        super(layout);
        vAll = (LinearLayout) layout.findViewById(R.id.vAll);
        vPic = (AppCompatImageView) layout.findViewById(R.id.vPic);
        vSettingName = (AppCompatTextView) layout.findViewById(R.id.vSettingName);
        vContent = (AppCompatTextView) layout.findViewById(R.id.vContent);
    }
}
