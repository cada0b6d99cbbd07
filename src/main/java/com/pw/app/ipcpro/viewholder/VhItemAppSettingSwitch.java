/*
 * Caches the container, icon, name text and SwitchNoWatch of an app settings switch row, all found
 * once in the constructor.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;
import com.un.componentax.widget.SwitchNoWatch;

/**
 * App 设置 开关 的 holder
 */
public class VhItemAppSettingSwitch extends BaseViewHolder {

    public LinearLayout vAll;
    public AppCompatImageView vIcon;
    /**
     * The field is typed as a plain TextView, so the layout may use any TextView subclass under
     * this id.
     */
    public TextView vSettingName;
    public SwitchNoWatch vSwitch;

    public VhItemAppSettingSwitch(View itemView) {
        super(itemView);
        vAll = itemView.findViewById(R.id.vAll);
        vIcon = itemView.findViewById(R.id.vIcon);
        vSettingName = itemView.findViewById(R.id.vSettingName);
        vSwitch = itemView.findViewById(R.id.vSwitch);
    }
}
