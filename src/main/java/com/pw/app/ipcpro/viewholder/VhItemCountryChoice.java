/*
 * Caches the root, name text and local-name text of a country list row.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

/**
 * 国家列表选择 的 ViewHolder
 */
public class VhItemCountryChoice extends BaseViewHolder {

    public LinearLayout vAll;
    public AppCompatTextView vName;
    public AppCompatTextView vLocalName;

    /**
     * If the layout lacks vName or vLocalName, that field is null; the constructor does not fail.
     */
    public VhItemCountryChoice(View itemView) {
        super(itemView);
        vAll = itemView.findViewById(R.id.vAll);
        vName = itemView.findViewById(R.id.vName);
        vLocalName = itemView.findViewById(R.id.vLocalName);
    }
}
