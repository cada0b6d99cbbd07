/*
 * Caches the root, name text and mark image of one row in a single-choice list.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

/**
 * one select 的 item
 */
public class VhItemOneSelect extends BaseViewHolder {

    public LinearLayout vAll;
    public AppCompatTextView vName;
    public AppCompatImageView vMark;

    /**
     * vMark is its own image view, so bind code can show or hide it per row without touching the
     * name text.
     */
    public VhItemOneSelect(View itemView) {
        super(itemView);
        vAll = itemView.findViewById(R.id.vAll);
        vName = itemView.findViewById(R.id.vName);
        vMark = itemView.findViewById(R.id.vMark);
    }
}
