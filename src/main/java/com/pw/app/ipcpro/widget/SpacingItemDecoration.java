package com.pw.app.ipcpro.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.fragment.app.d_2;
import androidx.recyclerview.widget.RecyclerView;

import lib.util.ui.display.DimenUtils;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private d_2 context;

    public SpacingItemDecoration(d_2 context, int spacing) {
        this.context = context;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The spacing is converted to pixels on every call and applied equally to all four sides
        // of each item.
        int realSpacing = DimenUtils.toPx(context, spacing);
        outRect.set(realSpacing, realSpacing, realSpacing, realSpacing);
    }
}
