/*
 * Holds one app setting row with a container, an icon, a name and an arrow image, found by id
 * after BaseViewHolder takes the root.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

public class VhItemAppSettingClick extends BaseViewHolder {
    public LinearLayout vAll;
    public AppCompatImageView vIcon;
    public TextView vSettingName;
    public AppCompatImageView vArrow;

    public VhItemAppSettingClick(View layout) {
        super(layout);
        vAll = (LinearLayout) layout.findViewById(R.id.vAll);
        vIcon = (AppCompatImageView) layout.findViewById(R.id.vIcon);
        // vSettingName is typed here as a plain TextView, while VhItemAppSettingBindWay types the
        // same id as AppCompatTextView.
        vSettingName = (TextView) layout.findViewById(R.id.vSettingName);
        vArrow = (AppCompatImageView) layout.findViewById(R.id.vArrow);
    }
}
