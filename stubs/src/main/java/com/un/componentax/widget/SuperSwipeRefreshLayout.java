// Stand-in for the com.un.componentax UI kit (a vendor widget library no registry serves): a
// pull-to-refresh container.
package com.un.componentax.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Wraps one scrolling view. Pulling down while that view is at its top shows a spinner and
 * reports the pull distance; releasing past the trigger distance (64dp) starts refreshing and
 * calls onRefresh. The spinner stays until setRefreshing(false).
 */
public class SuperSwipeRefreshLayout extends FrameLayout {

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        /**
         * True once the pull is long enough that releasing refreshes, false when it gets short
         * again.
         */
        void onPullEnable(boolean enable);
    }

    /**
     * OnPullRefreshListener under the names pelrelio's screens use: onStateChanged is
     * onPullEnable.
     */
    public interface PullRefreshListener extends OnPullRefreshListener {
        void onStateChanged(boolean canRefresh);

        @Override
        default void onPullEnable(boolean enable) {
            onStateChanged(enable);
        }
    }

    private final ProgressBar spinner;
    private final int spinnerSize;
    private final int triggerDistance;
    private final int touchSlop;

    private OnPullRefreshListener listener;
    private boolean refreshing;
    private boolean targetScrollWithLayout = true;

    private float downY;
    private boolean dragging;
    private boolean pullEnable;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        spinnerSize = (int) (40 * density);
        triggerDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                context.getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setVisibility(GONE);
        addView(spinner, new LayoutParams(spinnerSize, spinnerSize, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Whether the wrapped view moves down with the pull (default true) or stays while only the
     * spinner moves.
     */
    public void setTargetScrollWithLayout(boolean targetScrollWithLayout) {
        this.targetScrollWithLayout = targetScrollWithLayout;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Shows or hides the refreshing spinner; it does not call onRefresh.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing) {
            moveTo(triggerDistance);
        } else {
            moveTo(0);
            pullEnable = false;
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The spinner stays drawn above the content.
        if (child != spinner) {
            spinner.bringToFront();
        }
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != spinner) {
                return child;
            }
        }
        return null;
    }

    private boolean canTargetScrollUp() {
        View target = getTarget();
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || canTargetScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float moved = ev.getY() - downY;
                if (!dragging && moved > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Half of the finger's travel, so the pull feels heavy.
                    int distance = Math.max(0, (int) ((moved - touchSlop) / 2));
                    moveTo(distance);
                    if (listener != null) {
                        listener.onPullDistance(distance);
                    }
                    boolean enable = distance >= triggerDistance;
                    if (enable != pullEnable) {
                        pullEnable = enable;
                        if (listener != null) {
                            listener.onPullEnable(enable);
                        }
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean wasDragging = dragging;
                dragging = false;
                if (wasDragging && pullEnable && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    moveTo(0);
                    pullEnable = false;
                }
                return true;
            }
            default:
                return true;
        }
    }

    private void moveTo(int distance) {
        int shown = Math.min(distance, triggerDistance);
        spinner.setVisibility(distance > 0 ? VISIBLE : GONE);
        spinner.setTranslationY(shown - spinnerSize);
        View target = getTarget();
        if (target != null) {
            target.setTranslationY(targetScrollWithLayout ? distance : 0);
        }
    }
}
