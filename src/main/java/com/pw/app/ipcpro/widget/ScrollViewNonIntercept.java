/*
 * Changes only where touch events go; everything else behaves as in a plain ScrollView.
 */
package com.pw.app.ipcpro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that never takes a gesture away from its children, so a child that handles drags
 * itself (the playback time line) keeps them; the view still scrolls on touches no child handles.
 */
public class ScrollViewNonIntercept extends ScrollView {

    public ScrollViewNonIntercept(Context context) {
        super(context);
    }

    public ScrollViewNonIntercept(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewNonIntercept(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false means ScrollView never takes over a gesture that passes through a child.
        // Scrolling happens only when events reach ScrollView's own onTouchEvent, that is, when no
        // child consumed the down event.
        return false;
    }
}
