/*
 * A tab item whose confirmed single tap reports the state to its TabListener and then selects the
 * item. A tap can set state 1 but never clears it; only an outside setState returns it to 0.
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

public class TwoStateTabItemLayout extends StateControlTabItemLayout {
    GestureDetector gestureDetector;
    GestureDetector.SimpleOnGestureListener tapListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (tabListener != null) {
                // The listener gets the state from before the tap: the first tap reports 0 and
                // then moves to 1, and later taps report 1 and change nothing.
                tabListener.onTabClick(state);
            }
            if (state == 0) {
                setState(1);
            }
            return super.onSingleTapConfirmed(e);
        }
    };

    public TwoStateTabItemLayout(@NonNull Context context) {
        super(context);
        initGestureDetector();
    }

    public TwoStateTabItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    public TwoStateTabItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetector();
    }

    private void initGestureDetector() {
        // Set in the constructor before any updater can exist, so no StateUiUpdater sees this 0.
        setState(0);
        gestureDetector = new GestureDetector(getContext(), tapListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }
}
