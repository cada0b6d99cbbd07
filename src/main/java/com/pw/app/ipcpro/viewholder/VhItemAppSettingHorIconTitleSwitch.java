/*
 * Holds the views of a setting row that shows an icon and a title beside a SwitchNoWatch toggle
 * and an image view called vProgress, all resolved once from the row view.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;
import com.un.componentax.widget.SwitchNoWatch;

public class VhItemAppSettingHorIconTitleSwitch extends BaseViewHolder {
    public LinearLayout vAll;
    public AppCompatImageView vIcon;
    public AppCompatTextView vTitle;
    public SwitchNoWatch vSwitch;
    public AppCompatImageView vProgress;

    public VhItemAppSettingHorIconTitleSwitch(@NonNull View itemView) {
        super(itemView);
        this.vAll = itemView.findViewById(R.id.vAll);
        this.vIcon = itemView.findViewById(R.id.vIcon);
        this.vTitle = itemView.findViewById(R.id.vTitle);
        // The layout's vSwitch element must be a SwitchNoWatch or a subclass of it, or this
        // assignment throws ClassCastException.
        this.vSwitch = itemView.findViewById(R.id.vSwitch);
        this.vProgress = itemView.findViewById(R.id.vProgress);
    }
}
