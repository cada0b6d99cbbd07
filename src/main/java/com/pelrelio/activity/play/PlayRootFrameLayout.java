/*
 * Records the wall-clock time of the latest touch event that reaches this layout's interception
 * step, so other code can read via getLastTouchTime how long the screen has gone untouched. The
 * timestamp is taken in onInterceptTouchEvent, which sees events headed for child views, and
 * interception itself is left to FrameLayout.
 */
package com.pelrelio.activity.play;

import android.content.Context;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class PlayRootFrameLayout extends FrameLayout {
    /**
     * Starts at construction time, so before the first touch any idle time is counted from when
     * the layout was created.
     */
    private long lastTouchTime = System.currentTimeMillis();

    public PlayRootFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public PlayRootFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayRootFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Stamped before delegating, so the time updates whether or not the parent ends up
        // intercepting the event.
        lastTouchTime = System.currentTimeMillis();
        return super.onInterceptTouchEvent(ev);
    }

    public long getLastTouchTime() {
        return lastTouchTime;
    }
}
