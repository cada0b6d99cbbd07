package com.pw.app.ipcpro.viewholder;

import android.view.View;

import lib.recycler.adapter.base.holder.ItemHolder;

/**
 * Row with no child views, so it needs no fields.
 */
public class VhItemTalk extends ItemHolder {

    public VhItemTalk(View view) {
        super(view);
    }
}
