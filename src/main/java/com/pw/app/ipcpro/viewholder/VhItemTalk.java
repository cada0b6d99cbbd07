/*
 * Row holder that stores no child views, only the item view passed to its base class.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class VhItemTalk extends BaseViewHolder {

    public VhItemTalk(View view) {
        super(view);
    }
}
