/*
 * LinearLayoutManager subclass whose only change is in onLayoutChildren; both constructors pass
 * straight to the base class.
 */
package com.pw.rv.lm;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SafeLinearLayoutManager extends LinearLayoutManager {
    public SafeLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * This four-argument form is the one RecyclerView looks up when a layout manager is named in
     * XML.
     */
    public SafeLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // An IndexOutOfBoundsException during layout is only printed instead of crashing
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The pass ends where the base class threw, so children may be only partly placed for
            // this layout.
            e.printStackTrace();
        }

    }
}
