/*
 * Draws a drawable divider after items of a linear RecyclerView, horizontal or vertical. The
 * constructor loads the theme's listDivider drawable and checks the orientation; getItemOffsets
 * reserves the divider's size after every item, and onDraw paints dividers into that space below
 * or to the right of each child. Child view tags decide which neighbours get a divider, so items
 * whose tags differ get none between them, though their space is still reserved.
 */
package com.pw.rv.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Read through obtainStyledAttributes, so index 0 of the TypedArray is listDivider.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    private final Rect bounds = new Rect();
    private int orientation;

    private Drawable divider;

    public DividerItemDecoration(Context context, int orientation) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        // Paired with restore at the end so the padding clip does not affect later drawing on this
        // canvas.
        c.save();
        final int left;
        final int right;
        //noinspection AndroidLintNewApi
        if (parent.getClipToPadding()) {
            // With clipToPadding, dividers span only the inner width and are clipped out of the
            // padding; otherwise they run the full width.
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        // Stops one short of the last attached child, so the final visible child never gets a
        // divider even though its offset is reserved.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            Object tag = child.getTag();
            final View nextChild = parent.getChildAt(i + 1);
            Object nextTag = null;
            if (nextChild != null) {
                nextTag = nextChild.getTag();
            }
            // A divider is drawn only after untagged children or between children with equal tags
            if (tag == null || tag.equals(nextTag)) {
                // Example: tags A, A, B, null give a divider after the first child only;
                // B.equals(null) is false and the last child is never checked.
                parent.getDecoratedBoundsWithMargins(child, bounds);
                // The divider sits at the bottom of the decorated bounds and follows the child's
                // translation, so bottom 200, translationY 4.6 and intrinsic height 2 give a span
                // from 203 to 205.
                final int bottom = bounds.bottom + Math.round(child.getTranslationY());
                final int top = bottom - divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }

        }
        c.restore();
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        c.save();
        final int top;
        final int bottom;
        //noinspection AndroidLintNewApi
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            c.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            Object tag = child.getTag();
            final View nextChild = parent.getChildAt(i + 1);
            Object nextTag = null;
            if (nextChild != null) {
                nextTag = nextChild.getTag();
            }
            if (tag == null || tag.equals(nextTag)) {
                // Uses the layout manager here; onDraw has already returned if it is null.
                parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
                final int right = bounds.right + Math.round(child.getTranslationX());
                final int left = right - divider.getIntrinsicWidth();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
        c.restore();
    }

    public void setDivider(Drawable drawable) {
        if (drawable == null)
            throw new IllegalArgumentException("Drawable cannot be null.");
        divider = drawable;
    }

    public void setOrientation(int orientation) {
        // Only LinearLayoutManager's two constants pass; the constructor calls this, so an invalid
        // value fails construction.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException(
                    "Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Vertical lists add the divider height below each item; horizontal ones add its width to
        // the right.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null) {
            return;
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }


}
