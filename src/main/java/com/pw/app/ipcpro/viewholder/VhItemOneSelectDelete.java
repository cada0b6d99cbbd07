/*
 * Works like VhItemOneSelect, but its image view is found under vDelete instead of vMark.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

/**
 * one select 的 item; 可删除
 */
public class VhItemOneSelectDelete extends BaseViewHolder {

    public LinearLayout vAll;
    public AppCompatTextView vName;
    public AppCompatImageView vDelete;

    /**
     * vAll and vName use the same ids as in VhItemOneSelect; only the third lookup differs.
     */
    public VhItemOneSelectDelete(View itemView) {
        super(itemView);
        vAll = itemView.findViewById(R.id.vAll);
        vName = itemView.findViewById(R.id.vName);
        vDelete = itemView.findViewById(R.id.vDelete);
    }
}
