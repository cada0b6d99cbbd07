/*
 * Binds no child views; it only passes itemView to the BaseViewHolder constructor.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 只持有 itemView、不绑定子控件的 state VH
 */
public class VhItemMgrState extends BaseViewHolder {

    public VhItemMgrState(View itemView) {
        super(itemView);
    }
}
