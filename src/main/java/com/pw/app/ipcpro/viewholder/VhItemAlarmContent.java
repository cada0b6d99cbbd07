/*
 * Holds one alarm list row for a BaseViewHolder-based adapter: the type icon and type text, a time
 * label, a framed image, and the vPlayTf and vPlayCloud icons. The fields are public and filled
 * once per holder, so adapter code can reach them without repeating id lookups on each bind.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

/**
 * Binds an alarm item row; the root view is handed to BaseViewHolder before the child views are looked up.
 */
public class VhItemAlarmContent extends BaseViewHolder {
    public LinearLayout vItem;
    public AppCompatImageView vIconAlarmType;
    public AppCompatTextView vAlarmType;
    public AppCompatTextView vTime;
    public FrameLayout vClipImg;
    public AppCompatImageView vImg;
    public AppCompatImageView vPlayTf;
    public AppCompatImageView vPlayCloud;

    public VhItemAlarmContent(View layout) {
        // Java requires the super call first; it stores the row as the holder's item view, and
        // RecyclerView's ViewHolder rejects a null item view.
        super(layout);
        vItem = (LinearLayout) layout.findViewById(R.id.vItem);
        vIconAlarmType = (AppCompatImageView) layout.findViewById(R.id.vIconAlarmType);
        vAlarmType = (AppCompatTextView) layout.findViewById(R.id.vAlarmType);
        vTime = (AppCompatTextView) layout.findViewById(R.id.vTime);
        vClipImg = (FrameLayout) layout.findViewById(R.id.vClipImg);
        vImg = (AppCompatImageView) layout.findViewById(R.id.vImg);
        vPlayTf = (AppCompatImageView) layout.findViewById(R.id.vPlayTf);
        vPlayCloud = (AppCompatImageView) layout.findViewById(R.id.vPlayCloud);
    }
}
