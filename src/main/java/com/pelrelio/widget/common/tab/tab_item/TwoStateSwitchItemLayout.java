/*
 * A tab item that reports each confirmed single tap to its TabListener with the current state but
 * never changes the state itself; callers change it with toggleState or setState.
 */
package com.pelrelio.widget.common.tab.tab_item;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 只有两个状态：
 * 0：不选中
 * 1：选中
 */

public class TwoStateSwitchItemLayout extends StateControlTabItemLayout {
    /**
     * The tap listener below is a field initializer, which runs before the constructor body, so it
     * already exists when initGestureDetector passes it to this detector.
     */
    GestureDetector gestureDetector;
    /**
     * A tap before setOnTabEvent reports nothing.
     */
    GestureDetector.SimpleOnGestureListener tapListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (tabListener != null) {
                tabListener.onTabClick(state);
            }
            return super.onSingleTapConfirmed(e);
        }
    };

    public TwoStateSwitchItemLayout(@NonNull Context context) {
        super(context);
        initGestureDetector();
    }

    public TwoStateSwitchItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    public TwoStateSwitchItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetector();
    }

    private void initGestureDetector() {
        // This runs in the constructor before any updater can be set, so no StateUiUpdater sees
        // the starting 0.
        setState(0);
        gestureDetector = new GestureDetector(getContext(), tapListener);
    }

    public void toggleState() {
        // Any state other than 0, including the base class's -1, becomes 0.
        if (state == 0) {
            setState(1);
        } else {
            setState(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to the detector; onSingleTapConfirmed fires only after the double-tap timeout
        // passes.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }
}
