/*
 * Turns downward finger movement into height of a header row while the list is at its top, instead
 * of scrolling. The header's height is the state: it grows and shrinks at 1 / PULL_RATIO of the
 * finger's travel, and on release it either becomes triggerHeight and refreshing, with onRefresh
 * called, or collapses to 0. refreshing blocks further pulls until stopRefresh collapses the
 * header. Loading more is judged from the whole gesture's upward travel at the last row.
 */
package com.pelrelio.widget.pullSwipeMenuListview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelio.R;

/**
 * A ListView that refreshes on a pull: pulling the top of the list down opens a header ("pull
 * down", then "release" once far enough), and letting go there starts refreshing and calls
 * onRefresh; the header stays open until stopRefresh. While searching is on (local mode) the
 * header says the network is being searched. With loading more on, pulling up at the end of the
 * list calls onLoadMore.
 */
public class PullToRefreshSwipeMenuListView extends ListView {

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Finger pixels per pixel of header growth: a 90 px drag grows the header by 50 px.
     */
    private static final float PULL_RATIO = 1.8f;

    private final LinearLayout header;
    private final TextView hintView;
    private final TextView timeView;
    /**
     * 60 dp: a header at least this high on release starts a refresh, and an upward drag longer
     * than this at the last row loads more.
     */
    private final int triggerHeight;

    private XListViewListener listViewListener;
    private OnMenuItemClickListener menuItemClickListener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean enableSearching;
    private boolean refreshing;
    /**
     * -1 means no gesture is being tracked; downY holds where the gesture started, for its total
     * travel.
     */
    private float lastY = -1;
    private float downY;

    public PullToRefreshSwipeMenuListView(Context context) {
        this(context, null);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        triggerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        // The list measures a header of any height as high as its content, so the header's
        // height is set on the content inside it.
        LinearLayout frame = new LinearLayout(context);
        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER);
        hintView = new TextView(context);
        hintView.setTextColor(getResources().getColor(R.color.color_secondary_grey));
        timeView = new TextView(context);
        timeView.setTextColor(getResources().getColor(R.color.color_secondary_grey));
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        timeView.setVisibility(GONE);
        header.addView(hintView);
        header.addView(timeView);
        // Height 0, so the header is hidden until pulled.
        frame.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Added as a non-selectable header, the frame is list position 0, which is why a pull
        // requires getFirstVisiblePosition() == 0 and setSelection(0) keeps it at the top.
        addHeaderView(frame, null, false);
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listViewListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        this.pullRefreshEnable = enable;
        // Disabling mid-pull collapses the header, but never during a refresh; stopRefresh closes
        // it then.
        if (!enable && !refreshing) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        this.pullLoadEnable = enable;
    }

    /**
     * Whether a refresh searches the local network (its header says so).
     */
    public void setmEnableSearching(boolean enableSearching) {
        this.enableSearching = enableSearching;
    }

    /**
     * When the list was last refreshed, as the header shows it.
     */
    public void setRefreshTime(String time) {
        timeView.setText(getResources().getString(R.string.pull_refresh_time, time));
        timeView.setVisibility(VISIBLE);
    }

    /**
     * Shows the list refreshing (without calling onRefresh).
     */
    public void startRefresh() {
        refreshing = true;
        // The hint depends on the searching flag as set before this call.
        hintView.setText(enableSearching ? R.string.tv_search_device_in_lan_seaching : R.string.pull_refreshing);
        setHeaderHeight(triggerHeight);
        setSelection(0);
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    private int headerHeight() {
        // Reads the layout value set by setHeaderHeight, not the measured height, so it is current
        // right after a change.
        return header.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // Clamped at 0, so an upward drag past closed cannot make a negative height.
        lp.height = Math.max(0, height);
        header.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                downY = lastY;
                break;
            case MotionEvent.ACTION_MOVE: {
                // A MOVE with no DOWN seen for this gesture starts tracking here.
                if (lastY < 0) {
                    lastY = ev.getRawY();
                    downY = lastY;
                }
                float dy = ev.getRawY() - lastY;
                // Truncated toward zero: a 10 px move gives a step of 5.
                int step = (int) (dy / PULL_RATIO);
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (headerHeight() > 0 || dy > 0)) {
                    // lastY advances only by the part used, so 10 px moves it 9 and the remaining
                    // pixel carries into the next move.
                    lastY += step * PULL_RATIO;
                    setHeaderHeight(headerHeight() + step);
                    hintView.setText(headerHeight() >= triggerHeight
                            ? R.string.pull_release_to_refresh : R.string.pull_to_refresh);
                    setSelection(0);
                    // Consuming the move keeps the list from scrolling while the header changes.
                    return true;
                }
                // Otherwise follows the finger, so a pull that begins mid-gesture is measured from
                // here.
                lastY = ev.getRawY();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Total travel since DOWN; negative when the finger went up.
                float pulled = ev.getRawY() - downY;
                lastY = -1;
                if (!refreshing && headerHeight() > 0) {
                    // Only a real release refreshes; a cancelled gesture collapses the header.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && headerHeight() >= triggerHeight) {
                        startRefresh();
                        if (listViewListener != null) {
                            listViewListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                    // Returning before super means the list's own handling of this release is
                    // skipped.
                    return true;
                }
                // getAdapter here is the list's wrapped adapter, whose count includes the header,
                // matching getLastVisiblePosition's numbering.
                if (pullLoadEnable && pulled < -triggerHeight && getAdapter() != null
                        && getLastVisiblePosition() == getAdapter().getCount() - 1 && listViewListener != null) {
                    listViewListener.onLoadMore();
                }
                break;
            }
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
