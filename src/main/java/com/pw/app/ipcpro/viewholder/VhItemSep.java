/*
 * Row holder that keeps only the item view given to its base class.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class VhItemSep extends BaseViewHolder {
    public VhItemSep(View view) {
        super(view);
    }
}
