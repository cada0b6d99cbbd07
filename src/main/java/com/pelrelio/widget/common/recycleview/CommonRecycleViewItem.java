/*
 * Extends HorizontalScrollView with a snap on release: on lift or cancel it works out how far the
 * single child overhangs the row and scrolls either to that overhang or back to zero. Measuring is
 * adjusted so that a wrap-content row takes its child's height.
 */
package com.pelrelio.widget.common.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * A list row that swipes sideways: its content fills the row and the actions laid out after it
 * show when the row is dragged left. Let go, it snaps open when dragged past half the actions'
 * width and closed otherwise.
 */
public class CommonRecycleViewItem extends HorizontalScrollView {

    public CommonRecycleViewItem(Context context) {
        this(context, null);
    }

    public CommonRecycleViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No scrollbar and no overscroll glow appear while the row is swiped.
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Closes the row at once.
     */
    public void resetScroll() {
        scrollTo(0, 0);
    }

    private int actionsWidth() {
        if (getChildCount() == 0) {
            return 0;
        }
        View content = getChildAt(0);
        // The overhang is the actions' width: a 500 px child in a 360 px row gives 140, and a
        // child no wider than the row gives 0.
        return Math.max(0, content.getWidth() - getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int open = actionsWidth();
            // With 140 px of actions, a release at scrollX 71 opens the row to 140, and a release
            // at 70 closes it to 0.
            smoothScrollTo(getScrollX() > open / 2 ? open : 0, 0);
            // The base class never sees the release, so its own fling does not compete with the
            // snap.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The row is as tall as its content, even inside a list that measures it unbounded.
        if (getChildCount() > 0 && getLayoutParams() != null
                && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(getMeasuredWidth(), getChildAt(0).getMeasuredHeight());
        }
    }
}
