/*
 * Scrolls its content with a Scroller: startScroll queues an animation, and computeScroll, called
 * as the view draws, moves the content along it with scrollTo and asks for another frame until it
 * ends.
 */
package com.pelrelio.widget.myScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A frame whose content the screen slides sideways: startScroll moves it by an offset from where
 * it is heading, smoothly.
 */
public class PwScrollView extends FrameLayout {

    private final Scroller scroller;

    public PwScrollView(Context context) {
        this(context, null);
    }

    public PwScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    /**
     * Slides the content by dx, dy more than the offset it is heading to.
     */
    public void startScroll(int dx, int dy) {
        // Starting from the final rather than the current position stacks calls made during a
        // slide: two quick calls of dx = 100 end 200 px from where the first began.
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy);
        invalidate();
    }

    /**
     * The sideways offset the content is at or heading to.
     */
    public int getScrollerX() {
        return scroller.getFinalX();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
}
