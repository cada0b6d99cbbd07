/*
 * Caches the root and the name text of a list row that shows one name.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

/**
 * 展示名称选项的 VH
 */
public class VhItemName extends BaseViewHolder {

    public LinearLayout vAll;
    public AppCompatTextView vName;

    /**
     * Only two lookups. A layout missing either id leaves that field null.
     */
    public VhItemName(View itemView) {
        super(itemView);
        vAll = itemView.findViewById(R.id.vAll);
        vName = itemView.findViewById(R.id.vName);
    }
}
