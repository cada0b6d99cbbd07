/*
 * Sets up a RecyclerView as a vertical list with SafeLinearLayoutManager and the default item
 * animator, then binds the given BaseQuickAdapter to it.
 */
package com.pw.rv.helper;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.pw.rv.lm.SafeLinearLayoutManager;

public class RecycleViewHelper {
    public static void setupRecycleView(Context ctx, RecyclerView rv, BaseQuickAdapter adapter) {
        // A new layout manager is made on each call, replacing any earlier one on the view.
        LinearLayoutManager layoutMgr = new SafeLinearLayoutManager(ctx);
        layoutMgr.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutMgr);
        rv.setItemAnimator(new DefaultItemAnimator());
        adapter.bindToRecyclerView(rv);
    }
}
