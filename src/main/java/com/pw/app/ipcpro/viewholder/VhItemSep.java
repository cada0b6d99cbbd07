package com.pw.app.ipcpro.viewholder;

import android.view.View;

import lib.recycler.adapter.base.holder.ItemHolder;

/**
 * Separator row with no child views, so it needs no fields.
 */
public class VhItemSep extends ItemHolder {
    public VhItemSep(View view) {
        super(view);
    }
}
