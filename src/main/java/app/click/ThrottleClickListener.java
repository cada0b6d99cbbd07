/*
 * Drops clicks that follow the last accepted click too closely and passes the rest to
 * onThrottleClick.
 */
package app.click;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores clicks arriving less than {@link #MIN_INTERVAL_MS} after the last
 * accepted one, so a double tap does not open a screen or send a request twice.
 */
public abstract class ThrottleClickListener implements View.OnClickListener {
    /**
     * Shortest time between two accepted clicks on the same listener.
     */
    public static final long MIN_INTERVAL_MS = 500;

    /**
     * Uptime of the last accepted click; starts far enough back that the first click always
     * passes.
     */
    private long lastClickTime = -MIN_INTERVAL_MS;

    /**
     * Wraps a plain listener so that it gets the same throttling.
     */
    public static ThrottleClickListener wrap(final View.OnClickListener listener) {
        // Each wrapper has its own timer, so two wrappers around the same listener throttle
        // separately.
        return new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                listener.onClick(v);
            }
        };
    }

    @Override
    public final void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        // Example: a click accepted at uptime 1000 blocks one at 1400 (400 < 500), and one at 1500
        // passes. Rejected clicks leave lastClickTime unchanged, so rapid tapping cannot stretch
        // the block.
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onThrottleClick(v);
    }

    /**
     * Called for each accepted click.
     */
    public abstract void onThrottleClick(View v);
}
