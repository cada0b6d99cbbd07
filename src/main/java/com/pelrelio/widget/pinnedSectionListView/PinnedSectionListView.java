/*
 * Draws the pinned header itself over the rows after ListView has drawn them. dispatchDraw asks
 * updatePinned which header belongs to the first visible row; updatePinned builds and lays out a
 * view for it through the adapter when the section changes, and works out how far the next visible
 * header pushes it up. Headers are known only through PinnedSectionListAdapter; any other adapter
 * gets no pinning. A data change or new adapter clears pinnedPosition so the header view is
 * rebuilt on the next draw.
 */
package com.pelrelio.widget.pinnedSectionListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the header row of the section at the top in view: while the rows of a
 * section scroll under the top edge, a copy of its header stays there, and the next header pushes
 * it up and out.
 */
public class PinnedSectionListView extends ListView {

    /**
     * Says which row types are section headers.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * Built through the adapter but never added as a child; it is only drawn onto the canvas.
     */
    private View pinnedView;
    /**
     * Adapter position pinnedView was built for; -1 when none is valid.
     */
    private int pinnedPosition = -1;
    /**
     * Zero, or negative by how far the next header pushes the pinned one up.
     */
    private int pinnedOffset;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            pinnedPosition = -1;
        }

        @Override
        public void onInvalidated() {
            pinnedPosition = -1;
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering the old adapter stops its changes from resetting this list's pin.
        ListAdapter old = getAdapter();
        if (old != null) {
            old.unregisterDataSetObserver(dataObserver);
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        pinnedView = null;
        pinnedPosition = -1;
        super.setAdapter(adapter);
    }

    private boolean isHeader(ListAdapter adapter, int position) {
        return adapter instanceof PinnedSectionListAdapter
                && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    /**
     * Finds the header to pin for the rows now at the top and how far the next header pushes it.
     */
    private boolean updatePinned() {
        ListAdapter adapter = getAdapter();
        int first = getFirstVisiblePosition();
        // Nothing to pin with no rows, or when the first visible position is past the data.
        if (adapter == null || getChildCount() == 0 || first >= adapter.getCount()) {
            return false;
        }
        int section = first;
        // Walks back from the first visible row to the nearest header; with first = 7 and headers
        // at 0 and 5 the section is 5.
        while (section >= 0 && !isHeader(adapter, section)) {
            section--;
        }
        // No pin when no header lies above, or when the header is itself the top row and not yet
        // above the top padding, since the real row shows it.
        if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
            return false;
        }
        if (section != pinnedPosition || pinnedView == null) {
            // Reuses the old view as convertView unless the pin was reset.
            pinnedView = adapter.getView(section, pinnedPosition == -1 ? null : pinnedView, this);
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = section;
        }
        pinnedOffset = 0;
        // Only the first header below the top row counts. With a 48 px pinned header and the next
        // header's top 30 px below the padding, the offset is -18 and the pin is drawn 18 px
        // higher.
        for (int i = 1; i < getChildCount(); i++) {
            if (isHeader(adapter, first + i)) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                if (top < pinnedView.getHeight()) {
                    pinnedOffset = top - pinnedView.getHeight();
                }
                break;
            }
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (updatePinned()) {
            int saved = canvas.save();
            // The clip keeps a pushed-up header out of the top and side padding.
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight());
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            pinnedView.draw(canvas);
            canvas.restoreToCount(saved);
        }
    }
}
