/*
 * Gives each RecyclerView item the same offset on all four sides, so neighbouring items end up
 * separated by twice the value. The spacing is kept in the units Density.toPx takes and is
 * converted through the stored activity each time offsets are requested.
 */
package com.pw.app.ipcpro.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.display.Density;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private FragmentActivity context;

    public SpacingItemDecoration(FragmentActivity context, int spacing) {
        this.context = context;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int realSpacing = Density.toPx(context, spacing);
        outRect.set(realSpacing, realSpacing, realSpacing, realSpacing);
    }
}
