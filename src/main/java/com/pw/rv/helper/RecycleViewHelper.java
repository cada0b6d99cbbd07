package com.pw.rv.helper;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.c_2;

import b.b.a.c.a.b_2;

import com.pw.rv.lm.SafeLinearLayoutManager;

public class RecycleViewHelper {
    /**
     * Gives rv a vertical crash-tolerant linear layout, then binds the adapter to it.
     */
    public static void setupRecycleView(Context ctx, RecyclerView rv, b_2 adapter) {
        LinearLayoutManager layoutMgr = new SafeLinearLayoutManager(ctx);
        layoutMgr.D2(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutMgr);
        rv.setItemAnimator(new c_2());
        // This runs last, so the adapter binds to a view that already has its layout manager.
        adapter.bindToRecyclerView(rv);
    }
}
